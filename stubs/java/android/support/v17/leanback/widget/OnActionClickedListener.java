// Stand-in for leanback-v17 OnActionClickedListener.
package android.support.v17.leanback.widget;

public interface OnActionClickedListener {
    void onActionClicked(Action action);
}
