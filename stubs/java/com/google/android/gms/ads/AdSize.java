// Stand-in for Google Mobile Ads' AdSize (play-services-ads): a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    /**
     * Any width and height are accepted here; Google's AdSize throws IllegalArgumentException for
     * a negative value other than its special constants.
     */
    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isFullWidth() {
        return width == FULL_WIDTH;
    }

    public boolean isAutoHeight() {
        return height == AUTO_HEIGHT;
    }

    /** Full width is the screen width; auto height is 32, 50 or 90 dp by screen height (up to 400, up to 720, more). */
    public int getWidthInPixels(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return isFullWidth() ? m.widthPixels : Math.round(width * m.density);
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        if (!isAutoHeight()) {
            return Math.round(height * m.density);
        }
        float screenDp = m.heightPixels / m.density;
        return Math.round((screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90) * m.density);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdSize && ((AdSize) o).width == width && ((AdSize) o).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return (isFullWidth() ? "FULL" : String.valueOf(width)) + "x" + (isAutoHeight() ? "AUTO" : String.valueOf(height));
    }
}
