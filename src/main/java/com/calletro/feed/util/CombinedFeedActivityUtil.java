/*
 * Drives the feed screen from launch to teardown. onCreate registers the activity for episode-end
 * broker events, then chains three cache-or-load steps: the timeline list, the timeline's
 * customization, and, in challenge mode, the challenge. Each step continues to the next on success
 * and on failure, and every path ends in setupViews. The remaining methods are callbacks the
 * activity forwards to: metadata built from timeline and episode, the welcome overlay whose
 * dismissal is stored through FeedPersistentUtil, item results, and the end-of-episode overlay.
 * onDestroy undoes the listener registration made in onCreate.
 */
package com.calletro.feed.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.achievement.commons.AchievementCenterInterface;
import com.calletro.feed.activities.CombinedFeedActivity;
import com.calletro.feed.util.viewholders.CombinedFeedActivityViewHolder;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.stars.commons.loader.FeedCustomizationsLoader;
import com.calletro.stars.commons.loader.TimelinesLoader;
import com.calletro.stars.commons.model.APEpisode;
import com.calletro.stars.commons.model.APFeedCustomization;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.model.FeedMetaData;
import com.calletro.stars.commons.utils.FeedPersistentUtil;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed screen's work: opening it, loading its timeline and customization before its views,
 * the welcome and end overlay, results of the item screens and broker events.
 */
public class CombinedFeedActivityUtil {

    private static final String TAG = "CombinedFeedActivityUtil";

    public static void launchCombinedFeedActivity(Context context, String timelineId, APEpisode episode, String trigger) {
        Intent intent = new Intent(context, CombinedFeedActivity.class);
        intent.putExtra("timelineId", timelineId);
        // The episode travels as Gson JSON text, so the screen has to parse it back; a null
        // episode becomes the JSON text "null".
        intent.putExtra("episode", new Gson().toJson(episode));
        intent.putExtra("trigger", trigger);
        OSUtil.startActivity(context, intent);
    }

    /**
     * Listens for the episode's end, then makes sure the timeline and its customization are
     * cached (loading them if not) before the screen sets up its views. A timeline with a
     * challenge (arn) runs in challenge mode, except in preview.
     */
    public static void onCreate(final CombinedFeedActivity activity, final String timelineId, APEpisode episode, final boolean isPreview) {
        // Registering before any loading means an episode end that arrives during the loads still
        // reaches the activity.
        APMessageBroker.getInstance().addListener(APBrokerNotificationTypes.FEED_EPISODE_ENDED, activity);
        // A timeline already in the cache skips the network load entirely.
        if (FeedUtil.getTimeline(timelineId) != null) {
            loadCustomizationAndSetup(activity, timelineId, isPreview);
            return;
        }
        new TimelinesLoader(AppData.getProperty("crossDomainAccountsId"), new AsyncTaskListener() {
            @Override
            public void onTaskStart() {
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onTaskComplete(Object result) {
                // The loaded list replaces the cached timelines wholesale. The next step then
                // finds this timeline without loading again.
                FeedUtil.setTimelines(new ArrayList<APTimeline>((List<APTimeline>) result));
                loadCustomizationAndSetup(activity, timelineId, isPreview);
            }

            @Override
            public void handleException(Exception e) {
                APLogger.error(TAG, "timelines not loaded: " + e.getMessage());
                // A failed load still moves on; setup then finds no timeline and runs the screen
                // outside challenge mode.
                loadCustomizationAndSetup(activity, timelineId, isPreview);
            }
        }).doQuery();
    }

    private static void loadCustomizationAndSetup(final CombinedFeedActivity activity, final String timelineId, final boolean isPreview) {
        if (FeedUtil.getFeedsCustomizationData(timelineId) != null) {
            setup(activity, timelineId, isPreview);
            return;
        }
        new FeedCustomizationsLoader(timelineId, new AsyncTaskListener() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(Object result) {
                // An empty customization is not cached, so the next open loads it again;
                // meanwhile, colours fall back to the app resources.
                if (!((APFeedCustomization) result).isEmpty()) {
                    FeedUtil.setFeedsCustomizationData((APFeedCustomization) result, timelineId);
                }
                setup(activity, timelineId, isPreview);
            }

            @Override
            public void handleException(Exception e) {
                // Without a customization the screen is still built, using the app's own colour
                // resources.
                setup(activity, timelineId, isPreview);
            }
        }, isPreview).doQuery();
    }

    /**
     * In challenge mode the challenge is loaded first, so that its scores are known to the feed's
     * questions; the views are set up whether it loads or not.
     */
    private static void setup(final CombinedFeedActivity activity, String timelineId, boolean isPreview) {
        APTimeline timeline = FeedUtil.getTimeline(timelineId);
        // Challenge mode needs all three: a non-preview screen, a cached timeline, and a non-empty
        // arn. A preview of a challenge timeline therefore runs as a plain feed.
        boolean challengeMode = !isPreview && timeline != null && !StringUtil.isEmpty(timeline.getArn());
        // The mode is set before any view setup, so setupViews reads the final value.
        activity.setChallengeMode(challengeMode);
        if (!challengeMode) {
            setupViews(activity);
            return;
        }
        AchievementCenterInterface.loadChallenge(timeline.getArn(), true, false, new AsyncTaskListener() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(Object result) {
                setupViews(activity);
            }

            @Override
            public void handleException(Exception e) {
                APLogger.error(TAG, "challenge not loaded: " + e.getMessage());
                setupViews(activity);
            }
        });
    }

    private static void setupViews(CombinedFeedActivity activity) {
        // The loads are asynchronous and the user may already have left. Building views on a
        // finishing activity is skipped.
        if (!activity.isFinishing()) {
            activity.setupViews();
            activity.setupShareStrip();
        }
    }

    public static void onStart(CombinedFeedActivity activity, String timelineId) {
        // Shows the stored points again each time the screen starts.
        activity.refreshAchievementPoints();
    }

    public static void onDestroy(CombinedFeedActivity activity, String timelineId) {
        // Pairs with the addListener call in onCreate for the same event type.
        APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.FEED_EPISODE_ENDED, activity);
    }

    /**
     * The timeline's data with the episode's over it: name, times, Facebook page, hashtags,
     * Twitter pull settings, welcome and audio sync.
     */
    public static FeedMetaData getEpisodeData(String timelineId, APEpisode episode) {
        APTimeline timeline = FeedUtil.getTimeline(timelineId);
        FeedMetaData data = new FeedMetaData();
        data.setTimelineId(timelineId);
        // Timeline values form the base; when an episode is given, its values override them field
        // by field.
        if (timeline != null) {
            data.setName(timeline.getName());
            data.setArn(timeline.getArn());
            data.setFacebookPageId(timeline.getFacebookPageId());
            data.setWelcomeMessage(timeline.getWelcomeMessage());
            data.setWelcomeImage(timeline.getWelcomeImage());
            data.setImageWidth(timeline.getImageWidth());
            data.setImageHeight(timeline.getImageHeight());
            data.setEventsStartTime(timeline.getEventsStartTime());
            data.setEventsEndTime(timeline.getEventsEndTime());
            data.setPollPolicy(timeline.getPollPolicy());
            data.setTwitterHashtags(timeline.getTwitterHashtags());
            data.setTwitterPullList(timeline.getTwitterPullList());
            data.setTwitterPullType(timeline.getTwitterPullType());
            data.setAudioSync(timeline.getAudioSync());
        }
        if (episode != null) {
            data.setEpisodeId(episode.getId());
            if (episode.getName() != null) {
                data.setName(episode.getName());
            }
            // The episode's start and end always replace the timeline's, turned into strings.
            // Name, page, pull settings and welcome fields replace the timeline's only when
            // non-null.
            data.setEventsStartTime(String.valueOf(episode.getStarts()));
            data.setEventsEndTime(String.valueOf(episode.getEnds()));
            if (episode.getFacebook_page() != null) {
                data.setFacebookPageId(episode.getFacebook_page());
            }
            // An empty hashtag list keeps the timeline's hashtags.
            if (!episode.getHashtags().isEmpty()) {
                data.setTwitterHashtags(episode.getHashtags());
            }
            if (episode.getTwitterPullList() != null) {
                data.setTwitterPullList(episode.getTwitterPullList());
            }
            if (episode.getTwitterPullType() != null) {
                data.setTwitterPullType(episode.getTwitterPullType());
            }
            if (episode.getWelcomeMessage() != null) {
                data.setWelcomeMessage(episode.getWelcomeMessage());
            }
            if (episode.getWelcomeImage() != null) {
                data.setWelcomeImage(episode.getWelcomeImage());
            }
            // Audio sync is taken from the episode only when it is synced; otherwise the
            // timeline's setting stays.
            if (episode.isAudioSynced()) {
                data.setAudioSync(new FeedMetaData.AudioSync(episode.getAudioSyncId()));
            }
        }
        return data;
    }

    public static void initViews(CombinedFeedActivity activity, CombinedFeedActivityViewHolder viewHolder, String timelineId,
                                 APEpisode episode, boolean isPreview, boolean challengeMode) {
        APTimeline timeline = FeedUtil.getTimeline(timelineId);
        // The points view is optional in the layout. When present, it gets the challenge id
        // derived from the arn and shows the stored score at once.
        if (challengeMode && timeline != null && viewHolder.achievementTitlePoints != null) {
            viewHolder.achievementTitlePoints.setChallengeId(AchievementCenterInterface.getChallengeId(timeline.getArn()));
            viewHolder.achievementTitlePoints.refresh();
        }
        if (viewHolder.welcomeAndEndView != null) {
            // The overlay starts hidden; the welcome setup or the episode-end event shows it
            // later.
            viewHolder.welcomeAndEndView.setVisibility(View.GONE);
        }
        FeedLayoutUtil.loadRightLogo(activity, (ViewGroup) activity.findViewById(OSUtil.getResourceId("right_logo_container")));
    }

    /**
     * In challenge mode, until the user dismisses it once, the overlay shows the welcome; its
     * dismissal asks for the user's challenge data.
     */
    public static void setWelcomeScreenIfNeeded(final CombinedFeedActivity activity, String timelineId,
                                                final CombinedFeedActivityViewHolder viewHolder, FeedMetaData feedMetaData,
                                                boolean isPreview, boolean challengeMode) {
        // The welcome appears only when all of these hold: not a preview, in challenge mode, the
        // stored flag still asks for it, and the layout has the overlay.
        if (isPreview || !challengeMode || !FeedPersistentUtil.isShowWelcomeMessage() || viewHolder.welcomeAndEndView == null) {
            return;
        }
        String message = feedMetaData.getWelcomeMessage();
        // The title and the message are joined by a newline; an empty message leaves the title
        // alone.
        viewHolder.welcomeAndEndView.setText(StringUtil.getTextFromKey("combined_feed_welcome_title")
                + (StringUtil.isEmpty(message) ? "" : "\n" + message));
        viewHolder.welcomeAndEndView.setVisibility(View.VISIBLE);
        viewHolder.welcomeAndEndView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWelcome(activity, viewHolder);
            }
        });
    }

    private static void dismissWelcome(CombinedFeedActivity activity, CombinedFeedActivityViewHolder viewHolder) {
        viewHolder.welcomeAndEndView.setVisibility(View.GONE);
        // Clearing the listener keeps a further tap from dismissing again. Clearing the flag keeps
        // the welcome from showing on later opens.
        viewHolder.welcomeAndEndView.setOnClickListener(null);
        FeedPersistentUtil.setShowWelcomeMessage(false);
        if (activity.isChallengeMode()) {
            // The user's challenge data is requested only after the welcome has been dismissed.
            activity.fetchChallengeData();
        }
    }

    /**
     * An item screen's OK result (a retweet, or a post's new like state) updates the matching
     * cell; the points are shown again.
     */
    public static void onActivityResult(CombinedFeedActivity activity, int requestCode, int resultCode, Intent data, String timelineId) {
        // Only OK results that carry data, and only while the integrator fragment exists, reach
        // the fragment; the points are refreshed for every result.
        if (resultCode == Activity.RESULT_OK && data != null && activity.getIntegratorFragment() != null) {
            activity.getIntegratorFragment().onItemResult(data);
        }
        activity.refreshAchievementPoints();
    }

    /** Back closes the welcome overlay first, then the screen. */
    public static void onBackPressed(CombinedFeedActivity activity, CombinedFeedActivityViewHolder viewHolder) {
        // Both the welcome being visible and the stored flag must hold; otherwise back finishes
        // the screen.
        if (activity.isWelcomeVisible() && FeedPersistentUtil.isShowWelcomeMessage()) {
            dismissWelcome(activity, viewHolder);
        } else {
            activity.finish();
        }
    }

    /** When the episode ends the overlay shows the end text over the feed. */
    public static void onBrokerEventOccurred(CombinedFeedActivity activity, Integer eventType, Object eventParams,
                                             FeedMetaData feedMetaData, CombinedFeedActivityViewHolder viewHolder) {
        if (eventType == APBrokerNotificationTypes.FEED_EPISODE_ENDED && viewHolder != null && viewHolder.welcomeAndEndView != null) {
            viewHolder.welcomeAndEndView.setText(StringUtil.getTextFromKey("combined_feed_end_text"));
            // Removing the click listener stops a tap on the end text from running the welcome's
            // dismissal.
            viewHolder.welcomeAndEndView.setOnClickListener(null);
            viewHolder.welcomeAndEndView.setVisibility(View.VISIBLE);
        }
    }
}
