/*
 * Stateless helpers for feed cells. The question helpers decide poll versus quiz from the answers
 * and compare start and end times, in epoch seconds, against the clock. The Facebook helpers read
 * a cell's "FB_OBJECT_TYPE" extension and build Graph picture urls. The two FromHolder methods
 * turn a cell's string extensions into the JSON field names of the feed entry and inline question
 * models.
 */
package com.calletro.feed.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.calletro.feed.util.listeners.ThumbnailLoaderListener;
import com.calletro.loader.image.ImageLoader;
import com.calletro.stars.commons.model.APEpisode;
import com.calletro.stars.commons.model.APFeedAnswer;
import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.stars.commons.model.APInlineQuestion;
import com.calletro.util.FacebookUtil;
import com.calletro.util.StringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Feed rules shared by the feed screens: question state, Facebook post kinds and images, and an
 * entry rebuilt from a feed cell's extensions.
 */
public class CombinedFeedUtil {

    /** A question with no correct answer is a poll. */
    public static boolean isPoll(APInlineQuestion question) {
        // A single correct answer makes the question a quiz; an empty answer list also counts as a
        // poll.
        for (APFeedAnswer answer : question.getAnswers()) {
            if (answer.isCorrect()) {
                return false;
            }
        }
        return true;
    }

    /** True while the entry's question has an end time (epoch seconds) still ahead. */
    public static boolean isQuestionAlive(APFeedEntry entry) {
        // The clock in milliseconds is divided by 1000 to compare in seconds; for example, ends_at
        // "1000" at 999500 ms (999 s) is still alive. A missing question or an empty ends_at
        // returns false before parsing, and a non-numeric ends_at throws NumberFormatException.
        return entry.getWidgets_question() != null && !StringUtil.isEmpty(entry.getWidgets_question().getEnds_at())
                && Long.parseLong(entry.getWidgets_question().getEnds_at()) > System.currentTimeMillis() / 1000;
    }

    /** True while the question runs: it has started (timestamp, seconds) and has not ended. */
    public static boolean isDurationQuestionAlive(APFeedEntry entry) {
        // A timestamp equal to the current second already counts as started.
        return isQuestionAlive(entry) && entry.getTimestamp() <= System.currentTimeMillis() / 1000;
    }

    public static boolean isFBLink(ImageLoader.ImageHolder holder) {
        // Calling equals on the constant means a missing extension simply gives false.
        return "link".equals(holder.getExtension("FB_OBJECT_TYPE"));
    }

    public static boolean isFBVideo(ImageLoader.ImageHolder holder) {
        return "video".equals(holder.getExtension("FB_OBJECT_TYPE"));
    }

    /** Loads the picture of a Facebook object (Graph "{id}/picture") into the view. */
    public static void loadFBImage(String objectId, ImageView imageView) {
        // The object id is appended to the Graph base url from FacebookUtil, followed by
        // "/picture".
        String url = FacebookUtil.getGraphUrl() + objectId + "/picture";
        new ImageLoader(new ImageLoader.ImageHolder(url), new ThumbnailLoaderListener(imageView, false, true, url)).loadImages();
    }

    /** Offers to share the entry's image (its link and text). */
    public static void createImageDialog(final Fragment fragment, final APFeedEntry entry, APEpisode episode) {
        // Returns silently when the fragment is detached or the entry has no image, since the
        // dialog needs an activity.
        if (fragment.getActivity() == null || entry.getImage() == null) {
            return;
        }
        new AlertDialog.Builder(fragment.getActivity())
                .setItems(new CharSequence[]{StringUtil.getTextFromKey("combined_feed_share")}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        // For example, text "Goal" and image url u give "Goal u"; without text,
                        // only the url is shared.
                        share.putExtra(Intent.EXTRA_TEXT, (entry.getText() != null ? entry.getText() + " " : "")
                                + entry.getImage().getDefault_image());
                        fragment.startActivity(Intent.createChooser(share, StringUtil.getTextFromKey("combined_feed_general_share_title")));
                    }
                })
                .setNegativeButton(StringUtil.getTextFromKey("combined_feed_cancel"), null)
                .show();
    }

    /** The APFeedEntry JSON of a stars feed cell, rebuilt from the cell's extensions. */
    public static String entryJsonFromHolder(ImageLoader.ImageHolder holder) {
        JsonObject entry = new JsonObject();
        // Gson adds a JSON null for any extension that is missing.
        entry.addProperty("id", holder.getExtension("feed_entry_id"));
        entry.addProperty("feed_id", holder.getExtension("feed_id"));
        entry.addProperty("type", holder.getExtension("feed_entry_type"));
        entry.addProperty("text", holder.getExtension("MESSAGE"));
        if (holder.getExtension("CREATION_TIME") != null) {
            // CREATION_TIME is in milliseconds and is turned into seconds; for example, "1500000"
            // becomes 1500. A non-numeric value throws.
            entry.addProperty("timestamp", Long.parseLong(holder.getExtension("CREATION_TIME")) / 1000);
        }
        entry.addProperty("video", holder.getExtension("FEED_ENTRY_VIDEO"));
        entry.addProperty("audio", holder.getExtension("FEED_ENTRY_AUDIO"));
        entry.addProperty("question", holder.getExtension("FEED_ENTRY_QUESTION"));
        // The full image is preferred and the thumbnail is the fallback for default_image, while
        // thumb always holds the thumbnail extension, which may be null.
        String image = holder.getExtension("FEED_ENTRY_IMAGE") != null ? holder.getExtension("FEED_ENTRY_IMAGE") : holder.getExtension("FEED_ENTRY_IMAGE_THUMB");
        if (image != null) {
            JsonObject imageJson = new JsonObject();
            imageJson.addProperty("thumb", holder.getExtension("FEED_ENTRY_IMAGE_THUMB"));
            imageJson.addProperty("default_image", image);
            entry.add("image", imageJson);
        }
        if (holder.getExtension("FEED_ENTRY_LINK") != null) {
            JsonObject link = new JsonObject();
            link.addProperty("url", holder.getExtension("FEED_ENTRY_LINK"));
            // Boolean.parseBoolean is true only for "true", ignoring case, so a missing extension
            // gives false.
            link.addProperty("full_screen", Boolean.parseBoolean(holder.getExtension("FEED_ENTRY_LINK_IS_FULLSCREEN")));
            link.addProperty("orientation", holder.getExtension("FEED_ENTRY_LINK_ORIENTATION"));
            link.addProperty("take_over", Boolean.parseBoolean(holder.getExtension("FEED_ENTRY_LINK_IS_TAKEOVER")));
            link.addProperty("transperentBG", Boolean.parseBoolean(holder.getExtension("FEED_ENTRY_LINK_IS_TRANSPARENT")));
            entry.add("link", link);
        }
        if (holder.getExtension("FEED_WIDGET_QUESTION_URL") != null) {
            JsonObject question = new JsonObject();
            question.addProperty("url", holder.getExtension("FEED_WIDGET_QUESTION_URL"));
            question.addProperty("ends_at", holder.getExtension("FEED_WIDGET_QUESTION_ENDS_AT"));
            // is_take_over stays a string here, unlike the link's booleans.
            question.addProperty("is_take_over", holder.getExtension("FEED_WIDGET_QUESTION_IS_TAKEOVER"));
            entry.add("widgets_question", question);
            // The template is added only for cells that have a widget question url.
            entry.addProperty("template", holder.getExtension("FEED_WIDGET_QUESTION_TEMPLATE"));
        }
        if (holder.getExtension("FEED_WIDGET_QUESTION_MAX_SCORE") != null) {
            // max_score is written as a number, so a non-numeric extension throws
            // NumberFormatException.
            entry.addProperty("max_score", Long.parseLong(holder.getExtension("FEED_WIDGET_QUESTION_MAX_SCORE")));
        }
        return entry.toString();
    }

    /** The APInlineQuestion JSON of a question cell, or null when the cell has no question. */
    public static String questionJsonFromHolder(ImageLoader.ImageHolder holder) {
        if (holder.getExtension("INLINE_QUESTION_ID") == null) {
            return null;
        }
        JsonObject question = new JsonObject();
        question.addProperty("id", holder.getExtension("INLINE_QUESTION_ID"));
        question.addProperty("entry_id", holder.getExtension("feed_entry_id"));
        question.addProperty("text", holder.getExtension("INLINE_QUESTION_TEXT"));
        String answers = holder.getExtension("INLINE_QUESTION_ANSWERS");
        // The answers extension is parsed as JSON text, and malformed text makes the parser throw.
        // Without the extension, an empty array is written.
        question.add("answers", answers != null ? new JsonParser().parse(answers) : new JsonArray());
        return question.toString();
    }
}
