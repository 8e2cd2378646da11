// Stand-in for leanback-v17 Action: an action with an id and a label.
package android.support.v17.leanback.widget;

public class Action {

    private final long mId;
    private CharSequence mLabel1;

    public Action(long id) {
        mId = id;
    }

    public final void setLabel1(CharSequence label) {
        mLabel1 = label;
    }

    public final CharSequence getLabel1() {
        return mLabel1;
    }
}
