/*
 * Resolves feed colours in two steps. First it tries the colour string from the timeline's cached
 * customization, parsed with Color.parseColor. When that string is missing or unparsable, it uses
 * the app colour resource named "combined_feed_" plus the area, and gray as the last resort. Icon
 * urls come only from the customization; on a tablet, the "_tablet" variant is looked up first.
 */
package com.calletro.feed.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.calletro.stars.commons.model.APFeedCustomization;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

/**
 * Colours and icons of a timeline's feed, from its customization, else from the app's
 * "combined_feed_<area>" colour resources.
 */
public class CombinedFeedCustomizationUtil {

    public enum CustomizationArea {
        /**
         * Each constant's name is both the key passed to getColor and the resource-name suffix, so
         * renaming one changes both lookups.
         */
        main_color, background_color, secondary_color, secondary_text_color, text_color
    }

    public static int getAreaColor(Context context, CustomizationArea area, String timelineId) {
        APFeedCustomization customization = FeedUtil.getFeedsCustomizationData(timelineId);
        String color = customization != null ? customization.getColor(area.toString()) : null;
        if (!StringUtil.isEmpty(color)) {
            try {
                // For example, "#FF0000" parses to red, while an unparsable string throws and
                // falls through to the resource.
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                // falls back to the app colour
            }
        }
        int resId = OSUtil.getColorResourceIdentifier("combined_feed_" + area);
        // A resource id of zero means no such colour exists in the app.
        return resId != 0 ? context.getResources().getColor(resId) : Color.GRAY;
    }

    public static void setBgColor(Context context, View view, String timelineId) {
        if (view != null) {
            view.setBackgroundColor(getAreaColor(context, CustomizationArea.background_color, timelineId));
        }
    }

    /**
     * The url of a customization icon, preferring its "_tablet" variant on tablets; null if none.
     */
    public static String getIconUrl(String name, boolean isTablet, String timelineId) {
        APFeedCustomization customization = FeedUtil.getFeedsCustomizationData(timelineId);
        if (customization == null) {
            return null;
        }
        // For example, "retweet" on a tablet tries "retweet_tablet" first, then "retweet".
        String url = isTablet ? customization.getIcon(name + "_tablet") : null;
        return url != null ? url : customization.getIcon(name);
    }

    public static String getRetweetIconUrl(boolean isTablet, String timelineId) {
        return getIconUrl("retweet", isTablet, timelineId);
    }
}
