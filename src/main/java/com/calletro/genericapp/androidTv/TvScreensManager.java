/*
 * Keeps a process-wide registry of TV screens keyed by id, stored as JSON in the default shared
 * preferences and restored when the manager is built. For a given model, prepareScreenData picks a
 * screen (its explicit id, the show or default id, or a UI-builder mapping) and takes a clone of
 * it. It then fills each component: components that load children fetch data asynchronously and
 * are replaced by one child component per loaded category or collection item, while the others
 * take the model as their data source. The counters itemsWasSet and itemsNeedToBeSet track
 * completions, and the listener's onScreenPrepared fires when they become equal. A new
 * prepareScreenData call resets both counters and replaces the screen being filled.
 */
package com.calletro.genericapp.androidTv;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.androidTv.interfaces.ZappScreenTvMannagerListener;
import com.calletro.genericapp.androidTv.loaders.APScreenDataLoader;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.zapp.components.ComponentsManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.APModel;
import com.calletro.model.interfaces.Collectable;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvScreensManager {

    /**
     * Stays null until init is called, so getInstance returns null before then.
     */
    private static TvScreensManager instance;
    /**
     * Stays null until initScreens runs; if the preferences held no screens, any lookup before
     * that throws NullPointerException.
     */
    protected HashMap<String, Screen> screens;
    protected ComponentsManager componentsManager;
    private Screen zappScreen;
    int itemsWasSet, itemsNeedToBeSet;

    private SharedPreferences preferences;
    private static final String SCREENS_KEY = "screens";

    private void initializeScreensFromPrefs() {
        // The default "" means nothing is restored, and screens stays null.
        String screensJson = preferences.getString(SCREENS_KEY, "");

        if (StringUtil.isNotEmpty(screensJson)) {
            Gson gson = new Gson();
            // Whatever Screen types were saved, the JSON is always read back as TvZappScreen
            // instances.
            Type type = new TypeToken<List<TvZappScreen>>() {} .getType();
            List<TvZappScreen> screens = gson.fromJson(screensJson, type);

            // initScreens writes the same list straight back to preferences.
            initScreens(screens);
        }
    }

    private void saveListOfScreens(List<Screen> screens) {
        Gson gson =  new Gson();
        String screensJson = gson.toJson(screens);

        // apply() writes asynchronously, so the stored JSON may lag briefly behind the in-memory
        // map.
        preferences.edit().putString(SCREENS_KEY, screensJson).apply();
    }


    public static TvScreensManager getInstance() {
        return instance;
    }

    public ComponentsManager getComponentsManager() {
        return componentsManager;
    }

    protected TvScreensManager(ComponentsManager componentsManager, Context context) {
        this.componentsManager = componentsManager;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);

        this.initializeScreensFromPrefs();
    }

    public static void init(Context context) {
        TvScreensManager.init(new ComponentsManager(), context);
    }

    public static void init(ComponentsManager componentsManager, Context context) {
        // Each call replaces the singleton, and the new instance reloads its screens from
        // preferences.
        instance = new TvScreensManager(componentsManager, context);
    }

    public void initScreens(List<? extends Screen> screens) {
        // The map is rebuilt on every call. When two screens share an id, the later one in the
        // list wins, although both are still saved.
        this.screens = new HashMap<String, Screen>(screens.size());

        for(Screen screen : screens) {
            this.screens.put(screen.getId(), screen);
        }

        this.saveListOfScreens((List<Screen>) screens);
    }

    public Screen getScreenForID(String id) {
        return screens.get(id);
    }

    public Screen getScreenInstanceFromID(String id) {
        if(StringUtil.isEmpty(id))
            id = getDefaulScreenId();

        // Under the UI builder, the literal id "home_screen" is redirected to the screen flagged
        // as home.
        id = updateHomeScreenNameIfNeeded(id);

        Screen screen = this.getScreenForID(id);
        // An id with no stored screen makes getScreenForID return null, and clone() then throws.
        return screen.clone();
    }

    public ComponentMetaData getComponentMetaData(ZappScreen zappScreen) {
        return componentsManager.getMetadataForScreen(zappScreen);
    }

    public boolean hasScreen(String screenId) {
        return screens.get(screenId) != null;
    }

    public void prepareScreenData(APModel apModel, final ZappScreenTvMannagerListener listener) {

        // getScreen returns a clone, so the component edits below never touch the registry's own
        // screen.
        zappScreen = getScreen(apModel);
        int position;
        int i = 0;
        // The target starts as the screen's initial component count; handleException lowers it by
        // one for each failed load.
        itemsNeedToBeSet = zappScreen.countComponents();
        itemsWasSet = 0;

        for (Component component : zappScreen.getComponents()) {
            // The original index is kept as a fallback, because expansions of earlier components
            // can shift this component's index.
            position = i;
            boolean willLoadChildren = component.willLoadChildren();
            String currentTag = component.getTag();
            if (willLoadChildren) {
                ComponentDataLoadListener componentDataLoadListener;
                componentDataLoadListener = new ComponentDataLoadListener(listener, currentTag, position);
                componentDataLoadListener.component = component;
                APScreenDataLoader apScreenDataLoader = new APScreenDataLoader(componentDataLoadListener);
                // This fills in the component's data source from the model when it has none,
                // before the loader reads the component.
                setDataSource(apModel, component);
                apScreenDataLoader.loadData(component);
            } else {
                // Components that do not load children are counted at once; the call may fire
                // onScreenPrepared if it is the last one.
                setDataSource(apModel, listener, currentTag, position);
            }
            i++;
        }

    }

    private Screen getScreen(APModel apModel) {
        // A null model leaves the id empty, which getScreenInstanceFromID resolves to the default
        // screen.
        String screenId = "";
        if(apModel != null) {
            screenId = apModel.getScreenId();
            if (StringUtil.isEmpty(screenId)) {
                String defaultScreenId = getDefaulScreenId();
                // A category model flagged as a show without its own screen id uses
                // "category_screen_id"; other models use "default_screen_id".
                if(apModel instanceof APCategory && ((APCategory) apModel).isShow()){
                    screenId = getShowScreenId();
                }else{
                    screenId = defaultScreenId;
                }
                screenId = mapModelToScreenWhenNoDefaultScreen(screenId,apModel);
            }
        }
        return getScreenInstanceFromID(screenId);

    }

    /**
     * Each loading component gets its own listener, holding the callback, its tag, its original
     * index and the component object.
     */
    class ComponentDataLoadListener implements AsyncTaskListener<APModel> {
        ZappScreenTvMannagerListener screenManagerListener;
        String tagToLoad;
        int position;
        Component component;

        public ComponentDataLoadListener(ZappScreenTvMannagerListener zappScreenTvMannagerListener, String currentTag, int position) {
            this.screenManagerListener = zappScreenTvMannagerListener;
            this.tagToLoad = currentTag;
            this.position = position;
        }

        @Override
        public void onTaskStart() {

        }

        @Override
        public void onTaskComplete(APModel dataModel) {
            // onScreenRootDataLoaded fires on every completed load, before setDataSource, so the
            // listener holds the loaded model when onScreenPrepared fires.
            screenManagerListener.onScreenRootDataLoaded(dataModel);
            // The index is looked up again at completion time. For example, with components A and
            // B that both load children, if A expands into 3 children first, B moves from index 1
            // to 3, so its stored position of 1 would point at A's second child.
            setDataSource(dataModel, screenManagerListener, tagToLoad, currentIndexOf(component, position));
        }

        @Override
        public void handleException(Exception e) {
            // A failure lowers the target. onScreenPrepared fires here when every remaining item
            // is already counted.
            itemsNeedToBeSet--;
            if(screenManagerListener != null && itemsWasSet == itemsNeedToBeSet)
                screenManagerListener.onScreenPrepared(zappScreen);
        }
    }

    /**
     * Searches the current component list for the same underlying component by reference and
     * returns the fallback if none is found.
     */
    private int currentIndexOf(Component component, int fallback) {
        for (int index = 0; index < this.zappScreen.countComponents(); index++) {
            if (identityOf(this.zappScreen.getComponentWithIndex(index)) == identityOf(component))
                return index;
        }
        return fallback;
    }

    // UiBuilderScreen hands out a new wrapper on every access; the wrapped component stays the same.
    private static Object identityOf(Component component) {
        return component instanceof UiBuilderComponent ? ((UiBuilderComponent) component).getZappComponent() : component;
    }

    private String updateHomeScreenNameIfNeeded(String id) {
        return "home_screen".equals(id) && GenericAppConfigurationUtil.isUIBuilder() ? findHomeScreenKey() : id;
    }

    /**
     * HashMap order is unspecified, so if several screens are flagged as home, any one of them may
     * be returned.
     */
    String findHomeScreenKey() {
        String homeScreenKey = "home_screen";
        for (Map.Entry<String, Screen> entry : screens.entrySet()) {
            if(entry.getValue().isHomeScreen()){
                homeScreenKey = entry.getValue().getId();
                break;
            }
        }
        return homeScreenKey;
    }

    private String mapModelToScreenWhenNoDefaultScreen(String defaultScreenId, APModel apModel) {
        String screenId = null;
        // A model is mapped only under the UI builder, and only when no screen exists under the
        // default id.
        boolean mapToScreen = !screens.containsKey(defaultScreenId) && GenericAppConfigurationUtil.isUIBuilder();
        if(mapToScreen){
            screenId = findScreenKey(apModel);
        }
        if(StringUtil.isEmpty(screenId)){
            screenId = defaultScreenId;
        }
        return screenId;
    }

    public String findScreenKey(APModel apModel) {
        for (Map.Entry<String, Screen> entry : screens.entrySet()) {
            // This matches a screen with exactly one component whose data source id equals the
            // model's id. The first match in unspecified map order wins, and a null model id
            // throws.
            if(entry.getValue().countComponents() == 1 && apModel.getId().equals(entry.getValue().getComponentWithIndex(0).getDataSourceId())){
                return entry.getKey();
            }
        }
        return null;
    }

    private void setDataSource(APModel source, ZappScreenTvMannagerListener zappScreenTvMannagerListener, String currentTag, int i) {
        if (source != null) {
            if (source instanceof APCategory) {
                APCategory apCategory = (APCategory) source;
                if (apCategory.getChildren() != null) {
                    List<APCategory> children = apCategory.getChildren();
                    // The expanding component at i is replaced by one child per category, inserted
                    // from i upward. For example, 3 children at index 2 occupy indexes 2, 3 and 4,
                    // and later components shift by 2; an empty list just removes the component.
                    if (this.zappScreen.getComponentWithIndex(i).willLoadChildren()) {
                        Component component = this.zappScreen.removeComponentAtIndex(i);
                        int position = i-1;
                        for (APCategory category : children) {
                            Component child = component.createChild();
                            setDataSource(category, child);
                            this.zappScreen.addComponentAtIndex(++position, child);
                        }
                    }
                } else {
                    // A category without children list becomes the data source of the component at
                    // i, without any expansion.
                    this.setDataSource(source, this.zappScreen.getComponentWithIndex(i));
                }
            } else if (source instanceof APCollection) {
                APCollection apCollection = (APCollection) source;
                if (apCollection.getResults() != null) {
                    List<Collectable> results = apCollection.getResults();
                    // Collections are matched by tag, not by index i, so every component that
                    // loads children and has this tag is expanded with the same results.
                    for (int index = 0; index <= this.zappScreen.countComponents() - 1; index++) {
                        if(this.zappScreen.getComponentWithIndex(index).doesMatchTag(currentTag) && this.zappScreen.getComponentWithIndex(index).willLoadChildren()) {
                            Component component = this.zappScreen.removeComponentAtIndex(index);
                            int position = index-1;
                            for(Collectable item : results){
                                Component child = component.createChild();
                                setDataSource((APModel)item, child);
                                this.zappScreen.addComponentAtIndex(++position, child);
                            }
                        }

                    }

                } else {
                    // A collection without results becomes the data source of the component at i,
                    // without any expansion.
                    setDataSource(source, this.zappScreen.getComponentWithIndex(i));
                }
            }
        }
        // Counted once per call whatever happened above, including for a null source, so each
        // component's load advances the count exactly once.
        itemsWasSet++;
        if(zappScreenTvMannagerListener != null && itemsWasSet == itemsNeedToBeSet)
            zappScreenTvMannagerListener.onScreenPrepared(this.zappScreen);
    }

    private void setDataSource(APModel modelData, Component component) {
        // Only fills an empty id or a missing type; a component whose data source is already set
        // keeps it.
        if (StringUtil.isEmpty(component.getDataSourceId()) || component.getDataSourceType() == null) {
            component.setDataSourceId(modelData.getId());
            if (modelData instanceof APCategory) {
                component.setDataSourceType(ZappScreen.ZappDataSourceType.CATEGORY);
            } else if (modelData instanceof APCollection) {
                APCollection collection = (APCollection) modelData;
                if ((Object) collection instanceof APCategory) {
                    component.setDataSourceType(ZappScreen.ZappDataSourceType.CATEGORY);
                } else if (collection instanceof APCollection) {
                    component.setDataSourceType(ZappScreen.ZappDataSourceType.COLLECTION);
                }
            }
        }
    }

    private String getDefaulScreenId() {
        // These fixed ids are the keys used when a model names no screen of its own.
        return "default_screen_id";
    }

    private String getShowScreenId() {
        return "category_screen_id";
    }

}
