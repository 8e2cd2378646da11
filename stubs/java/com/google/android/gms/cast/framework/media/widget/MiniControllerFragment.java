// Stand-in for the Cast framework's MiniControllerFragment (the small remote-control bar of a cast session). With no
// cast device no session starts, so its bar stays hidden.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MiniControllerFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View bar = new FrameLayout(inflater.getContext());
        bar.setVisibility(View.GONE);
        return bar;
    }
}
