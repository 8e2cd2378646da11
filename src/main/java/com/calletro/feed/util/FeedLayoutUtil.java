package com.calletro.feed.util;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calletro.util.OSUtil;

/**
 * Pieces of the feed screens' title bar.
 */
public class FeedLayoutUtil {

    /** Puts the app's feed logo (drawable combined_feed_right_logo) into the container. */
    public static void loadRightLogo(Activity activity, ViewGroup container) {
        int logo = OSUtil.getDrawableResourceIdentifier("combined_feed_right_logo");
        if (container == null || logo == 0) {
            return;
        }
        container.removeAllViews();
        ImageView image = new ImageView(activity);
        image.setImageResource(logo);
        image.setAdjustViewBounds(true);
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
