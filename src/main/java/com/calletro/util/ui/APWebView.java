package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calletro.util.OSUtil;
import com.calletro.util.UrlSchemeUtil;

/**
 * A web view for the app's pages: the app's own URL schemes are handled by the app instead of
 * being loaded, the activity's "progressbar" view is hidden once a page has loaded, and a page
 * with an exposure time closes its activity after that many seconds.
 */
public class APWebView extends WebView {

    public APWebView(Context context) {
        super(context);
    }

    public APWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static boolean isKnownScheme(String url) {
        return UrlSchemeUtil.isUrlScheme(url);
    }

    public void loadUrl(Activity activity, String url, boolean zoomEnabled) {
        loadUrl(activity, url, zoomEnabled, -1);
    }

    /**
     * exposureTime is in seconds; -1 or 0 keeps the page up.
     */
    public void loadUrl(final Activity activity, String url, boolean zoomEnabled, int exposureTime) {
        if (isKnownScheme(url)) {
            UrlSchemeUtil.handleInternalUrlScheme(activity, url);
            return;
        }
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(zoomEnabled);
        settings.setBuiltInZoomControls(zoomEnabled);
        settings.setDisplayZoomControls(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isKnownScheme(url)) {
                    UrlSchemeUtil.handleInternalUrlScheme(activity, url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                View progressBar = activity.findViewById(OSUtil.getResourceId("progressbar"));
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        loadUrl(url);
        if (exposureTime > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }, exposureTime * 1000L);
        }
    }

    public void pauseWebView() {
        onPause();
    }

    public void resumeWebView() {
        onResume();
    }
}
