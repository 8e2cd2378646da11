/*
 * Runs the combined feed screen for one timeline episode. onCreate reads the timeline id, a Gson
 * JSON episode, the preview flag, the audio-sync timestamp and the trigger from the launching
 * Intent, and logs entry analytics unless previewing. setupViews swaps in the full layout, builds
 * the view holder and feed metadata, and through updateHeaderAndFragment tints the bars and
 * installs a fresh integrator fragment. In challenge mode it asks for the user's score over the
 * message broker and may show an animated how-to-play hint. A Timer fires a feed-episode-ended
 * broker notification at the metadata's events end time, and onDestroy cancels that timer and
 * stops audio-sync detection.
 */
package com.calletro.feed.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.calletro.achievement.commons.AchievementCenterInterface;
import com.calletro.achievement.commons.ChallengeNotificationEventParam;
import com.calletro.achievement.commons.UserData;
import com.calletro.activities.OrientedWebView;
import com.calletro.activities.base.APBaseFragmentActivity;
import com.calletro.app.CustomApplication;
import com.calletro.audiosync.AudioSyncDetectorController;
import com.calletro.feed.analytics.FeedAnalytics;
import com.calletro.feed.fragments.CombinedFeedIntegratorFragment;
import com.calletro.feed.interfaces.ChallengeModeI;
import com.calletro.feed.ui.ShareStrip;
import com.calletro.feed.util.CombinedFeedActivityUtil;
import com.calletro.feed.util.CombinedFeedCustomizationUtil;
import com.calletro.feed.util.CombinedFeedViewsUtil;
import com.calletro.feed.util.viewholders.CombinedFeedActivityViewHolder;
import com.calletro.model.APLink;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.stars.commons.model.APEpisode;
import com.calletro.stars.commons.model.APStarsBanner;
import com.calletro.stars.commons.model.FeedMetaData;
import com.calletro.stars.commons.utils.FeedPersistentUtil;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.achievements.AchievementCenter;
import com.calletro.util.ads.interstitial.APInterstitialUtil;
import com.calletro.util.ads.interstitial.InterstitialListener;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CombinedFeedActivity extends APBaseFragmentActivity implements ChallengeModeI, IAPBrokerListener {

    /**
     * Built by setupViews from the timeline and episode and null before that, so
     * updateHeaderAndFragment, scheduleEpisodeEnd and isWelcomeBackNeeded need setupViews to have
     * run first.
     */
    protected FeedMetaData feedMetaData;
    /**
     * Comes from the "is_preview" extra and defaults to false; when true, entry analytics and the
     * splash are skipped.
     */
    protected boolean isPreview = false;

    /**
     * Holds the episode-end task. onDestroy cancels it and sets it to null, so a runnable already
     * queued on the UI thread sees null and returns without firing.
     */
    private Timer timer = new Timer();
    /**
     * Null until setupViews, which is why isWelcomeVisible and refreshAchievementPoints check it
     * before use.
     */
    private CombinedFeedActivityViewHolder viewHolder;
    /**
     * Exposed through the getters; this class does not add to it itself.
     */
    private ArrayList<String> feedItemIds = new ArrayList<String>();
    private ArrayList<String> secondaryItemIds = new ArrayList<String>();
    private CombinedFeedIntegratorFragment integratorFragment;
    private APEpisode episode;
    private String timelineId;
    private boolean detectionStopped = false;
    /**
     * Is -1 when the Intent carries no "audiosync_timestamp" extra.
     */
    private long audioSyncTimestamp;
    /**
     * Stored by setChallengeMode and read while setupViews and updateHeaderAndFragment build the
     * views, so it must be set before them to change the buttons bar, welcome screen, title and
     * fragment.
     */
    private boolean challengeMode = false;
    /**
     * Seconds from now until the events end time; e.g. end 1000 and now 940 gives 60, so the task
     * is scheduled 60000 ms later.
     */
    private long remainingSeconds;
    private String trigger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A temporary loader layout; setupViews later replaces it with combined_feed_layout.
        setContentView(OSUtil.getLayoutResourceIdentifier("feed_activity_loader_temporary_layout"));

        this.timelineId = getIntent().getStringExtra("timelineId");

        // The episode arrives as a JSON string and is rebuilt into an APEpisode; onStart,
        // onDestroy and showHowToPlay read it.
        this.episode = new Gson().fromJson(getIntent().getStringExtra("episode"), APEpisode.class);
        isPreview = getIntent().getBooleanExtra("is_preview", false);
        audioSyncTimestamp = getIntent().getLongExtra("audiosync_timestamp", -1);
        trigger = getIntent().getStringExtra("trigger");

        if (!isPreview) {
            FeedAnalytics.sendEnterFeedAnalytics(timelineId, trigger);
        }

        // The rest of creation is handed to the util class along with the parsed extras.
        CombinedFeedActivityUtil.onCreate(this, timelineId, episode, isPreview);
    }

    @Override
    public void onStart() {
        super.onStart();
        CombinedFeedActivityUtil.onStart(this, timelineId);

        // Detection starts only for audio-synced episodes, and onDestroy stops it under the same
        // check.
        if (episode.isAudioSynced()) {
            AudioSyncDetectorController.getInstance(this).startDetection();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the application-wide configuration behaviour on every resume, not just on
        // configuration changes.
        final Configuration configuration = getResources().getConfiguration();
        CustomApplication.onConfigurationChangedBehaviour(getApplication(), configuration);
    }

    @Override
    public void onDestroy() {
        // Detection is stopped only when it was started for this episode and has not been marked
        // stopped.
        if (episode.isAudioSynced() && !detectionStopped) {
            AudioSyncDetectorController.getInstance(this).stopDetection();
        }

        // Cancelling and nulling the field both stops pending tasks and makes the queued UI
        // runnable return early.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Util teardown runs before super.onDestroy, while the activity's state is still intact.
        CombinedFeedActivityUtil.onDestroy(this, timelineId);
        super.onDestroy();
    }

    /**
     * The bottom banner is filled on every call; the splash is shown only when enabled for the
     * timeline.
     */
    private void showSplash() {
        if (FeedUtil.isSplashEnabled(timelineId)) {
            APStarsBanner splash = FeedUtil.getSplashBanner(timelineId);

            // Ad splashes load an interstitial, choosing the tablet or phone ad unit id by device
            // type.
            if (APStarsBanner.BannerType.ad.equals(splash.getKind())) {
                APInterstitialUtil.loadInterstitial(this, OSUtil.isTablet() ? splash.getConfiguration().getAd_unit_id().getAndroid_tablet() : splash.getConfiguration().getAd_unit_id().getAndroid_phone(), true, new InterstitialListener() {
                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdLoadFailure() {
                    }

                });
            } else {
                final APLink ad = splash.getConfiguration().getLink();

                // A non-ad splash with no link shows nothing; otherwise the link opens in
                // OrientedWebView with its orientation, zoom and exposure time.
                if (ad != null) {
                    OrientedWebView.OrientedWebViewOptions webViewOptions = new OrientedWebView.OrientedWebViewOptions(ad.getOrientation(), ad.isZoomEnabled(), ad.getExposure_time(), "");
                    OrientedWebView.launchOrientedWebView(this, ad.getUrl(), webViewOptions);
                }
            }
        }

        CombinedFeedViewsUtil.populateBottomBanner(this, this.timelineId);
    }

    /**
     * Order matters: the layout must be set before the view holder finds its views, and
     * feedMetaData must exist before the buttons bar, header, fragment and end timer use it.
     */
    public void setupViews() {
        setContentView(OSUtil.getLayoutResourceIdentifier("combined_feed_layout"));
        viewHolder = new CombinedFeedActivityViewHolder(this);

        this.feedMetaData = CombinedFeedActivityUtil.getEpisodeData(timelineId, episode);
        viewHolder.buttonsBar.setEpisodeMetaData(feedMetaData, episode, challengeMode);

        CombinedFeedActivityUtil.initViews(this, viewHolder, timelineId, episode, isPreview,
                challengeMode);

        CombinedFeedActivityUtil.setWelcomeScreenIfNeeded(this, timelineId, viewHolder, feedMetaData, isPreview,
                challengeMode);

        if (!isPreview) {
            showSplash();
        }

        applyTitleColor();
        updateHeaderAndFragment();
        scheduleEpisodeEnd();
    }

    /**
     * Returns false before setupViews because the view holder is still null then.
     */
    public boolean isWelcomeVisible() {
        return viewHolder != null && viewHolder.welcomeAndEndView != null && viewHolder.welcomeAndEndView.getVisibility() == View.VISIBLE;

    }

    private void scheduleEpisodeEnd() {
        // The events end time is a string parsed as epoch seconds, so it must be numeric or
        // Long.valueOf throws; a time already past gives zero or less and schedules nothing.
        remainingSeconds = Long.valueOf(feedMetaData.getEventsEndTime()) - System.currentTimeMillis() / 1000;
        if (remainingSeconds > 0) {
            timer.schedule(new TimerTask() {
                public void run() {
                    // TimerTask runs on the timer's own thread, so the UI work is posted to the
                    // main thread.
                    CombinedFeedActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (timer == null) {
                                return;
                            }
                            // After this cancel the timer takes no new tasks, so
                            // scheduleEpisodeEnd must not run again on this activity.
                            timer.cancel();
                            APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.FEED_EPISODE_ENDED, null);
                        }
                    });
                }
            }, remainingSeconds * 1000);
        }
    }

    private void applyTitleColor() {
        viewHolder.titleText.setTextColor(Color.WHITE);
    }

    public void updateHeaderAndFragment() {
        // Skips all view and fragment work once the activity is finishing.
        if (isFinishing())
            return;

        viewHolder.titleText.setText(feedMetaData.getName());
        View titleBar = findViewById(OSUtil.getResourceId("title_bar"));

        if (titleBar != null) {
            // The title bar and the buttons container both take the timeline's main_color, and
            // each is tinted only if present in the layout.
            titleBar.setBackgroundColor(CombinedFeedCustomizationUtil.getAreaColor(this, CombinedFeedCustomizationUtil.CustomizationArea.main_color, feedMetaData.getTimelineId()));
        }

        View buttonsBar = findViewById(OSUtil.getResourceId("buttons_and_points_container"));

        if (buttonsBar != null) {
            buttonsBar.setBackgroundColor(CombinedFeedCustomizationUtil.getAreaColor(this, CombinedFeedCustomizationUtil.CustomizationArea.main_color, feedMetaData.getTimelineId()));
        }

        if (challengeMode) {
            viewHolder.achievementTitle.setVisibility(View.VISIBLE);
            viewHolder.achievementTitle.setBackgroundColor(CombinedFeedCustomizationUtil.getAreaColor(this, CombinedFeedCustomizationUtil.CustomizationArea.main_color, feedMetaData.getTimelineId()));
            fetchChallengeData();
        } else {
            if (OSUtil.isTablet() && buttonsBar != null) {
                // On tablets outside challenge mode the buttons bar takes a copy of the
                // container's layout params, and the divider is hidden.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonsBar.getLayoutParams());
                viewHolder.buttonsBar.setLayoutParams(params);

                View divider = findViewById(OSUtil.getResourceId("divider"));

                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }
        }

        // A new fragment is created on every call, carrying the current metadata, preview flag and
        // challenge mode.
        integratorFragment = CombinedFeedIntegratorFragment.newInstance(feedMetaData, false, isPreview, false, challengeMode);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The existing fragment is replaced if the container already holds one, otherwise added;
        // the cast assumes only integrator fragments go there.
        CombinedFeedIntegratorFragment last = (CombinedFeedIntegratorFragment) getSupportFragmentManager().findFragmentById(OSUtil.getResourceId("fragmentContainer"));

        if (last != null) {
            ft.replace(OSUtil.getResourceId("fragmentContainer"), integratorFragment);
        } else {
            ft.add(OSUtil.getResourceId("fragmentContainer"), integratorFragment);
        }

        ft.setTransition(0);
        // Commits even after state has been saved, accepting that the change may be lost if the
        // activity is restored.
        ft.commitAllowingStateLoss();

    }

    public void refreshAchievementPoints() {
        if (viewHolder != null && viewHolder.achievementTitlePoints != null) {
            viewHolder.achievementTitlePoints.refresh();
        }
    }

    public void fetchChallengeData() {

        // The challenge id comes from the timeline's arn and is computed before the early return
        // below.
        final String challengeId = AchievementCenterInterface.getChallengeId(FeedUtil.getTimeline(feedMetaData.getTimelineId()).getArn());

        // No score is requested while a welcome message is pending or the welcome view is showing.
        if (FeedPersistentUtil.isShowWelcomeMessage() || isWelcomeVisible()) {
            return;
        }

        // Requests the user's challenge data; the listener receives it
        APMessageBroker.getInstance().fireNotificationsByType(AchievementCenter.USER_DATA_REQUEST,
                new ChallengeNotificationEventParam(new AsyncTaskListener() {
                    @Override
                    public void onTaskStart() {
                    }

                    @Override
                    public void onTaskComplete(Object result) {
                        // The broker result is cast to UserData, so the responder must deliver
                        // that type.
                        handleUserData((UserData) result);
                    }

                    @Override
                    public void handleException(Exception e) {
                    }

                    public void handleUserData(UserData userData) {
                        DecimalFormatSymbols df = new DecimalFormatSymbols();
                        // The separator is fixed to a comma whatever the locale, e.g. 1234567
                        // formats as "1,234,567".
                        df.setGroupingSeparator(',');
                        String score = new DecimalFormat("#,###,###", df).format(userData.getUser_score());
                        // The score is truncated to int for the points view.
                        viewHolder.achievementTitlePoints.setPoints((int) userData.getUser_score());

                        // The flag defaults to true and is cleared before showing, so the hint is
                        // requested once while the preference is kept, even if showHowToPlay then
                        // returns early.
                        if (PreferenceUtil.getInstance().getBooleanPref("show_how_to_play", true)) {
                            PreferenceUtil.getInstance().setBooleanPref("show_how_to_play", false);
                            showHowToPlay(challengeId);
                        }

                        // Scores below 1 skip the welcome-back path.
                        if (userData.getUser_score() < 1) {
                            HashMap params = new HashMap();
                            params.put("arn", FeedUtil.getTimeline(timelineId).getArn());
                            params.put("context", CombinedFeedActivity.this);
                        } else if (isWelcomeBackNeeded()) {
                            HashMap params = new HashMap();
                            params.put("arn", FeedUtil.getTimeline(timelineId).getArn());
                            params.put("user_score", score);
                            params.put("context", CombinedFeedActivity.this);

                            // Welcome-back notification for returning players
                            APMessageBroker.getInstance().fireNotificationsByType(AchievementCenter.WELCOME_BACK, params);
                        }


                    }
                }, challengeId));
    }


    public void showHowToPlay(final String challengeId) {

        // Players who have already entered the leaderboard get no hint.
        if (AchievementCenterInterface.isLeaderboardEntered(challengeId)) {
            return;
        }

        final View howToPlay = findViewById(OSUtil.getResourceId("how_to_play"));

        // The cast requires the how_to_play view to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) howToPlay.getLayoutParams();
        final int margin = 15;
        int convertedMargin = OSUtil.convertDPToPixels(margin);
        int rightMargin = 0;

        // The right margin is an eighth of the width when the episode has an external link and a
        // sixth otherwise; on tablets the fraction is taken of the width minus 2*59 dp and then
        // 2*59 dp is added back.
        if (!StringUtil.isEmpty(episode.getExternal_link().getUrl())) {
            if (OSUtil.isTablet()) {
                rightMargin += ((OSUtil.getActivityDisplayWidth(this) - OSUtil.convertDPToPixels(2 * 59)) / 8) + OSUtil.convertDPToPixels(2 * 59);
            } else {
                rightMargin += OSUtil.getActivityDisplayWidth(this) / 8;
            }
        } else {
            if (OSUtil.isTablet()) {
                rightMargin += ((OSUtil.getActivityDisplayWidth(this) - OSUtil.convertDPToPixels(2 * 59)) / 6) + OSUtil.convertDPToPixels(2 * 59);
            } else {
                rightMargin += OSUtil.getActivityDisplayWidth(this) / 6;
            }
        }

        // Worked phone example: width 1080 px, no link, density 2 gives 1080/6 = 180 minus 30 px,
        // so a margin of 150.
        rightMargin -= convertedMargin;
        params.rightMargin = rightMargin;
        howToPlay.setLayoutParams(params);

        final View gradient = findViewById(OSUtil.getResourceId("fragment_gradient"));
        // The gradient appears at once, but the hint is set VISIBLE only when the 800 ms scale-in
        // ends.
        gradient.setVisibility(View.VISIBLE);

        // Scales from 0 to full size around the view's centre, and the overshoot interpolator
        // briefly passes full size.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setDuration(800);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                howToPlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        howToPlay.startAnimation(anim);
        // The hide uses its own timer rather than the class timer, so onDestroy does not cancel
        // it.
        hideHowToPlayAfterDelay(howToPlay, gradient);
    }

    private void hideHowToPlayAfterDelay(final View howToPlay, final View gradient) {
        final Timer delayTimer = new Timer();
        // After 3000 ms a 500 ms scale-out runs on the UI thread, then both views are hidden.
        delayTimer.schedule(new TimerTask() {
            public void run() {
                CombinedFeedActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ScaleAnimation hideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                        hideAnimation.setDuration(500);
                        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                howToPlay.setVisibility(View.GONE);
                                gradient.setVisibility(View.GONE);
                                // Cancelling the one-shot timer lets its background thread end.
                                delayTimer.cancel();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                        howToPlay.startAnimation(hideAnimation);
                    }
                });
            }
        }, 3000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed to the util class along with the timeline id.
        CombinedFeedActivityUtil.onActivityResult(this, requestCode, resultCode, data, timelineId);
    }

    /**
     * Check-and-set: it returns true only the first time for a given episode id and persists that
     * it was shown.
     */
    private boolean isWelcomeBackNeeded() {
        String episodeId = feedMetaData.getEpisodeId();
        boolean showed = FeedPersistentUtil.isWelcomeBackShowed(episodeId);

        if (!showed) {
            FeedPersistentUtil.setWelcomeBackShowed(episodeId);
        }

        return !showed;
    }

    public void setupShareStrip() {
        // Does nothing until updateHeaderAndFragment has created the fragment; the view found must
        // be a ShareStrip, and a click calls its handleClick.
        if (integratorFragment != null) {
            viewHolder.shareStrip = (ShareStrip) findViewById(OSUtil.getResourceId("share_strip_container"));
            viewHolder.shareStrip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.shareStrip.handleClick();
                }
            });

        }
    }

    public CombinedFeedIntegratorFragment getIntegratorFragment() {
        return integratorFragment;
    }

    public long getAudioSyncTimestamp() {
        return audioSyncTimestamp;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here, so whether the screen closes is up to the util
        // class.
        CombinedFeedActivityUtil.onBackPressed(this, viewHolder);
    }

    @Override
    public void onBrokerEventOccurred(Integer eventType, Object eventParams) {
        // The view holder and metadata passed on are null if an event arrives before setupViews.
        CombinedFeedActivityUtil.onBrokerEventOccurred(this, eventType, eventParams, feedMetaData, viewHolder);
    }

    public ArrayList<String> getFeedItemIds() {
        return this.feedItemIds;
    }

    public ArrayList<String> getFeedItemIdsCopy() {
        return feedItemIds;
    }

    @Override
    public boolean isChallengeMode() {
        return challengeMode;
    }

    @Override
    public void setChallengeMode(boolean challengeMode) {
        // Only stores the flag; views already built change only when setupViews or
        // updateHeaderAndFragment runs again.
        this.challengeMode = challengeMode;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final Resources resources = getResources();
        // The new configuration goes into the resources before the adapter redraws, so rebound
        // rows use it.
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());

        if (integratorFragment != null && integratorFragment.getAdapter() != null) {
            integratorFragment.getAdapter().notifyDataSetChanged();
        }

        CustomApplication.onConfigurationChangedBehaviour(getApplication(), getResources().getConfiguration());

        // On tablets the bottom banner is rebuilt after a configuration change.
        if (OSUtil.isTablet()) {
            CombinedFeedViewsUtil.populateBottomBanner(this, timelineId);
        }
    }
}
