/*
 * Legacy default toolbar: inflates one of three toolbar layouts into a view stub, adds primary
 * navigation items as always-visible action buttons with remotely loaded icons, and chooses
 * between a back arrow and a drawer toggle for the left button. Behaviour is driven by plugin
 * configuration read in setPluginModel: hide flags, whether link items are dropped on inner
 * screens, and centered versus left title layout. Until that runs, every flag is false and the
 * layout style is null, which selects the left-aligned layouts. Loaded icons are kept in a
 * soft-reference cache keyed by image URL so later menus can bind them at once.
 */
package com.calletro.zapproot.toolbar.defaults;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.loader.image.ReactiveImageLoader;
import com.calletro.plugin_manager.Plugin;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.model.NavigationStyle;
import com.calletro.zapproot.model.ToolbarNavigationMetaData;
import com.calletro.zapproot.toolbar.LegacyToolbarPlugin;
import com.calletro.zapproot.toolbar.ToolbarItemClickListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultLegacyToolbarPlugin implements LegacyToolbarPlugin {

    private static final String TAG = "DefaultLegacyToolbarPlugin";
    private static final String LAYOUT_STYLE_CENTER_ALIGNED = "center_aligned";
    private boolean hideToolbar;
    private boolean filterOutLinksForInnerScreens;
    /**
     * Created lazily by cacheDrawable; SoftReference values let the runtime reclaim icons under
     * memory pressure, after which they are loaded again.
     */
    private Map<String, SoftReference<Drawable>> drawableCache;
    private boolean hideTitle;
    private String layoutStyle;

    /**
     * Center-aligned style uses a single layout for every screen; otherwise the main screen and
     * inner screens get separate layouts.
     */
    private int resolveToolbarStyle(final boolean isMainScreen) {
        if (LAYOUT_STYLE_CENTER_ALIGNED.equals(layoutStyle)) {
            return AppResources.layout.legacy_toolbar_center_aligned_style;
        }
        return isMainScreen
                ? AppResources.layout.legacy_toolbar_main_screen
                : AppResources.layout.legacy_toolbar_inner_screen;
    }

    @Override
    @Nullable
    public String getLegacyPrimaryCollectionUiTag() {
        return resolvePrimaryCollectionUiTag();
    }

    @Override
    @Nullable
    public String getLegacySecondaryCollectionUiTag() {
        return resolveSecondaryCollectionUiTag();
    }

    @Override
    public NavigationStyle.State getToolbarState(@NonNull ToolbarNavigationMetaData navData) {
        return hideToolbar ? NavigationStyle.State.HIDDEN : NavigationStyle.State.ON_TOP;
    }

    @Override
    public void setTitle(@NonNull Toolbar toolbar, String toolbarTitle) {
        // Non-centered titles are set on the main looper and skipped entirely when hide_title is
        // on or the layout has no title view.
        if (LAYOUT_STYLE_CENTER_ALIGNED.equals(layoutStyle)) {
            applyCenterAlignedTitle(toolbar, toolbarTitle);
        } else {
            TextView title = toolbar.findViewById(AppResources.id.title);
            if (!hideTitle && title != null) {
                new Handler(Looper.getMainLooper()).post(() -> title.setText(toolbarTitle));
            }
        }
    }

    /**
     * Both views start hidden and exactly one is shown again when present: title "News" with
     * hideTitle false shows the title text; the same title with hideTitle true and an icon present
     * shows only the icon; an empty title shows the icon.
     */
    private void applyCenterAlignedTitle(@NonNull Toolbar toolbar, String toolbarTitle) {
        TextView title = toolbar.findViewById(AppResources.id.title);
        View icon = toolbar.findViewById(AppResources.id.top_bar_icon);

        if (title != null) {
            title.setVisibility(View.GONE);
        }

        if (icon != null) {
            icon.setVisibility(View.GONE);
        }


        if (title != null && StringUtil.isNotEmpty(toolbarTitle)) {
            if (icon != null && hideTitle) {
                icon.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(toolbarTitle);
            }
        } else if (icon != null) {
            icon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void createOptionMenu(@NonNull AppCompatActivity activity,
                                 @NonNull Menu menu,
                                 @NonNull ToolbarNavigationMetaData navData,
                                 @Nullable String item,
                                 boolean isMainScreen,
                                 ToolbarItemClickListener itemClickListener) {

        // Items go into the layout's own ActionMenuView rather than the passed-in menu; layouts
        // without that view get no items.
        ActionMenuView actionMenuView = activity.findViewById(AppResources.id.action_menu_view);
        if (actionMenuView == null) {
            return;
        }

        List<NavigationMenuViewHolder> leftMenuItems = navData.getPrimaryItems();
        // Link filtering applies only when the flag is on and this is not the main screen.
        if (filterOutLinksForInnerScreens && !isMainScreen) {
            leftMenuItems = filterLinkItems(leftMenuItems);
        }
        addMenuItems(activity, actionMenuView.getMenu(), leftMenuItems, itemClickListener);
    }

    /**
     * Keeps holders unless their item is an AP category that is a link. Scanning stops at the
     * first holder without a menu item, so only holders before it are kept; a null list yields an
     * empty list.
     */
    private List<NavigationMenuViewHolder> filterLinkItems(List<NavigationMenuViewHolder> menuItems) {
        List<NavigationMenuViewHolder> result = new ArrayList<>();

        if (menuItems != null) {
            for (NavigationMenuViewHolder holder : menuItems) {
                if (holder.navigationMenuItem == null) {
                    return result;
                }
                if (!holder.navigationMenuItem.isAPCategory() || !holder.navigationMenuItem.getCategory().isLink()) {
                    result.add(holder);
                }
            }
        }


        return result;
    }

    @Override
    public void setActionButton(@NonNull Activity activity,
                                @NonNull FragmentManager fragmentManager,
                                RootActivityManager.ContentConfigurator contentConfigurator) {

        View iconContainer = activity.findViewById(AppResources.id.action_icon_container);

        if (iconContainer == null) {
            Log.d(TAG, "could not set the menu icon - container view is null");

            return;
        }
        ImageView toolBarIconView = iconContainer.findViewById(AppResources.id.action_icon);

        if (toolBarIconView == null) {
            Log.d(TAG, "could not set the menu icon - image view is null");

            return;
        }

        // The root check runs inside the posted task, after fragmentManager.executePendingTransactions(), so it reflects
        // state when the task runs rather than when this method was called.
        new Handler(Looper.getMainLooper()).post(() -> {
            fragmentManager.executePendingTransactions();

            if (isRootScreen(activity, fragmentManager)) {
                showDrawerToggleButton(contentConfigurator, iconContainer, toolBarIconView);
            } else {
                showBackButton(activity, iconContainer, toolBarIconView);
            }

        });
    }

    /**
     * Root means the activity's simple class name is exactly GenericMainFragmentActivity and its
     * back stack is empty; any pushed fragment turns the button into a back arrow.
     */
    private boolean isRootScreen(@NonNull Activity activity, @NonNull FragmentManager fragmentManager) {
        return "GenericMainFragmentActivity".equals(activity.getClass().getSimpleName()) &&
                fragmentManager.getBackStackEntryCount() == 0;
    }

    //Regular screen (not root)
    private void showBackButton(@NonNull Activity activity,
                                @NonNull View toolBarIconContainer,
                                @NonNull ImageView toolBarIconView) {

        toolBarIconContainer.setVisibility(View.VISIBLE);
        toolBarIconView.setImageResource(AppResources.drawable.up_arrow_selector);

        toolBarIconContainer.setOnClickListener(view -> activity.onBackPressed());
    }

    //Root Screen
    private void showDrawerToggleButton(@NonNull RootActivityManager.ContentConfigurator contentConfigurator,
                                        @NonNull View toolBarIconContainer,
                                        @NonNull ImageView toolBarIconView) {

        // When the configurator has no toggleable menu the container is left untouched, so its
        // visibility and listener stay as they were.
        if (contentConfigurator.hasToggleableMenu()) {

            toolBarIconContainer.setVisibility(View.VISIBLE);
            toolBarIconView.setImageResource(AppResources.drawable.top_bar_drawer_toggle);
            toolBarIconContainer.setOnClickListener(view -> {

                // Clicking toggles the drawer based on its state at click time.
                if (contentConfigurator.isMenuOpen()) {
                    contentConfigurator.closeMenu();
                } else {
                    contentConfigurator.openMenu();
                }
            });
        }
    }

    @Override
    public Toolbar configureToolbar(@NonNull AppCompatActivity activity,
                                    @NonNull ToolbarNavigationMetaData navData,
                                    @IdRes int toolbarViewStubId,
                                    boolean isMainScreen) {
        // Inflating replaces the stub, so this can succeed only once per activity layout; the
        // inflated toolbar becomes the support action bar with its built-in title and home/up
        // display turned off, since title and left button are drawn by this plugin's own views.
        final int styleRes = resolveToolbarStyle(isMainScreen);
        if (styleRes != 0) {
            ViewStub viewStub = activity.findViewById(toolbarViewStubId);
            viewStub.setLayoutResource(styleRes);
            Toolbar toolbar = (Toolbar) viewStub.inflate();
            activity.setSupportActionBar(toolbar);

            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(false);

            return toolbar;
        }

        return null;
    }

    /**
     * Holders are added last to first (for three holders: indexes 2, 1, 0), and adding stops at
     * the first holder, counted from the end, that has no menu item.
     */
    protected void addMenuItems(final Context context,
                                final Menu menu,
                                final List<NavigationMenuViewHolder> holders,
                                ToolbarItemClickListener itemClickListener) {

        final int size = holders.size();

        for (int i = 0; i < size; i++) {
            final NavigationMenuViewHolder holder = holders.get(size - 1 - i);
            if (holder.navigationMenuItem == null) {
                return;
            }

            // The item is added right away; its action view and icon are bound either now from the
            // cache or later when the image load emits.
            final MenuItem menuItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, null);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            String imageUrl = holder.defaultImageHolder.getUrl();
            final Drawable cachedDrawable = getCachedDrawable(imageUrl);

            if (cachedDrawable != null) {
                bindMenuItem(context, menuItem, holder, cachedDrawable, itemClickListener);
            } else {
                // A failed load is replaced by the default button icon, which is then bound and
                // also cached under the same URL, so later menus reuse that icon instead of
                // retrying.
                new ReactiveImageLoader().getDrawable(imageUrl, context).onErrorReturn(throwable -> {
                    Log.d(TAG, "failed to load menu button image: " + imageUrl);
                    return context.getResources().getDrawable(AppResources.drawable.icon_default_button);
                }).subscribe(drawable -> {
                    bindMenuItem(context, menuItem, holder, drawable, itemClickListener);
                    cacheDrawable(imageUrl, drawable);
                });
            }

        }
    }

    private void bindMenuItem(final Context context,
                              final MenuItem menuItem,
                              final NavigationMenuViewHolder holder,
                              final Drawable drawable,
                              ToolbarItemClickListener itemClickListener) {

        View actionView = null;

        // A holder's custom view takes precedence; the standard navbar button layout is inflated
        // only when there is no factory or it returns null.
        if (holder.customViewFactory != null) {
            actionView = holder.customViewFactory.getCustomView();
        }

        if (actionView == null) {
            final LayoutInflater menuButtonInflater = LayoutInflater.from(context);
            actionView = menuButtonInflater.inflate(AppResources.layout.navbar_button, null);
        }

        // Reapplying the view's own visibility after attaching it means whatever visibility the
        // view had before being attached is what remains.
        final int visibility = actionView.getVisibility(); // preserve visibility

        menuItem.setActionView(actionView);

        actionView.setVisibility(visibility);

        styleActionView(context, actionView);

        // Chromecast items and non-ImageView action views get neither the drawable nor the click
        // handler, leaving their own behaviour in place.
        if (!NavigationMenuItem.Type.CHROMECAST.equals(holder.navigationMenuItem.type) &&
                actionView instanceof ImageView) {
            ImageView menuButton = (ImageView) actionView;

            menuButton.setImageDrawable(drawable);

            menuItem.getActionView().setOnClickListener(view -> {
                itemClickListener.onItemClick(holder.navigationMenuItem);
                sendButtonAnalytics(holder.navigationMenuItem);
            });

            if (drawable instanceof Animatable) {
                // Start animated drawables
                ((Animatable) drawable).start();
            }
        }
    }

    /**
     * Makes each button a square of the top bar height with the image centered: a 56px bar and a
     * 24px image give 16px padding on every side.
     */
    private void styleActionView(final Context context, final View menuButton) {
        final int size = context.getResources().getDimensionPixelSize(AppResources.dimen.top_bar_height);
        final int imageSize = context.getResources().getDimensionPixelSize(AppResources.dimen.top_bar_button_image_height);
        final int padding = (size - imageSize) / 2;

        menuButton.setLayoutParams(new ActionMenuView.LayoutParams(size, size));
        menuButton.setPadding(padding, padding, padding, padding);
    }

    /**
     * Returns null when the cache is absent, the key is empty, the key is unknown, or the
     * referenced drawable has been reclaimed.
     */
    private Drawable getCachedDrawable(String key) {
        Drawable result = null;

        if (drawableCache != null && !StringUtil.isEmpty(key)) {
            if (!drawableCache.containsKey(key)) {
                return result;
            }

            if (drawableCache.get(key) == null) {
                return result;
            }

            result = drawableCache.get(key).get();
        }

        return result;
    }

    /**
     * A live cached drawable is kept rather than overwritten; a new one is stored only when the
     * key is missing or its reference was cleared. Empty keys are never cached.
     */
    private void cacheDrawable(String key, Drawable drawable) {
        if (StringUtil.isEmpty(key)) {
            return;
        }
        if (drawableCache == null) {
            drawableCache = new HashMap<>();
        }
        if (!drawableCache.containsKey(key) ||
                drawableCache.get(key) == null ||
                drawableCache.get(key).get() == null) {
            drawableCache.put(key, new SoftReference<>(drawable));
        }
    }

    @Override
    public void setPluginModel(Plugin plugin) {
        if (plugin != null && plugin.configuration != null) {
            applyConfiguration(plugin.configuration);
        }
    }

    /**
     * Each flag is true only when its value is exactly "1"; any layout_style other than
     * "center_aligned", including a missing one, becomes "left_aligned".
     */
    private void applyConfiguration(Map<String, String> configuration) {
        hideToolbar = readFlag("hide_toolbar", configuration);
        filterOutLinksForInnerScreens = readFlag("filter_out_links_for_inner_screens", configuration);
        hideTitle = readFlag("hide_title", configuration);
        layoutStyle = LAYOUT_STYLE_CENTER_ALIGNED.equals(configuration.get("layout_style")) ?
                LAYOUT_STYLE_CENTER_ALIGNED : "left_aligned";
    }

    private boolean readFlag(String key, Map<String, String> configuration) {
        return "1".equals(configuration.get(key));
    }

    /**
     * Only live, search and feed item clicks are logged; every other type sends no event.
     */
    protected void sendButtonAnalytics(final NavigationMenuItem navigationItem) {
        String eventName = null;
        switch (navigationItem.type) {
            case LIVE:
                eventName = "Toolbar: Live Icon Clicked";
                break;

            case SEARCH:
                eventName = "Toolbar: Search Field Clicked";
                break;

            case FEED:
                eventName = "Toolbar: Feed Icon Clicked";
                break;
        }

        if (eventName != null) {
            AnalyticsAgentUtil.logEvent(eventName);
        }
    }

    @Nullable
    private String resolvePrimaryCollectionUiTag() {
        // Returns the property key, not its value: the Android-specific key wins when its property
        // is non-empty, the generic key is the fallback, and null means neither is set.
        if (StringUtil.isEmpty(AppData.getProperty("navbar_collection_android"))) {
            if (!StringUtil.isEmpty(AppData.getProperty("navbar_collection"))){
                return "navbar_collection";
            }
            return null;
        }
        return "navbar_collection_android";
    }

    @Nullable
    private String resolveSecondaryCollectionUiTag() {
        // Same precedence as the primary tag, applied to the left navbar collection keys.
        if (StringUtil.isEmpty(AppData.getProperty("left_navbar_collection_android"))) {
            if (!StringUtil.isEmpty(AppData.getProperty("left_navbar_collection"))){
                return "left_navbar_collection";
            }
            return null;
        }
        return "left_navbar_collection_android";
    }
}
