/*
 * Opens a feed screen from an external link in two ways. By feed id, a backend feed that is not
 * yet cached triggers a timeline load first; from parsed feed info, the info supplies its own
 * trigger. Both paths end in open, which needs a current episode for the timeline and otherwise
 * only logs. The trigger defaults to "url_scheme" when none is given.
 */
package com.calletro.feed.util;

import android.content.Context;

import com.calletro.stars.commons.loader.TimelinesLoader;
import com.calletro.stars.commons.model.APFeedInfo;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a feed from a URL scheme (looked up by name by DefaultUrlSchemePolicy).
 */
public class CombinedFeedUrlSchemeUtil {

    /**
     * Opens the timeline's feed on its current episode. A backend feed's timelines are loaded
     * first when it is not cached.
     */
    public static void launchFeed(final Context context, final String feedId, boolean isBackendFeed) {
        // A non-backend feed is opened directly, without loading, even when it is not cached.
        if (FeedUtil.getTimeline(feedId) != null || !isBackendFeed) {
            open(context, feedId, "url_scheme");
            return;
        }
        new TimelinesLoader(AppData.getProperty("crossDomainAccountsId"), new AsyncTaskListener() {
            @Override
            public void onTaskStart() {
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onTaskComplete(Object result) {
                // Caching the list first means the feed screen's onCreate finds the timeline and
                // skips its own load.
                FeedUtil.setTimelines(new ArrayList<APTimeline>((List<APTimeline>) result));
                open(context, feedId, "url_scheme");
            }

            @Override
            public void handleException(Exception e) {
                // On failure nothing is opened and no screen appears; only the log records it.
                APLogger.error("CombinedFeedUrlSchemeUtil", "feed " + feedId + " not opened: " + e.getMessage());
            }
        }).doQuery();
    }

    public static void launchFeed(Context context, APFeedInfo info) {
        open(context, info.getTimelineId(), info.getTrigger() != null ? info.getTrigger() : "url_scheme");
    }

    private static void open(Context context, String timelineId, String trigger) {
        // Without a current episode the screen is not launched.
        if (EpisodeUtil.getCurrentEpisode(timelineId) == null) {
            APLogger.error("CombinedFeedUrlSchemeUtil", "feed " + timelineId + " has no episode");
            return;
        }
        CombinedFeedActivityUtil.launchCombinedFeedActivity(context, timelineId, EpisodeUtil.getCurrentEpisode(timelineId), trigger);
    }
}
