package com.calletro.stars.commons.utils;

import com.calletro.stars.commons.model.APFeed;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed state kept in preferences: chosen and registered feeds, answered questions and which
 * welcome screens were shown.
 */
public class FeedPersistentUtil {

    private static final String SELECTED_FEED = "feed_selected_feed_";
    private static final String REGISTERED_FEEDS = "feed_registered_feeds_";
    private static final String SHOW_WELCOME = "feed_show_welcome_message";
    private static final String WELCOME_BACK = "feed_welcome_back_showed_";
    private static final String ANSWERED = "feed_answered_";

    public static String getSelectedFeedId(String timelineId) {
        return PreferenceUtil.getInstance().getStringPref(SELECTED_FEED + timelineId, null);
    }

    /**
     * The feeds the device registered to for pushes of this timeline; empty when none.
     */
    public static List<APFeed> getRegisteredNarrotors(String timelineId) {
        String json = PreferenceUtil.getInstance().getStringPref(REGISTERED_FEEDS + timelineId, null);
        List<APFeed> feeds = StringUtil.isEmpty(json) ? null
                : new Gson().<List<APFeed>>fromJson(json, new TypeToken<ArrayList<APFeed>>() {
        }.getType());
        return feeds != null ? feeds : new ArrayList<APFeed>();
    }

    public static boolean isShowWelcomeMessage() {
        return PreferenceUtil.getInstance().getBooleanPref(SHOW_WELCOME, true);
    }

    public static void setShowWelcomeMessage(boolean show) {
        PreferenceUtil.getInstance().setBooleanPref(SHOW_WELCOME, show);
    }

    public static boolean isWelcomeBackShowed(String episodeId) {
        return PreferenceUtil.getInstance().getBooleanPref(WELCOME_BACK + episodeId, false);
    }

    public static void setWelcomeBackShowed(String episodeId) {
        PreferenceUtil.getInstance().setBooleanPref(WELCOME_BACK + episodeId, true);
    }

    /**
     * The id of the answer given to an entry's question in an episode, or null if unanswered.
     */
    public static String getAnswerQuestionAnswered(String episodeId, String entryId) {
        return PreferenceUtil.getInstance().getStringPref(ANSWERED + episodeId + "_" + entryId, null);
    }

    public static void setAnswerQuestionAnswered(String episodeId, String entryId, String answerId) {
        PreferenceUtil.getInstance().setStringPref(ANSWERED + episodeId + "_" + entryId, answerId);
    }
}
