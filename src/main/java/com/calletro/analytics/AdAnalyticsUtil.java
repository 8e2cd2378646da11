package com.calletro.analytics;

import com.google.android.gms.ads.AdSize;

import java.util.TreeMap;

public class AdAnalyticsUtil extends AdAnalyticsUtilCommon {
    public static TreeMap<String, String> getAdAnalytics(String bannerSize, String adNetwork, String adUnit, String googleDimensions) {
        TreeMap<String, String> analytics = getAnalytics(bannerSize,adNetwork,adUnit,googleDimensions);
        // Only a size whose text equals SMART_BANNER's string counts as smart; every other size is
        // tagged fixed.
        String strBannerSize = (bannerSize.equals(AdSize.SMART_BANNER.toString())) ? AD_SMART_BANNER : AD_FIXED_SIZE;
        analytics.put("Banner Sizing Type", strBannerSize);
        return analytics;
    }
}
