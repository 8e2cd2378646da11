package com.calletro.zapp.model;

import android.net.Uri;

import com.calletro.app.CustomApplication;
import com.calletro.loader.LoadersConstants;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;

/**
 * What the app's files on the assets server are filed under: accounts account, apps bundle id,
 * store and version.
 */
public class APAppMetaData {

    // Preference that replaces the assets server, e.g. with a local one.
    private static final String CUSTOM_ASSETS_SERVER = "custom_assets_server";

    private final String accountId;
    private final String bundleIdentifier;
    private final String store;
    private final String version;

    /**
     * The running app's: cross-domain account id, bundle id, the Google Play store and the
     * version name.
     */
    public APAppMetaData() {
        this(AppData.getCrossDomainAccountId(), OSUtil.getBundleId(), LoadersConstants.GOOGLE_PLAY_PATH,
                OSUtil.getAppVersion(CustomApplication.getAppContext()));
    }

    public APAppMetaData(String accountId, String bundleIdentifier, String store, String version) {
        this.accountId = accountId;
        this.bundleIdentifier = bundleIdentifier;
        this.store = store;
        this.version = version;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getBundleIdentifier() {
        return bundleIdentifier;
    }

    public String getStore() {
        return store;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The url of the running app's file, e.g. https://{assets host}/zapp/accounts/{account}/apps/
     * {bundle id}/google_play/{version}/datasources/index.bundle.js.
     */
    public static String buildUrl(String directory, String fileName) {
        APAppMetaData metaData = new APAppMetaData();
        Uri host = Uri.parse(PreferenceUtil.getInstance().getStringPref(CUSTOM_ASSETS_SERVER,
                "https://" + LoadersConstants.CALLETRO_ASSETS_HOST));
        return new Uri.Builder().scheme(host.getScheme()).encodedAuthority(host.getEncodedAuthority())
                .appendPath(LoadersConstants.ZAPP_PATH).appendPath(LoadersConstants.ACCOUNTS_PATH)
                .appendPath(metaData.accountId).appendPath(LoadersConstants.APPS_PATH)
                .appendPath(metaData.bundleIdentifier).appendPath(metaData.store).appendPath(metaData.version)
                .appendPath(directory).appendPath(fileName).build().toString();
    }
}
