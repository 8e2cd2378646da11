package com.calletro.util.ui;

import android.app.Activity;
import android.content.Intent;

import com.calletro.util.StringUtil;

/**
 * Offers a link to the share apps the device has.
 */
public class ShareDialog {

    /**
     * Shares the public page link of a video (snippet) headed by its title, with the description
     * before the link when one is given.
     */
    public static void showCaptureVideoShareDialog(Activity activity, String link, String title, String description) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, StringUtil.isEmpty(description) ? link : description + " " + link);
        activity.startActivity(Intent.createChooser(share, title));
    }
}
