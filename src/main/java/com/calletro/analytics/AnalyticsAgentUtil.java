package com.calletro.analytics;

import com.calletro.app.CustomApplication;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.APDebugUtil;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.server.ServerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics events and screen views. Each event gets the basic params and is logged;
 * screen views are kept as a stack whose top is the latest screen.
 */
public class AnalyticsAgentUtil {

    private static final String TAG = AnalyticsAgentUtil.class.getSimpleName();

    public enum DataTypes { EVENT, TIMED_EVENT, SCREEN_VIEW, PLAYER_EVENT }

    private static final ArrayList<String> screenViews = new ArrayList<String>();

    public static void logEvent(String eventName) {
        logEvent(eventName, new HashMap<String, String>());
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        report(DataTypes.EVENT, eventName, params);
    }

    public static void logTimedEvent(String eventName, Map<String, String> params) {
        report(DataTypes.TIMED_EVENT, eventName, params);
    }

    public static void logRealTimeInteractionEvent(String eventName) {
        logEvent(eventName);
    }

    /**
     * The inline player went to full screen at the given position (ms).
     */
    public static void logFullscreenPressed(int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Position", String.valueOf(position));
        logEvent("Full Screen Pressed", params);
    }

    /**
     * Adds the params every event carries: server, account, broadcaster, version and device type.
     */
    public static void addBasicParams(Map<String, String> params) {
        params.put("Server URL", ServerUtil.getHostBaseUrl());
        params.put("Account ID", AppData.getProperty("accountId"));
        params.put("Broadcaster ID", AppData.getProperty("broadcasterId"));
        params.put("App Version", OSUtil.getAppVersion(CustomApplication.getAppContext()));
        params.put("Device Type", OSUtil.isTablet() ? "Tablet" : "Smartphone");
    }

    public static void setScreenView(String screenName) {
        synchronized (screenViews) {
            screenViews.add(screenName);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("Screen Name", screenName);
        report(DataTypes.SCREEN_VIEW, screenName, params);
    }

    /**
     * A screen of a type, e.g. ("Generic", "Home") is "Generic - Home".
     */
    public static void setScreenView(String screenType, String screenName) {
        setScreenView(StringUtil.isEmpty(screenName) ? screenType : screenType + " - " + screenName);
    }

    public static void setScreenView(String screenType, String categoryName, String screenName) {
        setScreenView(StringUtil.isEmpty(categoryName) ? screenType : screenType + " - " + categoryName, screenName);
    }

    /**
     * The screen left: the previous screen becomes the latest again.
     */
    public static void popScreenView() {
        synchronized (screenViews) {
            if (!screenViews.isEmpty()) {
                screenViews.remove(screenViews.size() - 1);
            }
        }
    }

    /**
     * The latest screen view, "" before the first.
     */
    public static String getLatestScreenName() {
        synchronized (screenViews) {
            return screenViews.isEmpty() ? "" : screenViews.get(screenViews.size() - 1);
        }
    }

    /**
     * The analytics name of the screen a cell opens: its title.
     */
    public static String getScreenName(ImageLoader.ImageHolder holder) {
        return holder == null || holder.getTitle() == null ? "" : holder.getTitle();
    }

    private static void report(DataTypes type, String eventName, Map<String, String> params) {
        Map<String, String> all = new HashMap<String, String>();
        addBasicParams(all);
        if (params != null) {
            all.putAll(params);
        }
        APLogger.debug(TAG, type + ": " + eventName + " " + all);
        APDebugUtil.displayAnalyticsEventData(type, null, eventName, all.toString());
    }
}
