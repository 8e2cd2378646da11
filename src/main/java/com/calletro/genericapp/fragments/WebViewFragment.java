/*
 * Shows either a remote page or an inline HTML string in a web view, chosen from the argument
 * bundle that the static factory methods build. onCreateView reads those arguments and appends a
 * tablet flag to URLs. It opens a store front when a category is attached, and installs clients
 * that route known schemes elsewhere and hide a sibling progress bar once a page finishes. The
 * lifecycle callbacks pause and resume the web view and report the screen to analytics.
 * handlebBack lets the host step back through web history before it leaves the fragment.
 */
package com.calletro.genericapp.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calletro.activities.OrientedWebView;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.analytics.AnalyticsUtils;
import com.calletro.genericapp.R;
import com.calletro.model.APCategory;
import com.calletro.storefront.StoreFrontUtil;
import com.calletro.storefront.calledviewhandlers.StoreFrontDefaultHandler;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.javascript.APCustomViewWebChromeClient;
import com.calletro.util.ui.APUIUtils;
import com.calletro.util.ui.APWebView;
import com.calletro.zapproot.internal.liseners.BackNavigationFragmentI;

@SuppressLint("ResourceAsColor")
public class WebViewFragment extends Fragment implements BackNavigationFragmentI{
    private static final String URL = "URL";
    private static final String HTML = "HTML";
    private static final String CATEGORY_NAME = "CATEGORY_NAME";
    private static final String ZOOM_ENABLED = "ZOOM_ENABLED";
    private static final String CATEGORY_MODEL = "category_model";
    private APWebView mWebView;
    private String categoryName;

    private StoreFrontDefaultHandler storeFrontHandler;
    /**
     * Set in onCreateView to the final URL or the raw HTML and passed to analytics in onResume; it
     * stays null when neither argument is present.
     */
    private String screenName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.external_link_fragment_layout, container, false);
        mWebView = (APWebView) view.findViewById(R.id.webview);

        String url = getArguments().getString(URL);
        String html = getArguments().getString(HTML);
        categoryName = getArguments().getString(CATEGORY_NAME);
        boolean zoomEnabled = getArguments().getBoolean(ZOOM_ENABLED);
        mWebView.setBackgroundColor(getResources().getColor(R.color.app_background_color));
        view.setBackgroundColor(getResources().getColor(R.color.app_background_color));
        // The URL branch wins when the bundle holds both a URL and HTML; the HTML is shown only
        // when the URL is empty.
        if (isAdded() && !StringUtil.isEmpty(url)) {

            // tell the page whether it is shown with tablet behavior
            String connector = url.contains("?") ? "&" : "?";
            // Example: page becomes page?isTablet=true, while page?a=1 becomes
            // page?a=1&isTablet=false, depending on the connector chosen above and the tablet
            // check below.
            url += connector;
            url+=("isTablet=");
            boolean shouldUseTabletBehavior = APUIUtils.shouldUseTabletBehavior();
            String tabletPostfix = shouldUseTabletBehavior ? "true" : "false";
            url += tabletPostfix;

            mWebView.loadUrl(getActivity(), url, zoomEnabled);
            screenName = url;
        } else if (!StringUtil.isEmpty(html)) {
            // Inline HTML always gets pinch zoom, whatever ZOOM_ENABLED holds; on API levels above
            // 11 the on-screen zoom buttons are hidden, so only gestures remain.
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            if (Build.VERSION.SDK_INT > 11) {
                mWebView.getSettings().setDisplayZoomControls(false);
            }
            // With a null base URL and a null history URL, the string loads as standalone
            // text/html in UTF-8.
            mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

            screenName = html;
        }
        // Only the category factory stores this model; when it is present, the handler is created
        // and kept so that onActivityResult can forward results to it.
        APCategory categoryModel = ((APCategory)getArguments().getSerializable(CATEGORY_MODEL));
        if (categoryModel != null) {
            storeFrontHandler = new StoreFrontDefaultHandler(getActivity());
            StoreFrontUtil.openStoreFrontWithModel(storeFrontHandler, categoryModel);
        }

        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true stops the web view from loading the URL itself after
                // OrientedWebView has handled a known scheme; any other URL returns false and
                // loads in place.
                boolean result = false;
                if(OrientedWebView.isKnownScheme(url)){
                    OrientedWebView.handleSpecialUrl(view.getContext(), url);
                    result = true;
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress bar is looked up by resource name in the web view's parent layout,
                // so a layout without one is simply skipped.
                ViewGroup parent = (ViewGroup) mWebView.getParent();
                View progressBar = parent.findViewById(OSUtil.getResourceId("progressbar"));
                if(progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                AnalyticsUtils.sendOpenWebViewAnalytics(url);
            }
        });
        ViewGroup activityLayout = (ViewGroup) getActivity().findViewById(android.R.id.content);
        // The chrome client receives the activity's root content layout as the container it works
        // with.
        mWebView.setWebChromeClient(new APCustomViewWebChromeClient(getActivity(), activityLayout));
        return view;
    }

    /**
     * Creates a new instance of WebViewFragment for the given url.
     */
    public static WebViewFragment newInstance(String url,boolean zoomEnable) {
        return newInstance(url, zoomEnable, null);
    }

    public static Fragment newInstance(APCategory category) {
        // The URL and the zoom flag come from the category's link, and the category itself is
        // stored so that onCreateView opens its store front.
        return newInstance(category.getLink().getUrl(), category.getLink().isZoomEnabled(), category);
    }

    public static WebViewFragment newInstance(String url,boolean zoomEnable, APCategory category) {

        WebViewFragment fragment = new WebViewFragment();

        Bundle args = new Bundle();

        args.putString(URL, url);
        args.putBoolean(ZOOM_ENABLED,zoomEnable);
        if (category != null) {
            args.putSerializable(CATEGORY_MODEL, category);
        }

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null)
            mWebView.resumeWebView();
        AnalyticsAgentUtil.setScreenView("WebView",categoryName, screenName);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null)
            mWebView.pauseWebView();
    }

    public static WebViewFragment newHTMLInstance(String html) {

        WebViewFragment fragment = new WebViewFragment();

        Bundle args = new Bundle();

        args.putString(HTML, html);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The store-front handler sees results first; the superclass gets them only when there is
        // no handler or the handler declines the result.
        if (storeFrontHandler == null || !storeFrontHandler.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handlebBack() {
        // Returns true when it consumed the back press by moving back in web history, and false so
        // the caller handles it otherwise.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return false;
    }
}
