// Stand-in for leanback-v17 VerticalGridView: a RecyclerView laying out items in columns, scrolling down.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class VerticalGridView extends RecyclerView {

    public VerticalGridView(Context context) {
        super(context);
        setNumColumns(1);
    }

    /**
     * Zero gives one column here, while leanback fits zero columns to the set column width.
     */
    public void setNumColumns(int numColumns) {
        if (getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) getLayoutManager()).setSpanCount(Math.max(1, numColumns));
        } else {
            setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, numColumns), GridLayoutManager.VERTICAL, false));
        }
    }
}
