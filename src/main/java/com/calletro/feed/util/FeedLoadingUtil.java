package com.calletro.feed.util;

import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.stars.commons.loader.TimelinesLoader;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells feed buttons whether the feed can be opened: 268435488 when the first feed timeline is
 * live, FEED_EPISODE_ENDED (268435498) when it is not.
 */
public class FeedLoadingUtil {

    /** App property: true hides the feed button. */
    public static final String HIDE_FEED_BUTTON = "hide_feed_button";
    public static final int FEED_LIVE = 268435488;

    /**
     * Registers the listener for both events, then loads the timelines when none are cached and
     * sends the state.
     */
    public static void initFeedLoading(IAPBrokerListener listener) {
        APMessageBroker.getInstance().addListener(FEED_LIVE, listener);
        APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.FEED_EPISODE_ENDED, listener);
        if (FeedUtil.getTimelinesData() != null) {
            fireFeedState();
            return;
        }
        String accountsId = AppData.getProperty("crossDomainAccountsId");
        if (StringUtil.isEmpty(accountsId)) {
            return;
        }
        new TimelinesLoader(accountsId, new AsyncTaskListener() {
            @Override
            public void onTaskStart() {
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onTaskComplete(Object result) {
                FeedUtil.setTimelines(new ArrayList<APTimeline>((List<APTimeline>) result));
                fireFeedState();
            }

            @Override
            public void handleException(Exception e) {
                APLogger.error("FeedLoadingUtil", "timelines not loaded: " + e.getMessage());
            }
        }).doQuery();
    }

    private static void fireFeedState() {
        APTimeline timeline = FeedUtil.getFeedFirstTimeLine();
        APMessageBroker.getInstance().fireNotificationsByType(timeline != null && timeline.isLive()
                ? FEED_LIVE : APBrokerNotificationTypes.FEED_EPISODE_ENDED, null);
    }
}
