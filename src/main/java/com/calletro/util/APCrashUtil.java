package com.calletro.util;

import android.content.Context;

import net.hockeyapp.android.CrashManager;

/**
 * Crash reporting through HockeyApp under the account's crash log system id, which is kept in
 * the preferences so that the next start can report a crash before the account loads.
 */
public class APCrashUtil {

    private static final String CRASH_LOG_SYSTEM_ID = "crash_log_system_id";

    public static void setCrashLogSystemId(String id) {
        if (StringUtil.isEmpty(id)) {
            PreferenceUtil.getInstance().removePref(CRASH_LOG_SYSTEM_ID);
        } else {
            PreferenceUtil.getInstance().setStringPref(CRASH_LOG_SYSTEM_ID, id);
        }
    }

    public static String getCrashLogSystemId() {
        return PreferenceUtil.getInstance().getStringPref(CRASH_LOG_SYSTEM_ID, null);
    }

    /**
     * Sends the stored crash reports; nothing without a crash log system id.
     */
    public static void checkForCrashes(Context context) {
        String id = getCrashLogSystemId();
        if (!StringUtil.isEmpty(id)) {
            CrashManager.register(context, id);
        }
    }
}
