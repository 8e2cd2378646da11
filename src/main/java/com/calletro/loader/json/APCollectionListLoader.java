/*
 * Loads all collections of one broadcaster as a signed GET and hands the APCollectionListWrapper
 * from the reply's collection_list field to the listener.
 */
package com.calletro.loader.json;

import com.calletro.loader.LoadersConstants;
import com.calletro.model.APCollectionListWrapper;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APCollectionListLoader extends APLoader {

    public APCollectionListWrapper collection_list;

    public APCollectionListLoader(String accountId, String broadcasterId, AsyncTaskListener asyncTaskListener) {
        super(asyncTaskListener, false);
        // Unlike the single-model loaders, no model id is appended: the path ends in the
        // collections segment plus .json.
        String url = accountUriBuilder(accountId).appendPath(LoadersConstants.BROADCASTERS_PATH).appendPath(broadcasterId)
                .appendPath(LoadersConstants.COLLECTIONS_PATH + ".json").build().toString();
        // An empty content id, so the logged url has no prefix.
        queryUrl = prepareQueryURL("", url, null, true, this);
    }

    @Override
    protected void handleLoadResult(APLoader loader) {
        collection_list = ((APCollectionListLoader) loader).collection_list;
    }

    @Override
    public APCollectionListWrapper getBean() {
        return collection_list;
    }
}
