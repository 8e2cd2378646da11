/*
 * Looks up the feed screen's views once by resource name so the activity can reach them through
 * fields. Each id is resolved through OSUtil.getResourceId, and the casts assume the layout
 * declares these ids with the matching view types. An id absent from the layout leaves its field
 * null.
 */
package com.calletro.feed.util.viewholders;

import android.view.View;
import android.widget.TextView;

import com.calletro.feed.activities.CombinedFeedActivity;
import com.calletro.feed.ui.AchievementPointsView;
import com.calletro.feed.ui.FeedButtonsBar;
import com.calletro.feed.ui.ShareStrip;
import com.calletro.util.OSUtil;

/**
 * The views of the feed screen (combined_feed_layout).
 */
public class CombinedFeedActivityViewHolder {

    public TextView titleText;
    public FeedButtonsBar buttonsBar;
    public TextView welcomeAndEndView;
    public View achievementTitle;
    public AchievementPointsView achievementTitlePoints;
    public ShareStrip shareStrip;

    public CombinedFeedActivityViewHolder(CombinedFeedActivity activity) {
        titleText = (TextView) activity.findViewById(OSUtil.getResourceId("feed_name"));
        buttonsBar = (FeedButtonsBar) activity.findViewById(OSUtil.getResourceId("buttons_bar"));
        welcomeAndEndView = (TextView) activity.findViewById(OSUtil.getResourceId("welcome_and_end_view"));
        achievementTitle = activity.findViewById(OSUtil.getResourceId("achievement_title"));
        achievementTitlePoints = (AchievementPointsView) activity.findViewById(OSUtil.getResourceId("achievement_points"));
        // share_strip_container is cast to ShareStrip, so that element in the layout must itself
        // be a ShareStrip.
        shareStrip = (ShareStrip) activity.findViewById(OSUtil.getResourceId("share_strip_container"));
    }
}
