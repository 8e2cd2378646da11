/*
 * Serves a root whose menu lives inside a React Native view, so the Java side only manages
 * fragments. configureContent keeps the FragmentManager it is given, loads the plugin's view into
 * react_root_container when it can, and then selects the starting menu item. addFragment and
 * handleBackPress work on that same FragmentManager, so configureContent has to run before either.
 * A back press goes first to the shown fragment, then to the back stack, and finishes the activity
 * when both are spent.
 */
package com.calletro.zapproot.root_managers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.reactnative.ReactNativeBasePlugin;
import com.calletro.plugin_manager.reactnative.ReactNativePluginProps;
import com.calletro.plugin_manager.reactnative.ReactNativeViewController;
import com.calletro.util.APLogger;
import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.internal.helpers.BackNavigationHelper;
import com.calletro.zapproot.toolbar.ToolbarManager;

import java.util.Map;

/**
 * Root whose navigation UI is a React Native view of a root plugin: the plugin's bundle and module
 * are loaded into the root container with the menu navigation JSON as props, and screens open in
 * content_frame below it.
 */
public class ReactRootActivityManager extends RootActivityManager {

    private static final String TAG = ReactRootActivityManager.class.getSimpleName();

    private final PluginManager.InitiatedPlugin rootPlugin;
    private Map<String, String> configuration;

    public ReactRootActivityManager(PluginManager.InitiatedPlugin rootPlugin) {
        this.rootPlugin = rootPlugin;
        // Starts from the plugin's own configuration; setConfiguration later replaces the whole
        // map.
        this.configuration = rootPlugin.plugin.configuration;
    }

    @Override
    public void setConfiguration(Map<String, String> configuration) {
        this.configuration = configuration;
    }

    @Override
    public void preloadContent(PreloadListener listener) {
        // The navigation data comes with the layout; nothing to load.
        listener.onPreloadReady();
    }

    @Override
    public ContentConfigurator getContentConfigurator(Activity activity, NavigationListener listener) {
        return new ReactContentConfigurator(activity, listener);
    }

    @Override
    public void saveState(Bundle outState) {
        // no op
    }

    @Override
    public void restoreNavigationDataState(Bundle savedInstanceState) {
        // no op
    }

    private class ReactContentConfigurator extends ContentConfigurator {
        /**
         * Null until configureContent runs; handleBackPress and addFragment both use it.
         */
        private FragmentManager fragmentManager;

        ReactContentConfigurator(Activity activity, NavigationListener navigationListener) {
            super(activity, navigationListener);
        }

        @Override
        public int getContentViewResourceId() {
            return AppResources.layout.react_root_base_layout;
        }

        @Override
        public void configureContent(Activity activity, boolean isRoot, FragmentManager fragmentManager, LayoutInflater inflater,
                                     View contentView, NavigationMenuItem.Type navigationMenuItemType, String screenId) {
            this.fragmentManager = fragmentManager;
            ViewGroup container = contentView.findViewById(AppResources.id.react_root_container);
            // The view loads only when the layout has the container and the plugin instance is a
            // ReactNativeBasePlugin. Otherwise no root view appears, yet the menu selection below
            // still runs. The plugin's identifier serves as the module name, and the extra props
            // are the menu navigation JSON, or null when there is no navigationDataManager.
            if (container != null && rootPlugin.instance instanceof ReactNativeBasePlugin) {
                ReactNativePluginProps props = new ReactNativePluginProps.ReactNativePluginPropsBuilder(activity)
                        .setBundleURL(rootPlugin.plugin.reactBundleUrl)
                        .setModuleName(rootPlugin.plugin.identifier)
                        .setExtraProps(navigationDataManager != null ? navigationDataManager.getMenuNavigationMetaDataJson() : null)
                        .setListener(new RootViewListener(container))
                        .build();
                ((ReactNativeBasePlugin) rootPlugin.instance).loadReactNativeView(props);
            }
            // Opens the first screen: the requested type, or HOME when none was given.
            navigationListener.handleNavigationMenuItemSelection(new NavigationMenuItem(navigationMenuItemType != null ? navigationMenuItemType : NavigationMenuItem.Type.HOME));
        }

        /**
         * There is no menu to toggle on the Java side, so this method and isMenuOpen report false,
         * and openMenu and closeMenu do nothing.
         */
        @Override
        public boolean hasToggleableMenu() {
            return false;
        }

        @Override
        public boolean isMenuOpen() {
            return false;
        }

        @Override
        public void closeMenu() {
            // no op: the React Native view handles its own menu
        }

        @Override
        public void openMenu() {
            // no op
        }

        @Override
        public void handleBackPress(String rootComponentScreenId) {
            // The order matters: a fragment that consumes the press stops the handling here;
            // otherwise one back stack entry is popped; with an empty stack the activity finishes.
            if (BackNavigationHelper.handleBackPressedInFragmentIfNeeded(fragmentManager, navigationListener.getFragmentContainerID())) {
                return;
            }
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                navigationListener.finishActivity();
            }
        }

        @Override
        public void addFragment(Fragment fragment, int containerID, boolean shouldAddToBackStack, boolean shouldInitPins, NavigationMenuItem.Type navigationMenuItemType) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // With a back stack entry, back returns to the prior screen. Without one, every entry
            // is popped, because a null name with POP_BACK_STACK_INCLUSIVE clears them all. The
            // new fragment then becomes the base, and a back press finishes the activity; for
            // example, two entries drop to zero before the replace.
            if (shouldAddToBackStack) {
                transaction.addToBackStack(null);
            } else if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            // A containerID of 0 means content_frame.
            transaction.replace(containerID == 0 ? AppResources.id.content_frame : containerID, fragment);
            transaction.commit();
            // Refreshes the toolbar's action button after each replace, passing this configurator
            // and the fragment manager.
            ToolbarManager.getInstance().setActionButton(activityWeakReference.get(), fragmentManager, this);
        }
    }

    private static class RootViewListener implements ReactNativeBasePlugin.ReactViewLoaderListener {
        private final ViewGroup container;

        RootViewListener(ViewGroup container) {
            this.container = container;
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadFinished(ReactNativeViewController viewController) {
            // Clears the container first, so a repeated load leaves only the newest root view.
            container.removeAllViews();
            container.addView(viewController.getView());
        }

        @Override
        public void onLoadCanceled() {
        }

        @Override
        public void onError(Exception e) {
            // A failure is only logged; the container keeps whatever it held.
            APLogger.error(TAG, "failed to load the root React Native view", e);
        }
    }
}
