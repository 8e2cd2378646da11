/*
 * Shows short toasts through Android's Toast.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    /**
     * A short, plain toast.
     */
    public static void makeLightToast(Context context, String text) {
        // Like any Toast call, this must run on a thread with a Looper, normally the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
