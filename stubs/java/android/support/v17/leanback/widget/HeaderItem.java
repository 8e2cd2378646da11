// Stand-in for leanback-v17 HeaderItem: the name shown for a row.
package android.support.v17.leanback.widget;

public class HeaderItem {

    private final long mId;
    private final String mName;

    public HeaderItem(long id, String name) {
        mId = id;
        mName = name;
    }

    public HeaderItem(String name) {
        this(-1, name);
    }

    public final String getName() {
        return mName;
    }
}
