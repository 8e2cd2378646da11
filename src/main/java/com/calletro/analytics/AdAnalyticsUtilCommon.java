/*
 * Builds string maps of banner ad attributes and logs them as analytics events through
 * AnalyticsAgentUtil. getAnalytics creates the base map, the set* helpers add one key to a map in
 * place and return that same map for chaining, and the report* methods send a map under a fixed
 * event name. reportAdLoadedWithViewable delays the impression report so that the view's
 * visibility can be recorded first.
 */
package com.calletro.analytics;

import android.os.Handler;
import android.view.View;

import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.TreeMap;

public class AdAnalyticsUtilCommon {
    public static final String AD_FIXED_SIZE = "FIXED_SIZE";
    public static final String AD_SMART_BANNER = "SMART_BANNER";
    public static final String AD_INTERSTITIAL = "INTERSTITIAL";
    public static final String AD_PROVIDER_DFP = "DFP";
    public static final String SOURCE_ZAPP = "ZAPP";
    public static final String INLINE_BANNER = "Inline Banner";



    /**
     * Keys sort alphabetically because the map is a TreeMap. Configuration Source is always ZAPP
     * and Banner Location is always Inline Banner, while the dimensions key is added only when
     * googleDimensions is not empty.
     */
    public static TreeMap<String, String> getAnalytics(String bannerSizeName, String adNetwork, String adUnit, String googleDimensions) {
        TreeMap<String, String> analytics = new TreeMap<>();
        analytics.put("Banner Size Name", bannerSizeName);
        analytics.put("Banner Location", INLINE_BANNER);
        if (StringUtil.isNotEmpty(googleDimensions)) {
            setDimensionsAnalytics(analytics, googleDimensions);
        }
        setConfigurationSourceAnalytics(analytics, SOURCE_ZAPP);

        analytics.put("Ad Provider", adNetwork);
        analytics.put("Ad Unit", adUnit);

        return analytics;
    }

    public static TreeMap<String, String> setViewableAnalytics(TreeMap<String, String> analytics, boolean isViewable) {
        analytics.put("Viewable", String.valueOf(isViewable));
        return analytics;
    }

    public static TreeMap<String, String> setConfigurationSourceAnalytics(TreeMap<String, String> analytics, String configurationSource) {
        analytics.put("Configuration Source", configurationSource);
        return analytics;
    }

    public static TreeMap<String, String> setDimensionsAnalytics(TreeMap<String, String> analytics, String googleDimensions) {
        analytics.put("Banner Size Dimensions", googleDimensions);
        return analytics;
    }

    public static TreeMap<String, String> setCMSFieldAnalytics(TreeMap<String, String> analytics, String CMSField) {
        analytics.put("CMS Configuration Field", CMSField);
        return analytics;
    }

    /**
     * The no-argument Handler posts to the calling thread's Looper, so this must run on a thread
     * that has one. After one second it writes Viewable from v.isShown() into the caller's own
     * adParams map and then logs the impression.
     */
    public static void reportAdLoadedWithViewable(final View v, final TreeMap<String, String> adParams) {
        Handler viewableHandler = new Handler();
        viewableHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setViewableAnalytics(adParams, v.isShown());
                reportAdLoaded(adParams);
            }
        }, 1000L);
    }

    /**
     * For example, 320 and 50 give "320x50".
     */
    public static String getBannerDimensions(int adWidth, int adHeight) {
        return String.valueOf(adWidth) + "x" + String.valueOf(adHeight);
    }

    public static int convertDimentionToDp(int dimension) {
        return OSUtil.convertPixelsToDP(dimension);
    }

    private static void sendAdAnalytics(String eventName, TreeMap<String, String> param) {
        AnalyticsAgentUtil.logEvent(eventName, param);
    }

    public static void reportAdClicked(TreeMap<String, String> params) {
        sendAdAnalytics("Tap Banner", params);
    }

    public static void reportAdLoaded(TreeMap<String, String> params) {
        sendAdAnalytics("Banner Impression", params);
    }

}
