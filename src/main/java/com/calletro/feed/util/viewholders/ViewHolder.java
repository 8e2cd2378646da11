/*
 * Caches a feed cell's common views, found once by resource name, so binding a cell needs no
 * repeated lookups. A field is null when the cell's layout has no such id.
 * CombinedFeedViewsUtil.loadIcons relies on loadIcon skipping null icons, so cells without comment
 * or play icons still bind.
 */
package com.calletro.feed.util.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.util.OSUtil;

/**
 * The views of a feed cell: author, text, time and an optional media thumbnail.
 */
public class ViewHolder {

    public ImageView thumbnail;
    public TextView nameTextView;
    public TextView bodyTextView;
    public TextView creationTime;
    public ImageView mediaThumbnail;
    public ViewGroup mediaThumbnailContainer;
    public ImageView playIcon;
    public ViewGroup topContainer;
    public ImageView commentIcon;

    public ViewHolder(View v) {
        thumbnail = (ImageView) v.findViewById(OSUtil.getResourceId("thumbnail"));
        nameTextView = (TextView) v.findViewById(OSUtil.getResourceId("name"));
        bodyTextView = (TextView) v.findViewById(OSUtil.getResourceId("post_text"));
        creationTime = (TextView) v.findViewById(OSUtil.getResourceId("creation_time"));
        mediaThumbnail = (ImageView) v.findViewById(OSUtil.getResourceId("media_thumbnail"));
        mediaThumbnailContainer = (ViewGroup) v.findViewById(OSUtil.getResourceId("media_thumbnail_container"));
        // play_icon is one of the two icons that loadIcons fills with the timeline's own image.
        playIcon = (ImageView) v.findViewById(OSUtil.getResourceId("play_icon"));
        topContainer = (ViewGroup) v.findViewById(OSUtil.getResourceId("top"));
        commentIcon = (ImageView) v.findViewById(OSUtil.getResourceId("comment_icon"));
    }
}
