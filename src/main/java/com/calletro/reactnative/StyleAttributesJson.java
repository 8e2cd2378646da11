/*
 * Resolves a named style resource into a JSON string of up to three attributes: text size
 * converted from pixels using the display density, text color and a custom typeface. Each
 * attribute is written only when the style sets it, and an unknown style name gives "{}".
 */
package com.calletro.reactnative;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.calletro.util.OSUtil;

import org.json.JSONException;
import org.json.JSONObject;

class StyleAttributesJson {

    /**
     * Retrieves the underlying styles json the provided style name represents.
     *
     * @param context context used to resolve the style attributes
     * @param styleName name of the style resource
     * @return json string with the resolved text size, text color and custom typeface
     */
    public static String get(Context context, String styleName) {
        JSONObject styleJson = new JSONObject();

        int styleId = OSUtil.getStyleResourceIdentifier(styleName);
        // An identifier of 0 or less means the style was not found; the empty object is returned.
        if (styleId > 0) {
            // The three attribute ids are read back by position below: index 0 is size, 1 is color
            // and 2 is typeface.
            TypedArray styleAttributes = context.obtainStyledAttributes(styleId, new int[]{
                    android.R.attr.textSize,
                    android.R.attr.textColor,
                    OSUtil.getAttributeResourceIdentifier("customtypeface"),
            });

            // getDimension returns pixels, with -1 when the attribute is unset. Dividing by
            // density gives the value per density unit; for example, 48 px at density 3.0 becomes
            // "16.0".
            float textSize = styleAttributes.getDimension(0, -1);
            if (textSize > 0) {
                Resources resources = context.getResources();
                float density = resources.getDisplayMetrics().density;
                String textSizeString = String.valueOf(textSize / density);
                try {
                    styleJson.put("textSize", textSizeString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The raw string form of the attribute, or null when the style does not set it.
            String textColor = styleAttributes.getString(1);
            if (textColor != null) {
                try {
                    styleJson.put("textColor", textColor);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String customTypeface = styleAttributes.getString(2);
            if (customTypeface != null) {
                try {
                    styleJson.put("customtypeface", customTypeface);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Returns the TypedArray to the framework; it must not be read after this call.
            styleAttributes.recycle();
        }

        return styleJson.toString();
    }
}
