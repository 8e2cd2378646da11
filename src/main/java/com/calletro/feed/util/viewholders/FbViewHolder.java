/*
 * Extends the feed cell holder with the views of a Facebook post: counts, the like icon and the
 * containers for liking, commenting and the user thumbnail. super(v) runs first so the base fields
 * are filled from the same cell view. Each field here is then looked up by resource name and is
 * null when the cell's layout lacks that id.
 */
package com.calletro.feed.util.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.util.OSUtil;

/**
 * A Facebook post or comment cell: the feed cell plus like and comment counts and buttons.
 */
public class FbViewHolder extends ViewHolder {

    public TextView likes;
    public TextView comments;
    public ImageView likeIcon;
    public ViewGroup doLikeContainer;
    public ViewGroup doCommentContainer;
    public ViewGroup userThumbnailContainer;
    public ViewGroup likeAndCommentsContainer;

    public FbViewHolder(View v) {
        super(v);
        likes = (TextView) v.findViewById(OSUtil.getResourceId("likes_count"));
        comments = (TextView) v.findViewById(OSUtil.getResourceId("comments_count"));
        likeIcon = (ImageView) v.findViewById(OSUtil.getResourceId("like_icon"));
        doLikeContainer = (ViewGroup) v.findViewById(OSUtil.getResourceId("do_like_container"));
        doCommentContainer = (ViewGroup) v.findViewById(OSUtil.getResourceId("do_comment_container"));
        // This field holds the view with id thumbnail_wrapper.
        userThumbnailContainer = (ViewGroup) v.findViewById(OSUtil.getResourceId("thumbnail_wrapper"));
        likeAndCommentsContainer = (ViewGroup) v.findViewById(OSUtil.getResourceId("likes_and_comments_container"));
    }
}
