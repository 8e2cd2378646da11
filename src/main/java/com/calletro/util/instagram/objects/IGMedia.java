/*
 * Plain holder that Gson fills from one media object. Nested classes mirror the reply's user,
 * count and resolution objects. Field names match the JSON keys, except profilePicture, which is
 * mapped by @SerializedName.
 */
package com.calletro.util.instagram.objects;

import com.google.gson.annotations.SerializedName;

/**
 * An Instagram post ("image" or "video") in the v1 media layout; created_time is epoch seconds.
 */
public class IGMedia {

    private String id;
    private String type;
    private IGUser user;
    private IGCaption caption;
    private Count comments;
    private Count likes;
    private Resolutions images;
    private Resolutions videos;
    private long created_time;

    public String getId() { return id; }
    public String getType() { return type; }
    public IGUser getUser() { return user; }
    public IGCaption getCaption() { return caption; }
    /**
     * Returns a new empty Count instead of null, so callers read 0 without a check; getLikes works
     * the same way.
     */
    public Count getComments() { return comments != null ? comments : new Count(); }
    public Count getLikes() { return likes != null ? likes : new Count(); }
    public Resolutions getImages() { return images; }
    public Resolutions getVideos() { return videos; }
    /**
     * Seconds, not milliseconds: multiply by 1000 before use as Java time, e.g. 60 becomes 60000.
     */
    public long getCreatedTime() { return created_time; }

    public static class IGUser {
        private String username;
        @SerializedName("profile_picture")
        private String profilePicture;

        public String getUsername() { return username; }
        public String getProfilePictureURL() { return profilePicture; }
    }

    /**
     * One class serves both comments and likes; getCommentCount and getLikesCount return the same
     * field, so the getter name does not choose which number is read.
     */
    public static class Count {
        private int count;

        public int getCommentCount() { return count; }
        public int getLikesCount() { return count; }
    }

    /**
     * Only standard_resolution is read; getImages and getVideos return null when their key is
     * absent.
     */
    public static class Resolutions {
        private Resolution standard_resolution;

        public Resolution getStandardResolution() { return standard_resolution; }
    }

    public static class Resolution {
        private String url;
        private int width;
        private int height;

        public String getUrl() { return url; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
    }
}
