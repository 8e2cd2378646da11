/*
 * Callers check isDeprecated or isUpdateAvailable and then show the matching dialog. Both dialogs
 * are non-cancelable, so the user has to press a button. The deprecation dialog offers only the
 * store button, while the update dialog adds a later button.
 */
package com.calletro.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.calletro.model.APAccount;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

/**
 * Compares the app's version code with the account extensions "android_min_version_code" (older
 * builds are deprecated) and "android_latest_version_code" (older builds have an update). Both
 * dialogs send the user to the store page and close the start screen, since start-up stops.
 */
public class AccountUpdateChecker {

    public static final String MIN_VERSION_EXTENSION = "android_min_version_code";
    public static final String LATEST_VERSION_EXTENSION = "android_latest_version_code";

    private final Activity activity;
    private final APAccount account;

    public AccountUpdateChecker(Activity activity, APAccount account) {
        this.activity = activity;
        this.account = account;
    }

    /**
     * For example, version code 40 against a minimum of 42 is deprecated; with no extension the
     * minimum is -1, so no build is deprecated.
     */
    public boolean isDeprecated() {
        return CustomApplication.getAppVersionCode() < getVersionExtension(MIN_VERSION_EXTENSION);
    }

    public boolean isUpdateAvailable() {
        return CustomApplication.getAppVersionCode() < getVersionExtension(LATEST_VERSION_EXTENSION);
    }

    public Dialog getDeprecationDialog() {
        return buildDialog("app_deprecated_message", false);
    }

    public Dialog getUpdateDialog() {
        return buildDialog("app_update_available_message", true);
    }

    /**
     * A missing or unreadable extension gives -1, which no version code is below.
     */
    private int getVersionExtension(String key) {
        Object value = account != null ? account.getExtension(key) : null;
        if (value == null) {
            return -1;
        }
        try {
            // The extension may hold a number or text, such as 42.0 or "42"; parsing through
            // double accepts both and truncates, so "41.9" becomes 41.
            return (int) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            // Text that is not a number, such as "abc", falls back to -1.
            return -1;
        }
    }

    private Dialog buildDialog(String messageKey, boolean withLater) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(StringUtil.getTextFromKey(messageKey))
                .setCancelable(false)
                .setPositiveButton(StringUtil.getTextFromKey("app_update_button"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The market: URI is built from this app's package name.
                        OSUtil.launchBrowser(activity, "market://details?id=" + OSUtil.getPackageName());
                        activity.finish();
                    }
                });
        // Only the update dialog gets this button; it too finishes the activity instead of letting
        // it go on.
        if (withLater) {
            builder.setNegativeButton(StringUtil.getTextFromKey("app_update_later_button"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
        }
        return builder.create();
    }
}
