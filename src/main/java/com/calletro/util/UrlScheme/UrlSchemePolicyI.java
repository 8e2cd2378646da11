/*
 * The contract UrlSchemeUtil calls for each kind of parsed scheme: players, feeds, categories,
 * push tags, confetti, questions, web links, alerts, the store front and prizes.
 * isSpecialUrlScheme is asked first about the raw url, and when it answers true,
 * handleSpecialScheme takes the url instead of the per-kind methods.
 */
package com.calletro.util.UrlScheme;

import android.content.Context;

import com.calletro.stars.commons.model.APFeedInfo;
import com.calletro.util.UrlSchemeUtil.UrlScheme;

/**
 * What the app does for each kind of URL scheme; set through APDynamicConfiguration.
 */
public interface UrlSchemePolicyI {
    /**
     * Returns true when a player was started.
     */
    boolean launchPlayer(Context context, UrlScheme scheme, boolean toFinishOnPlayerExit);

    void launchPrizeCategory(Context context, String urlScheme);

    void launchFeed(Context context, String feedId, boolean isBackendFeed);

    void launchFeed(Context context, APFeedInfo info);

    boolean handleSpecialScheme(Context context, String urlScheme);

    boolean isSpecialUrlScheme(String urlScheme);

    boolean launchCategory(Context context, UrlScheme scheme);

    void registerToPushTag(String tagName, boolean shouldRegister);

    void launchConfetti(Context context, UrlScheme scheme);

    void launchUltimateQuestion(Context context, UrlScheme scheme);

    /**
     * openInBrowser, showHeader and headerName come from the browser, header and title parameters
     * of a link scheme.
     */
    void launchWebViewActivity(Context context, String urlToOpen, boolean openInBrowser, boolean showHeader, String headerName);

    void launchAlertDialogFragment(Context context, String message, String alertConfirmationDate);

    void launchStoreFrontActivity(Context context);
}
