// Stand-in for leanback-v17 ListRow: a row of items from an ObjectAdapter.
package android.support.v17.leanback.widget;

public class ListRow extends Row {

    private final ObjectAdapter mAdapter;

    public ListRow(HeaderItem header, ObjectAdapter adapter) {
        super(header);
        mAdapter = adapter;
    }

    public ListRow(ObjectAdapter adapter) {
        this(null, adapter);
    }

    public final ObjectAdapter getAdapter() {
        return mAdapter;
    }
}
