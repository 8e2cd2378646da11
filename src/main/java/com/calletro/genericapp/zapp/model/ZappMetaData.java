/*
 * Holds the pieces of the assets path: ZappScreenUrlBuilder reads the scheme, both path tags and
 * the account id here, then the bundle id, store and version from the wrapped APAppMetaData. All
 * fields are final and set only in the constructor.
 */
package com.calletro.genericapp.zapp.model;

import com.calletro.zapp.model.APAppMetaData;

/**
 * Where the app's layout files are filed: uri scheme, then accounts/{account id}/apps/ and the
 * app's bundle id, store and version.
 */
public class ZappMetaData {

    private final String uriScheme;
    private final String accountsTag;
    private final String accountId;
    private final String appsTag;
    private final APAppMetaData appMetaData;

    /**
     * No argument is checked; a null appMetaData fails only later, when getScreensUrl calls
     * getBundleIdentifier on it.
     */
    public ZappMetaData(String uriScheme, String accountsTag, String accountId, String appsTag, APAppMetaData appMetaData) {
        this.uriScheme = uriScheme;
        this.accountsTag = accountsTag;
        this.accountId = accountId;
        this.appsTag = appsTag;
        this.appMetaData = appMetaData;
    }

    public String getUriScheme() {
        return uriScheme;
    }

    public String getAccountsTag() {
        return accountsTag;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAppsTag() {
        return appsTag;
    }

    public APAppMetaData getAppMetaData() {
        return appMetaData;
    }
}
