package com.calletro.parentlock;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Guards a screen behind the parent validation flow.
 */
public interface APParentLockControllerI {
    void openParentLockIfNeeded(Activity activity, Fragment fragment, String screenName);

    /**
     * Returns true when the result was the validation flow's.
     */
    boolean handleActivityResult(Activity activity, int resultCode, Intent data, int requestCode);
}
