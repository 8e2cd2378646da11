// Stand-in for leanback-v17 ListRowPresenter: shows a ListRow's items in a HorizontalGridView.
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

public class ListRowPresenter extends RowPresenter {

    public static class ViewHolder extends RowPresenter.ViewHolder {
        final ListRowPresenter mListRowPresenter;
        final HorizontalGridView mGridView;
        final ItemBridgeAdapter mItemBridgeAdapter = new ItemBridgeAdapter();

        public ViewHolder(View rootView, HorizontalGridView gridView, ListRowPresenter p) {
            super(rootView);
            mGridView = gridView;
            mListRowPresenter = p;
        }

        public final HorizontalGridView getGridView() {
            return mGridView;
        }
    }

    /**
     * Stored but never applied here; the library zooms the focused item by this factor.
     */
    private final int mFocusZoomFactor;
    /**
     * Never read here; in the library it turns item shadows on or off.
     */
    private boolean mShadowEnabled = true;

    public ListRowPresenter() {
        this(2);
    }

    public ListRowPresenter(int focusZoomFactor) {
        mFocusZoomFactor = focusZoomFactor;
    }

    public final void setShadowEnabled(boolean enabled) {
        mShadowEnabled = enabled;
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        HorizontalGridView gridView = new HorizontalGridView(parent.getContext());
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(gridView, gridView, this);
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        final ViewHolder vh = (ViewHolder) holder;
        vh.mItemBridgeAdapter.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
            @Override
            public void onBind(final ItemBridgeAdapter.ViewHolder ibvh) {
                ibvh.itemView.setFocusable(true);
                ibvh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vh.getOnItemViewClickedListener() != null) {
                            vh.getOnItemViewClickedListener().onItemClicked(ibvh.getViewHolder(), ibvh.getItem(), vh, vh.getRow());
                        }
                    }
                });
            }
        });
        vh.mGridView.setAdapter(vh.mItemBridgeAdapter);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        ((ViewHolder) holder).mItemBridgeAdapter.setAdapter(((ListRow) item).getAdapter());
    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        ((ViewHolder) holder).mItemBridgeAdapter.setAdapter(null);
        super.onUnbindRowViewHolder(holder);
    }
}
