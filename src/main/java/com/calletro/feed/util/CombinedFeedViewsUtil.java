/*
 * Builds the feed's shared views from a timeline's customization. Colours come from
 * CombinedFeedCustomizationUtil by timelineId and are used for both the rounded button backgrounds
 * and the icon tints. Icons first show the app's drawable, which is replaced by the timeline's own
 * image once ImageLoader delivers it. An inline question cell is drawn by setInlineQuestionUi from
 * answer JSON held in the image holder's extensions. A tap goes through onAnswer, which stores the
 * pick, posts it, writes the returned counts back into the holder and redraws;
 * awardChallengePoints then fires the achievement action.
 */
package com.calletro.feed.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calletro.achievement.commons.AchievementCenterInterface;
import com.calletro.feed.activities.FeedItemActivity;
import com.calletro.feed.analytics.FeedAnalytics;
import com.calletro.feed.fragments.InlineQuestionFragment;
import com.calletro.feed.util.listeners.ThumbnailLoaderListener;
import com.calletro.feed.util.viewholders.ViewHolder;
import com.calletro.loader.image.ImageLoader;
import com.calletro.stars.commons.model.APFeedAnswer;
import com.calletro.stars.commons.model.APFeedCustomization;
import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.stars.commons.model.APInlineQuestion;
import com.calletro.stars.commons.model.APStarsBanner;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.utils.FeedPersistentUtil;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * Builds and styles the feed's shared views: banner, icons, round buttons and the answers of an
 * inline question.
 */
public class CombinedFeedViewsUtil {

    /**
     * 22 on a tablet, 18 otherwise.
     */
    public static float getTitleTextSize() {
        return OSUtil.isTablet() ? 22f : 18f;
    }

    /**
     * Fills banner_container with the timeline's bottom banner (an image opening its link), or
     * hides the container when there is none.
     */
    public static void populateBottomBanner(final Activity activity, String timelineId) {
        // Without a banner_container in the current layout there is nothing to fill, so the method
        // returns without touching any view.
        ViewGroup container = (ViewGroup) activity.findViewById(OSUtil.getResourceId("banner_container"));
        if (container == null) {
            return;
        }
        // Cleared first so that a repeated call never stacks a second banner image next to the old
        // one.
        container.removeAllViews();
        APFeedCustomization customization = FeedUtil.getFeedsCustomizationData(timelineId);
        final APStarsBanner banner = customization != null ? customization.getBottomBanner() : null;
        // A banner needs a configuration that has an image url. If any part of that chain is
        // missing, the container is hidden so no empty space is left.
        if (banner == null || banner.getConfiguration() == null || banner.getConfiguration().getImage() == null) {
            container.setVisibility(View.GONE);
            return;
        }
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        // Full width with adjustViewBounds, so the height follows the image's aspect ratio once it
        // loads.
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        String url = banner.getConfiguration().getImage();
        // The listener tags the view with the url and makes it visible when loaded, without a
        // fade.
        new ImageLoader(new ImageLoader.ImageHolder(url), new ThumbnailLoaderListener(image, false, true, url)).loadImages();
        // Only a banner with a link gets a click handler; without one the image does nothing when
        // tapped.
        if (banner.getConfiguration().getLink() != null) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is read from the captured banner when the click happens, not when
                    // the listener is set.
                    OSUtil.launchBrowser(activity, banner.getConfiguration().getLink().getUrl());
                }
            });
        }
        container.setVisibility(View.VISIBLE);
    }

    /**
     * A retweeted tweet's icon takes the timeline's main colour; otherwise it is plain. Without a
     * loaded icon the app's retweet drawable is used.
     */
    public static void updateRetweetIconUI(Context context, boolean retweeted, ImageView icon, String timelineId) {
        if (icon == null) {
            return;
        }
        // The default drawable is set only when the view is empty, so an icon already loaded there
        // keeps its image and is only tinted.
        if (icon.getDrawable() == null) {
            icon.setImageResource(OSUtil.getDrawableResourceIdentifier("combined_feed_retweet_icon"));
        }
        if (retweeted) {
            // SRC_ATOP keeps the icon's shape and alpha and paints its opaque pixels in the main
            // colour.
            icon.setColorFilter(CombinedFeedCustomizationUtil.getAreaColor(context,
                    CombinedFeedCustomizationUtil.CustomizationArea.main_color, timelineId), PorterDuff.Mode.SRC_ATOP);
        } else {
            icon.clearColorFilter();
        }
    }

    /**
     * A rounded background: with withBorder a main-colour border of borderWidth dp; filled with
     * the secondary colour when filled, else clear. cornerRadius is in dp.
     */
    public static GradientDrawable getCircleButtonsBackground(Context context, int borderWidth, int cornerRadius,
                                                              boolean withBorder, boolean filled, String timelineId) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Both the radius and the stroke width below are converted from dp. For example, the
        // answer buttons' 1 dp border and 8 dp corners scale with screen density.
        drawable.setCornerRadius(OSUtil.convertDPToPixels(cornerRadius));
        drawable.setColor(filled ? CombinedFeedCustomizationUtil.getAreaColor(context,
                CombinedFeedCustomizationUtil.CustomizationArea.secondary_color, timelineId) : Color.TRANSPARENT);
        if (withBorder) {
            drawable.setStroke(OSUtil.convertDPToPixels(borderWidth), CombinedFeedCustomizationUtil.getAreaColor(context,
                    CombinedFeedCustomizationUtil.CustomizationArea.main_color, timelineId));
        }
        return drawable;
    }

    /** Puts the timeline's comment and play icons (or the app's) into a cell. */
    public static void loadIcons(ViewHolder viewHolder, boolean isTablet, String timelineId) {
        // Each icon is handled on its own; a holder that lacks either view is skipped inside
        // loadIcon.
        loadIcon(viewHolder.commentIcon, "comment", "combined_feed_comment_icon", isTablet, timelineId);
        loadIcon(viewHolder.playIcon, "play", "combined_feed_play_icon", isTablet, timelineId);
    }

    public static void setLikeIcon(Context context, ImageView icon, boolean userLikes, boolean isTablet, String timelineId) {
        // The liked state picks both the customization key ("liked" or "like") and the fallback
        // drawable, so a toggle swaps the whole icon rather than tinting it.
        loadIcon(icon, userLikes ? "liked" : "like", userLikes ? "combined_feed_liked_icon" : "combined_feed_like_icon",
                isTablet, timelineId);
    }

    private static void loadIcon(ImageView view, String name, String drawableName, boolean isTablet, String timelineId) {
        if (view == null) {
            return;
        }
        // Set before any load, so the view shows the bundled icon while the remote one is pending
        // and keeps it if that load fails.
        view.setImageResource(OSUtil.getDrawableResourceIdentifier(drawableName));
        // A null url means the timeline defines no image for this icon name and device type, so
        // the bundled drawable stays.
        String url = CombinedFeedCustomizationUtil.getIconUrl(name, isTablet, timelineId);
        if (url != null) {
            // The listener tags the view with this url. If the view is bound to another url before
            // this image arrives, the late result is dropped.
            new ImageLoader(new ImageLoader.ImageHolder(url), new ThumbnailLoaderListener(view, false, false, url)).loadImages();
        }
    }

    /**
     * Shows the answers of a question cell in answerContainer. Before the user answered, while
     * the question runs and with answering enabled, each answer is a button; otherwise each shows
     * its share of the votes, the user's pick in bold and, for a quiz, the correct one in green.
     */
    public static void setInlineQuestionUi(final Activity activity, final ViewGroup answerContainer,
                                           final ImageLoader.ImageHolder holder, final String episodeId,
                                           final boolean answeringEnabled, final String timelineId) {
        if (activity == null || answerContainer == null) {
            return;
        }
        // The answers are rebuilt from scratch on every call, because the method runs again after
        // each tap and after the service replies.
        answerContainer.removeAllViews();
        // The answers come as JSON stored in the holder's extensions. After a successful post,
        // onAnswer overwrites that JSON with the service's counts.
        List<APFeedAnswer> answers = new Gson().fromJson(holder.getExtension("INLINE_QUESTION_ANSWERS"),
                new TypeToken<List<APFeedAnswer>>() {
                }.getType());
        // A holder with no answer JSON leaves the container empty.
        if (answers == null) {
            return;
        }
        final String entryId = holder.getExtension("feed_entry_id");
        // Holds the stored answer id, or null when this device has not answered this entry in this
        // episode. onAnswer writes it before the post and clears it if the post fails.
        final String answered = FeedPersistentUtil.getAnswerQuestionAnswered(episodeId, entryId);
        String endsAt = holder.getExtension("FEED_WIDGET_QUESTION_ENDS_AT");
        // The end time is in seconds and is compared with the current time in seconds; for
        // example, endsAt 1000 at now 1000 counts as ended. An empty value means the question has
        // no end.
        boolean ended = !StringUtil.isEmpty(endsAt) && Long.parseLong(endsAt) <= System.currentTimeMillis() / 1000;
        boolean isPoll = Boolean.parseBoolean(holder.getExtension("IS_POLL"));
        // Results show when any one of three things holds: the user answered, the question ended,
        // or answering is off.
        boolean showResults = answered != null || ended || !answeringEnabled;

        // The sum of all votes, used as the base for every percentage.
        int total = 0;
        for (APFeedAnswer answer : answers) {
            total += answer.getCount();
        }
        int mainColor = CombinedFeedCustomizationUtil.getAreaColor(activity, CombinedFeedCustomizationUtil.CustomizationArea.main_color, timelineId);
        int textColor = CombinedFeedCustomizationUtil.getAreaColor(activity, CombinedFeedCustomizationUtil.CustomizationArea.text_color, timelineId);

        for (final APFeedAnswer answer : answers) {
            Button button = new Button(activity);
            button.setAllCaps(false);
            // Every answer gets the same outlined, unfilled background: a 1 dp main-colour border
            // with 8 dp corners.
            button.setBackgroundDrawable(getCircleButtonsBackground(activity, 1, 8, true, false, timelineId));
            button.setTextColor(textColor);
            if (showResults) {
                // A rounded share of the votes; for example, counts 1, 1 and 1 give 33% each (99%
                // in all). With no votes every answer shows 0%, avoiding a division by zero.
                int percent = total > 0 ? Math.round(100f * answer.getCount() / total) : 0;
                button.setText(answer.getText() + "  " + percent + "%");
                button.setEnabled(false);
                // The user's own pick is shown in bold. The comparison also handles an answer with
                // no id and a user who has not answered.
                if (answer.getId() != null && answer.getId().equals(answered)) {
                    button.setTypeface(Typeface.DEFAULT_BOLD);
                }
                // Polls have no correct answer, so green marks only a quiz's correct answer, and
                // it overrides the text colour set above.
                if (!isPoll && answer.isCorrect()) {
                    button.setTextColor(Color.GREEN);
                }
            } else {
                button.setText(answer.getText());
                // Open answers use the main colour; result rows keep the text colour.
                button.setTextColor(mainColor);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onAnswer stores the pick before it returns, so the redraw right after
                        // already treats the question as answered and shows results with the old
                        // counts. The service's reply redraws again with the new counts.
                        onAnswer(activity, answerContainer, holder, answer, episodeId, answeringEnabled, timelineId);
                        setInlineQuestionUi(activity, answerContainer, holder, episodeId, answeringEnabled, timelineId);
                    }
                });
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = OSUtil.convertDPToPixels(4);
            answerContainer.addView(button, params);
        }
    }

    /**
     * Records the answer on the device and on the feed service (a POST of answer_id to the
     * question url, whose reply's counts are then shown). The challenge points are awarded once
     * the service has the answer, or at once when there is no question url.
     */
    private static void onAnswer(final Activity activity, final ViewGroup answerContainer, final ImageLoader.ImageHolder holder,
                                 final APFeedAnswer answer, final String episodeId, final boolean answeringEnabled, final String timelineId) {
        // Uses the same entry id key that setInlineQuestionUi reads, so the stored answer is found
        // there.
        final String entryId = holder.getExtension("feed_entry_id");
        // Saved before the network call, so the redraw that follows the tap shows disabled result
        // rows at once and a second pick cannot be made.
        FeedPersistentUtil.setAnswerQuestionAnswered(episodeId, entryId, answer.getId());
        String questionUrl = holder.getExtension("FEED_WIDGET_QUESTION_URL");
        if (questionUrl != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("answer_id", answer.getId());
            // POSTs answer_id as the only parameter, with the default encoding.
            new HttpTask(questionUrl, HttpTask.ActionType.POST, params, null, ServerUtil.EncodingFormat.Default, new AsyncTaskListener<String>() {
                @Override
                public void onTaskStart() {
                }

                @Override
                public void onTaskComplete(String result) {
                    // The reply is parsed as a question and only its answers are kept. They are
                    // written back into the holder so later redraws of this cell show the
                    // service's counts.
                    holder.setExtension("INLINE_QUESTION_ANSWERS", new Gson().toJson(new Gson().fromJson(result, APInlineQuestion.class).getAnswers()));
                    setInlineQuestionUi(activity, answerContainer, holder, episodeId, answeringEnabled, timelineId);
                    // Points are awarded only on success, after the redraw.
                    awardChallengePoints(activity, holder, answer, timelineId);
                }

                @Override
                public void handleException(Exception e) {
                    // On failure the stored answer is cleared and the cell redrawn. If the
                    // question is still open and answering is enabled, the answer buttons return
                    // and the user can try again.
                    FeedPersistentUtil.setAnswerQuestionAnswered(episodeId, entryId, null);
                    setInlineQuestionUi(activity, answerContainer, holder, episodeId, answeringEnabled, timelineId);
                }
            }).execute();
        } else {
            // With no url there is nothing to post, so points are awarded at once.
            awardChallengePoints(activity, holder, answer, timelineId);
        }
        // Analytics is sent right after the post is started, not after it succeeds, so an answer
        // whose post fails is still reported.
        FeedAnalytics.sendAnswerNativeQuestionsAnalytics(timelineId,
                new Gson().fromJson(CombinedFeedUtil.entryJsonFromHolder(holder), APFeedEntry.class), answer);
    }

    /**
     * Awards the challenge points: for a poll answer, or for a correct quiz answer (the
     * countdown's current points when a question screen shows them).
     */
    private static void awardChallengePoints(Activity activity, ImageLoader.ImageHolder holder, APFeedAnswer answer, String timelineId) {
        // Points need a cached timeline with an arn; without either, nothing is fired.
        APTimeline timeline = FeedUtil.getTimeline(timelineId);
        boolean isPoll = Boolean.parseBoolean(holder.getExtension("IS_POLL"));
        if (timeline != null && timeline.getArn() != null && (isPoll || answer.isCorrect())) {
            String points = null;
            // For a quiz answered inside a FeedItemActivity, the points come from the inline
            // question fragment's store, keyed by the question id. In every other case points
            // stays null.
            if (!isPoll && activity instanceof FeedItemActivity) {
                InlineQuestionFragment fragment = ((FeedItemActivity) activity).getInlineQuestionFragment();
                points = fragment != null ? fragment.getAnswerStore().get(holder.getExtension("INLINE_QUESTION_ID")) : null;
            }
            // The action name selects the poll challenge or the correct-trivia challenge; points
            // may be null.
            AchievementCenterInterface.fireChallengeAction(timeline.getArn(), isPoll ? "poll_answer" : "trivia_answer_correct",
                    points, activity, true);
        }
    }
}
