/*
 * Reads text size and custom typeface from a named style resource through the app theme. The size
 * is then converted back from pixels for use with TextView.setTextSize.
 */
package com.calletro.genericapp.androidTv.family;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.calletro.app.CustomApplication;
import com.calletro.util.OSUtil;

class StyleReader {
    private static int DEFAULT_SIZE = 16;
    private static int INCREASE = 4;
    private String fontName = null;
    private int size = DEFAULT_SIZE;


    public StyleReader(String styleName) {
        // With a null name nothing is read: fontName stays null and size keeps the raw
        // DEFAULT_SIZE, not converted to pixels.
        if (styleName != null) {
            retrieveStyle(styleName);
        }
    }

    private void retrieveStyle(String styleName) {
        int[] attribTextView = createStyleAttributes();

        Context context = CustomApplication.getAppContext();
        Resources.Theme theme = context.getTheme();
        int styleId = OSUtil.getStyleResourceIdentifier(styleName);
        TypedArray styledAttributes = theme.obtainStyledAttributes(styleId, attribTextView);

        parseStyles(styledAttributes);
    }

    /**
     * The array order sets the TypedArray indexes: 0 is textSize and 1 is customtypeface.
     * parseStyles depends on this order.
     */
    private int[] createStyleAttributes() {
        int customTypefaceAttr = OSUtil.getAttributeResourceIdentifier("customtypeface");
        int textSizeAttr = android.R.attr.textSize;
        return new int[]{textSizeAttr, customTypefaceAttr};
    }

    private void parseStyles(TypedArray styledAttributes) {
        try {
            fontName = styledAttributes.getString(1);
            // TypedArray gives pixels; when the style has no textSize, the fallback is
            // DEFAULT_SIZE passed through OSUtil.convertDPToPixels.
            size = styledAttributes.getDimensionPixelSize(0, OSUtil.convertDPToPixels(DEFAULT_SIZE));
        } finally {
            // Recycling in finally frees the TypedArray even when a read throws; it must not be
            // read after this.
            styledAttributes.recycle();
        }
    }

    public String getFontName() {
        return fontName;
    }

    public int getSize() {
        // Divides pixels by density and adds INCREASE. For example, 32 px at density 2.0 gives 16
        // + 4 = 20, which setTextSize reads as sp.
        return (int) (size / OSUtil.getScreenDensity()) + INCREASE;
    }
}
