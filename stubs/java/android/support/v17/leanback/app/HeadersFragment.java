// Stand-in for leanback-v17 HeadersFragment: the list of row headers of a BrowseFragment.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.PresenterSelector;
import android.support.v17.leanback.widget.RowHeaderPresenter;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HeadersFragment extends Fragment {

    interface OnHeaderClickedListener {
        void onHeaderClicked(int position);
    }

    private ObjectAdapter mAdapter;
    private OnHeaderClickedListener mOnHeaderClickedListener;
    private final ItemBridgeAdapter mBridgeAdapter = new ItemBridgeAdapter();

    public HeadersFragment() {
        final RowHeaderPresenter headerPresenter = new RowHeaderPresenter();
        mBridgeAdapter.setPresenter(new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object item) {
                // Every item gets the same header presenter. Leanback picks a divider presenter
                // for divider rows.
                return headerPresenter;
            }
        });
        mBridgeAdapter.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
            @Override
            public void onBind(final ItemBridgeAdapter.ViewHolder vh) {
                vh.itemView.setFocusable(true);
                // Clicks are the only way a header reports itself here. Leanback's headers
                // fragment also reports focus-driven selection.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnHeaderClickedListener != null && vh.getAdapterPosition() >= 0) {
                            mOnHeaderClickedListener.onHeaderClicked(vh.getAdapterPosition());
                        }
                    }
                });
            }
        });
    }

    public final void setAdapter(ObjectAdapter adapter) {
        mAdapter = adapter;
        mBridgeAdapter.setAdapter(adapter);
    }

    public final ObjectAdapter getAdapter() {
        return mAdapter;
    }

    void setOnHeaderClickedListener(OnHeaderClickedListener listener) {
        mOnHeaderClickedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VerticalGridView gridView = new VerticalGridView(inflater.getContext());
        gridView.setAdapter(mBridgeAdapter);
        return gridView;
    }
}
