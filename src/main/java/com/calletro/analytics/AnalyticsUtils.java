/*
 * Logs an "Open Web View" analytics event that carries the opened URL as its "URL" parameter.
 */
package com.calletro.analytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtils {

    public static void sendOpenWebViewAnalytics(String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("URL", url);
        AnalyticsAgentUtil.logEvent("Open Web View", params);
    }
}
