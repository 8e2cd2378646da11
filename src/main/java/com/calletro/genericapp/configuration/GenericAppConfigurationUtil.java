/*
 * Reads the app's configuration through AppData properties. Most methods are direct getters, while
 * getBoolean, getInt and getLiveMode substitute defaults when a value is missing or unreadable.
 */
package com.calletro.genericapp.configuration;

import com.calletro.genericapp.contstants.LiveMode;
import com.calletro.genericapp.utils.EnumUtil;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

/**
 * The app's configuration options (flavors, live mode, menu and settings options), read from the
 * app properties, each with its default when the property is unset.
 */
public class GenericAppConfigurationUtil {

    public static boolean isUIBuilder() {
        return AppData.isUIBuilder();
    }

    /** True when the account's channels-order category listed more than one channel (set at start). */
    public static boolean isMultiChannel() {
        return AppData.getBooleanProperty("isMultiChannel");
    }

    public static boolean useOldMultiChannel() {
        return AppData.getBooleanProperty("useOldMultiChannel");
    }

    public static LiveMode getLiveMode() {
        // When EnumUtil gives null for the property, PARTIAL is used.
        LiveMode mode = EnumUtil.getEnumByName(LiveMode.class, AppData.getProperty("liveMode"));
        return mode != null ? mode : LiveMode.PARTIAL;
    }

    public static int getLiveDrawerItemLimit() {
        // Gives 2 when the property is missing or is not an integer.
        return getInt("liveDrawerItemLimit", 2);
    }

    /** "1" simple, "2" two level, "3" drag and drop. */
    public static String getMenuFlavor() {
        return AppData.getProperty("menuFlavor", "1");
    }

    /** Text levels of the show screen: "1" is a single generic set, more is a tab selector. */
    public static String showSmartphoneFlavor() {
        return AppData.getProperty("showSmartphoneFlavor", "1");
    }

    public static String showTabletFlavor() {
        return AppData.getProperty("showTabletFlavor", "1");
    }

    public static String allShowsSmartphoneFlavor() {
        return AppData.getProperty("allShowsSmartphoneFlavor", "1");
    }

    public static String allShowsTabletFlavor() {
        return AppData.getProperty("allShowsTabletFlavor", "1");
    }

    public static String subcategoryFlavor() {
        return AppData.getProperty("subcategoryFlavor", "1");
    }

    public static boolean displayModelIconsInCells() {
        return AppData.getBooleanProperty("displayModelIconsInCells");
    }

    public static boolean isIntermediateSupported() {
        // Defaults to true when the property is empty. Otherwise only the text "true", in any
        // letter case, keeps it on, so "false" or "no" turns it off.
        return getBoolean("isIntermediateSupported", true);
    }

    public static boolean isFlexibleIntermediate() {
        return AppData.getBooleanProperty("isFlexibleIntermediate");
    }

    public static boolean nativeShareEnabled() {
        return getBoolean("nativeShareEnabled", true);
    }

    public static boolean shouldDisplaySearchInSidemenu() {
        return AppData.getBooleanProperty("displaySearchInSidemenu");
    }

    public static boolean shouldOpenSettingsAsActivity() {
        return AppData.getBooleanProperty("openSettingsAsActivity");
    }

    public static boolean showCompanyLabel() {
        return getBoolean("showCompanyLabel", true);
    }

    public static boolean autoLaunchFeedIfLive() {
        return AppData.getBooleanProperty("autoLaunchFeedIfLive");
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        String value = AppData.getProperty(key);
        // Empty or missing means the default. Any other text goes through Boolean.parseBoolean, so
        // "TRUE" is true and "yes" is false.
        return StringUtil.isEmpty(value) ? defaultValue : Boolean.parseBoolean(value);
    }

    private static int getInt(String key, int defaultValue) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for text like
            // "abc" or "2.5", so both unset and malformed values give the default.
            return Integer.parseInt(AppData.getProperty(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
