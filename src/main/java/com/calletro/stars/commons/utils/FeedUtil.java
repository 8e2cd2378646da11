/*
 * Keeps process-wide static state: the last timeline list passed to setTimelines and a map of
 * customizations by timeline id, with lookups over both. The accessors of that state are
 * synchronized on the class. The list reference is stored as given, so the caller and every reader
 * share one list, and changing it while another thread iterates is not guarded. The service url is
 * resolved again on each call from preferences and app properties.
 */
package com.calletro.stars.commons.utils;

import com.calletro.stars.commons.model.APFeedCustomization;
import com.calletro.stars.commons.model.APStarsBanner;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * In-memory cache of the feed service's timelines and their customizations, and the service
 * address.
 */
public class FeedUtil {

    /**
     * Null until setTimelines is first called; lookups treat null as having no timelines.
     */
    private static ArrayList<APTimeline> timelines;
    /**
     * Keyed by timeline id, where a later put for the same id replaces the earlier customization
     * and HashMap also accepts a null id.
     */
    private static final HashMap<String, APFeedCustomization> customizations = new HashMap<String, APFeedCustomization>();

    /**
     * The feed service base url (ending in "/"): the "custom_stars_server" preference, else the
     * app property of that name, else the host for "stars_server_type" (3 = QA).
     */
    public static String getStarsServerUrl() {
        // A user preference overrides the app property, which overrides the built-in host. At each
        // step an empty value counts as unset.
        String url = PreferenceUtil.getInstance().getStringPref("custom_stars_server", null);
        if (StringUtil.isEmpty(url)) {
            url = AppData.getProperty("custom_stars_server");
        }
        if (StringUtil.isEmpty(url)) {
            // Only the exact value "3" selects the QA host; any other or missing value gives
            // production.
            url = "3".equals(AppData.getProperty("stars_server_type"))
                    ? "https://stars.qa.platform.example/api/v1/" : "https://stars.platform.example/api/v1/";
        }
        // Appends the trailing slash so relative paths such as accounts/42/timelines.json join
        // cleanly; a custom value ending in v1 becomes v1/.
        return url.endsWith("/") ? url : url + "/";
    }

    public static synchronized ArrayList<APTimeline> getTimelinesData() {
        return timelines;
    }

    public static synchronized void setTimelines(ArrayList<APTimeline> timelines) {
        FeedUtil.timelines = timelines;
    }

    public static synchronized APTimeline getTimeline(String timelineId) {
        if (timelines != null && timelineId != null) {
            for (APTimeline timeline : timelines) {
                // Matches on the served id, not getTimelineId, and returns the first match when
                // ids repeat.
                if (timelineId.equals(timeline.getId())) {
                    return timeline;
                }
            }
        }
        return null;
    }

    /**
     * The first cached timeline of type feed, or null.
     */
    public static synchronized APTimeline getFeedFirstTimeLine() {
        if (timelines != null) {
            for (APTimeline timeline : timelines) {
                // Calling equals on the constant keeps a null type from throwing; timelines
                // without a type are skipped.
                if (APTimeline.TimelineType.feed.equals(timeline.getType())) {
                    return timeline;
                }
            }
        }
        return null;
    }

    public static synchronized APFeedCustomization getFeedsCustomizationData(String timelineId) {
        return customizations.get(timelineId);
    }

    public static synchronized void setFeedsCustomizationData(APFeedCustomization customization, String timelineId) {
        customizations.put(timelineId, customization);
    }

    /**
     * The splash counts as enabled whenever the cached customization has a splash banner, whatever
     * its kind or configuration.
     */
    public static boolean isSplashEnabled(String timelineId) {
        return getSplashBanner(timelineId) != null;
    }

    public static APStarsBanner getSplashBanner(String timelineId) {
        APFeedCustomization customization = getFeedsCustomizationData(timelineId);
        return customization != null ? customization.getSplash() : null;
    }
}
