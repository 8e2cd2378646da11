/*
 * Builds toolbar and side-menu navigation data for screens from one of two sources. The first is
 * screen definitions from ScreensManager. The second is "legacy" collections fetched through a
 * NavigationDataLoader and saved as JSON in preferences. A single shared instance keeps per-screen
 * toolbar metadata in a map that is filled on first request for each screen id and is not cleared
 * anywhere in this class. In legacy mode, preloadLegacyToolBarData fills the primary and secondary
 * holder lists and stores them. Later toolbar requests read those lists, restoring them from
 * preferences when they were never set in this process. Menu methods read the MENU navigation of
 * the home screen and turn its items into position-sorted trees of holders or menu items.
 */
package com.calletro.genericapp.zapp_root;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.calletro.feed.util.FeedLoadingUtil;
import com.calletro.genericapp.utils.NavigationUtils;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp.model.ZappScreen.DataSource;
import com.calletro.genericapp.zapp.model.ZappScreen.NavItem;
import com.calletro.genericapp.zapp.model.ZappScreen.NavItemAssets;
import com.calletro.genericapp.zapp.model.ZappScreen.NavItemType;
import com.calletro.genericapp.zapp.model.ZappScreen.Navigation;
import com.calletro.genericapp.zapp.model.ZappScreen.NavigationCategory;
import com.calletro.google.cast.CastManager;
import com.calletro.listeners.results.SuccessListener;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.AppData;
import com.calletro.util.CollectionsUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.zapproot.NavigationDataLoader;
import com.calletro.zapproot.NavigationDataManager;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.internal.helpers.NavigationDataLoadingSynchronizer;
import com.calletro.zapproot.model.NavigationAssets;
import com.calletro.zapproot.model.NavigationStyle;
import com.calletro.zapproot.model.ToolbarNavigationMetaData;
import com.calletro.zapproot.toolbar.LegacyToolbarPlugin;
import com.calletro.zapproot.toolbar.ToolbarManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZappNavigationDataManager implements NavigationDataManager {

    /**
     * The tag is taken from the NavigationDataManager interface, so log lines from this class
     * appear under that interface's simple name.
     */
    private static final String TAG = NavigationDataManager.class.getSimpleName();

    /**
     * Created lazily by getInstance and never replaced afterwards, so the caches below live as
     * long as the process.
     */
    private static ZappNavigationDataManager instance;

    /**
     * Null until preloadLegacyToolBarData resets them or restoreLegacyHoldersIfNeeded reads them
     * from preferences; filled in the loader callback.
     */
    private List<NavigationMenuViewHolder> legacyPrimaryNavBarHolders;
    private List<NavigationMenuViewHolder> legacySecondaryNavBarHolders;

    /**
     * Preference keys under which the preload callback stores each list as a JSON array of
     * NavigationMenuItem, read back with a "[]" default.
     */
    private static final String PRIMARY_NAV_BAR_ITEMS_KEY = "legacy_primary_nav_bar_holders";
    private static final String SECONDARY_NAV_BAR_ITEMS_KEY = "legacy_secondary_nav_bar_holders";

    /**
     * Attached to the loader requests so each returned result can be routed to the primary or the
     * secondary list.
     */
    private static final String DATA_TAG_PRIMARY = "data_tag_primary";
    private static final String DATA_TAG_SECONDARY = "data_tag_secondary";

    /**
     * Created on first put; keyed by screen id, and a null id is a valid HashMap key that stands
     * for the home screen lookup.
     */
    private Map<String, ToolbarNavigationMetaData> cachedNavigationMetaData;

    private ZappNavigationDataManager() {
    }

    /**
     * The outer check skips locking once the instance exists; the inner check inside the lock
     * stops two racing threads from each creating one.
     */
    public static ZappNavigationDataManager getInstance() {
        if (instance == null) {
            synchronized (ZappNavigationDataManager.class) {
                if (instance == null) {
                    instance = new ZappNavigationDataManager();
                }
            }
        }
        return instance;
    }

    @Override
    public ToolbarNavigationMetaData getToolbarNavigationMetaData(final Activity activity, final String screenId) {
        ToolbarNavigationMetaData toolbarNavigationMetaData;

        // A cache hit returns at once without rechecking the toolbar mode, so a screen's metadata
        // is computed only once per process.
        toolbarNavigationMetaData = getCachedNavigationMetaData(screenId);

        if (toolbarNavigationMetaData == null) {
            // Both builders always construct a new object, so the value cached below is never null
            // and the next call for this id is always a hit.
            toolbarNavigationMetaData = isLegacyToolbar() ? getLegacyNavigationMetaData(activity) : getUiBuilderToolbarNavigationMetaData(activity, screenId);

            cacheNavigationMetaData(screenId, toolbarNavigationMetaData);
        }

        return toolbarNavigationMetaData;
    }

    private ToolbarNavigationMetaData getCachedNavigationMetaData(final String screenId) {
        // Returns null both when the map has not been created yet and when this screen id was
        // never cached.
        return (cachedNavigationMetaData != null && cachedNavigationMetaData.containsKey(screenId))
                ? cachedNavigationMetaData.get(screenId) : null;
    }

    private void cacheNavigationMetaData(final String screenId, final ToolbarNavigationMetaData toolbarNavigationMetaData) {
        if (cachedNavigationMetaData == null) {
            cachedNavigationMetaData = new HashMap<>();
        }
        cachedNavigationMetaData.put(screenId, toolbarNavigationMetaData);
    }

    /**
     * Takes the NAVBAR navigation of the screen (or of the home screen when the id is empty). It
     * keeps only toolbar-supported items, in position order, as NAV_BAR holders. The secondary
     * list is always empty in this mode.
     */
    private ToolbarNavigationMetaData getUiBuilderToolbarNavigationMetaData(final Activity activity,
                                                                            final String screenId) {
        final Navigation toolbarNavigation;
        final List<NavigationMenuViewHolder> navigationMenuViewHolders;
        final NavigationStyle navigationStyle;
        final NavigationAssets navigationAssets;
        toolbarNavigation = getToolbarNavigation(screenId);
        navigationMenuViewHolders = new ArrayList<>();

        if (toolbarNavigation != null && toolbarNavigation.navItems != null) {
            // Sorts the screen model's list in place, so the stored order changes for later
            // readers; Integer.compare avoids the overflow a subtraction could hit. Positions 3,
            // 1, 2 become 1, 2, 3.
            Collections.sort(toolbarNavigation.navItems, (lhs, rhs) -> Integer.compare(lhs.position, rhs.position));

            for (final NavItem navItem : toolbarNavigation.navItems) {
                if (supportedByToolbar(navItem, screenId)) {
                    // The item's own position is kept rather than its index among kept items, so
                    // filtering leaves gaps: with positions 1, 2, 3 and item 2 dropped, the
                    // holders carry 1 and 3.
                    navigationMenuViewHolders.add(holderize(navItem, navItem.position, activity, NavigationMenuItem.MenuOrigin.NAV_BAR));
                }
            }
        }

        // When toolbarNavigation is null, the dereference inside getNavigationStyle and
        // getNavigationAssets throws and is caught, giving the empty style and assets.
        navigationStyle = getNavigationStyle(toolbarNavigation);
        navigationAssets = getNavigationAssets(toolbarNavigation);

        final ToolbarNavigationMetaData toolbarNavigationMetaData = new ToolbarNavigationMetaData(navigationMenuViewHolders, Collections.emptyList(), navigationStyle, navigationAssets);

        return toolbarNavigationMetaData;
    }

    private ToolbarNavigationMetaData getLegacyNavigationMetaData(final Context context) {
        // Must run first so that, in a process where preload has not run, the lists stored by an
        // earlier run are used instead of null.
        restoreLegacyHoldersIfNeeded(context);

        // Legacy toolbars carry no style or asset JSON, so the shared empty constants are passed.
        final ToolbarNavigationMetaData toolbarNavigationMetaData = new ToolbarNavigationMetaData(legacyPrimaryNavBarHolders,
                legacySecondaryNavBarHolders,
                NavigationStyle.EMPTY_NAVIGATION_STYLE,
                NavigationAssets.EMPTY_NAVIGATION_ASSETS);

        return toolbarNavigationMetaData;
    }

    private void restoreLegacyHoldersIfNeeded(final Context context) {
        // Each list is restored only while it is still null; once preload has set it, even to an
        // empty list awaiting results, preferences are not read.
        if (legacyPrimaryNavBarHolders == null) {
            legacyPrimaryNavBarHolders = restoreFromSharedPref(context, PRIMARY_NAV_BAR_ITEMS_KEY);
        }
        if (legacySecondaryNavBarHolders == null) {
            legacySecondaryNavBarHolders = restoreFromSharedPref(context, SECONDARY_NAV_BAR_ITEMS_KEY);
        }
    }

    private List<NavigationMenuViewHolder> restoreFromSharedPref(final Context context, final String prefKey) {
        // On any failure the caught exception is only logged. The list returned holds whatever
        // holders were built before the failure, and is empty when parsing itself failed.
        List<NavigationMenuViewHolder> navigationMenuViewHolders = new ArrayList<>();

        try {
            // The anonymous TypeToken subclass captures the generic element type, which a plain
            // class literal cannot express for deserialization.
            Type listType = new TypeToken<ArrayList<NavigationMenuItem>>() {
            }.getType();
            // A missing preference yields "[]", which parses to an empty list and so gives no
            // holders.
            List<NavigationMenuItem> navigationMenuItems = SerializationUtils.fromJson(PreferenceUtil.getInstance().getStringPref(prefKey, "[]"), listType);

            for (NavigationMenuItem navigationMenuItem : navigationMenuItems) {
                navigationMenuViewHolders.add(getNavigationMenuViewHolder(context, navigationMenuItem));
            }
        } catch (Exception e) {
            Log.d(TAG, "couldn't restore legacy navigation meta data: " + e.getMessage());
        }

        return navigationMenuViewHolders;
    }

    private boolean isLegacyToolbar() {
        // The mode is decided by ToolbarManager; this choice selects between the preference-backed
        // lists and the screen model.
        return ToolbarManager.getInstance().isLegacy();
    }

    private boolean supportedByToolbar(final NavItem navItem, final String screenId) {
        final NavItemType type = navItem.type;

        // An item is dropped when it targets the screen being shown, or when its type is not one
        // of BUTTON, CALLETRO_FEED, LIVE_DRAWER, or CHROMECAST. CHROMECAST counts only when a
        // receiver app id is set. For example, a BUTTON whose targetScreen equals screenId is left
        // out of that screen's toolbar.
        return !((navItem.data != null &&
                navItem.data.targetScreen != null &&
                navItem.data.targetScreen.equals(screenId)) ||
                !(NavItemType.BUTTON.equals(type) ||
                        NavItemType.CALLETRO_FEED.equals(type) ||
                        (NavItemType.CHROMECAST.equals(type) && CastManager.getReceiverAppId() != null) ||
                        NavItemType.LIVE_DRAWER.equals(type)));
    }

    /**
     * All shown callers pass navItem.position as the position, so the stored position always
     * equals the source item's position.
     */
    private NavigationMenuViewHolder holderize(final NavItem navItem, final int position, final Activity activity, final NavigationMenuItem.MenuOrigin menuOrigin) {
        final DataSource data = navItem.data;

        // Screen id and source url come only from the item's data block; without data both are
        // null.
        final NavigationMenuItem navigationMenuItem = new NavigationMenuItem.Builder()
                .setId(navItem.id)
                .setScreenId(data != null ? data.targetScreen : null)
                .setSourceUrl(data != null ? data.source : null)
                .setPosition(position)
                .setTitle(navItem.title)
                .setType(navigationMenuItemTypeMapper(navItem))
                .setSourceType(getSourceType(navItem))
                .setMenuOrigin(menuOrigin)
                .build();

        return holderizeNavigationMenuItem(navigationMenuItem, navItem.assets, activity);
    }

    private NavigationMenuViewHolder holderizeNavigationMenuItem(final NavigationMenuItem navigationMenuItem, final NavItemAssets navItemAssets, final Activity activity) {
        final NavigationMenuViewHolder navigationMenuViewHolder = new NavigationMenuViewHolder();

        // Only a factory is stored here; no view is created until the toolbar calls it.
        navigationMenuViewHolder.customViewFactory = getCustomViewFactory(navigationMenuItem, activity);

        navigationMenuViewHolder.navigationMenuItem = navigationMenuItem;
        // An item without assets gets icon holders with no url.
        navigationMenuViewHolder.defaultImageHolder = new ImageLoader.ImageHolder(navItemAssets != null ? navItemAssets.iconUrl : null);
        // Uses the same null-assets rule as the default image holder.
        navigationMenuViewHolder.pressedImageHolder = new ImageLoader.ImageHolder(navItemAssets != null ? navItemAssets.iconSelected : null);

        return navigationMenuViewHolder;
    }

    private NavigationMenuItem.SourceType getSourceType(final NavItem navItem) {
        // Only WEB_URL and ATOM_FEED data types map across; missing data, a missing type or any
        // other type yields null.
        NavigationMenuItem.SourceType sourceType = null;

        if (navItem.data != null && navItem.data.type != null) {
            switch (navItem.data.type) {
                case WEB_URL:
                    sourceType = NavigationMenuItem.SourceType.WEB_URL;
                    break;
                case ATOM_FEED:
                    sourceType = NavigationMenuItem.SourceType.ATOM_FEED;
                    break;
                default:
                    break;
            }
        }
        return sourceType;
    }

    private NavigationMenuViewHolder.CustomViewFactory getCustomViewFactory(final NavigationMenuItem navigationMenuItem, final Activity activity) {
        // Holding the activity weakly keeps a cached holder's factory from keeping a finished
        // activity alive; once it is collected the factory returns null.
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        return () -> {
            if (activityWeakReference.get() == null) {
                return null;
            }
            View view = null;
            // Only CHROMECAST and FEED items get a custom view; every other type, or a null type,
            // yields null so the default rendering is used.
            if (navigationMenuItem.type != null) {
                switch (navigationMenuItem.type) {
                    case CHROMECAST:
                        try {
                            // A cast button is built only when a receiver app id is set and the
                            // activity is a LifecycleOwner, whose lifecycle is handed to the new
                            // CastManager.
                            if (CastManager.getReceiverAppId() != null) {
                                final Activity currentActivity = activityWeakReference.get();
                                if (currentActivity instanceof LifecycleOwner) {
                                    MediaRouteButton mediaRouteButton = new MediaRouteButton(currentActivity);
                                    CastManager castManager = new CastManager(currentActivity, ((LifecycleOwner) currentActivity).getLifecycle());
                                    castManager.initCastButton(mediaRouteButton);

                                    view = mediaRouteButton;
                                }
                            }
                        } catch (Exception e) {
                            // Any cast setup failure is logged and the factory returns null, so
                            // the item just shows no custom view.
                            Log.e(TAG, "cast error: " + e.getMessage());
                        }
                        break;
                    case FEED:
                        // An app-level property can hide the feed button; when set, a FEED item
                        // gets no custom view.
                        if (!AppData.getBooleanProperty(FeedLoadingUtil.HIDE_FEED_BUTTON)) {
                            view = new NavigationUtils.FeedButton(activityWeakReference.get());
                        }
                        break;
                    default:
                        break;
                }
            }
            return view;
        };
    }

    private NavigationMenuItem.Type navigationMenuItemTypeMapper(final NavItem navItem) {
        // A null item or type maps to UNSUPPORTED. Note that LIVE_DRAWER maps to LIVE and
        // CALLETRO_FEED maps to FEED.
        if (navItem == null || navItem.type == null) {
            return NavigationMenuItem.Type.UNSUPPORTED;
        }
        switch (navItem.type) {
            case BUTTON:
                return NavigationMenuItem.Type.BUTTON;
            case LABEL:
                return NavigationMenuItem.Type.LABEL;
            case NESTED_MENU:
                return NavigationMenuItem.Type.NESTED_MENU;
            case HEADER:
                return NavigationMenuItem.Type.HEADER;
            case CHROMECAST:
                return NavigationMenuItem.Type.CHROMECAST;
            case LIVE_DRAWER:
                return NavigationMenuItem.Type.LIVE;
            case CALLETRO_FEED:
                return NavigationMenuItem.Type.FEED;
            case CALLETRO_SETTINGS:
                return NavigationMenuItem.Type.SETTINGS;
            case CALLETRO_EPG:
                return NavigationMenuItem.Type.EPG;

            default:
                return NavigationMenuItem.Type.UNSUPPORTED;
        }
    }

    @Override
    public void preloadLegacyToolBarData(final Context context,
                                         NavigationDataLoader navigationDataLoader,
                                         final SuccessListener listener) {
        // Resets both lists to fresh empty lists before loading, so restoring from preferences is
        // skipped from now on and the lists grow only when the callback runs.
        legacyPrimaryNavBarHolders = new ArrayList<>();
        legacySecondaryNavBarHolders = new ArrayList<>();

        // Precondition: the current toolbar plugin must be a LegacyToolbarPlugin, otherwise this
        // cast throws ClassCastException.
        LegacyToolbarPlugin legacyToolbarPlugin = (LegacyToolbarPlugin) ToolbarManager.getInstance().getPlugin();

        String storedPrimaryNavBarCollectionUiTag = legacyToolbarPlugin.getLegacyPrimaryCollectionUiTag();
        final String storedSecondaryNavBarCollectionUiTag = legacyToolbarPlugin.getLegacySecondaryCollectionUiTag();

        NavigationDataLoadingSynchronizer navigationDataLoadingSynchronizer = new NavigationDataLoadingSynchronizer();

        // A request is queued only when a collection UI tag exists and the app property under that
        // tag is non-empty; otherwise that list stays empty.
        if (storedPrimaryNavBarCollectionUiTag != null && !TextUtils.isEmpty(AppData.getProperty(storedPrimaryNavBarCollectionUiTag))) {
            NavigationDataLoader.ParentRequest primaryNavBarItemsRequest =
                    new NavigationDataLoader.ParentRequest(storedPrimaryNavBarCollectionUiTag,
                            DATA_TAG_PRIMARY);
            navigationDataLoadingSynchronizer.addRequest(primaryNavBarItemsRequest);
        }
        if (storedSecondaryNavBarCollectionUiTag != null && !TextUtils.isEmpty(AppData.getProperty(storedSecondaryNavBarCollectionUiTag))) {
            NavigationDataLoader.ParentRequest secondaryNavBarItemsRequest =
                    new NavigationDataLoader.ParentRequest(storedSecondaryNavBarCollectionUiTag,
                            DATA_TAG_SECONDARY);
            navigationDataLoadingSynchronizer.addRequest(secondaryNavBarItemsRequest);
        }

        // The synchronizer reports once all queued requests finish, so the listener is told of
        // success only after both lists are filled.
        navigationDataLoadingSynchronizer.loadAll(navigationDataLoader, new NavigationDataLoadingSynchronizer.Listener() {
            @Override
            public void onAllNavigationDataLoadingFinished(ArrayList<NavigationDataLoadingSynchronizer.Result> results) {
                for (NavigationDataLoadingSynchronizer.Result result : results) {
                    if (DATA_TAG_PRIMARY.equals(result.dataTag)) {
                        // The items are persisted before holders are built, so a later process can
                        // rebuild the same list through restoreFromSharedPref without reloading.
                        PreferenceUtil.getInstance().setStringPref(PRIMARY_NAV_BAR_ITEMS_KEY,
                                SerializationUtils.toJson(result.navigationMenuItems));
                        for (NavigationMenuItem navigationMenuItem : result.navigationMenuItems) {
                            legacyPrimaryNavBarHolders.add(getNavigationMenuViewHolder(context, navigationMenuItem));
                        }
                    }
                    if (DATA_TAG_SECONDARY.equals(result.dataTag)) {
                        PreferenceUtil.getInstance().setStringPref(SECONDARY_NAV_BAR_ITEMS_KEY,
                                SerializationUtils.toJson(result.navigationMenuItems));
                        for (NavigationMenuItem navigationMenuItem : result.navigationMenuItems) {
                            legacySecondaryNavBarHolders.add(getNavigationMenuViewHolder(context, navigationMenuItem));
                        }
                    }
                }
                // Called once, after every result has been routed and stored.
                listener.onSuccess();
            }

            @Override
            public void onNavigationDataLoadingFailure(Exception e) {
                // On failure the lists stay empty for this process and the preferences keep
                // whatever an earlier successful load wrote.
                listener.onError(e);
            }
        });
    }

    private NavigationMenuViewHolder getNavigationMenuViewHolder(final Context context,
                                                                 final NavigationMenuItem navigationMenuItem) {
        NavigationMenuViewHolder navigationMenuViewHolder;

        // NavigationUtils may supply a holder; when it returns null, an empty holder is used
        // instead.
        navigationMenuViewHolder = NavigationUtils.getNavigationMenuViewHolder(context, navigationMenuItem);

        //fall back to legacy logic
        if (navigationMenuViewHolder == null) {
            navigationMenuViewHolder = new NavigationMenuViewHolder();
        }

        // When the item has a model, its item and all three icon holders are set from the model's
        // "navbar_icon" image entries. Without a model, the fallback holder keeps no menu item at
        // all.
        if (navigationMenuItem.getAPModel() != null) {
            navigationMenuViewHolder.navigationMenuItem = navigationMenuItem;
            navigationMenuViewHolder.defaultImageHolder = new ImageLoader.ImageHolder(navigationMenuItem.getAPModel().getImage_json("navbar_icon"));
            navigationMenuViewHolder.disabledImageHolder = new ImageLoader.ImageHolder(navigationMenuItem.getAPModel().getImage_json("navbar_icon_disabled"));
            navigationMenuViewHolder.pressedImageHolder = new ImageLoader.ImageHolder(navigationMenuItem.getAPModel().getImage_json("navbar_icon_highlighted"));
        }

        return navigationMenuViewHolder;
    }

    @Override
    public String getMenuNavigationMetaDataJson() {
        // Returns null when serialization throws.
        String json = null;

        try {
            json = SerializationUtils.toJson(getMenuNavigation());
        } catch (Exception e) {
            Log.e(TAG, "problem getting the menu navigation meta data: " + e.getMessage());
        }

        return json;
    }

    private Navigation getMenuNavigation() {
        // A null screen id makes getNavigation read the home screen, so the menu always comes from
        // the home screen.
        return getNavigation(null, NavigationCategory.MENU);
    }

    private Navigation getToolbarNavigation(final String screenId) {
        return getNavigation(screenId, NavigationCategory.NAVBAR);
    }

    private Navigation getNavigation(final String screenId, final NavigationCategory navigationCategory) {
        ZappScreen screen;

        // Both null and empty ids go to the home screen; any other id is looked up and may yield
        // no screen.
        screen = (StringUtil.isEmpty(screenId) ? ScreensManager.getInstance().getHomeScreen() : ScreensManager.getInstance().getScreenForID(screenId));

        return getNavigation(navigationCategory, screen);
    }

    private Navigation getNavigation(final NavigationCategory navigationCategory, final ZappScreen screen) {
        // Returns the first navigation whose category matches, or null when the screen is missing
        // or no navigation matches.
        if (screen != null) {
            // iterating through the navigation list to find the navigation of the requested category
            for (final Navigation navigation : CollectionsUtil.getIterationSafeList(screen.navigations)) {
                // Calling equals on the requested category keeps a navigation with a null category
                // from throwing; it just does not match.
                if (navigationCategory.equals(navigation.category)) {
                    return navigation;
                }
            }
        }

        return null;
    }

    private NavigationStyle getNavigationStyle(final Navigation navigation) {
        NavigationStyle navigationStyle;

        try {
            // Gson returns null rather than throwing when styleJson is null, so only a null
            // navigation or a malformed style falls back to the empty style.
            navigationStyle = new Gson().fromJson(navigation.styleJson, NavigationStyle.class);
        } catch (Exception e) {
            navigationStyle = NavigationStyle.EMPTY_NAVIGATION_STYLE;
        }

        return navigationStyle;
    }

    private NavigationAssets getNavigationAssets(final Navigation navigation) {
        NavigationAssets navigationAssets;

        try {
            // Same rules as the style: a null navigation or a parse failure gives the empty
            // assets, and a null assetsJson gives null.
            navigationAssets = new Gson().fromJson(navigation.assetsJson, NavigationAssets.class);
        } catch (Exception e) {
            navigationAssets = NavigationAssets.EMPTY_NAVIGATION_ASSETS;
        }

        return navigationAssets;
    }

    @Override
    public List<NavigationMenuViewHolder> getNavigationMenuViewHolderList(final Activity activity) {
        // Builds a tree of MENU holders from the home screen's menu navigation; no menu navigation
        // or no items gives an empty list.
        final Navigation navigation = getMenuNavigation();
        final List<NavigationMenuViewHolder> navigationMenuViewHolderList = new ArrayList<>();

        if (navigation != null && navigation.navItems != null) {
            recursiveHolderize(activity, navigation.navItems, navigationMenuViewHolderList);
        }

        return navigationMenuViewHolderList;
    }

    @Override
    public String getHomeScreenId() {
        final ZappScreen screen = ScreensManager.getInstance().getHomeScreen();
        // Null when ScreensManager has no home screen.
        if (screen == null) {
            return null;
        } else {
            return screen.screenId;
        }
    }

    /**
     * At each level it sorts items in place by position, adds a holder per item and then recurses.
     * The child items are appended to that holder's nested list, and recursion stops when an item
     * has no child list. Positions 2 (children 1, 0) and 1 give holder 1, then holder 2 with
     * nested 0, 1.
     */
    private void recursiveHolderize(final Activity activity, final List<NavItem> navItems, final List<NavigationMenuViewHolder> navigationMenuViewHolderList) {
        if (navItems != null) {
            Collections.sort(navItems, (lhs, rhs) -> Integer.compare(lhs.position, rhs.position));

            for (final NavItem navItem : navItems) {
                final NavigationMenuViewHolder currentNavigationMenuViewHolder = holderize(navItem, navItem.position, activity, NavigationMenuItem.MenuOrigin.MENU);
                navigationMenuViewHolderList.add(currentNavigationMenuViewHolder);
                recursiveHolderize(activity, navItem.navItems, currentNavigationMenuViewHolder.nestedNavigationMenuViewHolder);
            }
        }
    }


    @Override
    public JsonObject getMenuStyle() {
        // Looks up the home screen's menu navigation twice; null when there is none.
        return getMenuNavigation() != null ? getMenuNavigation().styleJson : null;
    }

    @Override
    public JsonObject getMenuAssets() {
        // Same lookup as getMenuStyle, returning the assets object instead.
        return getMenuNavigation() != null ? getMenuNavigation().assetsJson : null;
    }

    @Override
    public List<NavigationMenuItem> getNavigationMenuItemList(final Activity activity) {
        // Same source as getNavigationMenuViewHolderList, but returns a tree of plain menu items
        // instead of holders.
        final Navigation navigation = getMenuNavigation();
        final List<NavigationMenuItem> navigationlist = new ArrayList<>();

        if (navigation != null && navigation.navItems != null) {
            recursiveMenuHolderizer(activity, navigation.navItems, navigationlist);
        }

        return navigationlist;
    }

    /**
     * Reuses holderize only to build each NavigationMenuItem, then drops the holder. It copies the
     * asset icon url onto the item and nests child items under the item's children list, which it
     * creates when absent.
     */
    private void recursiveMenuHolderizer(final Activity activity, final List<NavItem> navItems, final List<NavigationMenuItem> navigationList) {
        if (navItems != null) {
            Collections.sort(navItems, (lhs, rhs) -> Integer.compare(lhs.position, rhs.position));

            for (final NavItem navItem : navItems) {
                final NavigationMenuViewHolder currentNavigationMenuViewHolder = holderize(navItem, navItem.position, activity, NavigationMenuItem.MenuOrigin.MENU);

                if (navItem.assets != null) {
                    // Items without assets keep whatever iconUrl the builder left.
                    currentNavigationMenuViewHolder.navigationMenuItem.iconUrl = navItem.assets.iconUrl;
                }

                navigationList.add(currentNavigationMenuViewHolder.navigationMenuItem);

                if (currentNavigationMenuViewHolder.navigationMenuItem.children == null) {
                    currentNavigationMenuViewHolder.navigationMenuItem.children = new ArrayList<>();
                }

                recursiveMenuHolderizer(activity, navItem.navItems, currentNavigationMenuViewHolder.navigationMenuItem.children);
            }
        }
    }

    @Override
    public boolean isNestedMenu() {
        // Only top-level items are checked: true as soon as one has a non-empty child list, false
        // when there is no menu navigation.
        Navigation navigation = getMenuNavigation();

        if (navigation != null && navigation.navItems != null) {
            for (ZappScreen.NavItem navItem : navigation.navItems) {
                if (navItem.navItems != null && !navItem.navItems.isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public String getMenuPluginId() {
        final Navigation navigation = getMenuNavigation();
        // The menu navigation's type string serves as the menu plugin id; null when the home
        // screen has no menu navigation.
        return (navigation != null ? navigation.navigationType : null);
    }
}
