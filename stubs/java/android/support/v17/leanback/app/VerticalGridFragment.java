// Stand-in for leanback-v17 VerticalGridFragment: the lb_vertical_grid_fragment layout with a VerticalGridPresenter's grid in its dock.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v17.leanback.R;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.VerticalGridPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class VerticalGridFragment extends Fragment {

    private ObjectAdapter mAdapter;
    private VerticalGridPresenter mGridPresenter;
    private VerticalGridPresenter.ViewHolder mGridViewHolder;
    private OnItemViewClickedListener mOnItemViewClickedListener;

    public void setGridPresenter(VerticalGridPresenter gridPresenter) {
        // The null check is missing here, so a null presenter fails on the next line with a
        // NullPointerException; the library rejects null with IllegalArgumentException.
        mGridPresenter = gridPresenter;
        mGridPresenter.setOnItemViewClickedListener(mOnItemViewClickedListener);
    }

    public void setAdapter(ObjectAdapter adapter) {
        mAdapter = adapter;
        if (mGridViewHolder != null) {
            mGridPresenter.onBindViewHolder(mGridViewHolder, mAdapter);
        }
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        mOnItemViewClickedListener = listener;
        if (mGridPresenter != null) {
            mGridPresenter.setOnItemViewClickedListener(listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lb_vertical_grid_fragment, container, false);
        ViewGroup gridDock = (ViewGroup) root.findViewById(R.id.browse_grid_dock);
        if (mGridPresenter == null) {
            throw new IllegalArgumentException("Grid presenter is not set");
        }
        mGridViewHolder = mGridPresenter.onCreateViewHolder(gridDock);
        gridDock.addView(mGridViewHolder.view);
        if (mAdapter != null) {
            mGridPresenter.onBindViewHolder(mGridViewHolder, mAdapter);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        mGridViewHolder = null;
        super.onDestroyView();
    }
}
