/*
 * Holds the side menu's colours and logo URL in one shared instance. init loads the app's colour
 * resources and clears the logo, then setMenuStyle and setMenuAssets override them with the layout
 * data, so these must run after init or init wipes their values. SideMenu reads the fields when
 * configuring the menu and at each row bind.
 */
package com.calletro.zapproot.internal.navigation.sidemenu.list;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.calletro.genericapp.R;
import com.calletro.util.APLogger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Colours and images of the side menu list: the app's defaults, overridden by the layout's menu
 * style ("background_color", "text_color", "selected_text_color", "selected_background_color")
 * and assets ("logo").
 */
public class SideMenuListStyle {

    /**
     * This state is shared: a change shows in rows bound afterwards, not in rows already drawn.
     */
    public static final SideMenuListStyle INSTANCE = new SideMenuListStyle();

    private static final String TAG = SideMenuListStyle.class.getSimpleName();

    public int backgroundColor;
    public int textColor;
    public int selectedTextColor;
    public int selectedBackgroundColor;
    public String logoUrl;

    private SideMenuListStyle() {
    }

    /**
     * Resets to the app's default colours and no logo.
     */
    public void init(Context context) {
        backgroundColor = ContextCompat.getColor(context, R.color.side_menu_background);
        textColor = ContextCompat.getColor(context, R.color.side_menu_text);
        selectedTextColor = ContextCompat.getColor(context, R.color.side_menu_selected_text);
        selectedBackgroundColor = ContextCompat.getColor(context, R.color.side_menu_selected_background);
        logoUrl = null;
    }

    public void setMenuStyle(JsonObject menuStyle) {
        // A null style keeps the current colours.
        if (menuStyle == null) {
            return;
        }
        backgroundColor = readColor(menuStyle, "background_color", backgroundColor);
        textColor = readColor(menuStyle, "text_color", textColor);
        selectedTextColor = readColor(menuStyle, "selected_text_color", selectedTextColor);
        selectedBackgroundColor = readColor(menuStyle, "selected_background_color", selectedBackgroundColor);
    }

    public void setMenuAssets(JsonObject menuAssets) {
        // An absent or JSON null logo keeps the current URL rather than clearing it.
        if (menuAssets != null && menuAssets.has("logo") && !menuAssets.get("logo").isJsonNull()) {
            logoUrl = menuAssets.get("logo").getAsString();
        }
    }

    private static int readColor(JsonObject json, String key, int defaultColor) {
        JsonElement value = json.get(key);
        // A missing key or a JSON null value keeps the given colour.
        if (value == null || value.isJsonNull()) {
            return defaultColor;
        }
        try {
            // parseColor takes forms such as #RRGGBB or #AARRGGBB. Text it cannot parse, or a JSON
            // object or array, lands in the catch and keeps the default.
            return Color.parseColor(value.getAsString());
        } catch (Exception e) {
            APLogger.debug(TAG, "bad colour for " + key + ": " + value);
            return defaultColor;
        }
    }
}
