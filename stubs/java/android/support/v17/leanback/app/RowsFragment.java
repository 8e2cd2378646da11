// Stand-in for leanback-v17 RowsFragment: shows an adapter of rows in a VerticalGridView, each through its row presenter.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RowsFragment extends Fragment {

    private ObjectAdapter mAdapter;
    private VerticalGridView mGridView;
    private OnItemViewClickedListener mOnItemViewClickedListener;
    private final ItemBridgeAdapter mBridgeAdapter = new ItemBridgeAdapter();

    public RowsFragment() {
        mBridgeAdapter.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
            @Override
            public void onBind(ItemBridgeAdapter.ViewHolder vh) {
                if (vh.getPresenter() instanceof RowPresenter) {
                    RowPresenter.ViewHolder rowViewHolder = ((RowPresenter) vh.getPresenter()).getRowViewHolder(vh.getViewHolder());
                    rowViewHolder.setOnItemViewClickedListener(mOnItemViewClickedListener);
                }
            }
        });
    }

    public void setAdapter(ObjectAdapter adapter) {
        mAdapter = adapter;
        mBridgeAdapter.setAdapter(adapter);
    }

    public final ObjectAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Accepted at any time, and the rows are rebound so that rows already shown receive it.
     * Leanback's RowsFragment throws IllegalStateException if this is called after its views are
     * created.
     */
    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        mOnItemViewClickedListener = listener;
        mBridgeAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGridView = new VerticalGridView(inflater.getContext());
        mGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mGridView.setAdapter(mBridgeAdapter);
        return mGridView;
    }

    @Override
    public void onDestroyView() {
        mGridView.setAdapter(null);
        mGridView = null;
        super.onDestroyView();
    }
}
