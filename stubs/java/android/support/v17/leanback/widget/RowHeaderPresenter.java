// Stand-in for leanback-v17 RowHeaderPresenter: shows the header name of a Row.
package android.support.v17.leanback.widget;

import android.support.v17.leanback.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RowHeaderPresenter extends Presenter {

    public static class ViewHolder extends Presenter.ViewHolder {
        final RowHeaderView mTitleView;

        public ViewHolder(View view) {
            super(view);
            View title = view.findViewById(R.id.row_header);
            // Any other type of row_header view leaves the title null here, where leanback's cast
            // would throw.
            mTitleView = title instanceof RowHeaderView ? (RowHeaderView) title : null;
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lb_row_header, parent, false);
        return new ViewHolder(view);
    }

    /** The item is the Row; a row without a header item hides the header. */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        HeaderItem headerItem = item instanceof Row ? ((Row) item).getHeaderItem() : null;
        RowHeaderView titleView = ((ViewHolder) viewHolder).mTitleView;
        if (titleView != null) {
            titleView.setText(headerItem != null ? headerItem.getName() : null);
        }
        viewHolder.view.setVisibility(headerItem != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        RowHeaderView titleView = ((ViewHolder) viewHolder).mTitleView;
        if (titleView != null) {
            titleView.setText(null);
        }
    }
}
