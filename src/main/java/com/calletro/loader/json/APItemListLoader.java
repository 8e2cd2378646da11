/*
 * Loads an item list of a broadcaster by id as a signed GET; the list shares the APCollection
 * model, read from the reply's item_list field.
 */
package com.calletro.loader.json;

import com.calletro.loader.LoadersConstants;
import com.calletro.model.APCollection;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APItemListLoader extends APLoader {

    public APCollection item_list;

    public APItemListLoader(AsyncTaskListener asyncTaskListener, String itemListId, String accountId, String broadcasterId) {
        super(asyncTaskListener, false);
        // Same url shape as a collection, under the item lists path segment instead.
        queryUrl = broadcasterModelUrl(accountId, broadcasterId, LoadersConstants.ITEM_LISTS_PATH, itemListId);
    }

    @Override
    protected void handleLoadResult(APLoader loader) {
        item_list = ((APItemListLoader) loader).item_list;
    }

    @Override
    public APCollection getBean() {
        return item_list;
    }
}
