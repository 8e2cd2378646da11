/*
 * Holds the app's screen definitions in a process-wide instance, keyed by screen id. A JSON copy
 * is kept in the default shared preferences so the last list is back after a restart. init must
 * run before getInstance returns anything but null; the constructor reloads the saved list and
 * then injects the component repository. initScreens replaces the map and overwrites the saved
 * copy. getComponentMetaData turns a screen into component metadata, through the repository for
 * integrated families and through ComponentsManager otherwise.
 */
package com.calletro.genericapp.zapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calletro.genericapp.application.GenericApplication;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.components.ComponentsManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;
import com.calletro.genericapp.zapp.uibuilder.FamilyIntegration;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class ScreensManager {

    /**
     * Preference key under which the screen list is stored as a JSON array.
     */
    private static final String SCREENS_KEY = "screens";

    /**
     * Set only by init; null until then.
     */
    private static ScreensManager instance;
    /**
     * Null until initScreens runs, either from saved preferences or from a caller; every lookup
     * treats null as having no screens.
     */
    private HashMap<String, ZappScreen> screens;

    private ComponentsManager componentsManager;
    private SharedPreferences preferences;

    @Inject
    ComponentRepository componentRepository;

    /**
     * A missing or empty value leaves screens null. Otherwise initScreens runs, which also writes
     * the same list back to preferences.
     */
    private void initializeScreensFromPrefs() {
        String jsonScreens = preferences.getString(SCREENS_KEY, "");

        if (StringUtil.isNotEmpty(jsonScreens)) {
            // The anonymous TypeToken subclass keeps the generic List<ZappScreen> type, so Gson
            // builds ZappScreen items rather than plain maps.
            Type listType = new TypeToken<List<ZappScreen>>(){}.getType();

            Gson gson = new Gson();

            initScreens(gson.fromJson(jsonScreens, listType));
        }
    }

    private void saveListOfScreens(List<ZappScreen> screens) {
        Gson gson = new Gson();
        String jsonScreens = gson.toJson(screens);

        // apply updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit().putString(SCREENS_KEY, jsonScreens).apply();
    }

    public static ScreensManager getInstance() {
        return instance;
    }

    public ComponentsManager getComponentsManager() {
        return componentsManager;
    }

    /**
     * preferences must be assigned before initializeScreensFromPrefs reads it. Injection runs
     * after loading, so componentRepository is still null during loading, which does not use it.
     */
    private ScreensManager(ComponentsManager componentsManager, Context context) {
        this.componentsManager = componentsManager;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        initializeScreensFromPrefs();

        GenericApplication.getApplication().getGenericApplicationComponent().inject(this);
    }

    public static void init(Context context) {
        init(new ComponentsManager(), context);
    }

    /**
     * Each call builds a new instance and replaces the old one, reloading screens from
     * preferences.
     */
    public static void init(ComponentsManager componentsManager, Context context) {
        instance = new ScreensManager(componentsManager, context);
    }

    /**
     * If two screens share a screenId, the later one in the list wins in the map, but both are
     * saved. A null list throws at size().
     */
    public void initScreens(List<ZappScreen> screensList) {
        screens = new HashMap<>(screensList.size());

        for (ZappScreen screen : screensList) {
            screens.put(screen.screenId, screen);
        }

        saveListOfScreens(screensList);
    }

    /**
     * Unknown ids, or no screens loaded yet, give null.
     */
    public ZappScreen getScreenForID(String id) {
        return screens != null ? screens.get(id) : null;
    }

    /**
     * HashMap iteration order is not fixed, so with more than one home screen the one returned can
     * vary.
     */
    public ZappScreen getHomeScreen() {
        if ( (screens != null && screens.values() != null) ) {
            for (ZappScreen screen : screens.values()) {
                if (screen.isHome) {
                    return screen;
                }
            }
        }

        return null;
    }

    /**
     * Always returns a new list, empty when no screens are loaded, the type is null or nothing
     * matches.
     */
    public List<ZappScreen> getScreenByType(ZappScreen.ZappScreenType targetScreen) {
        List<ZappScreen> screensArray = new LinkedList<>();

        if (screens != null && targetScreen != null) {
            for (ZappScreen screen : screens.values()) {
                if (targetScreen.equals(screen.screenType)) {
                    screensArray.add(screen);
                }
            }
        }

        return screensArray;
    }

    /**
     * screen.styles must be non-null. On the repository path, blockingFirst holds the calling
     * thread until the first metadata is emitted.
     */
    public ComponentMetaData getComponentMetaData(ZappScreen screen){

        if(FamilyIntegration.isFamilyIntegrated(screen.styles.family))
            return componentRepository.getComponentMetadata(screen).blockingFirst();

        return componentsManager.getMetadataForScreen(screen);

    }

    public boolean hasScreen(String screenId) {
        ZappScreen screen = screens != null ? screens.get(screenId) : null;

        return (screen != null);
    }

    /**
     * Serializes whichever metadata getComponentMetaData built for the screen.
     */
    public String getComponentsMetaDataJSON(ZappScreen screen){
        return SerializationUtils.toJson(getComponentMetaData(screen));
    }
}
