package com.calletro.feed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A strip that shares the feed: a public page link that carries the app's own feed link in its
 * "scheme" parameter.
 */
public class ShareStrip extends LinearLayout {

    public ShareStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * e.g. "http://public-page.example/feed?timeline_id=t1&scheme=calletro%3A%2F%2Ffeed%3FtimelineId%3Dt1".
     */
    public static String createSharingLink(String timelineId) {
        String page = AppData.getProperty("app_public_page");
        if (StringUtil.isEmpty(page)) {
            page = "http://public-page.example/";
        }
        String appLink = AppData.getProperty("url_scheme_prefix") + "://feed?timelineId=" + timelineId;
        try {
            appLink = URLEncoder.encode(appLink, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return (page.endsWith("/") ? page : page + "/") + "feed?timeline_id=" + timelineId + "&scheme=" + appLink;
    }

    /** Offers the link of the feed the screen shows (its "timelineId" extra) to share apps. */
    public void handleClick() {
        String timelineId = ((Activity) getContext()).getIntent().getStringExtra("timelineId");
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, createSharingLink(timelineId));
        getContext().startActivity(Intent.createChooser(share, StringUtil.getTextFromKey("combined_feed_general_share_title")));
    }
}
