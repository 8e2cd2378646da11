/*
 * Shows a single feed entry full screen. The launch helpers at the bottom pack the entry, episode
 * and flags into extras, some as JSON, and onCreate unpacks them. onCreate then locks the
 * orientation, adds exactly one content fragment, and styles the title bar, background and banner
 * for the timeline. The fragment is chosen in a fixed order: comments data first, then a tweet
 * image holder, then an inline question, and otherwise the plain entry. With a nonzero request
 * code and the post-on-feed flag, it also opens PostOnFeedActivity at once, and onActivityResult
 * passes the new post back to its own caller.
 */
package com.calletro.feed.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.achievement.commons.AchievementCenterInterface;
import com.calletro.achievement.commons.ChallengeMetaData;
import com.calletro.activities.base.APBaseFragmentActivity;
import com.calletro.app.CustomApplication;
import com.calletro.feed.analytics.FeedAnalytics;
import com.calletro.feed.fragments.CombinedFeedItemFragment;
import com.calletro.feed.fragments.CombinedTwitterItemFragment;
import com.calletro.feed.fragments.CommentsListFragment;
import com.calletro.feed.fragments.InlineQuestionFragment;
import com.calletro.feed.interfaces.ChallengeModeI;
import com.calletro.feed.util.CombinedFeedCustomizationUtil;
import com.calletro.feed.util.CombinedFeedViewsUtil;
import com.calletro.feed.util.FeedLayoutUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.stars.commons.model.APEpisode;
import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.stars.commons.model.APInlineQuestion;
import com.calletro.stars.commons.model.FeedMetaData;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.model.FBPost;
import com.calletro.util.ui.CustomTextView;
import com.google.gson.Gson;

@SuppressWarnings("deprecation")
public class FeedItemActivity extends APBaseFragmentActivity implements ChallengeModeI {
	/**
	 * This and POST_DATA hold the same key string, so the launcher writes the entry JSON under one
	 * and onCreate reads the same extra under the other.
	 */
	public static final String FeedEntryData = "post_data";
	public final static String INLINE_QUESTION_KEY = "inline_question_key";
	public static final String POST_DATA = "post_data";
	APEpisode episode;
	/**
	 * Only the fragment chosen in onCreate is assigned; the rest stay null, which is why
	 * onActivityResult checks commentsFragment before reloading comments.
	 */
	CommentsListFragment commentsFragment;
	CombinedFeedItemFragment feedItemFragment;
	CombinedTwitterItemFragment tweetFragment;
	InlineQuestionFragment inlineQuestionFragment;

	APFeedEntry feedEntry;
	/**
	 * Holds the APInlineQuestion JSON that the launcher wrote, not a short key; onCreate uses only
	 * whether it is present to pick the inline question fragment, then hands it on.
	 */
	String inlineQuestionKey;
	/**
	 * Set from the image holder's feed_entry_type extension; it drives both the fragment choice
	 * and the title text.
	 */
	boolean isTweet = false;

	boolean challengeMode = false;
	boolean takeover = false;
	int count = 0;
	String timelineId;
	String fbMedia;
	/**
	 * Request code passed in as an extra, 0 when absent; onActivityResult's parameter of the same
	 * name hides this field.
	 */
	int requestCode;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(OSUtil.getLayoutResourceIdentifier("combined_feed_detailed_item"));
		String s = getIntent().getStringExtra("episode");
		// Gson returns null for a missing extra, so episode and feedEntry may be null; episode
		// must be present whenever comments data is, because showCommentsFragment reads its
		// Facebook page.
		episode = new Gson().fromJson(s, APEpisode.class);
		String entry_json = getIntent().getStringExtra(POST_DATA);
		feedEntry = new Gson().fromJson(entry_json, APFeedEntry.class);
		// Must run after feedEntry is parsed, since the orientation depends on the entry's type
		// and link.
		applyOrientation();

		inlineQuestionKey = getIntent().getStringExtra(INLINE_QUESTION_KEY);
		challengeMode = getIntent().getBooleanExtra("is_challenge_mode", false);
		takeover = getIntent().getBooleanExtra("is_takeover", false);
		timelineId = getIntent().getStringExtra("timeline_id");
		fbMedia = getIntent().getStringExtra("fb_media");
		requestCode = getIntent().getIntExtra("request_code", 0);
		String items;

		// Analytics go out only for a parsed entry; a null type is reported as an empty string.
		if(feedEntry != null) {
			FeedAnalytics.sendEnterDetailedViewAnalytics(timelineId, feedEntry.getType() == null ? "" : feedEntry.getType().toString(),
				feedEntry.getId());
		}

		items = getIntent().getStringExtra("image_holder");
		ImageLoader.ImageHolder imageHolder = new Gson().fromJson(items, ImageLoader.ImageHolder.class);

		// Tweet launches carry only an image holder, so the tweet flag comes from its extension
		// rather than from feedEntry.
		if (imageHolder != null) {
			String feedEntryType = imageHolder.getExtension("feed_entry_type");
			isTweet = "FEED_TYPE_TWEET".equals(feedEntryType);
		}

		String commentData = getIntent().getStringExtra("comments_data");
		// First match wins: for example, an intent with both comments_data and an inline question
		// shows only the comments list.
		if (commentData != null) {
			showCommentsFragment(commentData, episode);
		}
		else if (isTweet) {
			showTweetFragment(imageHolder, episode);
		}
		else if (inlineQuestionKey != null) {
			showInlineQuestionFragment(feedEntry, episode, inlineQuestionKey, timelineId);
		}
		else {
			// Passes the raw JSON again; showFeedItemFragment parses it into a fresh APFeedEntry
			// for the fragment.
			showFeedItemFragment(getIntent().getStringExtra(POST_DATA), episode);
		}

		populateTitle();

		applyTitleBarColor();

		ViewGroup bgLayout = (ViewGroup) findViewById(OSUtil.getResourceId("bg_container"));
		if (bgLayout != null) {
			int color =	CombinedFeedCustomizationUtil.getAreaColor(this, CombinedFeedCustomizationUtil.CustomizationArea.background_color, timelineId);
			bgLayout.setBackgroundColor(color);
		}

		// RESULT_CANCELED is 0, the same value getIntExtra falls back to, so an intent without a
		// request code never opens the post screen here.
		if(requestCode != Activity.RESULT_CANCELED) {
			boolean launchPostOnFeed = getIntent().getBooleanExtra("post_on_feed_flag", false);

			if (launchPostOnFeed) {
				// The comments_data JSON is parsed again, this time as the FBPost being replied
				// to; the outcome comes back through onActivityResult.
				PostOnFeedActivity.launchActivityForResult(
						this,
						getIntent().getStringExtra("facebook_page_id"),
						new Gson().fromJson(getIntent().getStringExtra("comments_data"), FBPost.class),
						getIntent().getIntExtra("request_code", 0),
						timelineId,
						challengeMode);
			}
		}

		ViewGroup rightLogoContainer = (ViewGroup) findViewById(OSUtil.getResourceId("right_logo_container"));
		FeedLayoutUtil.loadRightLogo(this, rightLogoContainer);

		View bannerContainer = findViewById(OSUtil.getResourceId("banner_container"));
		// Takeover mode hides the banner area; the layout must contain a banner_container view.
		bannerContainer.setVisibility(takeover ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Each start looks up the timeline's metadata and loads its challenge only when an ARN is
		// set.
		FeedMetaData feedMetaData = FeedUtil.getTimeline(timelineId);
		String arn = feedMetaData.getArn();

		if(arn  != null) {
			AchievementCenterInterface.loadChallenge(arn,
					true, false, new AsyncTaskListener() {
						@Override
						public void onTaskComplete(Object result) {
							onChallengeLoaded((ChallengeMetaData) result);
						}

						@Override
						public void onTaskStart() {

						}

						@Override
						public void handleException(Exception e) {

						}

						public void onChallengeLoaded(ChallengeMetaData result) {}
					});
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applies the application's configuration behaviour on resume as well as on configuration
		// changes, both from the current resource configuration.
		CustomApplication.onConfigurationChangedBehaviour(getApplication(), getResources().getConfiguration());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		CustomApplication.onConfigurationChangedBehaviour(getApplication(), getResources().getConfiguration());
	}

	private void applyTitleBarColor() {
		View titleBar = findViewById(OSUtil.getResourceId("title_bar"));
		int color = CombinedFeedCustomizationUtil.getAreaColor(this, CombinedFeedCustomizationUtil.CustomizationArea.main_color, timelineId);
		titleBar.setBackgroundColor(color);
	}

	/**
	 * The title is set only when an episode exists. Tweets get the tweet title text, episodes with
	 * a Facebook page get the post title text, and the rest show the episode name.
	 */
	private void populateTitle() {
		CustomTextView feedName = (CustomTextView) findViewById(OSUtil.getResourceId("feed_name"));
		feedName.setTextSize(CombinedFeedViewsUtil.getTitleTextSize());

		feedName.setTextColor(Color.WHITE);
		feedName.setTextSize(CombinedFeedViewsUtil.getTitleTextSize());
		if (episode != null){
			if (isTweet){
				feedName.setText(StringUtil.getTextFromKey("combined_feed_tweet_title"));
			}
			else {
				String title = episode.getFacebook_page() != null ?
						StringUtil.getTextFromKey("combined_feed_post_title") : episode.getName();
				feedName.setText(title);
			}
		}
	}

	private void applyOrientation() {
		// Videos and landscape links lock to landscape; otherwise phones lock to portrait and tablets keep free rotation.
		if (feedEntry != null){
			if (APFeedEntry.EntryType.video.equals(feedEntry.getType())
					|| (feedEntry.getLink() != null && feedEntry.getLink().isLandscape())) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else if(!OSUtil.isTablet()){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		else if(!OSUtil.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void showBottomBanner() {
		CombinedFeedViewsUtil.populateBottomBanner(this, timelineId);
	}

	protected void showCommentsFragment(String commentsData, APEpisode episode) {
		// Adds nothing, not even the bottom banner, when the episode has no Facebook page.
		if (episode.getFacebook_page() != null){

			showBottomBanner();

			commentsFragment =
				CommentsListFragment.newInstance(new Gson().fromJson(commentsData, FBPost.class),
						episode,
						timelineId);

			Log.d("CombinedFeed", "creating fragment: CommentsListFragment");

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(OSUtil.getResourceId("fragmentContainer"), commentsFragment);
			// Transition 0 means no animation. commitAllowingStateLoss lets the add go through
			// even after state is saved, and the add can then be lost if the activity is restored.
			transaction.setTransition(0);
			transaction.commitAllowingStateLoss();
		}
	}

	protected void showTweetFragment(ImageLoader.ImageHolder imageHolder, APEpisode episode) {
		// A null holder leaves the container empty.
		if (imageHolder != null){

			showBottomBanner();

			tweetFragment =
				CombinedTwitterItemFragment.newInstance(imageHolder, episode, timelineId);

			Log.d("CombinedFeed", "creating fragment: CombinedTwitterItemFragment");

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(OSUtil.getResourceId("fragmentContainer"), tweetFragment);
			transaction.setTransition(0);
			transaction.commitAllowingStateLoss();
		}
	}

	protected void showInlineQuestionFragment(APFeedEntry feedEntry,
											  APEpisode episode, String inlineQuestionKey, String timelineId) {

		// Unlike the comments and tweet paths, this path and showFeedItemFragment add their
		// fragment with no guard.
		showBottomBanner();

		inlineQuestionFragment =
			InlineQuestionFragment.newInstance(feedEntry, episode, inlineQuestionKey, timelineId);

		Log.d("CombinedFeed", "creating fragment: combinedFeedInlineQuestionFragment");

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(OSUtil.getResourceId("fragmentContainer"), inlineQuestionFragment);
		transaction.setTransition(0);
		transaction.commitAllowingStateLoss();
	}

	protected void showFeedItemFragment(String entry_json, APEpisode episode) {

		showBottomBanner();

		feedItemFragment =
			CombinedFeedItemFragment.newInstance(
				new Gson().fromJson(entry_json, APFeedEntry.class), episode, timelineId, fbMedia);

		Log.d("CombinedFeed", "creating fragment: CombinedFeedItemFragment");

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(OSUtil.getResourceId("fragmentContainer"), feedItemFragment);
		transaction.setTransition(0);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is handled. The returned post is parsed, the comments
		// list reloads if it is showing, and the same post is serialised again as this activity's
		// own result.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Gson gson = new Gson();
			FBPost comment = gson.fromJson(data.getStringExtra("post"), FBPost.class);
			if (commentsFragment != null) {
				commentsFragment.loadComments();
			}
			Intent intent = new Intent();
			intent.putExtra("post", new Gson().toJson(comment));
			setResult(RESULT_OK, intent);

		}
	}

	public InlineQuestionFragment getInlineQuestionFragment() {
		return inlineQuestionFragment;
	}

	@Override
	public boolean isChallengeMode() {
		return challengeMode;
	}

	@Override
	public void setChallengeMode(boolean challengeMode) {
		this.challengeMode = challengeMode;
	}

    /**
     * The overloads fill in defaults in a chain: takeover false, then fbMedia null, then no
     * comments data and no post-on-feed launch.
     */
    public static void launchFeedItemActivity(Context context,
											  String postData, APEpisode episode, APInlineQuestion question,
											  int requestCode, String timelineId, boolean isChallengeMode) {

        launchFeedItemActivity(context, postData, episode, question, requestCode, timelineId, isChallengeMode, false, null);

    }

	public static void launchFeedItemActivity(Context context,
											  String postData, APEpisode episode, APInlineQuestion question,
											  int requestCode, String timelineId, boolean isChallengeMode, boolean takeover) {

		launchFeedItemActivity(context, postData, episode, question, requestCode, timelineId, isChallengeMode, takeover, null);

	}


    public static void launchFeedItemActivity(Context context,
											  String postData, APEpisode episode, APInlineQuestion question,
											  int requestCode, String timelineId, boolean isChallengeMode, boolean takeover, String fbMedia) {

        launchFeedItemActivityForResult(context, postData, question,
                null, episode, requestCode, false,
                timelineId, isChallengeMode, takeover, fbMedia);

    }

    /**
     * Tweet launch: it sends only the holder, episode, challenge flag and timeline, always with
     * request code 3. onCreate therefore finds no comments data or question and, for a tweet
     * holder, shows the tweet fragment.
     */
    public static void launchFeedItemActivityForResult(Context context,
													   ImageLoader.ImageHolder imageHolder, APEpisode episode, String timelineId, boolean isChallengeMode) {
        Intent intent = new Intent(context, FeedItemActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("image_holder", new Gson().toJson(imageHolder));
        intent.putExtra("episode", new Gson().toJson(episode));
        intent.putExtra("is_challenge_mode", isChallengeMode);
        intent.putExtra("timeline_id", timelineId);

        ((Activity) context).startActivityForResult(intent, 3);
        ((Activity) context).overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     * context must be an Activity because it is cast to start for a result, and episode must be
     * non-null because its Facebook page is read. A nonzero requestCode with launchPostOnFeed true
     * makes the new screen open the post screen immediately.
     */
    public static void launchFeedItemActivityForResult(Context context,
													   String postData, APInlineQuestion question,
													   String commentData, APEpisode episode, int requestCode,
													   boolean launchPostOnFeed, String timelineId, boolean isChallengeMode, boolean takeover, String fbMedia) {
        Intent intent = new Intent(context, FeedItemActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(FeedEntryData, postData);

        if (question!=null){
            intent.putExtra(INLINE_QUESTION_KEY, new Gson().toJson(question));
        }

        intent.putExtra("is_challenge_mode", isChallengeMode);
        intent.putExtra("is_takeover", takeover);

        intent.putExtra("facebook_page_id", episode.getFacebook_page());
        intent.putExtra("comments_data", commentData);
        intent.putExtra("episode", new Gson().toJson(episode));
        intent.putExtra("request_code", requestCode);
        intent.putExtra("post_on_feed_flag", launchPostOnFeed);
        intent.putExtra("timeline_id", timelineId);

		// fb_media is put only when given; otherwise onCreate reads null and hands that to the
		// feed item fragment.
		if (fbMedia != null) {
			intent.putExtra("fb_media", fbMedia);
		}

        ((Activity) context).startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out);
    }
}
