package com.calletro.util.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * BitmapFactory.Options for decoding images.
 */
public class APBitmapFactoryOptionsUtil {

    /**
     * Decodes to RGB_565 with purgeable, shareable input.
     */
    public static BitmapFactory.Options getBaseConfiguration() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return options;
    }

    /**
     * Reads only the bounds (outWidth, outHeight), no pixels.
     */
    public static BitmapFactory.Options getInJustBounds() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    /**
     * The largest power-of-two sample size that keeps the image at least the target size, e.g.
     * 1000x800 to 250x200 gives 4.
     */
    public static BitmapFactory.Options getScalelImageOptions(int width, int height, int targetWidth, int targetHeight) {
        int sampleSize = 1;
        if (targetWidth > 0 && targetHeight > 0) {
            while (width / (sampleSize * 2) >= targetWidth && height / (sampleSize * 2) >= targetHeight) {
                sampleSize *= 2;
            }
        }
        return getSampleSizeOptions(sampleSize);
    }

    public static BitmapFactory.Options getSampleSizeOptions(int sampleSize) {
        BitmapFactory.Options options = getBaseConfiguration();
        options.inSampleSize = sampleSize;
        return options;
    }
}
