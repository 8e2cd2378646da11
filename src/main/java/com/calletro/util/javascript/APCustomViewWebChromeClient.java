/*
 * Shows a page's full-screen element over the activity. onShowCustomView adds the view at full
 * size to the given layout and sets the window's full-screen flag; onHideCustomView removes it and
 * tells the web view through the stored callback. customView holds the view while it is shown, so
 * only one is shown at a time.
 */
package com.calletro.util.javascript;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

/**
 * Lets a page's full-screen content (HTML5 video) cover the activity: the custom view is laid
 * over the activity's layout, with the status bar hidden, until the page lets it go.
 */
public class APCustomViewWebChromeClient extends WebChromeClient {

    private final Activity activity;
    private final ViewGroup activityLayout;
    private View customView;
    private CustomViewCallback customViewCallback;
    private boolean wasFullScreen;

    public APCustomViewWebChromeClient(Activity activity, ViewGroup activityLayout) {
        this.activity = activity;
        this.activityLayout = activityLayout;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one view is shown is refused at once by telling its own callback
        // the view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        activityLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Read before the flag is added, so a window that was already full-screen stays
        // full-screen after hiding.
        wasFullScreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        activityLayout.removeView(customView);
        if (!wasFullScreen) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        customView = null;
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }
}
