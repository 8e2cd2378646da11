/*
 * Starts a category or collection load, chosen from an APModel's runtime type or from a
 * Component's data source type. The result goes to the single listener given at construction. Each
 * load gets a fresh DataLoaderListener that forwards completion and errors to that listener. Other
 * types start no load and so produce no callback.
 */
package com.calletro.genericapp.androidTv.loaders;

import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APCollectionLoader;
import com.calletro.loader.xml.APAtomFeedLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.APModel;
import com.calletro.stars.commons.model.APFeed;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APScreenDataLoader {
    String TAG = "UiDataComponentsLoader";
    /**
     * Receives every result and exception; onTaskStart is never forwarded to it.
     */
    private AsyncTaskListener dataLoaderListener;

    public APScreenDataLoader(AsyncTaskListener<APModel> dataLoaderListener) {
        this.dataLoaderListener = dataLoaderListener;
    }

    public void loadData(APModel model) {
        if (model instanceof APCategory) {
            loadCategory(model.getId(), new DataLoaderListener());
        } else if (model instanceof APCollection) {
            loadCollection(model.getId(), new DataLoaderListener());
        }
    }

    /**
     * Only CATEGORY and COLLECTION start a load; ATOM_FEED and any other type fall to default and
     * do nothing.
     */
    public void loadData(Component componentDataSource) {
        ZappScreen.ZappDataSourceType dataSourceType = componentDataSource.getDataSourceType();

        switch (dataSourceType) {
            case CATEGORY:
                loadCategory(componentDataSource.getDataSourceId(), new DataLoaderListener());
                break;
            case COLLECTION:
                loadCollection(componentDataSource.getDataSourceId(), new DataLoaderListener());
                break;
            default:
                break;
        }
    }

    private void loadCategory(String id, AsyncTaskListener<APModel> listener) {
        // Account and broadcaster ids are read from AppData on each call; the two loader
        // constructors take their arguments in different orders.
        new APCategoryLoader(listener, id, AppData.getProperty("accountId"), AppData.getProperty("broadcasterId")).loadBean();
    }

    private void loadCollection(String id, AsyncTaskListener<APModel> listener) {
        new APCollectionLoader(AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"), id, listener).loadBean();
    }

    private void loadAtomFeed(String id, AsyncTaskListener<APFeed> listener) {
        new APAtomFeedLoader(listener, id).loadBean();
    }

    /**
     * An inner class, so it can reach the outer dataLoaderListener and TAG.
     */
    private class DataLoaderListener implements AsyncTaskListener<APModel> {
        public DataLoaderListener() {

        }

        @Override
        public void onTaskStart() {

        }

        @Override
        public void onTaskComplete(APModel model) {
            dataLoaderListener.onTaskComplete(model);
        }

        @Override
        public void handleException(Exception exception) {
            // The error is forwarded to the caller first, then logged under TAG.
            dataLoaderListener.handleException(exception);
            APLogger.error(TAG, "TopLevelLoaderListener, Exception= " + exception);
        }
    }
}
