package com.calletro.genericapp.utils;

import android.graphics.Color;

/**
 * Colours given as text by the CMS.
 */
public class ColorUtil {

    /**
     * Parses "#RRGGBB", "#AARRGGBB" or the same without "#"; text that is no colour gives
     * Color.TRANSPARENT.
     */
    public static int getColorFromString(String color) {
        if (color == null) {
            return Color.TRANSPARENT;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }
}
