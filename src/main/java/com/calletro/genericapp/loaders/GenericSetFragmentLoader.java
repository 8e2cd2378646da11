/*
 * Starts the loader that matches the screen's source type. When that loader answers, the screen's
 * source is copied onto children that have none, and then the fragment renders. One listener
 * serves all four loaders, so the result arrives as an untyped Object that only the hosting
 * activity interprets. Both the success path and the failure path check isAdded, because the
 * answer can arrive after the fragment has left its activity.
 */
package com.calletro.genericapp.loaders;

import android.app.Activity;

import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.fragments.base.GenericSetBaseFragment;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APCollectionLoader;
import com.calletro.loader.json.APItemListLoader;
import com.calletro.loader.xml.APAtomFeedLoader;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

/**
 * Loads the model a generic set screen stands for (its own data source). Child components that
 * have no source of their own take the screen's; then the fragment renders the metadata and the
 * hosting activity gets the model (for its title, store front and interstitial). A screen without
 * a source, or a failed load, renders at once with the children's own sources.
 */
public class GenericSetFragmentLoader {
    private static final String TAG = "GenericSetFragmentLoader";
    private final GenericSetBaseFragment fragment;

    public GenericSetFragmentLoader(GenericSetBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void loadGenericSetData(final ComponentMetaData metaData) {
        ComponentMetaData.DataSourceType type = metaData.getSourceType();
        String id = metaData.getDataSourceId();
        // With no type or an empty id there is nothing to load, so the fragment renders
        // synchronously within this call.
        if (type == null || StringUtil.isEmpty(id)) {
            fragment.onGenericSetDataLoaded(metaData);
            return;
        }
        AsyncTaskListener<Object> listener = new AsyncTaskListener<Object>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(Object result) {
                for (ComponentMetaData child : metaData.getComponents()) {
                    // A child counts as having no source when it has no type, an empty id or the
                    // id "0"; it then takes both the screen's type and its id. Example: a child
                    // with id "0" in a CATEGORY screen with id 42 becomes CATEGORY 42.
                    if (child.getSourceType() == null || StringUtil.isEmpty(child.getDataSourceId())
                            || "0".equals(child.getDataSourceId())) {
                        child.setSourceType(metaData.getSourceType());
                        child.setDataSourceId(metaData.getDataSourceId());
                    }
                }
                // Children are patched even when the fragment is gone; only the callbacks are
                // skipped.
                if (fragment.isAdded()) {
                    fragment.onGenericSetDataLoaded(metaData);
                    Activity activity = fragment.getActivity();
                    // The activity gets the loaded model only on success, and only when it is a
                    // GenericBaseFragmentActivity.
                    if (activity instanceof GenericBaseFragmentActivity) {
                        ((GenericBaseFragmentActivity) activity).onGenericSetDataLoaded(result);
                    }
                }
            }

            @Override
            public void handleException(Exception e) {
                APLogger.error(TAG, "Failed to load screen data " + metaData.getDataSourceId() + ": " + e.getMessage());
                // On failure the children are not patched, so each keeps whatever source it had.
                if (fragment.isAdded()) {
                    fragment.onGenericSetDataLoaded(metaData);
                }
            }
        };
        // Account and broadcaster come from app properties; the atom feed loader takes only the
        // feed id.
        String accountId = AppData.getProperty("accountId");
        String broadcasterId = AppData.getProperty("broadcasterId");
        switch (type) {
            case CATEGORY:
                new APCategoryLoader(listener, id, accountId, broadcasterId).loadBean();
                break;
            case COLLECTION:
                // APCollectionLoader takes its arguments in a different order from the other
                // loaders.
                new APCollectionLoader(accountId, broadcasterId, id, listener).loadBean();
                break;
            case ITEM_LIST:
                new APItemListLoader(listener, id, accountId, broadcasterId).loadBean();
                break;
            case ATOM_FEED:
                new APAtomFeedLoader(listener, id).loadBean();
                break;
            // Any other source type is not loaded here and renders at once, as a screen with no
            // source does.
            default:
                fragment.onGenericSetDataLoaded(metaData);
                break;
        }
    }
}
