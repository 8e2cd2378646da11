/*
 * Shows a URL in a full-screen WebView whose orientation, zoom controls, optional text header and
 * auto-close timer all come from intent extras. Callers build an OrientedWebViewOptions, and
 * launchOrientedWebView copies it into the extras; onCreate reads them back, locks the
 * orientation, builds a vertical layout of header over web view, and loads the URL. Links in a
 * scheme UrlSchemeUtil recognises go to the app instead of the page, and back walks the page
 * history before leaving. Subclasses can use the protected webView once super.onCreate has
 * returned.
 */
package com.calletro.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletro.model.APCategory;
import com.calletro.model.APLink;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;

/**
 * Full-screen web view locked to an orientation. The app's own URL schemes met while browsing are
 * handled by the app instead of being loaded. With an exposure time the screen closes by itself
 * after that many seconds.
 */
public class OrientedWebView extends AppCompatActivity {

    public static final String URL_EXTRA = "url";
    public static final String ORIENTATION_EXTRA = "orientation extra";
    public static final String ZOOM_EXTRA = "is_zoom_enabled";
    public static final String EXPOSURE_TIME_EXTRA = "exposure_time";
    public static final String SHOW_HEADER_EXTRA = "show_header";
    public static final String HEADER_NAME_EXTRA = "header_name";

    public enum Orientation {
        PORTRAIT, LANDSCAPE, BOTH;

        /**
         * A null or unknown name gives BOTH.
         */
        public static Orientation getTypeByName(String name) {
            // Matching ignores case, so "landscape" and "LANDSCAPE" both give LANDSCAPE;
            // equalsIgnoreCase(null) is false, which is how null falls through to BOTH.
            for (Orientation orientation : values()) {
                if (orientation.name().equalsIgnoreCase(name)) {
                    return orientation;
                }
            }
            return BOTH;
        }
    }

    public static class OrientedWebViewOptions {
        private Orientation orientation;
        private boolean zoomEnabled;
        /**
         * In seconds; onCreate starts the close timer only for values above 0.
         */
        private int exposureTime;
        private boolean showHeader;
        private String headerName;

        /**
         * The header shows only when a header name is given.
         */
        public OrientedWebViewOptions(Orientation orientation, boolean zoomEnabled, int exposureTime, String headerName) {
            // For example, a null or "" name gives showHeader false, while "News" gives true with
            // the header text "News".
            this(orientation, zoomEnabled, exposureTime, StringUtil.isNotEmpty(headerName), headerName);
        }

        /**
         * exposureTime is in seconds; -1 or 0 keeps the screen open.
         */
        public OrientedWebViewOptions(Orientation orientation, boolean zoomEnabled, int exposureTime, boolean showHeader, String headerName) {
            // Null becomes BOTH, so launchOrientedWebView can call name() on it without a null
            // check.
            this.orientation = orientation != null ? orientation : Orientation.BOTH;
            this.zoomEnabled = zoomEnabled;
            this.exposureTime = exposureTime;
            this.showHeader = showHeader;
            this.headerName = headerName;
        }

        public Orientation getOrientation() {
            return orientation;
        }

        public boolean isZoomEnabled() {
            return zoomEnabled;
        }

        public int getExposureTime() {
            return exposureTime;
        }

        /**
         * Returns whether the header row is shown.
         */
        public boolean isShowContext() {
            return showHeader;
        }

        public String getHeaderName() {
            return headerName;
        }
    }

    protected WebView webView;

    /**
     * options must not be null. Each option becomes an extra that onCreate reads back, and the
     * orientation travels as its enum name.
     */
    public static void launchOrientedWebView(Context context, String url, OrientedWebViewOptions options) {
        Intent intent = new Intent(context, OrientedWebView.class);
        intent.putExtra(URL_EXTRA, url);
        intent.putExtra(ORIENTATION_EXTRA, options.getOrientation().name());
        intent.putExtra(ZOOM_EXTRA, options.isZoomEnabled());
        intent.putExtra(EXPOSURE_TIME_EXTRA, options.getExposureTime());
        intent.putExtra(SHOW_HEADER_EXTRA, options.isShowContext());
        intent.putExtra(HEADER_NAME_EXTRA, options.getHeaderName());
        OSUtil.startActivity(context, intent);
    }

    /**
     * Opens the category's link in the link's orientation, headed by the category name.
     */
    public static void launchOrientedWebView(Context context, APCategory category) {
        APLink link = category.getLink();
        if (link == null || StringUtil.isEmpty(link.getUrl())) {
            return;
        }
        // Zoom is off and exposure is -1, so the screen stays open until the user leaves; the
        // header shows only when the category has a name.
        launchOrientedWebView(context, link.getUrl(),
                new OrientedWebViewOptions(link.getOrientation(), false, -1, category.getName()));
    }

    public static boolean isKnownScheme(String url) {
        return UrlSchemeUtil.isUrlScheme(url);
    }

    /**
     * This and handleInternalUrlScheme call the same UrlSchemeUtil method; the boolean it returns
     * is passed through unchanged.
     */
    public static boolean handleSpecialUrl(Context context, String url) {
        return UrlSchemeUtil.handleInternalUrlScheme(context, url);
    }

    public static boolean handleInternalUrlScheme(Context context, String url) {
        return UrlSchemeUtil.handleInternalUrlScheme(context, url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The orientation is requested before any content is built; BOTH leaves it unspecified, so
        // the system chooses.
        switch (Orientation.getTypeByName(intent.getStringExtra(ORIENTATION_EXTRA))) {
            case PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // When the extra is absent the header stays hidden.
        if (intent.getBooleanExtra(SHOW_HEADER_EXTRA, false)) {
            TextView header = new TextView(this);
            header.setText(intent.getStringExtra(HEADER_NAME_EXTRA));
            root.addView(header);
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled for every page; zoom controls follow the extra and are off by
        // default.
        webView.getSettings().setBuiltInZoomControls(intent.getBooleanExtra(ZOOM_EXTRA, false));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading a recognised app scheme: the app
                // handles it and the page stays where it was. Any other URL returns false, so the
                // WebView loads it itself.
                if (isKnownScheme(url)) {
                    handleSpecialUrl(OrientedWebView.this, url);
                    return true;
                }
                return false;
            }
        });
        // A height of 0 with weight 1 lets the web view fill whatever space the header leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        String url = intent.getStringExtra(URL_EXTRA);
        // With no URL extra nothing loads here, which leaves subclasses free to load a page after
        // their own setup.
        if (StringUtil.isNotEmpty(url)) {
            webView.loadUrl(url);
        }

        // The default is -1 when the extra is absent. For example, 15 posts finish() on the main
        // thread 15000 ms later.
        int exposureTime = intent.getIntExtra(EXPOSURE_TIME_EXTRA, -1);
        if (exposureTime > 0) {
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, exposureTime * 1000L);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history and closes the screen only when there is no
        // history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Destroys the web view to release its resources before the activity goes.
            webView.destroy();
        }
        super.onDestroy();
    }
}
