// Stand-in for leanback-v17 PlaybackFragment: the fragment a playback glue reports item selections through.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;

public class PlaybackFragment extends Fragment {

    private OnItemViewSelectedListener mOnItemViewSelectedListener;

    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        mOnItemViewSelectedListener = listener;
    }
}
