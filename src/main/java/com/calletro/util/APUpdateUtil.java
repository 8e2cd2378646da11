package com.calletro.util;

import android.app.Activity;

import net.hockeyapp.android.UpdateManager;

public class APUpdateUtil {

    /**
     * Checks HockeyApp for a newer build of an app not installed from a store; nothing without a
     * crash log system id (unregistered again in the main activity's onPause).
     */
    public static void checkForUpdates(Activity activity) {
        String id = APCrashUtil.getCrashLogSystemId();
        if (!StringUtil.isEmpty(id)) {
            UpdateManager.register(activity, id);
        }
    }
}
