/*
 * Maps a Graph post reply onto fields that are read through getters. Nested edges and attachments
 * are small holder classes, and getters that reach into them return null or 0 when that part is
 * absent. The only field with a setter is user_likes.
 */
package com.calletro.util.facebook.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A page post with its author (from), likes and comments, in the Graph layout
 * ({"likes": {"data": [...]}, "comments": {"data": [...]}}). created_time is as
 * "2026-12-17T10:00:00+0000".
 */
public class FBPost extends FBModel {

    private String message;
    private FBMediaType type;
    private String object_id;
    private String source;
    private String link;
    private String created_time;
    private FBModel from;
    private Edge<FBModel> likes;
    private Edge<FBComment> comments;
    private Attachments attachments;
    private boolean user_likes;

    public String getMessage() { return message; }
    public FBMediaType getType() { return type; }
    public String getObject_id() { return object_id; }
    /**
     * The post picture is the picture field inherited from FBModel.
     */
    public String getPostPicture() { return picture; }
    public String getSource() { return source; }
    public String getLimk() { return link; }
    public String getCreatedTime() { return created_time; }
    /**
     * Author name and picture come from the nested from object and are null when the reply has no
     * author.
     */
    public String getUserName() { return from != null ? from.getName() : null; }
    public String getUserPicture() { return from != null ? from.getPicture() : null; }
    public Attachments getPostAttachments() { return attachments; }

    /**
     * Returns the edge's list itself or null; getLikeNumber instead gives 0 for a missing edge and
     * counts the entries in data, e.g. 3 entries give 3.
     */
    public List<FBModel> getFBModelLikes() { return likes != null ? likes.data : null; }
    public int getLikeNumber() { return likes != null && likes.data != null ? likes.data.size() : 0; }

    /** The comments, or null when the post has none loaded. */
    public List<FBComment> getComments() { return comments != null ? comments.data : null; }

    /**
     * Read from the user_likes key and changed only through setIsUserLike; nothing here keeps it
     * in step with the likes list.
     */
    public boolean isUserLike() { return user_likes; }
    public void setIsUserLike(boolean userLikes) { this.user_likes = userLikes; }

    /**
     * One generic holder serves both the likes and the comments edge, each read from its "data"
     * array.
     */
    static class Edge<T> {
        ArrayList<T> data;
    }

    /**
     * The post's main attachment image and its size.
     */
    public static class Attachments {
        private Image image;

        /**
         * hasImage needs both an image object and its src; width and height fall back to 0 when
         * there is no image.
         */
        public boolean hasImage() { return image != null && image.src != null; }
        public String getImageUrl() { return image != null ? image.src : null; }
        public int getImageWidth() { return image != null ? image.width : 0; }
        public int getImageHeight() { return image != null ? image.height : 0; }
    }

    static class Image {
        String src;
        int width;
        int height;
    }
}
