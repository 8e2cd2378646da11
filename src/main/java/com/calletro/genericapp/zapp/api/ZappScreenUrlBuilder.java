package com.calletro.genericapp.zapp.api;

import android.net.Uri;

import com.calletro.genericapp.zapp.model.ZappMetaData;
import com.calletro.loader.LoadersConstants;
import com.calletro.util.PreferenceUtil;
import com.calletro.zapp.model.APAppMetaData;

/**
 * Builds the url of the app's screens JSON on the assets server:
 * {scheme}://{assets host}/zapp/accounts/{account}/apps/{bundle id}/{store}/{version}/screens/screens.json.
 * The preference custom_assets_server replaces the assets host (e.g. with a local server).
 */
public class ZappScreenUrlBuilder {

    private static final String CUSTOM_ASSETS_SERVER = "custom_assets_server";
    private static final String SCREENS_PATH = "screens";
    private static final String SCREENS_FILE = "screens.json";

    private final ZappMetaData zappMetaData;

    /**
     * schemeData is the link the app was started with (may be null); the url does not depend on it.
     */
    public ZappScreenUrlBuilder(Uri schemeData, ZappMetaData zappMetaData) {
        this.zappMetaData = zappMetaData;
    }

    public String getScreensUrl() {
        APAppMetaData app = zappMetaData.getAppMetaData();
        Uri host = Uri.parse(PreferenceUtil.getInstance().getStringPref(CUSTOM_ASSETS_SERVER,
                "https://" + LoadersConstants.CALLETRO_ASSETS_HOST));
        return new Uri.Builder().scheme(zappMetaData.getUriScheme()).encodedAuthority(host.getEncodedAuthority())
                .appendPath(LoadersConstants.ZAPP_PATH)
                .appendPath(zappMetaData.getAccountsTag()).appendPath(zappMetaData.getAccountId())
                .appendPath(zappMetaData.getAppsTag()).appendPath(app.getBundleIdentifier())
                .appendPath(app.getStore()).appendPath(app.getVersion())
                .appendPath(SCREENS_PATH).appendPath(SCREENS_FILE).build().toString();
    }
}
