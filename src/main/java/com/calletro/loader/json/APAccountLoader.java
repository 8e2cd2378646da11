/*
 * Loads one account by id from the content API and hands the parsed APAccount to the listener; the
 * request is a signed GET whose model lands in the account field.
 */
package com.calletro.loader.json;

import com.calletro.model.APAccount;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.zapp.model.APAppMetaData;

public class APAccountLoader extends APLoader {

    public APAccount account;

    public APAccountLoader(AsyncTaskListener asyncTaskListener, String accountId) {
        super(asyncTaskListener, false);
        // The id plus the suffix is the last path segment, giving .../accounts/{accountId}.json.
        String url = accountUriBuilder(accountId + ".json").build().toString();
        queryUrl = prepareQueryURL(accountId, url, null, true, this);
    }

    @Override
    protected void handleLoadResult(APLoader loader) {
        account = ((APAccountLoader) loader).account;
    }

    @Override
    public APAccount getBean() {
        return account;
    }

    /**
     * The app's data used to build the addresses of its own files on the servers.
     */
    public static APAppMetaData createMetaData() {
        return new APAppMetaData();
    }
}
