/*
 * Each share method builds an Intent for its network; start then launches it through OSUtil and
 * logs a "Share" analytics event with the network, the item title and the screen. The share text
 * combines the caller's message, or else the item title, with the item's "share url" extension.
 * Every share method dereferences holder, so it must be non-null.
 */
package com.calletro.genericapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares a cell's item (its title and "share url" extension) natively, on Facebook, on Twitter or
 * by mail, and reports each share with the screen it came from.
 */
public class GenericShareUtils {

    /** A cell can be shared when its item has a share link. */
    public static boolean isShareableItem(ImageLoader.ImageHolder holder) {
        return holder != null && StringUtil.isNotEmpty(holder.getExtension("share url"));
    }

    public static void shareNative(Context context, ImageLoader.ImageHolder holder, String screenName, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, holder.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, getShareText(holder, message));
        // The chooser offers any app that accepts plain text and is titled with the item's title.
        start(context, Intent.createChooser(intent, holder.getTitle()), "Native", holder, screenName);
    }

    public static void shareFacebook(Context context, ImageLoader.ImageHolder holder, String screenName, String message) {
        // Only the link is shared on Facebook, percent-encoded into the sharer url.
        String url = "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(holder.getExtension("share url"));
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "Facebook", holder, screenName);
    }

    public static void shareTwitter(Context context, ImageLoader.ImageHolder holder, String screenName, String message) {
        String url = "https://twitter.com/intent/tweet?text=" + Uri.encode(getShareText(holder, message));
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "Twitter", holder, screenName);
    }

    public static void shareMail(Context context, ImageLoader.ImageHolder holder, String screenName, String message) {
        // A SENDTO intent with mailto: limits the choice to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, holder.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, getShareText(holder, message));
        start(context, intent, "Mail", holder, screenName);
    }

    /** The message, else the title, followed by the share link. */
    private static String getShareText(ImageLoader.ImageHolder holder, String message) {
        String text = StringUtil.isNotEmpty(message) ? message : holder.getTitle();
        String url = holder.getExtension("share url");
        // Example: message M with link U gives "M U"; with no link the result is M alone; with no
        // message and no title it is U alone.
        return StringUtil.isEmpty(url) ? text : (StringUtil.isEmpty(text) ? url : text + " " + url);
    }

    private static void start(Context context, Intent intent, String network, ImageLoader.ImageHolder holder, String screenName) {
        // The event is logged once OSUtil.startActivity returns, whatever the user then does.
        OSUtil.startActivity(context, intent);
        Map<String, String> params = new HashMap<>();
        params.put("Network", network);
        params.put("Item Name", holder.getTitle());
        params.put("Screen", screenName);
        AnalyticsAgentUtil.logEvent("Share", params);
    }
}
