/*
 * Fetches the leanback BackgroundManager for the activity and attaches it to the activity's window
 * unless it is already attached, keeping the manager in a final field.
 */
package com.calletro.genericapp.androidTv;

import android.app.Activity;
import android.support.v17.leanback.app.BackgroundManager;

/**
 * Holds the activity's leanback BackgroundManager, attached to the activity window.
 */
public class PicassoBackgroundManager {

    private final BackgroundManager backgroundManager;

    public PicassoBackgroundManager(Activity activity) {
        backgroundManager = BackgroundManager.getInstance(activity);
        if (!backgroundManager.isAttached()) {
            backgroundManager.attach(activity.getWindow());
        }
    }
}
