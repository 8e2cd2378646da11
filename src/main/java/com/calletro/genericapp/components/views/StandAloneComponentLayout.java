/*
 * Gives list components one data path: init with ready holders, or load, which picks a loader by
 * the metadata's source type and converts its result to image holders. Both end in showHolders. It
 * stores the list in the shared holders field and, using the dataShown flag, calls the subclass's
 * onHoldersDataLoaded the first time and refreshAdapter every later time. Loader results arrive
 * through the inner Listener, which also sets the background color from a model result and
 * forwards the outcome to the component's data loaded listener.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.util.AttributeSet;

import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APCollectionLoader;
import com.calletro.loader.json.APItemListLoader;
import com.calletro.loader.xml.APAtomFeedLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * A component that shows one list of cells by itself: either given its holders (inside a composite
 * list) or loading them from its data source. The first data goes to onHoldersDataLoaded; data of
 * a later load (a reload) goes to refreshAdapter.
 */
public abstract class StandAloneComponentLayout extends ComponentLayout {
    private static final String TAG = "StandAloneComponentLayout";

    /**
     * Shared with subclasses; when either subclass hook runs, it holds the list just passed to
     * showHolders.
     */
    protected ArrayList<ImageLoader.ImageHolder> holders;
    /**
     * False until the first list is shown; after that, each new list is treated as a refresh.
     */
    private boolean dataShown;

    public StandAloneComponentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandAloneComponentLayout(Context context) {
        super(context);
    }

    /** Shows the given holders at once, without loading. */
    public void init(ComponentMetaData componentMetaData, ArrayList<ImageLoader.ImageHolder> holders) {
        init(componentMetaData);
        // A null list is replaced by an empty one, so subclasses can call isEmpty on it directly.
        this.holders = holders != null ? holders : new ArrayList<ImageLoader.ImageHolder>();
        showHolders(this.holders);
    }

    /** A layout inflated with its content already (from XML) is kept; an empty one inflates. */
    @Override
    protected boolean shouldInflateLayout(ComponentMetaData metaData) {
        return getChildCount() == 0;
    }

    @Override
    protected void handleRecycledVIew(ComponentMetaData metaData) {
        // Only the metadata is replaced here; nothing is reloaded.
        setMetaData(metaData);
    }

    protected abstract void onHoldersDataLoaded();

    protected abstract void refreshAdapter(ArrayList<ImageLoader.ImageHolder> images);

    /** Loads the holders from the component's source; sources it does not load give no cells. */
    @Override
    public void load() {
        final ComponentMetaData metaData = getMetaData();
        ComponentMetaData.DataSourceType type = metaData.getSourceType();
        String id = metaData.getDataSourceId();
        // Account and broadcaster ids from the app properties go to the JSON loaders; the atom
        // feed loader takes only the source id.
        String accountId = AppData.getProperty("accountId");
        String broadcasterId = AppData.getProperty("broadcasterId");
        // A missing source type shows an empty list, so the subclass still runs its first-data
        // setup.
        if (type == null) {
            showHolders(new ArrayList<ImageLoader.ImageHolder>());
            return;
        }
        switch (type) {
            case COLLECTION:
                new APCollectionLoader(accountId, broadcasterId, id, new Listener<APCollection>() {
                    @Override
                    ArrayList<ImageLoader.ImageHolder> toHolders(APCollection result) {
                        // Collection items are first filtered to the metadata's show id, then
                        // turned into holders with the image JSON key.
                        return ImageHoldersUtil.createCollectionImageHolders(filterWrongPrograms(result, metaData.getShowId()), metaData, metaData.getImageJsonKey());
                    }
                }).loadBean();
                break;
            case CATEGORY:
            case ITEM_LIST:
                // Category and item list results share one converter; only the loader differs.
                Listener<APCategory> categoryListener = new Listener<APCategory>() {
                    @Override
                    ArrayList<ImageLoader.ImageHolder> toHolders(APCategory result) {
                        return ImageHoldersUtil.createCategoryImageHolders(result, metaData, metaData.getImageJsonKey());
                    }
                };
                if (type == ComponentMetaData.DataSourceType.CATEGORY) {
                    new APCategoryLoader(categoryListener, id, accountId, broadcasterId).loadBean();
                } else {
                    new APItemListLoader(categoryListener, id, accountId, broadcasterId).loadBean();
                }
                break;
            case ATOM_FEED:
                new APAtomFeedLoader(new Listener<APAtomFeed>() {
                    @Override
                    ArrayList<ImageLoader.ImageHolder> toHolders(APAtomFeed result) {
                        return ImageHoldersUtil.createAtomFeedImageHolders(result, metaData, metaData.getImageJsonKey());
                    }
                }, id).loadBean();
                break;
            case PRELOADED_DATA:
                // Preloaded and broadcaster holders are built at once, without a loader, and shown
                // synchronously.
                showHolders(getFavoritesHolders(metaData));
                break;
            case BROADCASTERS:
                showHolders(getBroadcastersHolders(metaData));
                break;
            // Any other source type shows an empty list.
            default:
                showHolders(new ArrayList<ImageLoader.ImageHolder>());
                break;
        }
    }

    private void showHolders(ArrayList<ImageLoader.ImageHolder> newHolders) {
        // Either branch replaces the holders field before the subclass runs, so the subclass may
        // read the field or its argument.
        if (dataShown) {
            holders = newHolders;
            refreshAdapter(newHolders);
        } else {
            dataShown = true;
            holders = newHolders;
            onHoldersDataLoaded();
        }
    }

    /**
     * A component of a show's screen keeps only the collection items of that show (by the item's
     * show category id); items that name no show stay. Without a show id the collection is kept.
     */
    protected APCollection filterWrongPrograms(APCollection collection, String showId) {
        if (collection == null || StringUtil.isEmpty(showId)) {
            return collection;
        }
        // Round-trips through JSON so the results can be filtered as a tree. A failed parse or a
        // missing results array returns the collection unchanged.
        JsonObject json = SerializationUtils.fromJson(SerializationUtils.toJson(collection), JsonObject.class);
        if (json == null || !(json.get("results") instanceof JsonArray)) {
            return collection;
        }
        JsonArray kept = new JsonArray();
        for (JsonElement result : json.getAsJsonArray("results")) {
            JsonElement vod = result.isJsonObject() ? result.getAsJsonObject().get("vod_item") : null;
            JsonElement show = vod != null && vod.isJsonObject() ? vod.getAsJsonObject().get("show_category_id") : null;
            // With showId "7", an item whose vod_item.show_category_id is "7" stays and one with
            // "8" is dropped. An item with no vod_item, or with a null id, stays.
            if (show == null || show.isJsonNull() || showId.equals(show.getAsString())) {
                kept.add(result);
            }
        }
        json.add("results", kept);
        // A new collection is parsed from the filtered JSON, and that is what gets converted to
        // holders.
        return SerializationUtils.fromJson(json.toString(), APCollection.class);
    }

    /** Shows the converted result and reports it to the data listener; a failure shows no cells. */
    private abstract class Listener<T> implements AsyncTaskListener<T> {
        /**
         * Each load supplies the conversion from its own result type to holders.
         */
        abstract ArrayList<ImageLoader.ImageHolder> toHolders(T result);

        @Override
        public void onTaskStart() {
        }

        @Override
        public void onTaskComplete(T result) {
            // Only model results carry a color; it is applied before the holders are shown.
            if (result instanceof APModel) {
                ComponentsUtil.setComponentBackgroundColor(getContext(), getMetaData(), ((APModel) result).getColor(), StandAloneComponentLayout.this);
            }
            // Holders are shown before the outside listener hears of the result, so that listener
            // sees the component already updated.
            showHolders(toHolders(result));
            if (getComponentDataLoadedListener() != null) {
                getComponentDataLoadedListener().onTaskComplete(result);
            }
        }

        @Override
        public void handleException(Exception e) {
            APLogger.error(TAG, "Failed to load component data: " + e.getMessage());
            // A failed load shows an empty list, so the first setup still happens; then the error
            // goes to the outside listener.
            showHolders(new ArrayList<ImageLoader.ImageHolder>());
            if (getComponentDataLoadedListener() != null) {
                getComponentDataLoadedListener().handleException(e);
            }
        }
    }
}
