// Stand-in for leanback-v17 Row: a row with an optional header.
package android.support.v17.leanback.widget;

public class Row {

    private HeaderItem mHeaderItem;

    public Row() {
    }

    public Row(HeaderItem headerItem) {
        mHeaderItem = headerItem;
    }

    public final HeaderItem getHeaderItem() {
        return mHeaderItem;
    }

    public final void setHeaderItem(HeaderItem headerItem) {
        mHeaderItem = headerItem;
    }
}
