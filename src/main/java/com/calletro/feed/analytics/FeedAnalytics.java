/*
 * Builds and logs analytics events for feed interactions, all through static methods with no
 * shared state. Each sender starts from getFeedBasicParams, which takes AnalyticsAgentUtil's basic
 * params without "Server URL" and adds the timeline name and id and the current episode name when
 * found. It then adds its own keys and calls AnalyticsAgentUtil.logEvent under a fixed event name.
 * The enter-feed, detailed-view, impression and write-a-post senders log only while the timeline
 * has a current episode, and the comment, like, tweet and retweet senders cap text at 140
 * characters.
 */
package com.calletro.feed.analytics;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.feed.util.EpisodeUtil;
import com.calletro.stars.commons.model.APEpisode;
import com.calletro.stars.commons.model.APFeedAnswer;
import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FeedAnalytics {

    /**
     * Parameter names as they appear in logged events; changing one renames that key in every
     * event that uses it.
     */
    private static final String EPISODE_NAME = "Episode name";
    private static final String TIME_FROM_START = "Time from start";
    private static final String TIME_OF_ENTRY = "Time of entry";
    private static final String FEED_EVENT_TYPE = "Feed event type";
    private static final String FEED_EVENT_ID = "Feed event id";
    private static final String FEED_EVENT_URL = "Feed event url";
    private static final String SHARE_TYPE = "Share type";
    private static final String EVENT_ID = "Event id";
    private static final String EVENT_TYPE = "Event type";
    private static final String SOCIAL_NETWORK_TYPE = "Social network type";
    private static final String TRIGGERED_FROM = "Triggered from";
    private static final String LOGIN_SUCCESS = "Login success";
    private static final String TRIGGER = "Trigger";
    private static final String TIMELINE_NAME = "Timeline name";
    private static final String TIMELINE_ID = "Timeline id";
    private static final String EVENT_TITLE = "Event title";
    private static final String FEED_QUESTION_TEXT = "Feed question text";
    private static final String SECONDS_WATCHED = "Seconds watched";
    private static final String FEED_ANSWER_TEXT = "Feed answer text";
    private static final String ANSWER_RESULT = "Answer result";
    private static final String POST_ID = "Post id";
    private static final String POST_TEXT = "Post text";
    private static final String COMMENT_TEXT = "Comment text";
    private static final String FB_POST_ID = "Fb post id";
    private static final String FB_POST_TEXT = "Fb post text";

    /**
     * Logs only when a current episode exists, adding the entry time, the minutes since the
     * episode started and the trigger.
     */
    public static void sendEnterFeedAnalytics(final String timelineId, final String trigger) {
        final Map<String, String> map = getFeedBasicParams(timelineId);

        final APEpisode episode = EpisodeUtil.getCurrentEpisode(timelineId);

        if (episode != null) {
            // Date.toString gives the default format in the device time zone.
            map.put(TIME_OF_ENTRY, new Date().toString());
            // Dividing by 60.0 makes floor round down, e.g. 900 s after the start gives 15 minutes
            // and 30 s before it gives -1.
            int timeFromStart = (int) Math.floor((System.currentTimeMillis() / 1000 - episode.getStarts()) / 60.0);
            map.put(TIME_FROM_START, String.valueOf(timeFromStart));
            map.put(TRIGGER, trigger);
            AnalyticsAgentUtil.logEvent("Feed - Enter Feed", map);
        }
    }

    /**
     * Returns a new HashMap on each call, so callers can add keys freely.
     */
    public static Map<String, String> getFeedBasicParams(String timelineId) {
        Map<String, String> feedMap = new HashMap<>();
        AnalyticsAgentUtil.addBasicParams(feedMap);

        // Drops the server URL key the basic params may carry, so it never reaches feed events.
        if (feedMap.containsKey("Server URL")) {
            feedMap.remove("Server URL");
        }

        APEpisode episode = EpisodeUtil.getCurrentEpisode(timelineId);
        APTimeline timeline = FeedUtil.getTimeline(timelineId);

        // Timeline keys are added only when the timeline is found, and the episode name only when
        // there is a current episode.
        if (timeline != null) {
            feedMap.put(TIMELINE_NAME, timeline.getName());

            feedMap.put(TIMELINE_ID, timeline.getId());
        }

        if (episode != null) {
            feedMap.put(EPISODE_NAME, episode.getName());
        }

        return feedMap;
    }

    /**
     * Logs the entry type and id, but only while the timeline has a current episode.
     */
    public static void sendEnterDetailedViewAnalytics(final String timelineId, final String feedEntryType, final String feedEntryId) {
        final Map<String, String> map = getFeedBasicParams(timelineId);
        map.put(FEED_EVENT_TYPE, feedEntryType);
        map.put(FEED_EVENT_ID, feedEntryId);

        if (EpisodeUtil.getCurrentEpisode(timelineId) != null) {
            AnalyticsAgentUtil.logEvent("Feed - Detailed view entered", map);
        }

    }

    /**
     * Adds the entry's URL to the type and id, and logs only with a current episode.
     */
    public static void sentEventImpressionAnalytics(final String timelineId, final String feedEntryType, final String feedEntryId, final String feedEntryUrl) {
        final Map<String, String> map = getFeedBasicParams(timelineId);

        map.put(FEED_EVENT_TYPE, feedEntryType);
        map.put(FEED_EVENT_ID, feedEntryId);
        map.put(FEED_EVENT_URL, feedEntryUrl);

        if (EpisodeUtil.getCurrentEpisode(timelineId) != null) {
            AnalyticsAgentUtil.logEvent("Feed - Event impressions", map);
        }
    }

    public static void sendWriteAPostEnteredAnalytics(final String timelineId) {
        final Map<String, String> map = getFeedBasicParams(timelineId);

        if (EpisodeUtil.getCurrentEpisode(timelineId) != null) {
            AnalyticsAgentUtil.logEvent("Feed - Write a post entered", map);
        }
    }

    /**
     * Logs whether or not an episode is current; feedEntry must be non-null, and its type is added
     * only when set.
     */
    public static void sendShareAnalytics(final String timelineId, final String shareType, final APFeedEntry feedEntry) {
        final Map<String, String> map = getFeedBasicParams(timelineId);

        map.put(SHARE_TYPE, shareType);
        map.put(EVENT_ID, feedEntry.getId());

        if (feedEntry.getType() != null) {
            map.put(EVENT_TYPE, feedEntry.getType().toString());
        }
        AnalyticsAgentUtil.logEvent("Feed - Share an activity", map);
    }

    /**
     * The login outcome is sent as the string "true" or "false".
     */
    public static void sendConnectToSocialNetworksAnalytics(final String timelineId, final String socialNetworkType, final String triggeredFrom, final boolean loginSuccess) {
        final Map<String, String> map = getFeedBasicParams(timelineId);

        map.put(SOCIAL_NETWORK_TYPE, socialNetworkType);
        map.put(TRIGGERED_FROM, triggeredFrom);
        map.put(LOGIN_SUCCESS, String.valueOf(loginSuccess));
        AnalyticsAgentUtil.logEvent("Feed - social network login", map);
    }

    /**
     * The post text is sent whole, with no 140-character cap.
     */
    public static void sendWriteFBPostAnalytics(final String timelineId, final String fbPostId, final String fbPostText) {

        final Map<String, String> map = getFeedBasicParams(timelineId);

        map.put(FB_POST_ID, fbPostId);
        map.put(FB_POST_TEXT, fbPostText);
        AnalyticsAgentUtil.logEvent("Write FB post", map);
    }

    public static void sendCommentPostAnalytics(final String timelineId, final String postId, final String postText, final String commentText) {
        // Empty post text becomes a single space; both texts are cut to their first 140
        // characters, e.g. 200 characters keep 140, and commentText must be non-null for the
        // length check.
        String shortenPostText = StringUtil.isEmpty(postText) ? " " : postText;
        shortenPostText = shortenPostText.length() > 140 ? shortenPostText.substring(0, 140) : shortenPostText;
        String shortenCommentText = commentText.length() > 140 ? commentText.substring(0, 140) : commentText;
        final Map<String, String> map = getFeedBasicParams(timelineId);

        map.put(POST_ID, postId);
        map.put(POST_TEXT, shortenPostText);
        map.put(COMMENT_TEXT, shortenCommentText);
        AnalyticsAgentUtil.logEvent("Feed - Comment a facebook post", map);
    }

    /**
     * Same empty-to-space and 140-character rule for the post text, plus the post id.
     */
    public static void sendLikePostAnalytics(final String timelineId, final String postId, final String postText) {
        String shortenPostText = StringUtil.isEmpty(postText) ? " " : postText;
        shortenPostText = shortenPostText.length() > 140 ? shortenPostText.substring(0, 140) : shortenPostText;
        final Map<String, String> map = getFeedBasicParams(timelineId);

        map.put(POST_ID, postId);
        map.put(POST_TEXT, shortenPostText);
        AnalyticsAgentUtil.logEvent("Feed - Like a post", map);
    }

    /**
     * Sends only the capped post text, with no post id.
     */
    public static void sendTweetAnalytics(final String timelineId, final String postText) {
        String shortenPostText = StringUtil.isEmpty(postText) ? " " : postText;
        shortenPostText = shortenPostText.length() > 140 ? shortenPostText.substring(0, 140) : shortenPostText;
        final Map<String, String> map = getFeedBasicParams(timelineId);

        map.put(POST_TEXT, shortenPostText);
        AnalyticsAgentUtil.logEvent("Write tweet", map);
    }

    /**
     * Post text follows the same empty-to-space and 140-character rule.
     */
    public static void sendRetweetAnalytics(final String timelineId, final String postId, final String postText, final String tweetUrl) {
        String shortenPostText = StringUtil.isEmpty(postText) ? " " : postText;
        shortenPostText = shortenPostText.length() > 140 ? shortenPostText.substring(0, 140) : shortenPostText;
        final Map<String, String> map = getFeedBasicParams(timelineId);

        map.put(POST_ID, postId);
        map.put(POST_TEXT, shortenPostText);
        AnalyticsAgentUtil.logEvent("Feed - Twitter retweet", map);
    }

    /**
     * The entry's text is sent as the event title, and the type only when set.
     */
    public static void sendTakeoverAnalytics(final String timelineId, final APFeedEntry feedEntry) {
        final Map<String, String> map = getFeedBasicParams(timelineId);

        map.put(EVENT_ID, feedEntry.getId());

        if (feedEntry.getType() != null) {
            map.put(EVENT_TYPE, feedEntry.getType().toString());
        }

        map.put(EVENT_TITLE, feedEntry.getText());
        AnalyticsAgentUtil.logEvent("Feed - Take over event interaction", map);
    }

    /**
     * Sends watchTime as a decimal string under "Seconds watched", along with the entry id and
     * text.
     */
    public static void sendVideoWatchedAnalytics(final String timelineId, final APFeedEntry feedEntry, final long watchTime) {
        final Map<String, String> map = getFeedBasicParams(timelineId);

        map.put(EVENT_ID, feedEntry.getId());
        map.put(EVENT_TITLE, feedEntry.getText());
        map.put(SECONDS_WATCHED, String.valueOf(watchTime));
        AnalyticsAgentUtil.logEvent("Feed - Watch a video", map);
    }

    /**
     * Records question text, chosen answer text and whether it was correct as "true" or "false".
     */
    public static void sendAnswerNativeQuestionsAnalytics(String timelineId, APFeedEntry feedEntry, APFeedAnswer feedAnswer) {
        final Map<String, String> map = getFeedBasicParams(timelineId);

        map.put(EVENT_ID, feedEntry.getId());

        if (feedEntry.getType() != null) {
            map.put(EVENT_TYPE, feedEntry.getType().toString());
        }
        map.put(FEED_QUESTION_TEXT, feedEntry.getText());
        map.put(FEED_ANSWER_TEXT, feedAnswer.getText());
        map.put(ANSWER_RESULT, String.valueOf(feedAnswer.isCorrect()));
        AnalyticsAgentUtil.logEvent("Feed - Answer a native question", map);

    }
}
