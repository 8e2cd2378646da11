/*
 * Handles two page events for a web view: an alert becomes a dialog with an OK button, shown only
 * over an activity that is not finishing, and each console line goes to the debug log as
 * source:line message.
 */
package com.calletro.util.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.calletro.util.APLogger;

/**
 * Shows a page's JavaScript alerts as dialogs of the app and logs its console.
 */
public class JavaScriptChromeClient extends WebChromeClient {

    private static final String TAG = "JavaScriptChromeClient";
    private final Context context;

    public JavaScriptChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // With no live activity no dialog can be shown, so the result is cancelled and true is
        // returned, letting the page go on.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            result.cancel();
            return true;
        }
        // The page waits until the result is settled; confirming on dismiss covers both the OK
        // button and the back key.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> result.confirm())
                .show();
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        APLogger.debug(TAG, consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + " " + consoleMessage.message());
        return true;
    }
}
