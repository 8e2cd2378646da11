/*
 * Decides which toolbar plugin the app uses and routes each toolbar request to it, together with
 * navigation metadata for the current screen. The plugin is resolved lazily on first use: a
 * NAV_BAR plugin from the plugin manager is preferred, otherwise a built-in default is chosen by
 * an app-data flag. The result is kept for the life of the singleton. Most entry points need a
 * NavigationDataManager to have been injected first. Without it they log and return null or false,
 * or report an error to the listener.
 */
package com.calletro.zapproot.toolbar;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;

import com.calletro.listeners.results.SuccessListener;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.util.AppData;
import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.NavigationDataLoader;
import com.calletro.zapproot.NavigationDataManager;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.model.NavigationStyle;
import com.calletro.zapproot.model.ToolbarNavigationMetaData;
import com.calletro.zapproot.toolbar.defaults.DefaultLegacyToolbarPlugin;
import com.calletro.zapproot.toolbar.defaults.DefaultToolbarPlugin;

public class ToolbarManager {

    private static final String TAG = "ToolbarManager";

    private static ToolbarManager instance;
    /**
     * Only assigned inside getPlugin, so the first resolved plugin (loaded or default) is reused
     * for every later call on this singleton.
     */
    private ToolbarPlugin plugin;

    /**
     * Injected through setNavigationDataManager; configureToolBar, onCreateOptionsMenuDelegate and
     * preloadLegacyData refuse to work while it is null.
     */
    private NavigationDataManager navigationDataManager;

    private ToolbarManager() {
    }

    /**
     * Lazy singleton: the null check is repeated inside the class lock so two threads racing past
     * the first check create only one instance.
     */
    public static ToolbarManager getInstance() {
        if (instance == null) {
            synchronized (ToolbarManager.class) {
                if (instance == null) {
                    instance = new ToolbarManager();
                }
            }
        }
        return instance;
    }

    public void setNavigationDataManager(NavigationDataManager navigationDataManager) {
        this.navigationDataManager = navigationDataManager;
    }

    /**
     * Resolution order: an initiated NAV_BAR plugin that implements ToolbarPlugin, else
     * DefaultToolbarPlugin when the UI-builder nav bar API flag is set, else
     * DefaultLegacyToolbarPlugin.
     */
    public ToolbarPlugin getPlugin() {
        if (plugin == null) {
            plugin = loadNavBarPlugin();

            if (plugin == null) {
                plugin = createDefaultPlugin();
            }
        }

        return plugin;
    }

    /**
     * True whenever the resolved plugin implements LegacyToolbarPlugin, which includes the
     * DefaultLegacyToolbarPlugin fallback.
     */
    public boolean isLegacy() {
        return getPlugin() instanceof LegacyToolbarPlugin;
    }

    /**
     * This method is responsible for configuring navigation(toolbar) elements for current activity
     *
     * @param activity     - activity holding the toolbar
     * @param hasMapPlugin - passed to the plugin as the main screen indicator
     * @param screenId     - navigation item id
     * @return - the configured toolbar, or null if it could not be configured
     */
    @Nullable
    public Toolbar configureToolBar(@NonNull AppCompatActivity activity,
                                    boolean hasMapPlugin,
                                    @Nullable String screenId) {

        if (navigationDataManager == null) {
            Log.d(TAG, "data manger not injected!");
            return null;
        }

        ToolbarNavigationMetaData navData = navigationDataManager.getToolbarNavigationMetaData(activity, screenId);

        // hasMapPlugin is forwarded as the plugin's isMainScreen flag, and the view stub id is
        // always AppResources.id.toolbar.
        Toolbar toolbar = getPlugin().configureToolbar(activity, navData, AppResources.id.toolbar, hasMapPlugin);

        // This is required to handle back-compat navigation styling mode
        if (NavigationStyle.State.HIDDEN.equals(getToolbarState(activity, screenId))) {
            activity.getSupportActionBar().hide();
        }

        // The toolbar is returned even when the action bar was just hidden, so callers still get
        // the inflated view.
        return toolbar;
    }

    public boolean onCreateOptionsMenuDelegate(Menu menu,
                                               AppCompatActivity activity,
                                               @Nullable String item,
                                               boolean isFirstScreen,
                                               ToolbarItemClickListener itemClickListener) {

        if (navigationDataManager == null) {
            Log.d(TAG, "Failed to create toolbar: data manager not injected!");
            return false;
        }

        ToolbarNavigationMetaData metaData = navigationDataManager.getToolbarNavigationMetaData(activity, item);

        // The item id may be null; the true result only signals that the data manager was present
        // and the plugin was asked to build the menu.
        getPlugin().createOptionMenu(activity, menu, metaData, item, isFirstScreen, itemClickListener);

        return true;

    }

    /**
     * This method is responsible for adding toolbarItems title,
     *
     * @param toolbar - toolbar instance holding the title
     * @param toolbarTitle - title to show on the toolbar
     */
    public void setTitle(Toolbar toolbar, String toolbarTitle) {

        getPlugin().setTitle(toolbar, toolbarTitle);
    }

    /**
     * This method is responsible for setting the menu button icon (left - for navigation menu)
     */
    public void setActionButton(Activity activity, FragmentManager fragmentManager, RootActivityManager.ContentConfigurator contentConfigurator) {

        if (activity == null) {
            Log.d(TAG, "could not set the menu icon - activity is null");

            return;
        }

        // The plugin receives the fragment manager to decide between a back arrow and a drawer
        // toggle.
        getPlugin().setActionButton(activity, fragmentManager, contentConfigurator);
    }

    /**
     * This method is responsible to load the data for custom navigation items (legacy)
     */
    public void preloadLegacyData(Context component, NavigationDataLoader legacyDataLoader, SuccessListener successListener) {

        if (navigationDataManager == null) {
            // Reports the missing data manager through the listener's error path so callers
            // waiting on preload are still notified.
            successListener.onError(new Exception("data manger not injected"));
            return;
        }

        navigationDataManager.preloadLegacyToolBarData(component, legacyDataLoader, successListener);
    }

    public NavigationStyle.State getToolbarState(Activity activity, @Nullable String item) {
        // This method has no injection check of its own, so the data manager must already be set
        // before calling it.
        ToolbarNavigationMetaData navData = navigationDataManager.getToolbarNavigationMetaData(activity, item);

        return getPlugin().getToolbarState(navData);

    }

    /*
    This method handle loading of navigation bar plugin.
     */
    private ToolbarPlugin loadNavBarPlugin() {

        ToolbarPlugin toolbarPlugin = null;
        try {
            PluginManager.InitiatedPlugin navigationBarPlugin =
                    PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.NAV_BAR);

            // The instanceof check skips a NAV_BAR plugin whose instance is not a ToolbarPlugin,
            // leaving the result null so the default is used.
            if (navigationBarPlugin != null && navigationBarPlugin.instance instanceof ToolbarPlugin) {
                toolbarPlugin = (ToolbarPlugin) navigationBarPlugin.instance;
                // Hands the plugin its model so it can read its configuration before any toolbar
                // call.
                toolbarPlugin.setPluginModel(navigationBarPlugin.plugin);
            }
        } catch (Exception exception) {
            // Any failure while looking up or configuring the plugin is logged and turned into a
            // null result, which makes getPlugin fall back to a default.
            Log.d(TAG, "error initializing the toolbar plugin", exception);
        }

        return toolbarPlugin;
    }

    private ToolbarPlugin createDefaultPlugin() {

        if (AppData.isUiBuilderNavBarApiUsed()) {
            return new DefaultToolbarPlugin();
        }

        return new DefaultLegacyToolbarPlugin();
    }
}
