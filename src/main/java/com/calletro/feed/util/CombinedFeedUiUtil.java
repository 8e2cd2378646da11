package com.calletro.feed.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;

/**
 * Sizes of feed media: a cell's media_thumbnail takes the usable width, and a height from the
 * media's aspect ratio.
 */
public class CombinedFeedUiUtil {

    public static void loadImage(Context context, ImageView imageView, ImageLoader.ImageHolder holder, ImageLoader.APImageListener listener) {
        new ImageLoader(holder, listener).loadImages();
    }

    /**
     * Sizes the media to width x height scaled to the usable width; without hasSize, or with a
     * non-positive size, to 16:9.
     */
    public static void adjustVideoImageSizes(Context context, View rootView, int cellType, int width, int height,
                                             boolean hasSize, boolean isTablet) {
        if (!hasSize || width <= 0 || height <= 0) {
            adjustVideoImageSizes(context, rootView, cellType, isTablet);
            return;
        }
        setMediaSize(context, rootView, (float) height / width, isTablet);
    }

    /** Sizes video media to 16:9. */
    public static void adjustVideoImageSizes(Context context, View rootView, int cellType, boolean isTablet) {
        setMediaSize(context, rootView, 9f / 16f, isTablet);
    }

    /** Sizes an image of unknown size to 4:3. */
    public static void adjustImageSizes(Context context, View rootView, int cellType, boolean isTablet) {
        setMediaSize(context, rootView, 3f / 4f, isTablet);
    }

    /**
     * The usable width is the screen's less 16dp margins on each side; on tablets, where the feed
     * is narrower, two thirds of that.
     */
    private static void setMediaSize(Context context, View rootView, float ratio, boolean isTablet) {
        View media = rootView.findViewById(OSUtil.getResourceId("media_thumbnail"));
        if (media == null) {
            return;
        }
        int width = OSUtil.getScreenWidth(context) - 2 * OSUtil.convertDPToPixels(16);
        if (isTablet) {
            width = width * 2 / 3;
        }
        ViewGroup.LayoutParams params = media.getLayoutParams();
        params.width = width;
        params.height = Math.round(width * ratio);
        media.setLayoutParams(params);
    }
}
