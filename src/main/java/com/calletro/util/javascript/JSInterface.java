package com.calletro.util.javascript;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calletro.util.APLogger;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.takeover.TakeoverManager;
import com.calletro.util.takeover.json.TakeoverEvent;

/**
 * What a page of the app may call (added to a web view as "ClientInterface"): hand the app a
 * takeover event as JSON, or close the screen showing it. The calls come on a background thread
 * and are run on the web view's thread.
 */
public class JSInterface {

    private static final String TAG = "JSInterface";

    private final Context context;
    private final WebView webView;
    private final Runnable onClose;

    private JSInterface(Context context, WebView webView, Runnable onClose) {
        this.context = context;
        this.webView = webView;
        this.onClose = onClose;
    }

    /**
     * The interface of the web view; onClose (may be null) runs when the page asks to close.
     */
    public static JSInterface getInstance(Context context, WebView webView, Runnable onClose) {
        return new JSInterface(context, webView, onClose);
    }

    /**
     * A takeover event (TakeoverEvent JSON) for the app to show; needs an activity.
     */
    @JavascriptInterface
    public void sendTakeoverEvent(String eventJson) {
        final TakeoverEvent event;
        try {
            event = SerializationUtils.fromJson(eventJson, TakeoverEvent.class);
        } catch (Exception e) {
            APLogger.error(TAG, "bad takeover event " + eventJson, e);
            return;
        }
        if (event != null && context instanceof Activity) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    TakeoverManager.handleTakeoverEvent((Activity) context, event);
                }
            });
        }
    }

    @JavascriptInterface
    public void close() {
        if (onClose != null) {
            webView.post(onClose);
        }
    }
}
