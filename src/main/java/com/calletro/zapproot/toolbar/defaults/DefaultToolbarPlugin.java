/*
 * Builds and styles an AppCompat toolbar from navigation metadata, fills its option menu with
 * remotely loaded icons, and switches the leading action icon between a menu toggle and a back
 * button. configureToolbar inflates the toolbar from a ViewStub, copies asset URLs into fields,
 * then styles the title, background, logo and gravity. Every image goes through loadDrawable,
 * which checks a per-instance map of soft references keyed by URL before calling
 * ReactiveImageLoader, and caches what it loads. createOptionMenu records the screen name that
 * setActionButton later uses for back-navigation tracking, so configureToolbar and
 * createOptionMenu are expected to run before setActionButton.
 */
package com.calletro.zapproot.toolbar.defaults;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.loader.image.ReactiveImageLoader;
import com.calletro.plugin_manager.Plugin;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.TextUtil;
import com.calletro.util.ui.CustomTextView;
import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.internal.analytics.AnalyticsTracker;
import com.calletro.zapproot.model.NavigationAssets;
import com.calletro.zapproot.model.NavigationStyle;
import com.calletro.zapproot.model.ToolbarNavigationMetaData;
import com.calletro.zapproot.toolbar.ToolbarItemClickListener;
import com.calletro.zapproot.toolbar.ToolbarPlugin;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The default implementation of the toolbar plugin
 *
 */
public class DefaultToolbarPlugin implements ToolbarPlugin {

    private static final String TAG = "DefaultToolbarPlugin";

    /**
     * Copied from NavigationAssets in applyAssets and null until then; an empty URL never hits or
     * fills the drawable cache.
     */
    private String backButtonUrl;
    private String menuButtonUrl;
    private String logoUrl;

    /**
     * Written by createOptionMenu and read only when the runnable posted by setActionButton runs,
     * so it reflects the screen name at that moment.
     */
    private String currentScreenName;

    /**
     * Created lazily by cacheDrawable; soft references let the garbage collector reclaim drawables
     * under memory pressure, so an entry may later yield null and force a reload.
     */
    private Map<String, SoftReference<Drawable>> drawableCache;

    @Override
    public void setPluginModel(Plugin plugin) {
        // Do Nothing
    }

    @Override
    public Toolbar configureToolbar(AppCompatActivity activity, ToolbarNavigationMetaData toolbarNavigationMetaData, int toolbarStub, boolean isFragmentRoot) {
        // inflate the toolbar from the stub
        ViewStub stub = (ViewStub) activity.findViewById(toolbarStub);
        // The layout must be set before inflate(), which replaces the stub with the inflated
        // toolbar.
        stub.setLayoutResource(AppResources.layout.uibuilder_toolbar);
        Toolbar toolbar = (Toolbar) stub.inflate();

        // Must precede styleToolbar because loadLogo, called from there, reads logoUrl.
        applyAssets(toolbarNavigationMetaData.getAssets());
        styleToolbar(toolbar, toolbarNavigationMetaData.getStyle(), isFragmentRoot);

        // With the built-in title, home and up affordances disabled, the custom title/logo
        // container and the action_icon view provide them instead.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        return toolbar;
    }

    /**
     * Null assets leave the earlier URLs in place, so a later call without assets keeps the
     * previous ones.
     */
    private void applyAssets(NavigationAssets assets) {
        if (assets != null) {
            logoUrl = assets.appLogoUrl;
            backButtonUrl = assets.backButtonUrl;
            menuButtonUrl = assets.menuButtonUrl;
        }
    }

    /**
     * Each helper null-checks the view it needs, but applyTitleStyle and applyBackground read
     * style fields directly, so style must be non-null here. Visibility is set before loadLogo
     * because loadLogo skips a logo that is not VISIBLE.
     */
    private void styleToolbar(Toolbar toolbar, NavigationStyle style, boolean isFragmentRoot) {
        FrameLayout titleAndLogoLayout = (FrameLayout) toolbar.findViewById(AppResources.id.title_and_logo_container);
        ImageView logoView = (ImageView) toolbar.findViewById(AppResources.id.logo);
        CustomTextView titleTextView = (CustomTextView) toolbar.findViewById(AppResources.id.title);

        applyTitleStyle(titleTextView, style);
        applyBackground(toolbar, style);
        updateLogoAndTitleVisibility(logoView, titleTextView, style, isFragmentRoot);
        loadLogo(logoView);
        applyLayoutGravity(titleAndLogoLayout, style);
    }

    private void applyLayoutGravity(FrameLayout titleAndLogoLayout, NavigationStyle style) {
        // Only LEFT and CENTER change gravity; any other style keeps the gravity from the layout.
        if (style.style == null || titleAndLogoLayout == null) {
            return;
        }

        // The cast holds only while the container is a direct child of the Toolbar.
        Toolbar.LayoutParams layoutParams = ((Toolbar.LayoutParams) titleAndLogoLayout.getLayoutParams());

        switch (style.style) {
            case LEFT:
                // LEFT together with START covers both absolute and layout-direction-relative
                // gravity.
                layoutParams.gravity = Gravity.LEFT | Gravity.START;
                break;
            case CENTER:
                layoutParams.gravity = Gravity.CENTER;
                break;
        }
        // Reassigning the params makes the container lay out again with the new gravity.
        titleAndLogoLayout.setLayoutParams(layoutParams);
    }

    private void updateLogoAndTitleVisibility(ImageView logoView, CustomTextView titleTextView, NavigationStyle style, boolean isFragmentRoot) {
        if (titleTextView != null) {
            titleTextView.setVisibility(titleVisibility(style, isFragmentRoot));
        }

        if (logoView != null) {
            logoView.setVisibility(logoVisibility(style, isFragmentRoot));
        }
    }

    private void loadLogo(final ImageView logoView) {
        // A hidden logo skips the image load entirely.
        if (logoView == null || logoView.getVisibility() != View.VISIBLE) {
            return;
        }

        // A failed load is turned into a null value, so the subscriber clears the logo instead of
        // receiving an error.
        loadDrawable(logoUrl, logoView.getContext())
                .onErrorReturn(throwable -> {
                            Log.d(TAG, "could not load the logo of the toolbar: " + throwable.getMessage());
                            return null;
                        }
                ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(logoView::setImageDrawable);
    }

    private int titleVisibility(NavigationStyle style, boolean isFragmentRoot) {
        // Title shows only for TITLE presentation, unless the root screen prefers the logo: TITLE
        // with homescreenShowLogo true on the fragment root gives GONE, while logoVisibility gives
        // VISIBLE.
        return (style != null)
                && (NavigationStyle.PresentationStyle.TITLE.equals(style.presentationStyle))
                && !(style.homescreenShowLogo && isFragmentRoot) ? View.VISIBLE : View.GONE;
    }

    private int logoVisibility(NavigationStyle style, boolean isFragmentRoot) {
        // Logo shows for LOGO presentation, or on the fragment root when homescreenShowLogo is
        // set, and never when presentationStyle is null; TITLE with homescreenShowLogo false gives
        // GONE.
        return (style != null)
                && (style.presentationStyle != null)
                && (NavigationStyle.PresentationStyle.LOGO.equals(style.presentationStyle)
                || (style.homescreenShowLogo && isFragmentRoot)) ? View.VISIBLE : View.GONE;
    }

    private void applyBackground(Toolbar toolbar, NavigationStyle style) {
        NavigationStyle.BackgroundStyle backgroundStyle = style.backgroundStyle;
        // No background style leaves the layout's own background untouched.
        if (backgroundStyle == null) {
            return;
        }

        switch (backgroundStyle) {
            case IMAGE:
                // On failure the null value reaches setBackground, which removes the toolbar
                // background.
                loadDrawable(style.backgroundImageUrl, toolbar.getContext())
                        .onErrorReturn(throwable -> {
                                    Log.d(TAG, "Could not load background image: " + throwable.getMessage());
                                    return null;
                                }
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(toolbar::setBackground);
                break;
            case COLOR:
                try {
                    // Color.parseColor accepts #RRGGBB and #AARRGGBB; a malformed string throws
                    // IllegalArgumentException, caught below, leaving the background unchanged.
                    int backgroundColor = Color.parseColor(style.backgroundColor);

                    // For example "#80FF0000" becomes opaque red 0xFFFF0000 when ON_TOP; in any
                    // other state the 0x80 alpha is kept.
                    if (NavigationStyle.State.ON_TOP.equals(style.state)) {
                        // when on top, the alpha channel is reset to 255
                        backgroundColor = ColorUtils.setAlphaComponent(backgroundColor, 255);
                    }

                    final int color = backgroundColor;
                    // The color is applied by a posted main-thread message, so it lands after the
                    // current message even when called on the main thread.
                    runOnMainThread(() -> {
                        toolbar.setBackgroundColor(color);
                    });
                } catch (IllegalArgumentException e) {
                    Log.d(TAG, "error parsing the toolbar background color: " + e.getMessage());
                }
                break;
        }
    }

    private void applyTitleStyle(CustomTextView textView, NavigationStyle style) {
        if (textView == null) {
            return;
        }
        boolean isTablet = OSUtil.isTablet(textView.getContext());
        if (StringUtil.isNotEmpty(style.fontName)) {
            TextUtil.setTextFont(textView, style.fontName);
        }

        // Sizes are in dp; zero or a negative value keeps the size from the layout.
        int textSize = isTablet ? style.titleSizeTablet : style.titleSize;
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        // A null or empty color keeps the layout's text color; a malformed one is logged and
        // ignored.
        if (style.titleColor != null) {
            try {
                String titleColor = style.titleColor;
                if (StringUtil.isNotEmpty(titleColor)) {
                    textView.setTextColor(Color.parseColor(titleColor));
                }
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "error parsing the toolbar title color: " + e.getMessage());
            }
        }
    }

    @Override
    public NavigationStyle.State getToolbarState(ToolbarNavigationMetaData toolbarNavigationMetaData) {
        // Null metadata defaults to ON_TOP; non-null metadata must carry a non-null style.
        return toolbarNavigationMetaData == null ? NavigationStyle.State.ON_TOP : toolbarNavigationMetaData.getStyle().state;
    }

    @Override
    public void setTitle(Toolbar toolbar, String title) {
        // The view lookup happens on the caller's thread; only setText is posted to the main
        // thread.
        TextView titleTextView = (TextView) toolbar.findViewById(AppResources.id.title);
        if (titleTextView != null) {
            runOnMainThread(() -> {
                titleTextView.setText(title);
            });
        }
    }

    @Override
    public void createOptionMenu(AppCompatActivity activity, final Menu menu, ToolbarNavigationMetaData navMetaData, String screenName, boolean isPureMenu, final ToolbarItemClickListener toolbarItemClickListener) {
        this.currentScreenName = screenName;
        // Cleared first because each call adds one item per primary entry, which would otherwise
        // pile up.
        menu.clear();
        List<NavigationMenuViewHolder> primaryItems = navMetaData.getPrimaryItems();
        for (final NavigationMenuViewHolder holder : primaryItems) {
            // Every item shares id 0 and order 0, so items cannot be told apart by id; clicks
            // reach the listener set on each action view in bindMenuItem.
            final MenuItem item = menu.add(0, 0, 0, null);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setEnabled(true);

            // No observeOn here, so bindMenuItem runs on the thread the Observable emits on; a
            // cache hit emits synchronously on the caller's thread. A failed load falls back to
            // the bundled default icon.
            loadDrawable(holder.defaultImageHolder.getUrl(), activity)
                    .onErrorReturn(throwable -> {
                        Log.d(TAG, "Could not load toolbar item image:" + throwable.getMessage());
                        return activity.getResources().getDrawable(AppResources.drawable.toolbar_default_button_icon);
                    })
                    .subscribe((Drawable drawable) -> {
                        bindMenuItem(activity, toolbarItemClickListener, holder, item, drawable);
                    });
        }
    }

    private void bindMenuItem(AppCompatActivity activity, ToolbarItemClickListener toolbarItemClickListener, NavigationMenuViewHolder holder, MenuItem item, Drawable drawable) {
        View buttonView = createMenuItemView(activity, holder);

        // The action view is attached before its layout params and scale type are set.
        attachActionView(item, buttonView);
        configureMenuItemView(buttonView);

        // Chromecast items and custom views that are not ImageViews keep their own content, get no
        // click listener from here, and the loaded drawable goes unused.
        if (!(NavigationMenuItem.Type.CHROMECAST.equals(holder.navigationMenuItem.type)) && buttonView instanceof ImageView) {
            ((ImageView) buttonView).setImageDrawable(drawable);

            // getActionView() returns the buttonView attached just above.
            item.getActionView().setOnClickListener(v -> {
                toolbarItemClickListener.onItemClick(holder.navigationMenuItem);
                trackMenuItemClick(holder);
            });

            // Animated drawables such as animated GIFs or vector animations would otherwise stay
            // on their first frame.
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }
    }

    private void attachActionView(MenuItem item, View buttonView) {
        // Captured first so a custom view the factory returned hidden stays hidden after
        // attachment.
        int visibility = buttonView.getVisibility();
        item.setActionView(buttonView);
        //this method resets visibility of the view
        buttonView.setVisibility(visibility);
    }

    private View createMenuItemView(AppCompatActivity activity, NavigationMenuViewHolder holder) {
        // A factory returning null falls back to the standard inflated button, as does a missing
        // factory.
        View buttonView = (holder.customViewFactory != null) ? holder.customViewFactory.getCustomView() : null;
        if (buttonView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflating with a null root drops the layout params from the XML root;
            // configureMenuItemView supplies new ones.
            buttonView = inflater.inflate(AppResources.layout.navbar_button, null);
        }
        return buttonView;
    }

    private void configureMenuItemView(View buttonView) {
        float density = OSUtil.getScreenDensity();
        // Fixed 48dp width, full height: density 2.0 gives 96 px, 1.5 gives 72 px, with the cast
        // truncating fractions.
        ActionMenuView.LayoutParams layoutParams = new ActionMenuView.LayoutParams((int) (48 * density), ActionMenuView.LayoutParams.MATCH_PARENT);
        buttonView.setLayoutParams(layoutParams);

        if (buttonView instanceof ImageView) {
            ((ImageView) buttonView).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    private void trackMenuItemClick(final NavigationMenuViewHolder holder) {
        new AnalyticsTracker().sendMenuItemClickEvent(holder);
    }

    private void trackNavigation(String currentScreenName) {
        new AnalyticsTracker().sendNavigationEvent(currentScreenName, true);
    }

    @Override
    public void setActionButton(Activity activity, FragmentManager fragmentManager, RootActivityManager.ContentConfigurator screenConfig) {
        // Looked up on the activity rather than the toolbar; a missing view aborts before anything
        // is posted.
        final ImageView buttonImageView = (ImageView) activity.findViewById(AppResources.id.action_icon);

        if (buttonImageView == null) {
            Log.d(TAG, "could not set the menu icon - image view is null");
            return;
        }

        // The try covers only posting the runnable; exceptions thrown inside it occur later on the
        // main thread and are not caught here.
        try {
            runOnMainThread(() -> {
                // Pending fragment commits are flushed first so the back-stack count read by
                // isMainFragmentRoot includes them.
                fragmentManager.executePendingTransactions();
                configureActionButton(activity, fragmentManager, screenConfig, buttonImageView, currentScreenName);
            });
        } catch (Exception e) {
            Log.d(TAG, "failed to set menu button: " + e.getMessage());
        }
    }

    private void configureActionButton(Activity activity, FragmentManager fragmentManager, RootActivityManager.ContentConfigurator screenConfig, ImageView actionButton, String currentScreenName) {
        if (isMainFragmentRoot(activity, fragmentManager)) {
            setHamburgerButton(activity, screenConfig, actionButton);
        } else {
            setBackButton(activity, actionButton, currentScreenName);
        }
    }

    /**
     * Checks if the active fragment is the root fragment that displays the menu
     *
     * @return - true if the active fragment holds the menu
     */
    private boolean isMainFragmentRoot(Activity activity, FragmentManager fragmentManager) {
        // Compares the simple class name as a string, so a subclass with another name never counts
        // as root; one back-stack entry already switches to the back button.
        return ("GenericMainFragmentActivity".equals(activity.getClass().getSimpleName()) && fragmentManager.getBackStackEntryCount() == 0);
    }

    private void setBackButton(Activity activity, ImageView actionButton, String currentScreenName) {
        // Made visible right away; the image and click listener arrive only after the drawable
        // loads, falling back to the bundled back icon.
        actionButton.setVisibility(View.VISIBLE);
        loadDrawable(backButtonUrl, activity)
                .onErrorReturn(throwable -> {
                    Log.d(TAG, "could not load back asset: " + throwable.getMessage());
                    // return the default back drawable
                    return ContextCompat.getDrawable(activity, AppResources.drawable.toolbar_default_back);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawable -> {
                    actionButton.setImageDrawable(drawable);

                    // Navigates back, then records a navigation event for the screen name captured
                    // when configureActionButton ran.
                    actionButton.setOnClickListener(view -> {
                        activity.onBackPressed();
                        trackNavigation(currentScreenName);
                    });
                });
    }

    private void setHamburgerButton(Activity activity, RootActivityManager.ContentConfigurator screenConfig, ImageView actionButton) {
        // Without a toggleable menu the button is left as it was, neither hidden nor given a
        // drawable or listener.
        if (screenConfig.hasToggleableMenu()) {
            actionButton.setVisibility(View.VISIBLE);

            loadDrawable(menuButtonUrl, activity)
                    .onErrorReturn(throwable -> {
                        Log.d(TAG, "could not load hamburger asset" + throwable.getMessage());
                        // return the default hamburger drawable
                        return ContextCompat.getDrawable(activity, AppResources.drawable.toolbar_default_hamburger);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(drawable -> {
                        actionButton.setImageDrawable(drawable);
                        actionButton.setOnClickListener(view -> {
                            // Toggles: an open menu closes, a closed one opens.
                            if (screenConfig.isMenuOpen()) {
                                screenConfig.closeMenu();
                            } else {
                                screenConfig.openMenu();
                            }
                        });
                    });
        }
    }

    private Observable<Drawable> loadDrawable(String url, Context context) {
        // A live cache hit skips the loader and emits immediately.
        Drawable drawable = getCachedDrawable(url);
        if (drawable != null) {
            return Observable.just(drawable);
        }

        ReactiveImageLoader reactiveImageLoader = new ReactiveImageLoader();
        return reactiveImageLoader.getDrawable(url, context)
                .map(d -> {
                    // Each successful emission is cached; two overlapping misses for the same URL
                    // both load, and the first cached drawable stays.
                    cacheDrawable(url, d);
                    return d;
                });
    }

    private Drawable getCachedDrawable(String url) {
        // Returns null for a missing map, an empty URL, an absent key, a null reference, or one
        // the collector has cleared.
        if (drawableCache != null && !StringUtil.isEmpty(url)) {
            if (!drawableCache.containsKey(url)) {
                return null;
            }

            if (drawableCache.get(url) == null) {
                return null;
            }

            return drawableCache.get(url).get();
        } else {
            return null;
        }
    }

    private void cacheDrawable(String url, Drawable drawable) {
        if (StringUtil.isEmpty(url)) {
            return;
        }

        if (drawableCache == null) {
            drawableCache = new HashMap<>();
        }

        // A live entry is kept, so later loads reuse the first cached drawable; a cleared entry is
        // replaced.
        if (drawableCache.containsKey(url) && drawableCache.get(url) != null && drawableCache.get(url).get() != null) {
            return;
        }

        drawableCache.put(url, new SoftReference<>(drawable));
    }

    private void runOnMainThread(final Runnable runnable) {
        // Always posts, even from the main thread, so the runnable never runs inline.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }
}
