package com.calletro.util;

import java.util.Locale;

public class BroadcastersUtil {

    /**
     * "en", "en_US" or "en-US" to a Locale; null for an empty string.
     */
    public static Locale getLocaleFromString(String localeStr) {
        if (StringUtil.isEmpty(localeStr)) {
            return null;
        }
        String[] parts = localeStr.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /**
     * True when both are null or have equal language and country.
     */
    public static boolean localLangAndCountyAreEqual(Locale first, Locale second) {
        if (first == null || second == null) {
            return first == second;
        }
        return first.getLanguage().equals(second.getLanguage()) && first.getCountry().equals(second.getCountry());
    }
}
