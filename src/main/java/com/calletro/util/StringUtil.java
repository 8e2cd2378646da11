package com.calletro.util;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Text for a key: the loaded localization strings first, then the app's string resource of
     * that name; "" when neither has it.
     */
    public static String getTextFromKey(String key) {
        if (isEmpty(key)) {
            return "";
        }
        Map<String, String> localized = AppData.getLocalizationStrings();
        if (localized != null && localized.get(key) != null) {
            return localized.get(key);
        }
        int id = OSUtil.getStringResourceIdentifier(key);
        if (id != 0 && com.calletro.app.CustomApplication.getAppContext() != null) {
            return com.calletro.app.CustomApplication.getAppContext().getString(id);
        }
        return "";
    }

    /**
     * Splits str on the separator; a null or empty string gives an empty list.
     */
    public static ArrayList<String> parseToArrayList(String str, String separator) {
        ArrayList<String> list = new ArrayList<String>();
        if (!isEmpty(str)) {
            for (String part : str.split(java.util.regex.Pattern.quote(separator))) {
                if (part.length() > 0) {
                    list.add(part);
                }
            }
        }
        return list;
    }

    public static String concatString(Collection<String> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Iterator<String> it = items.iterator(); it.hasNext(); ) {
                sb.append(it.next());
                if (it.hasNext()) {
                    sb.append(separator);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Splits "url?a=1&b=2" into the bare url and its decoded query parameters.
     */
    public static UrlParseResult parseUrlParams(String urlString) {
        UrlParseResult result = new UrlParseResult();
        result.params = new HashMap<String, String>();
        int index = urlString.indexOf('?');
        if (index < 0) {
            result.url = urlString;
            return result;
        }
        result.url = urlString.substring(0, index);
        Uri uri = Uri.parse(urlString);
        for (String name : uri.getQueryParameterNames()) {
            result.params.put(name, uri.getQueryParameter(name));
        }
        return result;
    }

    /**
     * Replaces every occurrence of the expression (e.g. "%@") in src with value.
     */
    public static String replaceExpression(String src, String value, String expression) {
        if (src == null || expression == null) {
            return src;
        }
        return src.replace(expression, value == null ? "" : value);
    }

    /**
     * Seconds as "mm:ss", or "hh:mm:ss" when withHours is set.
     */
    public static String parseDuration(String seconds, boolean withHours) {
        long total = isEmpty(seconds) ? 0 : (long) Double.parseDouble(seconds);
        if (withHours) {
            return String.format(java.util.Locale.US, "%02d:%02d:%02d", total / 3600, (total % 3600) / 60, total % 60);
        }
        return String.format(java.util.Locale.US, "%02d:%02d", total / 60, total % 60);
    }

    /**
     * How long ago the date was, e.g. "5 minutes ago"; dates in the future count as "just now".
     */
    public static String getRelationalDateString(Date date) {
        long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (diff < 60) {
            return "just now";
        }
        long[] units = {60 * 60 * 24 * 365L, 60 * 60 * 24 * 30L, 60 * 60 * 24 * 7L, 60 * 60 * 24L, 60 * 60L, 60L};
        String[] names = {"year", "month", "week", "day", "hour", "minute"};
        for (int i = 0; i < units.length; i++) {
            long n = diff / units[i];
            if (n >= 1) {
                return n + " " + names[i] + (n > 1 ? "s" : "") + " ago";
            }
        }
        return "just now";
    }

    /**
     * "true" (any case) or "1" is true; anything else, null included, is false.
     */
    public static boolean booleanValue(String value) {
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    public static class UrlParseResult {
        public String url;
        public Map<String, String> params;
    }
}
