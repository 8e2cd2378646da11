package com.calletro.loader.json;

import com.calletro.loader.LoadersConstants;
import com.calletro.model.APCollection;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APItemListLoader extends APLoader {

    public APCollection item_list;

    public APItemListLoader(AsyncTaskListener asyncTaskListener, String itemListId, String accountId, String broadcasterId) {
        super(asyncTaskListener, false);
        String url = accountUriBuilder(accountId).appendPath(LoadersConstants.BROADCASTERS_PATH).appendPath(broadcasterId)
                .appendPath(LoadersConstants.ITEM_LISTS_PATH).appendPath(itemListId + ".json").build().toString();
        queryUrl = prepareQueryURL(itemListId, url, null, true, this);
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
