/*
 * Loads an account's local banners as a signed GET and passes the APBannersContainer from the
 * reply's banners_container field to the listener.
 */
package com.calletro.loader.json;

import com.calletro.model.APBannersContainer;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APLocalBannersLoader extends APLoader {

    public APBannersContainer banners_container;

    public APLocalBannersLoader(AsyncTaskListener asyncTaskListener, String accountId) {
        super(asyncTaskListener, false);
        // A fixed file name under the account: .../accounts/{accountId}/local_banners.json.
        String url = accountUriBuilder(accountId).appendPath("local_banners.json").build().toString();
        queryUrl = prepareQueryURL("", url, null, true, this);
    }

    @Override
    protected void handleLoadResult(APLoader loader) {
        banners_container = ((APLocalBannersLoader) loader).banners_container;
    }

    @Override
    public APBannersContainer getBean() {
        return banners_container;
    }
}
