/*
 * Adapts a list of ImageHolder entries to list rows; each entry's string extensions carry the feed
 * entry's fields. getCellType maps the feed_entry_type extension to a source. getItemViewType
 * reduces that to Facebook rows and all others, so recycled views keep the right layout and holder
 * class. getView inflates or reuses a row, and bind fills in text, avatar, media, colors and, for
 * Facebook rows, like and comment counts. The list is held by reference, so changes made by its
 * owner appear after notifyDataSetChanged.
 */
package com.calletro.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calletro.feed.util.CombinedFeedCustomizationUtil;
import com.calletro.feed.util.CombinedFeedUiUtil;
import com.calletro.feed.util.CombinedFeedUtil;
import com.calletro.feed.util.CombinedFeedViewsUtil;
import com.calletro.feed.util.listeners.ThumbnailLoaderListener;
import com.calletro.feed.util.viewholders.FbViewHolder;
import com.calletro.feed.util.viewholders.ViewHolder;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.Date;
import java.util.List;

/**
 * The combined feed's cells: Facebook posts in combined_feed_facebook_entry, every other source
 * in combined_feed_entry_cell.
 */
public class CombinedFeedAdapter extends BaseAdapter {

    /**
     * bindMedia passes the ordinal to the size helpers, so reordering these constants changes the
     * value they receive.
     */
    public enum FeedCellType {
        Stars, Twitter, Facebook, Instagram
    }

    private final Context context;
    /**
     * Held by reference; the owner may add to and sort this same list.
     */
    private final List<ImageLoader.ImageHolder> holders;
    private final String timelineId;

    public CombinedFeedAdapter(Context context, List<ImageLoader.ImageHolder> holders, String timelineId) {
        this.context = context;
        this.holders = holders;
        this.timelineId = timelineId;
    }

    /**
     * Matching is exact and case-sensitive, and any other or missing type, null included, falls
     * back to Stars.
     */
    public static FeedCellType getCellType(ImageLoader.ImageHolder holder) {
        String type = holder.getExtension("feed_entry_type");
        if ("FEED_TYPE_TWEET".equals(type)) {
            return FeedCellType.Twitter;
        } else if ("FEED_TYPE_POST".equals(type)) {
            return FeedCellType.Facebook;
        } else if ("feed_type_instagram_media".equals(type)) {
            return FeedCellType.Instagram;
        }
        return FeedCellType.Stars;
    }

    @Override
    public int getCount() {
        return holders.size();
    }

    @Override
    public ImageLoader.ImageHolder getItem(int position) {
        return holders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an entry when the list is re-sorted.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the standard cell and type 1 a Facebook post; this count must stay in step
        // with getItemViewType so a convertView always has the matching layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getCellType(holders.get(position)) == FeedCellType.Facebook ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageLoader.ImageHolder holder = holders.get(position);
        boolean isPost = getItemViewType(position) == 1;
        View v = convertView;
        ViewHolder viewHolder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(OSUtil.getLayoutResourceIdentifier(
                    isPost ? "combined_feed_facebook_entry" : "combined_feed_entry_cell"), parent, false);
            viewHolder = isPost ? new FbViewHolder(v) : new ViewHolder(v);
            // Stored under a resource-keyed tag so it does not clash with the view's other tags.
            v.setTag(OSUtil.getStringResourceIdentifier("view_holder_tag"), viewHolder);
        } else {
            // A recycled view has this position's type, so for Facebook rows the stored holder is
            // an FbViewHolder.
            viewHolder = (ViewHolder) v.getTag(OSUtil.getStringResourceIdentifier("view_holder_tag"));
        }
        // Set on every bind, because a recycled view may have shown an entry of another type.
        v.setTag(OSUtil.getStringResourceIdentifier("feed_entry_type_tag"), holder.getExtension("feed_entry_type"));
        bind(v, viewHolder, holder);
        return v;
    }

    private void bind(View v, ViewHolder viewHolder, ImageLoader.ImageHolder holder) {
        String question = holder.getExtension("INLINE_QUESTION_TEXT");
        viewHolder.nameTextView.setText(holder.getExtension("ACTOR_NAME"));
        // An inline question's text takes the place of the message.
        viewHolder.bodyTextView.setText(question != null ? question : holder.getExtension("MESSAGE"));
        String time = holder.getExtension("CREATION_TIME");
        // CREATION_TIME holds milliseconds since the epoch as text and is shown as a relative
        // date; a missing value leaves the field empty.
        viewHolder.creationTime.setText(time != null ? StringUtil.getRelationalDateString(new Date(Long.parseLong(time))) : "");

        // Cleared first so a recycled row does not show the previous entry's avatar while the new
        // one loads.
        viewHolder.thumbnail.setImageDrawable(null);
        if (!StringUtil.isEmpty(holder.getUrl())) {
            new ImageLoader(new ImageLoader.ImageHolder(holder.getUrl()),
                    new ThumbnailLoaderListener(viewHolder.thumbnail, false, false, holder.getUrl())).loadImages();
        }
        bindMedia(v, viewHolder, holder);
        CombinedFeedViewsUtil.loadIcons(viewHolder, OSUtil.isTablet(), timelineId);
        // The play icon shows for any entry with a video extension or a Facebook video.
        viewHolder.playIcon.setVisibility(holder.getExtension("FEED_ENTRY_VIDEO") != null || CombinedFeedUtil.isFBVideo(holder)
                ? View.VISIBLE : View.GONE);

        int textColor = CombinedFeedCustomizationUtil.getAreaColor(context, CombinedFeedCustomizationUtil.CustomizationArea.secondary_text_color, timelineId);
        viewHolder.nameTextView.setTextColor(textColor);
        viewHolder.bodyTextView.setTextColor(textColor);
        viewHolder.creationTime.setTextColor(textColor);
        viewHolder.topContainer.setBackgroundColor(CombinedFeedCustomizationUtil.getAreaColor(context,
                CombinedFeedCustomizationUtil.CustomizationArea.secondary_color, timelineId));

        if (viewHolder instanceof FbViewHolder) {
            FbViewHolder fb = (FbViewHolder) viewHolder;
            // Counts are shown as stored; for example, LIKE_COUNT 12 appears as 12 followed by the
            // localized likes text.
            fb.likes.setText(holder.getExtension("LIKE_COUNT") + " " + StringUtil.getTextFromKey("likes"));
            fb.comments.setText(holder.getExtension("COMMENT_COUNT") + " " + StringUtil.getTextFromKey("comments"));
            // Boolean.parseBoolean is true only for the text true, in any case, so anything else,
            // null included, shows the not-liked icon.
            CombinedFeedViewsUtil.setLikeIcon(context, fb.likeIcon, Boolean.parseBoolean(holder.getExtension("USER_LIKES")),
                    OSUtil.isTablet(), timelineId);
            fb.likeAndCommentsContainer.setBackgroundColor(CombinedFeedCustomizationUtil.getAreaColor(context,
                    CombinedFeedCustomizationUtil.CustomizationArea.main_color, timelineId));
        }
    }

    /**
     * The media thumbnail: a Facebook object's picture, else the entry's thumb url, sized from its
     * stored width and height.
     */
    private void bindMedia(View v, ViewHolder viewHolder, ImageLoader.ImageHolder holder) {
        String fbMedia = holder.getExtension("FEED_FB_MEDIA");
        String thumb = holder.getExtension("FEED_ENTRY_IMAGE_THUMB");
        viewHolder.mediaThumbnail.setImageDrawable(null);
        // With neither a Facebook media reference nor a thumb URL, the media area is hidden and
        // nothing is sized or loaded.
        if (fbMedia == null && thumb == null) {
            viewHolder.mediaThumbnailContainer.setVisibility(View.GONE);
            return;
        }
        viewHolder.mediaThumbnailContainer.setVisibility(View.VISIBLE);
        int cellType = getCellType(holder).ordinal();
        // Video sizing needs both the width and the height to parse as integers; a missing or
        // non-numeric one falls back to default image sizing.
        try {
            CombinedFeedUiUtil.adjustVideoImageSizes(context, v, cellType,
                    Integer.parseInt(holder.getExtension("FEED_ENTRY_IMAGE_THUMB_WIDTH")),
                    Integer.parseInt(holder.getExtension("FEED_ENTRY_IMAGE_THUMB_HEIGHT")), true, OSUtil.isTablet());
        } catch (NumberFormatException e) {
            CombinedFeedUiUtil.adjustImageSizes(context, v, cellType, OSUtil.isTablet());
        }
        // A Facebook media reference wins over a thumb URL when both are present.
        if (fbMedia != null) {
            CombinedFeedUtil.loadFBImage(fbMedia, viewHolder.mediaThumbnail);
        } else {
            new ImageLoader(new ImageLoader.ImageHolder(thumb),
                    new ThumbnailLoaderListener(viewHolder.mediaThumbnail, true, true, thumb)).loadImages();
        }
    }
}
