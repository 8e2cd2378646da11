// Stand-in for leanback-v17 RowPresenter: presents a row, with its header above it when a header presenter is set.
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class RowPresenter extends Presenter {

    public static class ViewHolder extends Presenter.ViewHolder {
        Row mRow;
        RowHeaderPresenter.ViewHolder mHeaderViewHolder;
        OnItemViewClickedListener mOnItemViewClickedListener;

        public ViewHolder(View view) {
            super(view);
        }

        public final Row getRow() {
            return mRow;
        }

        public final void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
            mOnItemViewClickedListener = listener;
        }

        public final OnItemViewClickedListener getOnItemViewClickedListener() {
            return mOnItemViewClickedListener;
        }
    }

    /** Holds the header and the row views stacked in one container. */
    static class ContainerViewHolder extends Presenter.ViewHolder {
        final ViewHolder mRowViewHolder;

        ContainerViewHolder(View container, ViewHolder rowViewHolder) {
            super(container);
            mRowViewHolder = rowViewHolder;
        }
    }

    private RowHeaderPresenter mHeaderPresenter = new RowHeaderPresenter();
    private boolean mSelectEffectEnabled = true;

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        ViewHolder vh = createRowViewHolder(parent);
        initializeRowViewHolder(vh);
        if (mHeaderPresenter == null) {
            return vh;
        }
        // Here the header and row stack in a plain vertical LinearLayout, where leanback wraps
        // them in its RowContainerView.
        LinearLayout container = new LinearLayout(parent.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        vh.mHeaderViewHolder = (RowHeaderPresenter.ViewHolder) mHeaderPresenter.onCreateViewHolder(container);
        container.addView(vh.mHeaderViewHolder.view);
        container.addView(vh.view);
        return new ContainerViewHolder(container, vh);
    }

    protected abstract ViewHolder createRowViewHolder(ViewGroup parent);

    protected void initializeRowViewHolder(ViewHolder vh) {
    }

    public final ViewHolder getRowViewHolder(Presenter.ViewHolder holder) {
        return holder instanceof ContainerViewHolder ? ((ContainerViewHolder) holder).mRowViewHolder : (ViewHolder) holder;
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        onBindRowViewHolder(getRowViewHolder(viewHolder), item);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        onUnbindRowViewHolder(getRowViewHolder(viewHolder));
    }

    protected void onBindRowViewHolder(ViewHolder vh, Object item) {
        vh.mRow = item instanceof Row ? (Row) item : null;
        if (vh.mHeaderViewHolder != null && mHeaderPresenter != null) {
            mHeaderPresenter.onBindViewHolder(vh.mHeaderViewHolder, vh.mRow);
        }
    }

    protected void onUnbindRowViewHolder(ViewHolder vh) {
        if (vh.mHeaderViewHolder != null && mHeaderPresenter != null) {
            mHeaderPresenter.onUnbindViewHolder(vh.mHeaderViewHolder);
        }
        vh.mRow = null;
    }

    public final void setHeaderPresenter(RowHeaderPresenter headerPresenter) {
        mHeaderPresenter = headerPresenter;
    }

    /**
     * The flag is only stored and nothing here reads it, while leanback uses it to dim a row by
     * its selection level.
     */
    public final void setSelectEffectEnabled(boolean applyDimOnSelect) {
        mSelectEffectEnabled = applyDimOnSelect;
    }
}
