// Stand-in for leanback-v17 BackgroundManager: one per activity, drawing its background on the attached window.
package android.support.v17.leanback.app;

import android.app.Activity;
import android.view.Window;

import java.util.WeakHashMap;

public final class BackgroundManager {

    private static final WeakHashMap<Activity, BackgroundManager> sInstances = new WeakHashMap<>();

    private Window mWindow;

    public static BackgroundManager getInstance(Activity activity) {
        BackgroundManager manager = sInstances.get(activity);
        if (manager == null) {
            manager = new BackgroundManager();
            sInstances.put(activity, manager);
        }
        return manager;
    }

    private BackgroundManager() {
    }

    /**
     * Only records the window and draws nothing, unlike leanback, which adds a background view to
     * the window's decor view.
     */
    public void attach(Window window) {
        if (mWindow != null) {
            throw new IllegalStateException("Already attached to " + mWindow);
        }
        mWindow = window;
    }

    public boolean isAttached() {
        return mWindow != null;
    }
}
