package com.calletro.genericapp.activities.base;

import android.app.Activity;

import com.calletro.feed.util.CombinedFeedActivityUtil;
import com.calletro.feed.util.EpisodeUtil;
import com.calletro.feed.util.FeedLoadingUtil;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.utils.FeedUtil;

/**
 * Broker handling shared by the generic app's activities.
 */
public class GenericBaseActivityBehaviour {

    /**
     * Set when the app opens the feed by itself once it goes live (autoLaunchFeedIfLive); cleared
     * when it has been opened, so that it opens once.
     */
    public static boolean shouldLaunchFeed = false;

    public static void handleBrokerEvents(Activity activity, Integer eventCode, Object data) {
        if (eventCode != null && eventCode == FeedLoadingUtil.FEED_LIVE && shouldLaunchFeed
                && activity != null && !activity.isFinishing()) {
            APTimeline timeline = FeedUtil.getFeedFirstTimeLine();
            if (timeline != null && timeline.isLive()) {
                shouldLaunchFeed = false;
                CombinedFeedActivityUtil.launchCombinedFeedActivity(activity, timeline.getId(),
                        EpisodeUtil.getCurrentEpisode(timeline.getId()), "auto_launch");
            }
        }
    }
}
