package com.calletro.util.ui;

import android.app.Activity;
import android.view.WindowManager;

import com.calletro.app.APProperties;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;

/**
 * Screen behaviour shared by the activities: tablet or phone layouts, orientation, status bar.
 */
public class APUIUtils {

    /**
     * Tablets get the tablet layouts unless the property shouldOverrideTabletBehavior says true.
     */
    public static boolean shouldUseTabletBehavior() {
        return OSUtil.isTablet() && !AppData.getBooleanProperty(APProperties.SHOULD_OVERRIDE_TABLET_BEHAVIOR);
    }

    /**
     * A phone app configured (property isPhoneLandscape) to run in landscape.
     */
    public static boolean isPhoneLandscape() {
        return !OSUtil.isTablet() && AppData.getBooleanProperty(APProperties.IS_PHONE_LANDSCAPE);
    }

    /**
     * Locks the activity to the app's orientation for its kind of device.
     */
    public static void setOrientation(Activity activity) {
        OSUtil.setActivityOrientation(activity, shouldUseTabletBehavior());
    }

    /**
     * Runs the activity full screen when the app's bool resource hide_status_bar is true.
     */
    public static void hidingStatusBar(Activity activity) {
        int id = OSUtil.getResourceIdentifier("hide_status_bar", "bool");
        if (id != 0 && activity.getResources().getBoolean(id)) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
