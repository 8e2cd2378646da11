/*
 * Defines the abstract contract that sets up a root screen from navigation data. A subclass takes
 * a string configuration map, preloads its content and reports the result to a PreloadListener. It
 * then hands out a ContentConfigurator bound to one activity and a NavigationListener. The
 * configurator inflates and fills the content view, adds fragments and drives an optional
 * toggleable menu, calling back through the listener. The navigation data loader and manager are
 * injected through setters into protected fields for subclasses, and navigation state goes into
 * and comes back from a Bundle.
 */
package com.calletro.zapproot;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.internal.helpers.NavigationDataLoadingSynchronizer;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class RootActivityManager {

    /**
     * Callbacks from the configurator into the host: finishing the activity, the container id
     * fragments are placed in, reacting to a chosen menu item, and building the view holder that
     * shows an item.
     */
    public interface NavigationListener {
        void finishActivity();
        int getFragmentContainerID();
        void handleNavigationMenuItemSelection(NavigationMenuItem navigationMenuItem);
        NavigationMenuViewHolder getNavigationMenuViewHolder(NavigationMenuItem navigationMenuItem);
    }

    /**
     * preloadContent reports through one of these two calls: success, or the exception that
     * stopped the preload.
     */
    public interface PreloadListener {
        void onPreloadReady();
        void handleException(Exception exception);
    }

    /**
     * A non-static inner class, so every configurator is created through an enclosing
     * RootActivityManager instance and can read its navigation fields.
     */
    public abstract class ContentConfigurator{
        protected NavigationListener navigationListener;
        /**
         * Held weakly so a configurator kept past the activity's lifetime does not keep the
         * destroyed activity in memory; readers must expect get() to return null.
         */
        protected WeakReference<Activity> activityWeakReference;

        public ContentConfigurator(Activity activity, NavigationListener navigationListener) {
            this.navigationListener = navigationListener;
            this.activityWeakReference = new WeakReference<>(activity);
        }

        public abstract int getContentViewResourceId();
        @SuppressWarnings("UnusedParameters")
        public abstract void configureContent(Activity activity,
                                              boolean savedInstanceStateIsNull,
                                              FragmentManager fragmentManager,
                                              LayoutInflater layoutInflater,
                                              View contentView,
                                              NavigationMenuItem.Type navigationMenuItemType,
                                              String rootComponentScreenId);
        public abstract boolean hasToggleableMenu();
        public abstract boolean isMenuOpen();
        public abstract void closeMenu();
        public abstract void openMenu();
        /**
         * Defaults to true; a subclass overrides it to report that its layout cannot host an inner
         * fragment.
         */
        public boolean isSupportInnerFragment(){ return true;}

        /**
         * Both lifecycle hooks below do nothing by default, so subclasses override only the ones
         * they need.
         */
        public void onActivityStart(Activity activity, boolean savedInstanceStateIsNull) { }
        @SuppressWarnings("UnusedParameters")
        public void onConfigurationChanged(Activity activity, boolean isNewNtimeConfigurationAvailable, Configuration newConfiguration) {}

        public abstract void handleBackPress(String rootComponentScreenId);

        public abstract void addFragment(Fragment fragment, int containerID, boolean shouldAddToBackStack, boolean shouldInitPins, NavigationMenuItem.Type navigationMenuItemType);
    }

    /**
     * Assigned through setNavigationDataManager; the other fields below are protected so
     * subclasses can set and use them.
     */
    protected NavigationDataManager navigationDataManager;
    protected NavigationDataLoader navigationDataLoader;
    protected NavigationDataLoadingSynchronizer navigationDataLoadingSynchronizer;
    protected PreloadListener preloadListener;

    public void setNavigationDataLoader(NavigationDataLoader navigationDataLoader) {
        this.navigationDataLoader = navigationDataLoader;
    }

    public void setNavigationDataManager(NavigationDataManager navigationDataManager) {
        this.navigationDataManager = navigationDataManager;
    }

    /**
     * Receives configuration as string keys mapped to string values; how they are interpreted is
     * left to the subclass.
     */
    public abstract void setConfiguration(Map<String, String> expectedConfiguration);

    public abstract void preloadContent(PreloadListener listener);
    public abstract ContentConfigurator getContentConfigurator(Activity activity, NavigationListener listener);

    public abstract void saveState(Bundle outState);
    public abstract void restoreNavigationDataState(Bundle savedInstanceState);

}
