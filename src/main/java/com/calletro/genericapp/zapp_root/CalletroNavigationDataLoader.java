package com.calletro.genericapp.zapp_root;

import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APCollectionLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.interfaces.Collectable;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.zapproot.NavigationDataLoader;
import com.calletro.zapproot.datatype.NavigationMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation data from the content API: a UI tag names a property holding a collection id (set
 * from the account's collection list at start; none gives no items); the collection's categories
 * and collections become the menu items. A category's children come with it when the API sends them, else they are
 * loaded on demand (the category, or the collection, by id).
 */
public class CalletroNavigationDataLoader implements NavigationDataLoader {

    private static final String TAG = CalletroNavigationDataLoader.class.getSimpleName();

    @Override
    public void loadNavigationMenuItems(final ParentRequest request, final Listener listener) {
        String collectionId = AppData.getProperty(request.uiTag);
        if (StringUtil.isEmpty(collectionId)) {
            // The account has no collection under this tag: no items.
            APLogger.warn(TAG, "no collection for ui tag " + request.uiTag);
            listener.onNavigationMenuItemsLoaded(new ArrayList<NavigationMenuItem>());
            return;
        }
        loadCollection(collectionId, listener);
    }

    @Override
    public void loadChildNavigationMenuItems(NavigationMenuItem parent, final Listener listener) {
        if (parent.isAPCategory()) {
            new APCategoryLoader(new AsyncTaskListener<APCategory>() {
                @Override
                public void onTaskStart() {
                }

                @Override
                public void onTaskComplete(APCategory category) {
                    listener.onNavigationMenuItemsLoaded(toMenuItems(category.getChildren()));
                }

                @Override
                public void handleException(Exception e) {
                    listener.onNavigationMenuItemsLoadingFailure(e);
                }
            }, parent.getCategory().getId(), AppData.getProperty("accountId"), AppData.getProperty("broadcasterId")).loadBean();
        } else if (parent.getCollection() != null) {
            loadCollection(parent.getCollection().getId(), listener);
        } else {
            listener.onNavigationMenuItemsLoaded(new ArrayList<NavigationMenuItem>());
        }
    }

    private void loadCollection(String collectionId, final Listener listener) {
        new APCollectionLoader(AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"), collectionId,
                new AsyncTaskListener<APCollection>() {
                    @Override
                    public void onTaskStart() {
                    }

                    @Override
                    public void onTaskComplete(APCollection collection) {
                        List<Collectable> results = collection.getResults();
                        listener.onNavigationMenuItemsLoaded(toMenuItems(results));
                    }

                    @Override
                    public void handleException(Exception e) {
                        listener.onNavigationMenuItemsLoadingFailure(e);
                    }
                }).loadBean();
    }

    /**
     * Categories and collections in order (other results, e.g. VOD items, are no menu items).
     */
    private static List<NavigationMenuItem> toMenuItems(List<? extends Collectable> results) {
        List<NavigationMenuItem> items = new ArrayList<>();
        if (results == null) {
            return items;
        }
        for (Collectable result : results) {
            NavigationMenuItem item = null;
            if (result instanceof APCategory) {
                APCategory category = (APCategory) result;
                item = new NavigationMenuItem(category, items.size(), category.getUi_tag());
                if (category.getChildren() != null) {
                    item.children = toMenuItems(category.getChildren());
                }
            } else if (result instanceof APCollection) {
                item = new NavigationMenuItem((APCollection) result, items.size());
            }
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
}
