// Stand-in for leanback-v17 HorizontalGridView: a RecyclerView laying out items in rows, scrolling sideways.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class HorizontalGridView extends RecyclerView {

    public HorizontalGridView(Context context) {
        super(context);
        setNumRows(1);
    }

    public void setNumRows(int numRows) {
        // Counts below 1 become 1 here; the library rejects negative counts with
        // IllegalArgumentException.
        if (getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) getLayoutManager()).setSpanCount(Math.max(1, numRows));
        } else {
            setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, numRows), GridLayoutManager.HORIZONTAL, false));
        }
    }
}
