package com.calletro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calletro.util.StringUtil;
import com.calletro.util.javascript.JSInterface;
import com.calletro.util.javascript.JavaScriptChromeClient;

/**
 * The page of a takeover event, full screen in the event's orientation and headed by its name.
 * The page can talk to the app through "ClientInterface" and close itself.
 */
public class TakeoverEventActivity extends OrientedWebView {

    // Not URL_EXTRA: the page must load only after the interface has been added.
    private static final String TAKEOVER_URL_EXTRA = "takeover_url";

    public static void launchTakeover(Activity activity, String url, Orientation orientation, String name) {
        Intent intent = new Intent(activity, TakeoverEventActivity.class);
        intent.putExtra(TAKEOVER_URL_EXTRA, url);
        intent.putExtra(ORIENTATION_EXTRA, (orientation != null ? orientation : Orientation.BOTH).name());
        intent.putExtra(SHOW_HEADER_EXTRA, StringUtil.isNotEmpty(name));
        intent.putExtra(HEADER_NAME_EXTRA, name);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.addJavascriptInterface(JSInterface.getInstance(this, webView, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }), "ClientInterface");
        webView.setWebChromeClient(new JavaScriptChromeClient(this));
        String url = getIntent().getStringExtra(TAKEOVER_URL_EXTRA);
        if (StringUtil.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
