/*
 * Describes one feed entry as Gson fills it, with nullable sub-objects for media, links and an
 * inline question, and getters that substitute defaults. An entry may name one feed through
 * feed_id or several through feed_ids, and getFeed_id reconciles the two. A static check tells
 * whether a type string is one the enum knows, which is what setType needs to convert it.
 */
package com.calletro.stars.commons.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a feed, as served by the feed service. timestamp is epoch seconds.
 */
public class APFeedEntry {

    /**
     * Constant names equal the JSON type strings; both isFeedSupportsType and setType compare
     * against these names.
     */
    public enum EntryType {
        video, questionnaire, question, broadcasterBanner, link, image, welcome, message, widgets_question
    }

    private String id;
    private String feed_id;
    private ArrayList<String> feed_ids;
    private EntryType type;
    private String text;
    private long timestamp;
    private String video;
    private String audio;
    private EntryImage image;
    private String question;
    private EntryLink promotion_link;
    private EntryLink link;
    private WidgetsQuestion widgets_question;
    private String template;
    private long max_score;

    /**
     * Scans the constants for an exact, case-sensitive name match. Null or "Video" returns false.
     */
    public static boolean isFeedSupportsType(String type) {
        for (EntryType entryType : EntryType.values()) {
            if (entryType.toString().equals(type)) {
                return true;
            }
        }
        return false;
    }

    public String getId() { return id; }
    /**
     * feed_id wins when set, otherwise the first element of feed_ids. For example, feed_id null
     * with feed_ids [a, b] gives a, and both absent gives null.
     */
    public String getFeed_id() { return feed_id != null || feed_ids == null || feed_ids.isEmpty() ? feed_id : feed_ids.get(0); }
    public List<String> getFeed_ids() { return feed_ids != null ? feed_ids : new ArrayList<String>(); }
    public EntryType getType() { return type; }
    /**
     * valueOf throws IllegalArgumentException for a name not in EntryType and NullPointerException
     * for null; isFeedSupportsType tells beforehand whether this call will succeed.
     */
    public void setType(String type) { this.type = EntryType.valueOf(type); }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public long getTimestamp() { return timestamp; }
    public String getVideo() { return video; }
    public String getAudio() { return audio; }
    public EntryImage getImage() { return image; }
    public void setImage(EntryImage image) { this.image = image; }
    /**
     * Without an image, this getter and the height getter both report zero.
     */
    public int getImageWidth() { return image != null ? image.getWidth() : 0; }
    public int getImageHeight() { return image != null ? image.getHeight() : 0; }
    public String getQuestion() { return question; }
    public EntryLink getPromotion_link() { return promotion_link; }
    public EntryLink getLink() { return link; }
    public WidgetsQuestion getWidgets_question() { return widgets_question; }
    public String getTemplate() { return template; }
    public long getMaxScore() { return max_score; }

    /**
     * Where an inline question is loaded from and when it closes (ends_at, epoch seconds).
     */
    public static class WidgetsQuestion {
        private String url;
        /**
         * Kept as the raw served string and not parsed here.
         */
        private String ends_at;
        private String is_take_over;

        public String getUrl() { return url; }
        public String getEnds_at() { return ends_at; }
        public String getIs_take_over() { return is_take_over; }
    }
}
