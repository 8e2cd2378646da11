package com.calletro.parentlock;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

/**
 * Starts the validation flow activity named by the property "validationFlowClassName" for a
 * result; a screen whose flow is not passed (result other than OK) is closed. Once passed, the
 * lock stays open for this controller.
 */
public class APParentLockControllerImp implements APParentLockControllerI {
    private static final String TAG = "APParentLockController";
    public static final int PARENT_LOCK_REQUEST_CODE = 4242;
    public static final String SCREEN_NAME_EXTRA = "parent_lock_screen_name";

    private boolean lockPassed = false;

    @Override
    public void openParentLockIfNeeded(Activity activity, Fragment fragment, String screenName) {
        String className = AppData.getProperty("validationFlowClassName");
        if (lockPassed || activity == null || StringUtil.isEmpty(className)) {
            return;
        }
        try {
            Intent intent = new Intent(activity, Class.forName(className));
            intent.putExtra(SCREEN_NAME_EXTRA, screenName);
            if (fragment != null) {
                fragment.startActivityForResult(intent, PARENT_LOCK_REQUEST_CODE);
            } else {
                activity.startActivityForResult(intent, PARENT_LOCK_REQUEST_CODE);
            }
        } catch (ClassNotFoundException e) {
            APLogger.error(TAG, "validation flow " + className + " not found", e);
        }
    }

    @Override
    public boolean handleActivityResult(Activity activity, int resultCode, Intent data, int requestCode) {
        // A support fragment gets its own request code back in the low 16 bits.
        if ((requestCode & 0xffff) != PARENT_LOCK_REQUEST_CODE) {
            return false;
        }
        lockPassed = resultCode == Activity.RESULT_OK;
        if (!lockPassed && activity != null) {
            activity.finish();
        }
        return true;
    }
}
