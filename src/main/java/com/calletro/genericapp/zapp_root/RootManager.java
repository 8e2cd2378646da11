/*
 * Chooses and sets up the single root activity manager for the app. It first tries a configured
 * root plugin: a React Native adapter is wrapped, and any other instance is used directly, with
 * side-menu defaults merged in for side-menu plugins. If no plugin is found or setup fails, it
 * falls back to a TV browse manager or a side-menu manager. Finally it attaches a navigation data
 * source chosen by an app flag. All of this runs once, in the constructor, and the side-menu
 * settings come from app properties and configuration values.
 */
package com.calletro.genericapp.zapp_root;

import android.util.Log;

import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.reactnative.plugins.APReactNativeAdapter;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.root_managers.ReactRootActivityManager;
import com.calletro.zapproot.root_managers.SideMenuRootActivityManager;
import com.calletro.zapproot.root_managers.TvBrowseManager;

import java.util.HashMap;

public class RootManager {

    private static final String TAG = RootManager.class.getSimpleName();
    private static final String CONFIG_MENU_TYPE_ONE = "1";
    private static final String CONFIG_MENU_TYPE_TWO = "2";
    private static final String CONFIG_MENU_TYPE_THREE = "3";
    private static final String SIMPLE = "SIMPLE";
    private static final String DRAG_AND_DROP = "DRAG_AND_DROP";
    private static final String TWO_LEVEL = "TWO_LEVEL";
    /**
     * Created on the first getInstance call. Later calls return the same object and ignore any
     * PluginManager they pass.
     */
    private static RootManager instance;
    private PluginManager pluginManager;
    private RootActivityManager rootActivityManager;

    public RootActivityManager rootActivityManager() {
        return rootActivityManager;
    }

    public static RootManager getInstance(PluginManager pluginManager) {
        if (instance == null) {
            instance = new RootManager(pluginManager);
        }

        return instance;
    }

    public static RootManager getInstance() {
        return getInstance(PluginManager.getInstance());
    }

    private RootManager(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
        this.rootActivityManager = getRootActivityManager();
    }

    private RootActivityManager getRootActivityManager() {
        //initialize root_manager plugin if configured
        RootActivityManager rootActivityManager = getRootPlugin();
        //initialize default root_manager if plugin wasn't configured
        if (rootActivityManager == null) {
            rootActivityManager = getDefaultRootManager();
        }
        //set navigation data loader
        if (AppData.isUiBuilderRootApiEnabled()) {
            // Exactly one navigation source is attached: the shared ZappNavigationDataManager when
            // the UI builder root API is on, otherwise a new CalletroNavigationDataLoader.
            rootActivityManager.setNavigationDataManager(ZappNavigationDataManager.getInstance());
        } else {
            rootActivityManager.setNavigationDataLoader(new CalletroNavigationDataLoader());
        }

        return rootActivityManager;
    }

    /**
     * Use this plugin as root manager in case that one of Plugin.Type.ROOT_ACTIVITY_MANAGER was configured
     *
     * @return instance of RootActivityManager
     */
    private RootActivityManager getRootPlugin() {
        PluginManager.InitiatedPlugin rootPlugin;
        RootActivityManager rootActivityManager = null;
        try {
            // load custom root_manager plugin
            rootPlugin = pluginManager.getInitiatedPluginByIdOrType(ZappNavigationDataManager.getInstance().getMenuPluginId(), Plugin.Type.ROOT_ACTIVITY_MANAGER);
            if (rootPlugin != null) {
                if (rootPlugin.plugin.configuration == null) {
                    // Makes sure putAll and setConfiguration below receive a map, even for a
                    // plugin declared without configuration.
                    rootPlugin.plugin.configuration = new HashMap<>();
                }
                if (rootPlugin.instance instanceof APReactNativeAdapter) {
                    // The React adapter is wrapped rather than cast, and no configuration is set
                    // on the wrapper here.
                    rootActivityManager = new ReactRootActivityManager(rootPlugin);
                } else {
                    rootActivityManager = (RootActivityManager) rootPlugin.instance;
                    //adding default side menu config to plugin
                    if (rootPlugin.instance instanceof SideMenuRootActivityManager) {
                        HashMap<String, String> sideMenuConfig = getSideMenuDefaultConfigurations();
                        // For keys present in both maps, the defaults replace the plugin's own
                        // values.
                        rootPlugin.plugin.configuration.putAll(sideMenuConfig);
                    }
                    rootActivityManager.setConfiguration(rootPlugin.plugin.configuration);
                }
            }
        } catch (Exception e) {
            // Any failure, including a plugin instance that cannot be cast to RootActivityManager,
            // is logged and yields null, so the caller falls back to the default manager.
            Log.e(TAG, "error initializing the root manager plugin", e);
            return null;
        }
        return rootActivityManager;
    }

    private RootActivityManager getDefaultRootManager() {
        return OSUtil.isTv() ?
                getTvRootManagerPlugin() :
                getSideMenuRootActivityManagerPlugin();
    }

    private RootActivityManager getTvRootManagerPlugin() {
        TvBrowseManager rootActivityManager = new TvBrowseManager();

        HashMap<String, String> config = new HashMap<>();
        // The TV manager gets only a UI tag, with none of the side-menu defaults.
        config.put("side-menu-ui-tag", getTvMenuUITag());

        rootActivityManager.setConfiguration(config);

        return rootActivityManager;
    }

    private RootActivityManager getSideMenuRootActivityManagerPlugin() {
        SideMenuRootActivityManager sideMenuRootActivityManager = new SideMenuRootActivityManager();

        HashMap<String, String> config = getSideMenuDefaultConfigurations();

        sideMenuRootActivityManager.setConfiguration(config);

        return sideMenuRootActivityManager;
    }

    private HashMap<String, String> getSideMenuDefaultConfigurations() {
        // Preparing Side menu configuration parameters
        String sideMenuUITag = getSideMenuUITag();
        // Initial capacity 10 holds the five entries below without resizing.
        HashMap<String, String> config = new HashMap<>(10);

        config.put("side-menu-ui-tag", sideMenuUITag);
        config.put("display-side-menu-search", String.valueOf(GenericAppConfigurationUtil.shouldDisplaySearchInSidemenu()));
        config.put("side-menu-show_icons", String.valueOf(true));
        config.put("side-menu-rtl", String.valueOf(AppData.isRTL()));

        // The numeric menu flavor from configuration is translated into a flavor name.
        config.put("side-menu-flavor", getConvertedSideMenuFlavor(GenericAppConfigurationUtil.getMenuFlavor()));

        return config;
    }

    private String getSideMenuUITag() {
        String sideMenuUITag;
        // The tag is the property name, not its value. "side_menu_collection_android" wins when
        // that property is non-empty, "side_menu_collection" is used next, and null results when
        // both are empty.
        sideMenuUITag = StringUtil.isEmpty(AppData.getProperty("side_menu_collection_android")) ?
                !StringUtil.isEmpty(AppData.getProperty("side_menu_collection")) ? "side_menu_collection" : null
                :
                "side_menu_collection_android";

        return sideMenuUITag;
    }

    private static String getConvertedSideMenuFlavor(String menuFlavor) {
        String convertedSideMenuFlavor;
        // "2" maps to TWO_LEVEL and "3" to DRAG_AND_DROP. "1" and any other value, for example
        // "5", map to SIMPLE.
        switch (menuFlavor) {
            case CONFIG_MENU_TYPE_TWO:
                convertedSideMenuFlavor = TWO_LEVEL;
                break;
            case CONFIG_MENU_TYPE_THREE:
                convertedSideMenuFlavor = DRAG_AND_DROP;
                break;
            case CONFIG_MENU_TYPE_ONE:
            default:
                convertedSideMenuFlavor = SIMPLE;
                break;
        }
        return convertedSideMenuFlavor;
    }

    private String getTvMenuUITag() {
        return "tv_menu_collection";
    }

}
