// Stand-in for leanback-v17 VerticalGridPresenter: shows an ObjectAdapter's items in a VerticalGridView.
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

public class VerticalGridPresenter extends Presenter {

    public static class ViewHolder extends Presenter.ViewHolder {
        final VerticalGridView mGridView;
        final ItemBridgeAdapter mItemBridgeAdapter = new ItemBridgeAdapter();

        public ViewHolder(VerticalGridView view) {
            super(view);
            mGridView = view;
        }

        public VerticalGridView getGridView() {
            return mGridView;
        }
    }

    private int mNumColumns = -1;
    private final int mFocusZoomFactor;
    private final boolean mUseFocusDimmer;
    private OnItemViewClickedListener mOnItemViewClickedListener;

    /**
     * Both arguments are only stored, while leanback uses them to set up the zoom and dimming that
     * highlight the focused item.
     */
    public VerticalGridPresenter(int focusZoomFactor, boolean useFocusDimmer) {
        mFocusZoomFactor = focusZoomFactor;
        mUseFocusDimmer = useFocusDimmer;
    }

    public void setNumberOfColumns(int numColumns) {
        if (numColumns < 0) {
            throw new IllegalArgumentException("Invalid number of columns");
        }
        mNumColumns = numColumns;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        VerticalGridView gridView = new VerticalGridView(parent.getContext());
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewHolder vh = new ViewHolder(gridView);
        initializeGridViewHolder(vh);
        return vh;
    }

    protected void initializeGridViewHolder(ViewHolder vh) {
        if (mNumColumns == -1) {
            throw new IllegalStateException("Number of columns must be set");
        }
        vh.getGridView().setNumColumns(mNumColumns);
        vh.mItemBridgeAdapter.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
            @Override
            public void onBind(final ItemBridgeAdapter.ViewHolder ibvh) {
                ibvh.itemView.setFocusable(true);
                ibvh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemViewClickedListener != null) {
                            mOnItemViewClickedListener.onItemClicked(ibvh.getViewHolder(), ibvh.getItem(), null, null);
                        }
                    }
                });
            }
        });
        vh.getGridView().setAdapter(vh.mItemBridgeAdapter);
    }

    /** The item is the ObjectAdapter of the grid. */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ((ViewHolder) viewHolder).mItemBridgeAdapter.setAdapter((ObjectAdapter) item);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ((ViewHolder) viewHolder).mItemBridgeAdapter.setAdapter(null);
    }

    public final void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        mOnItemViewClickedListener = listener;
    }
}
