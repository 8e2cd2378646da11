/*
 * Loads one collection of a broadcaster by id as a signed GET; the reply's collection field
 * becomes the APCollection passed to the listener.
 */
package com.calletro.loader.json;

import com.calletro.loader.LoadersConstants;
import com.calletro.model.APCollection;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APCollectionLoader extends APLoader {

    public APCollection collection;

    public APCollectionLoader(String accountId, String broadcasterId, String collectionId, AsyncTaskListener asyncTaskListener) {
        super(asyncTaskListener, false);
        // Yields .../broadcasters/{broadcasterId}/{COLLECTIONS_PATH}/{collectionId}.json with the
        // signed query.
        queryUrl = broadcasterModelUrl(accountId, broadcasterId, LoadersConstants.COLLECTIONS_PATH, collectionId);
    }

    @Override
    protected void handleLoadResult(APLoader loader) {
        collection = ((APCollectionLoader) loader).collection;
    }

    @Override
    public APCollection getBean() {
        return collection;
    }
}
