/*
 * Logging always happens first; the dialog appears only for a live activity, and its localized
 * message key is chosen by the exception's type.
 */
package com.calletro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.calletro.util.exception.APException;

/**
 * Last stop for a failure the screen can't go on from: logs it and tells the user, whose OK
 * closes the screen.
 */
public class GeneralExceptionHandler {

    private static final String TAG = GeneralExceptionHandler.class.getSimpleName();

    public static void handleException(final Activity activity, Exception e) {
        APLogger.error(TAG, "unhandled failure", e);
        // A null or finishing activity gets no dialog, only the log entry above.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only an APConnectionException or a subclass picks the connection message; any other
        // exception gets general_error_message.
        boolean connection = e instanceof APException.APConnectionException;
        String message = StringUtil.getTextFromKey(connection ? "general_connection_error_message" : "general_error_message");
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK is the only way out, since the dialog is not cancelable; it finishes
                        // the activity.
                        activity.finish();
                    }
                })
                .show();
    }
}
