/*
 * Loads the data of every component on a screen and reports all resulting rows together.
 * loadGenericSetData reserves a slot per component in cardRowsList, starts a load for each
 * supported data source type and counts it in numOfLoadNeeded. Each completion or failure is
 * handled by a ComponentLoaderListener bound to its component and increments currentloadNum. When
 * the two counts match, the whole map goes to onComponentsUpdate.
 */
package com.calletro.genericapp.androidTv.loaders;

import com.calletro.genericapp.androidTv.helpers.TargetScreenHelper;
import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.androidTv.interfaces.ZappUiLoaderListener;
import com.calletro.genericapp.androidTv.models.CardRow;
import com.calletro.genericapp.androidTv.models.parser.CardsParser;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APCollectionLoader;
import com.calletro.loader.xml.APAtomFeedLoader;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class UiDataComponentsLoader {
    String TAG = "UiDataComponentsLoader";

    /**
     * Insertion order follows the screen's component order, so rows come out in that order
     * whatever order the loads finish in. Values stay null until a load completes.
     */
    Map<Component, CardRow> cardRowsList = new LinkedHashMap<>();

    private ZappUiLoaderListener fragmentLoaderListener;

    /**
     * Neither counter nor the map is ever reset, so reusing one instance for another screen adds
     * to the earlier totals and entries.
     */
    private int numOfLoadNeeded = 0;
    private int currentloadNum = 0;

    public UiDataComponentsLoader(ZappUiLoaderListener dataLoaderListener) {
        fragmentLoaderListener = dataLoaderListener;
    }

    public void loadGenericSetData(Screen screen) {
        if (screen == null) {
            return;
        }

        // A null component is skipped and gets no slot.
        for (Component component : screen.getComponents()) {
            if (component != null) {
                // The null placeholder fixes the component's position; a component whose type is
                // not loaded keeps this null value.
                cardRowsList.put(component, null);
                loadDataPerComponent(component);
            }
        }
    }

    /**
     * When called directly, a component has no placeholder, so its row is added after the existing
     * entries when it arrives.
     */
    public void loadDataPerComponent(Component componentMetaData) {
        String dataSourceId = componentMetaData.getDataSourceId();

        switch (componentMetaData.getDataSourceType()) {
            case COLLECTION:
                loadCollection(dataSourceId, new ComponentLoaderListener(componentMetaData));
                numOfLoadNeeded++;
                break;
            case CATEGORY:
                loadCategory(dataSourceId, new ComponentLoaderListener(componentMetaData));
                numOfLoadNeeded++;
                break;
            case ATOM_FEED:
                loadAtomFeed(dataSourceId, new ComponentLoaderListener(componentMetaData));
                numOfLoadNeeded++;
                break;
            // Unsupported types add nothing to numOfLoadNeeded; if no component is supported,
            // onComponentsUpdate is never called.
            default:
                break;
        }

        APLogger.info(TAG, "DataComponentsLoader Loader, " + componentMetaData.getDataSourceType() + ": source id= " + componentMetaData.getDataSourceId());
    }

    private void loadCategory(String id, AsyncTaskListener<APModel> listener) {
        new APCategoryLoader(listener, id, AppData.getProperty("accountId"), AppData.getProperty("broadcasterId")).loadBean();
    }

    private void loadCollection(String id, AsyncTaskListener<APModel> listener) {
        new APCollectionLoader(AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"), id, listener).loadBean();
    }

    private void loadAtomFeed(String id, AsyncTaskListener<APModel> listener) {
        new APAtomFeedLoader(listener, id).loadBean();
    }

    /**
     * One instance per load, so each result is stored under the component that requested it.
     */
    private class ComponentLoaderListener implements AsyncTaskListener<APModel> {
        Component componentMetaData;
        TargetScreenHelper targetScreenHelper = new TargetScreenHelper();

        public ComponentLoaderListener(Component componentMetaData) {
            this.componentMetaData = componentMetaData;
        }

        @Override
        public void onTaskStart() {

        }

        @Override
        public void onTaskComplete(APModel model) {
            APLogger.debug(TAG, "TopLevelLoaderListener, onTaskComplete: " + componentMetaData.getDataSourceId());

            currentloadNum++;

            // Runs before parsing, so CardsParser sees the item after any target screen was set.
            targetScreenHelper.attemptInsertingTargetScreenIfMissing(model, componentMetaData);

            CardRow row = new CardsParser().fromAPModel(model);
            cardRowsList.put(componentMetaData, row);

            // Example: with two loads needed, the first completion makes currentloadNum 1 and
            // waits; the second makes it 2 and sends the map.
            if (numOfLoadNeeded == currentloadNum) {
                fragmentLoaderListener.onComponentsUpdate(cardRowsList);
            }
        }

        @Override
        public void handleException(Exception exception) {
            // Failures are logged, count toward currentloadNum and drop the component's entry,
            // so no null row reaches onComponentsUpdate.
            APLogger.error(TAG, "TopLevelLoaderListener, id= " + componentMetaData.getDataSourceId() + ", Exception= " + exception);
            cardRowsList.remove(componentMetaData);
            currentloadNum++;
            if (numOfLoadNeeded == currentloadNum) {
                fragmentLoaderListener.onComponentsUpdate(cardRowsList);
            }
        }
    }
}
