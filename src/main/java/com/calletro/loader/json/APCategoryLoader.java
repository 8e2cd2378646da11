/*
 * Loads one category of a broadcaster by id as a signed GET and hands the APCategory, taken from
 * the reply's category field, to the listener.
 */
package com.calletro.loader.json;

import com.calletro.loader.LoadersConstants;
import com.calletro.model.APCategory;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APCategoryLoader extends APLoader {

    public APCategory category;

    public APCategoryLoader(AsyncTaskListener asyncTaskListener, String categoryId, String accountId, String broadcasterId) {
        super(asyncTaskListener, false);
        // The category id also prefixes the debug log line of the built url.
        queryUrl = broadcasterModelUrl(accountId, broadcasterId, LoadersConstants.CATEGORIES, categoryId);
    }

    @Override
    protected void handleLoadResult(APLoader loader) {
        category = ((APCategoryLoader) loader).category;
    }

    @Override
    public APCategory getBean() {
        return category;
    }
}
