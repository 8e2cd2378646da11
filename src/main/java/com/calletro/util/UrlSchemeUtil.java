/*
 * Turns the app's own scheme urls into UrlScheme values and dispatches them. parseData decodes the
 * query with splitQuery, picks an item type from the host and fills the id, external id, segment
 * and link fields from fixed parameter names. handleUrlSchemeData then passes the value to the
 * UrlSchemePolicyI from APDynamicConfiguration, or to PluginManager for plugins, and fires
 * SCHEME_HANDLED_EVENT on the APMessageBroker. The scheme prefix is the url_scheme_prefix property
 * from AppData, read by both isUrlScheme and handleRNplugin.
 */
package com.calletro.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.calletro.app.APDynamicConfiguration;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.stars.commons.model.APFeedInfo;
import com.calletro.util.UrlScheme.UrlSchemePolicyI;
import com.calletro.util.serialization.SerializationUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses and handles the app's own URL schemes, {url_scheme_prefix}://{action}?{params}:
 * play?vodid=|channelid=[&externalid=&start=&end=] (seconds), feed?feedid=[&backend=true] or
 * feed?timelineid=[&trigger=], category?categoryid=, pushtag?tag=[&register=false],
 * confetti?id=, question, link?url=[&browser=true&header=true&title=], alert?message=&confirmation=,
 * storefront, prize, plugin?type=&identifier= (plus the plugin's own params).
 */
public class UrlSchemeUtil {
    private static final String TAG = UrlSchemeUtil.class.getSimpleName();

    /** Broker event fired once a scheme has been handled (AppIntroActivity listens for it). */
    public static final int SCHEME_HANDLED_EVENT = 268435482;

    /**
     * The result of parseData. itemType stays Unknown when the host names no known action, and for
     * play when neither channelid nor vodid is given.
     */
    public static class UrlScheme {
        public enum ItemType {
            Vod, Channel, Feed, Category, PushTag, Confetti, UltimateQuestion, Link, Alert, StoreFront, Prize, Plugin, Unknown
        }

        public String url;
        public ItemType itemType = ItemType.Unknown;
        public String itemId;
        public String itemExternalID;
        /**
         * Set, together with startPosition and endPosition, only when a start parameter is
         * present. The positions are 0 when their value is not a number.
         */
        public boolean isSnippestMode;
        public int startPosition;
        public int endPosition;
        public String linkUrl;
        /**
         * Every decoded query parameter, whatever the action, so handlers can read more than the
         * fixed fields.
         */
        public HashMap<String, String> data = new HashMap<>();
    }

    public static Uri getUrlSchemeData(Intent intent) {
        return intent != null ? intent.getData() : null;
    }

    public static boolean isUrlScheme(String url) {
        if (StringUtil.isEmpty(url)) {
            return false;
        }
        // The prefix is compared, ignoring case, with the uri's scheme. With the property unset,
        // no url counts as a scheme url.
        String prefix = AppData.getProperty("url_scheme_prefix");
        return StringUtil.isNotEmpty(prefix) && prefix.equalsIgnoreCase(Uri.parse(url).getScheme());
    }

    public static boolean isSupportedScheme(String url) {
        // Parses the whole url just to check that its action is known, so a play url without
        // channelid or vodid is not supported.
        return isUrlScheme(url) && parseData(Uri.parse(url)).itemType != UrlScheme.ItemType.Unknown;
    }

    /**
     * Returns null for a null uri.
     */
    public static UrlScheme parseData(Uri uri) {
        if (uri == null) {
            return null;
        }
        UrlScheme scheme = new UrlScheme();
        scheme.url = uri.toString();
        try {
            // A bad percent-escape makes URLDecoder throw. The whole query is then dropped and
            // data stays empty, but the action is still parsed.
            scheme.data.putAll(splitQuery(uri));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            APLogger.error(TAG, "bad query in " + uri, e);
        }
        Map<String, String> data = scheme.data;
        // The host is the action and is matched in lower case, so PLAY and play are the same.
        // Parameter names stay case sensitive.
        String action = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
        switch (action) {
            case "play":
                // channelid wins when both ids are given: play?channelid=5&vodid=9 plays channel
                // 5.
                if (data.containsKey("channelid")) {
                    scheme.itemType = UrlScheme.ItemType.Channel;
                    scheme.itemId = data.get("channelid");
                } else if (data.containsKey("vodid")) {
                    scheme.itemType = UrlScheme.ItemType.Vod;
                    scheme.itemId = data.get("vodid");
                }
                scheme.itemExternalID = data.get("externalid");
                // Example: play?vodid=7&start=30&end=90 turns on segment mode with positions 30
                // and 90. A missing or non-numeric end gives 0.
                if (data.containsKey("start")) {
                    scheme.isSnippestMode = true;
                    scheme.startPosition = parseInt(data.get("start"));
                    scheme.endPosition = parseInt(data.get("end"));
                }
                break;
            case "feed":
                scheme.itemType = UrlScheme.ItemType.Feed;
                // feedid wins over timelineid. With neither, itemId is null while the type is
                // still Feed.
                scheme.itemId = data.containsKey("feedid") ? data.get("feedid") : data.get("timelineid");
                break;
            case "category":
                scheme.itemType = UrlScheme.ItemType.Category;
                scheme.itemId = data.get("categoryid");
                break;
            case "pushtag":
                scheme.itemType = UrlScheme.ItemType.PushTag;
                scheme.itemId = data.get("tag");
                break;
            case "confetti":
                scheme.itemType = UrlScheme.ItemType.Confetti;
                scheme.itemId = data.get("id");
                break;
            case "question":
                scheme.itemType = UrlScheme.ItemType.UltimateQuestion;
                scheme.itemId = data.get("id");
                break;
            case "link":
                scheme.itemType = UrlScheme.ItemType.Link;
                scheme.linkUrl = data.get("url");
                break;
            case "alert":
                scheme.itemType = UrlScheme.ItemType.Alert;
                break;
            case "storefront":
                scheme.itemType = UrlScheme.ItemType.StoreFront;
                break;
            case "prize":
                scheme.itemType = UrlScheme.ItemType.Prize;
                break;
            case "plugin":
                scheme.itemType = UrlScheme.ItemType.Plugin;
                scheme.itemId = data.get("identifier");
                break;
        }
        // An unknown action still returns a scheme, with type Unknown and the parsed data, rather
        // than null.
        return scheme;
    }

    /**
     * Players are started for result (request 333) when toFinishOnPlayerExit is set, and the caller
     * hears of them through onActivityResult; every other handled scheme fires the scheme-handled
     * broker event before it acts (so a screen it opens comes on top of the caller's next one) and
     * counts as handled. Returns false for an unknown scheme or a player that did not start.
     */
    public static boolean handleUrlSchemeData(Context context, UrlScheme scheme, boolean toFinishOnPlayerExit) {
        if (scheme == null) {
            return false;
        }
        UrlSchemePolicyI policy = APDynamicConfiguration.getUrlSchemePolicy();
        // Special urls are checked first, on the raw url, so the policy can take any url whatever
        // its parsed type. The event carries the parsed type, Unknown included, and the result of
        // handleSpecialScheme is ignored.
        if (policy.isSpecialUrlScheme(scheme.url)) {
            APMessageBroker.getInstance().fireNotificationsByType(SCHEME_HANDLED_EVENT, scheme.itemType);
            policy.handleSpecialScheme(context, scheme.url);
            return true;
        }
        Map<String, String> data = scheme.data;
        // The plugin type is read for every scheme but used only for Plugin. An empty type gives
        // null without calling fromStr.
        Plugin.Type pluginType = StringUtil.isEmpty(data.get("type")) ? null : Plugin.Type.fromStr(data.get("type"));
        // This first switch only picks out the cases that end here. A Plugin with a type, and
        // every other kind, falls through to the event and the second switch.
        switch (scheme.itemType) {
            case Vod:
            case Channel:
                // Players fire no handled event here, and the policy's answer becomes this
                // method's result.
                return policy.launchPlayer(context, scheme, toFinishOnPlayerExit);
            case Unknown:
                return false;
            case Plugin:
                if (pluginType == null) {
                    // With no type parameter, or when fromStr gives null, the plugin scheme is not
                    // handled and no event fires.
                    return false;
                }
        }
        // A Feed message tells the listener that no feed could be opened, so feeds report null.
        APMessageBroker.getInstance().fireNotificationsByType(SCHEME_HANDLED_EVENT,
                scheme.itemType == UrlScheme.ItemType.Feed ? null : scheme.itemType);
        switch (scheme.itemType) {
            case Plugin:
                PluginManager.getInstance().handlePluginScheme(context, pluginType, scheme.itemId, data);
                break;
            case Feed:
                if (data.containsKey("feedid")) {
                    // backend=true, in any case, marks a backend feed. Any other value, or no
                    // backend parameter, gives false.
                    policy.launchFeed(context, scheme.itemId, Boolean.parseBoolean(data.get("backend")));
                } else {
                    // Timeline feeds go in as an APFeedInfo built from timelineid and the trigger
                    // parameter, which is null when absent.
                    policy.launchFeed(context, new APFeedInfo(scheme.itemId, data.get("trigger")));
                }
                break;
            case Category:
                policy.launchCategory(context, scheme);
                break;
            case PushTag:
                // Registering is the default: only register=false, in any case, unregisters.
                policy.registerToPushTag(scheme.itemId, !"false".equalsIgnoreCase(data.get("register")));
                break;
            case Confetti:
                policy.launchConfetti(context, scheme);
                break;
            case UltimateQuestion:
                policy.launchUltimateQuestion(context, scheme);
                break;
            case Link:
                // Each flag is true only for the text true, ignoring case. A link without a url
                // parameter passes a null linkUrl.
                policy.launchWebViewActivity(context, scheme.linkUrl, Boolean.parseBoolean(data.get("browser")),
                        Boolean.parseBoolean(data.get("header")), data.get("title"));
                break;
            case Alert:
                policy.launchAlertDialogFragment(context, data.get("message"), data.get("confirmation"));
                break;
            case StoreFront:
                policy.launchStoreFrontActivity(context);
                break;
            case Prize:
                policy.launchPrizeCategory(context, scheme.url);
                break;
        }
        // Every kind that reaches here returns true, whatever the policy did.
        return true;
    }

    public static boolean handleInternalUrlScheme(Context context, String urlScheme) {
        // Does not check the prefix: any url whose host is a known action is handled, with
        // finish-on-exit off. An empty string gives false without parsing.
        return !StringUtil.isEmpty(urlScheme) && handleUrlSchemeData(context, parseData(Uri.parse(urlScheme)), false);
    }

    /**
     * Opens the plugin's React Native screen for the entry through the scheme policy, as a
     * present scheme carrying the entry JSON as the "entry" React prop.
     */
    public static void handleRNplugin(Context context, PluginManager.InitiatedPlugin plugin, APAtomEntry entry) {
        String url = new Uri.Builder().scheme(AppData.getProperty("url_scheme_prefix"))
                .authority("present")
                .appendQueryParameter("plugin", plugin.plugin.identifier)
                .appendQueryParameter("url", plugin.plugin.reactBundleUrl)
                .appendQueryParameter("title", entry.getTitle())
                .appendQueryParameter("reactProps[entry]", SerializationUtils.toJson(entry))
                .build().toString();
        // Goes straight to handleSpecialScheme, skipping parseData and the handled event.
        APDynamicConfiguration.getUrlSchemePolicy().handleSpecialScheme(context, url);
    }

    /**
     * The "title" query parameter, or null.
     */
    public static String getTitleFromURL(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter("title");
        } catch (UnsupportedOperationException e) {
            return null; // not a hierarchical URI
        }
    }

    /**
     * Query parameters in order, decoded; a repeated key keeps its last value.
     */
    public static Map<String, String> splitQuery(Uri uri) throws UnsupportedEncodingException {
        Map<String, String> result = new LinkedHashMap<>();
        // Works on the still-encoded query, so an encoded & or = inside a value does not split it.
        // Each piece is decoded only after splitting.
        String query = uri.getEncodedQuery();
        if (StringUtil.isEmpty(query)) {
            return result;
        }
        // An empty pair, as in a=1&&b=2, gives an empty key with an empty value. A trailing & adds
        // nothing, since split drops trailing empty strings.
        for (String pair : query.split("&")) {
            int idx = pair.indexOf('=');
            // A pair with no =, or one starting with = (idx 0), is taken whole as the key with an
            // empty value: a=1&flag gives a=1 and flag="", while =x gives the key "=x". URLDecoder
            // also turns + into a space.
            String key = URLDecoder.decode(idx > 0 ? pair.substring(0, idx) : pair, "UTF-8");
            String value = idx > 0 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : "";
            // A later duplicate overwrites the value but keeps the key's first position in the
            // LinkedHashMap.
            result.put(key, value);
        }
        return result;
    }

    /**
     * Query string that makes a shared link play a segment, in seconds.
     */
    public static String addSnippestParams(int start, int end) {
        // Example: addSnippestParams(30, 90) gives start=30&end=90, which parseData reads back as
        // segment positions. The caller adds the ? or & that joins it to a url.
        return "start=" + start + "&end=" + end;
    }

    public static Dialog showNoFeedActiveDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        // show() displays the dialog at once and returns it, so the caller can dismiss it. The
        // message is the text for the no_active_feed_message key.
        return new AlertDialog.Builder(context)
                .setMessage(StringUtil.getTextFromKey("no_active_feed_message"))
                .setPositiveButton(android.R.string.ok, onClickListener)
                .show();
    }

    /**
     * A null and a non-numeric value both give 0, since Integer.parseInt throws
     * NumberFormatException for each.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
