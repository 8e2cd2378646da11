package com.calletro.genericapp.components.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

/**
 * A web page component: the component's data url, or else its source id (a WEB_URL source), in a
 * web view that keeps its links inside. Without internal scrolling the page does not scroll by
 * itself, so the list around it scrolls.
 */
public class WebViewComponent extends ComponentLayout {

    public WebViewComponent(Context context) {
        super(context);
    }

    public WebViewComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inflated from XML with its web view already, it keeps it. */
    @Override
    protected boolean shouldInflateLayout(ComponentMetaData metaData) {
        return getChildCount() == 0;
    }

    @Override
    protected void handleRecycledVIew(ComponentMetaData metaData) {
        setMetaData(metaData);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void load() {
        WebView webView = (WebView) findViewById(OSUtil.getResourceId("component_webview"));
        ComponentMetaData metaData = getMetaData();
        String url = StringUtil.isNotEmpty(metaData.getDataUrl()) ? metaData.getDataUrl() : metaData.getDataSourceId();
        if (webView == null || StringUtil.isEmpty(url)) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (!metaData.isInternalSctoll()) {
            webView.setVerticalScrollBarEnabled(false);
            webView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return event.getAction() == MotionEvent.ACTION_MOVE;
                }
            });
        }
        webView.loadUrl(url);
    }
}
