/*
 * Shows one Twitter-style status in detail: author name, relative creation time, message, retweet
 * count, the status image, an optional media thumbnail and a retweet button. The status arrives as
 * an ImageHolder whose string extensions carry every field, serialized with Gson by newInstance
 * and parsed in onCreate. onCreateView inflates the layout and bindViews fills the texts and
 * starts the image loads; onActivityCreated hides the activity's progress bar, loads the retweet
 * icon, which also arms the retweet button, applies the timeline's colors and makes the thumbnail
 * open the image as a new feed item. A successful retweet swaps the icon, bumps the count, disarms
 * the button, sets the activity result and fires analytics and a challenge action.
 */
package com.calletro.feed.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calletro.achievement.commons.AchievementCenterInterface;
import com.calletro.feed.activities.FeedItemActivity;
import com.calletro.feed.adapter.CombinedFeedAdapter;
import com.calletro.feed.analytics.FeedAnalytics;
import com.calletro.feed.util.CombinedFeedCustomizationUtil;
import com.calletro.feed.util.CombinedFeedUiUtil;
import com.calletro.feed.util.CombinedFeedViewsUtil;
import com.calletro.feed.util.EpisodeUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.stars.commons.model.APEpisode;
import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.stars.commons.model.EntryImage;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.loader.TwitterRetweetAsyncTask;
import com.calletro.util.ui.CustomTextView;
import com.google.gson.Gson;

import java.util.Date;

public class CombinedTwitterItemFragment extends Fragment {

    public static final String TAG = "CombinedTwitterItemFragment";

    CustomTextView postText, nameView, creationTimeView, retweetCounter, retweetCounterText;
    ImageView retweetIcon, mediaThumbnail;
    ViewGroup retweetCountContainer, retweetButtonContainer, thumbnailWrapper;
    private View rootView;
    /**
     * Every displayed value comes from this holder's extensions, such as "MESSAGE", "ACTOR_NAME"
     * and "retweet_count".
     */
    private ImageHolder status;
    /**
     * Parent of the container passed to onCreateView; applyColors sets its background.
     */
    private ViewGroup parentView;
    private String timelineId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when built through newInstance; otherwise getArguments is null and
        // this line fails.
        String statusJson = getArguments().getString("twitter_status_data");
        status = new Gson().fromJson(statusJson, ImageHolder.class);
        timelineId = getArguments().getString("timeline_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(OSUtil.getLayoutResourceIdentifier("combined_feed_twitter_detailed"), container, false);
        // The container must be non-null because its parent is read here.
        parentView = (ViewGroup) container.getParent();
        bindViews(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All content comes from the arguments, so the activity's progress bar is hidden
        // immediately.
        getActivity().findViewById(OSUtil.getResourceId("progressbar")).setVisibility(View.GONE);
        // These steps use views bound in onCreateView, which always runs before onActivityCreated.
        loadRetweetIcon();
        applyColors();
        mediaThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A synthetic image entry is built from the thumbnail URL, used for both image
                // fields, with the status message as its text. The host activity must be a
                // FeedItemActivity for the cast to succeed.
                APFeedEntry entry = new APFeedEntry();
                entry.setType(APFeedEntry.EntryType.image.toString());
                entry.setImage(new EntryImage(status.getExtension("FEED_ENTRY_IMAGE_THUMB"), status.getExtension("FEED_ENTRY_IMAGE_THUMB")));
                entry.setText(status.getExtension("MESSAGE"));
                FeedItemActivity.launchFeedItemActivity(getActivity(),
                        new Gson().toJson(entry), EpisodeUtil.getCurrentEpisode(timelineId),
                        null, -1, timelineId, ((FeedItemActivity) getActivity()).isChallengeMode());
            }
        });
    }

    private void loadRetweetIcon() {
        // True only when the extension is exactly "true"; a missing value, "TRUE" or "false" all
        // give false.
        final boolean userRetweet = status.getExtension("USER_RETWEET") != null &&
                ("true".equals(status.getExtension("USER_RETWEET"))) ? true : false;
        String retweetIconUrl = CombinedFeedCustomizationUtil.getRetweetIconUrl(OSUtil.isTablet(getActivity()), timelineId);

        // The retweet button gets its click listener only once this load completes or fails, so
        // taps before then do nothing, and a status the user already retweeted never gets one.
        new ImageLoader(new ImageHolder(retweetIconUrl), new ImageLoader.APImageListener() {
            @Override
            public void onRequestSent(ImageLoader.ImageHolder holder) {

            }

            @Override
            public void handleException(Exception e) {
                 // Even when the icon download fails, the button is armed and the icon state is
                 // still updated.
                 if (!userRetweet) {
                    retweetButtonContainer.setOnClickListener(new RetweetOnClickListener(status.getExtension("feed_entry_id")));
                }
                CombinedFeedViewsUtil.updateRetweetIconUI(getActivity(), userRetweet, retweetIcon, timelineId);
            }

            @Override
            public void onTaskComplete(ImageLoader.ImageHolder[] result) {
                if (!userRetweet) {
                    retweetButtonContainer.setOnClickListener(new RetweetOnClickListener(status.getExtension("feed_entry_id")));
                }
                retweetIcon.setImageDrawable(result[0].getDrawable());
                CombinedFeedViewsUtil.updateRetweetIconUI(getActivity(), userRetweet, retweetIcon, timelineId);
            }

            @Override
            public void onTaskStart() {

            }
        }).loadImages();
    }

    /**
     * Fills the text views and starts the image loads; it runs inside onCreateView, so a failure
     * here stops the view from being created.
     */
    private void bindViews(View view) {
        nameView = (CustomTextView) view.findViewById(OSUtil.getResourceId("name"));
        nameView.setText(status.getExtension("ACTOR_NAME"));
        creationTimeView = (CustomTextView) view.findViewById(OSUtil.getResourceId("creation_time"));
        // CREATION_TIME must be a numeric string of epoch milliseconds; a missing or non-numeric
        // value throws NumberFormatException.
        Date creationDate = new Date(Long.valueOf(status.getExtension("CREATION_TIME")));
        String creationString = StringUtil.getRelationalDateString(creationDate);
        creationTimeView.setText(creationString);

        postText = (CustomTextView) view.findViewById(OSUtil.getResourceId("post_text"));

        postText.setText(status.getExtension("MESSAGE"));

        retweetCounter = (CustomTextView) view.findViewById(OSUtil.getResourceId("retweets_counter"));
        retweetCounter.setText(status.getExtension("retweet_count"));
        retweetCounterText = (CustomTextView) view.findViewById(OSUtil.getResourceId("retweets_counter_text"));
        retweetCountContainer = (ViewGroup) view.findViewById(OSUtil.getResourceId("retweets_count_container"));
        thumbnailWrapper = (ViewGroup) view.findViewById(OSUtil.getResourceId("thumbnail_wrapper"));
        retweetButtonContainer = (ViewGroup) view.findViewById(OSUtil.getResourceId("retweet_button_container"));
        retweetIcon = (ImageView) view.findViewById(OSUtil.getResourceId("retweet_icon"));
        mediaThumbnail = (ImageView) view.findViewById(OSUtil.getResourceId("media_thumbnail"));
        final ImageView thumbnail = (ImageView) view.findViewById(OSUtil.getResourceId("thumbnail"));

        // Index 0 is the status holder itself and index 1 the media thumbnail; the result array in
        // onTaskComplete keeps this order.
        ImageLoader.ImageHolder[] infoArray = {status, new ImageHolder(status.getExtension("FEED_ENTRY_IMAGE_THUMB"))};

        new ImageLoader(new ImageLoader.APImageListener() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(ImageHolder[] result) {
                if (result[0] != null) {
                    thumbnail.setImageDrawable(result[0].getDrawable());
                }
                // The media thumbnail is shown only when its image actually loaded.
                if (result[1] != null && result[1].getDrawable() != null) {
                    mediaThumbnail.setImageDrawable(result[1].getDrawable());
                    String imageWidthStr = status.getExtension("FEED_ENTRY_IMAGE_THUMB_WIDTH");
                    String imageHeightStr = status.getExtension("FEED_ENTRY_IMAGE_THUMB_HEIGHT");
                    // Width "640" and height "360" size the views with adjustVideoImageSizes; a
                    // missing or non-numeric value throws and falls back to adjustImageSizes; zero
                    // or negative values resize nothing and skip the fallback.
                    try {
                        int imWidth = Integer.parseInt(imageWidthStr);
                        int imHeight = Integer.parseInt(imageHeightStr);
                        if (imWidth > 0 && imHeight > 0) {
                            CombinedFeedUiUtil.adjustVideoImageSizes(
                                    getActivity(),
                                    rootView,
                                    CombinedFeedAdapter.FeedCellType.Twitter.ordinal(),
                                    imWidth,
                                    imHeight,
                                    true,
                                    OSUtil.isTablet());
                        }
                    } catch (Exception e) {
                        CombinedFeedUiUtil.adjustImageSizes(
                                getActivity(),
                                rootView,
                                CombinedFeedAdapter.FeedCellType.Twitter.ordinal(),
                                OSUtil.isTablet());
                    }
                    mediaThumbnail.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handleException(Exception e) {
            }

            @Override
            public void onRequestSent(ImageHolder holder) {

            }
        }, infoArray).loadImages();
    }


    /**
     * Styles the views with the timeline's colors: secondary color for the top section, secondary
     * text color for name, message and time, main color behind the count and text color for the
     * count labels.
     */
    private void applyColors() {
        ViewGroup topSection = (ViewGroup) this.getActivity().findViewById(OSUtil.getResourceId("top"));
        // The same border width and corner radius go to both circle backgrounds; the calls differ
        // only in their last flag.
        int borderWidth = 2;
        int cornerRadius = 55;

        // setting retweet background
        retweetButtonContainer.setBackgroundDrawable(
                CombinedFeedViewsUtil.getCircleButtonsBackground(this.getActivity(), borderWidth, cornerRadius, true, false, timelineId)
        );

        // setting thumbnail background
        thumbnailWrapper.setBackgroundDrawable(
                CombinedFeedViewsUtil.getCircleButtonsBackground(this.getActivity(), borderWidth, cornerRadius, true, true, timelineId)
        );

        topSection.setBackgroundColor(CombinedFeedCustomizationUtil.getAreaColor(getActivity(), CombinedFeedCustomizationUtil.CustomizationArea.secondary_color, timelineId));
        nameView.setTextColor(CombinedFeedCustomizationUtil.getAreaColor(getActivity(), CombinedFeedCustomizationUtil.CustomizationArea.secondary_text_color, timelineId));
        postText.setTextColor(CombinedFeedCustomizationUtil.getAreaColor(getActivity(), CombinedFeedCustomizationUtil.CustomizationArea.secondary_text_color, timelineId));
        creationTimeView.setTextColor(CombinedFeedCustomizationUtil.getAreaColor(getActivity(), CombinedFeedCustomizationUtil.CustomizationArea.secondary_text_color, timelineId));
        retweetCountContainer.setBackgroundColor(CombinedFeedCustomizationUtil.getAreaColor(getActivity(), CombinedFeedCustomizationUtil.CustomizationArea.main_color, timelineId));
        retweetCounter.setTextColor(CombinedFeedCustomizationUtil.getAreaColor(getActivity(), CombinedFeedCustomizationUtil.CustomizationArea.text_color, timelineId));
        retweetCounterText.setTextColor(CombinedFeedCustomizationUtil.getAreaColor(getActivity(), CombinedFeedCustomizationUtil.CustomizationArea.text_color, timelineId));
        CombinedFeedCustomizationUtil.setBgColor(getActivity(), parentView, timelineId);
    }

    /**
     * The holder is serialized with Gson because the bundle stores it as a string under the key
     * onCreate reads.
     */
    public static CombinedTwitterItemFragment newInstance(ImageHolder info, APEpisode episode, String timelineId) {
        CombinedTwitterItemFragment fragment = new CombinedTwitterItemFragment();
        Bundle args = new Bundle();
        args.putString("twitter_status_data", new Gson().toJson(info));
        args.putString("timeline_id", timelineId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Runs the retweet for one status id, the "feed_entry_id" extension, and updates the screen
     * when it succeeds.
     */
    public class RetweetOnClickListener implements View.OnClickListener {

        String tweetId;

        RetweetOnClickListener(String id) {
            this.tweetId = id;
        }

        @Override
        public void onClick(final View view) {
            Log.d(TAG, "RetweetOnClickListener, tweetId: " + tweetId);
            // The retweet runs in the background; its listener receives a Boolean result, cast in
            // onTaskComplete.
            final TwitterRetweetAsyncTask retweetAsyncTask = new TwitterRetweetAsyncTask(tweetId, new AsyncTaskListener() {
                @Override
                public void onTaskStart() {
                }

                @Override
                public void onTaskComplete(Object result) {
                    onRetweetResult((Boolean) result);
                }

                public void onRetweetResult(boolean success) {
                    // The result can arrive after the fragment has left its activity, so a success
                    // is applied only while it is still added.
                    if (success && isAdded()) {
                        // The clicked view is the button container, so the icon is looked up
                        // inside it.
                        ImageView retweetIcon = (ImageView) view.findViewById(OSUtil.getResourceId("retweet_icon"));
                        CombinedFeedViewsUtil.updateRetweetIconUI(getActivity(), true, retweetIcon, timelineId);
                        // Clearing the listener stops a second retweet of the same status.
                        view.setOnClickListener(null);

                        // The new count is the original extension plus one, e.g. "12" shows "13";
                        // the status holder itself is not updated.
                        int count = Integer.valueOf(status.getExtension("retweet_count"));
                        count += 1;
                        retweetCounter.setText(String.valueOf(count));

                        // The result intent tells the calling activity which entry the user
                        // retweeted.
                        Intent intent = new Intent();
                        intent.putExtra("USER_RETWEET", "true");
                        intent.putExtra("feed_entry_id", tweetId);
                        getActivity().setResult(Activity.RESULT_OK, intent);

                        FeedAnalytics.sendRetweetAnalytics(timelineId, tweetId, status.getExtension("MESSAGE"), EpisodeUtil.getCurrentEpisode(timelineId).getHashtags().toString());
                        AchievementCenterInterface.fireChallengeAction(FeedUtil.getTimeline(timelineId).getArn(), "twitter_retweet", null, getActivity(), true);

                    }
                }

                @Override
                public void handleException(Exception e) {
                }
            });

            // The task is started with the Retweet action; the listener above handles its outcome.
            retweetAsyncTask.execute(TwitterRetweetAsyncTask.RetweetAction.Retweet);
        }
    }
}
