/*
 * Base activity for generic app screens that ties each screen to the shared root navigation
 * manager, toolbar, banners and Cast button. onCreate takes the RootActivityManager from
 * RootManager, restores navigation state on recreation, inflates the subclass layout, then
 * configures the toolbar and content for the screen id carried in the intent. Start, configuration
 * change, back press and state saving are forwarded to the same content configurator. Fragments
 * shown through fragmentManager update currentScreenId, which the options menu and back handling
 * read. Subclasses supply the layout id and may override main-activity status, the initial
 * navigation item type and the banner policy.
 */
package com.calletro.genericapp.activities.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.calletro.activities.base.APBaseFragmentActivity;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.app.BannersConfigurationI;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.R;
import com.calletro.genericapp.ads.GenericAdsUtil;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.utils.NavigationUtils;
import com.calletro.genericapp.zapp_root.RootManager;
import com.calletro.genericapp.zapp_root.ZappNavigationDataManager;
import com.calletro.google.cast.CastManager;
import com.calletro.model.APAccount;
import com.calletro.model.APModel;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.storefront.StoreFrontUtil;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.banner.APBannerViewController;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.toolbar.ToolbarManager;

public abstract class GenericBaseFragmentActivity extends APBaseFragmentActivity implements IAPBrokerListener, RootActivityManager.NavigationListener {


    protected RootActivityManager rootActivityManager;
    protected RootActivityManager.ContentConfigurator contentConfigurator;

    public transient APBannerViewController bannerController = null;
    /**
     * An inner-class instance, so presenting a fragment through it also updates this activity's
     * currentScreenId.
     */
    protected GenericAppFragmentManager fragmentManager = new ContentFragmentManager();
    /**
     * Cached banner view, set by each banner helper below; initBanner() hides the banner only
     * while this is still null.
     */
    View bannerContainer;
    /**
     * Once an interstitial is shown this stays true and no further attempts are made; a false
     * result from displayInterstitial leaves it false, so the next loaded model tries again.
     */
    protected boolean interstitialViewed = false;

    protected String currentScreenId;
    protected Toolbar toolbarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootActivityManager = RootManager.getInstance().rootActivityManager();
        // Navigation data is restored only on recreation, and before the content configurator is
        // obtained and used.
        if (savedInstanceState != null) {
            rootActivityManager.restoreNavigationDataState(savedInstanceState);
        }
        contentConfigurator = rootActivityManager.getContentConfigurator(this, this);
        // The layout must be inflated before the toolbar and content are configured, since
        // configureContent is handed the android.R.id.content view.
        setContentView(getContentViewResourceId());
        currentScreenId = getIntent().getStringExtra("ui_builder_screen_id");
        toolbarView = configureToolbar(currentScreenId);
        contentConfigurator.configureContent(this, isMainActivity(), getSupportFragmentManager(), getLayoutInflater(), findViewById(android.R.id.content), getInitialNavigationMenuItemType(), currentScreenId);
        ComponentsUtil.setActivityBackgroundImage(this);
        // Cast setup runs only when a receiver app id is set; any exception is logged so a Cast
        // failure cannot abort onCreate. The stub and button are looked up by resource name, so
        // layouts without them skip those steps.
        try {
            if (CastManager.getReceiverAppId() != null) {
                ViewStub stub = (ViewStub) findViewById(OSUtil.getResourceId("mini_controller_stub"));
                if (stub != null) {
                    stub.inflate();
                }
                MediaRouteButton mediaRouteButton = (MediaRouteButton) findViewById(OSUtil.getResourceId("media_route_button"));
                if (mediaRouteButton != null) {
                    CastManager castManager = new CastManager(this, getLifecycle());
                    castManager.initCastButton(mediaRouteButton);
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "cast error: " + e.getMessage());
        }
    }

    private Toolbar configureToolbar(String screenId) {
        ToolbarManager toolbarManager = ToolbarManager.getInstance();
        toolbarManager.setNavigationDataManager(ZappNavigationDataManager.getInstance());
        return toolbarManager.configureToolBar(this, isMainActivity(), screenId);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Menu item clicks are routed to the same navigation handling used by the navigation menu.
        return ToolbarManager.getInstance().onCreateOptionsMenuDelegate(menu, this, currentScreenId, isMainActivity(), menuItem -> NavigationUtils.handleNavigationClick(GenericBaseFragmentActivity.this, menuItem));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/up behaves like back and goes through the content configurator; other items return
        // false and stay unhandled here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        contentConfigurator.onActivityStart(this, isMainActivity());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        contentConfigurator.onConfigurationChanged(this, isMainActivity(), newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banners are loaded only while a network connection is available.
        if (OSUtil.hasNetworkConnection(this))
            initBanner();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        rootActivityManager.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only if the configurator
        // closes it, for example through finishActivity.
        contentConfigurator.handleBackPress(currentScreenId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The store front handler from the superclass gets first chance at every result; the
        // default handling runs only when it declines.
        if (!storeFrontHandler.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBrokerEventOccurred(Integer brokerEventType, Object data) {
        GenericBaseActivityBehaviour.handleBrokerEvents(this, brokerEventType, data);
    }

    public GenericAppFragmentManager getGenericAppFragmentManager() {
        return fragmentManager;
    }

    protected abstract int getContentViewResourceId();

    /**
     * Passed to the toolbar setup, the options menu, the content configurator and fragment
     * presentation.
     */
    protected boolean isMainActivity() {
        return false;
    }

    protected NavigationMenuItem.Type getInitialNavigationMenuItemType() {
        return NavigationMenuItem.Type.HOME;
    }

    public void setTitle(String title) {
        if (toolbarView != null) {
            ToolbarManager.getInstance().setTitle(toolbarView, title);
        }
    }

    protected boolean shouldUseDefaultBanner() {
        APAccount account = AppData.getInstance().getAccount();
        // True only when an account exists and lists at least one ad provider.
        return account != null && account.getAdProviders() != null &&
                account.getAdProviders().size() > 0;
    }

    @Override
    public NavigationMenuViewHolder getNavigationMenuViewHolder(NavigationMenuItem item) {
        return NavigationUtils.getNavigationMenuViewHolder(this, item);
    }

    @Override
    public void handleNavigationMenuItemSelection(NavigationMenuItem menuItem) {
        NavigationUtils.handleNavigationClick(this, menuItem);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * APModel sets the title when ComponentsUtil allows it, opens the store front and may show an
     * interstitial; APAtomFeed only sets the title; null and any other type are ignored.
     */
    public void onGenericSetDataLoaded(Object model) {
        if (model != null) {
            if (model instanceof APModel) {
                APModel apModel = (APModel) model;

                if (ComponentsUtil.shouldUpdateScreenTitle(this)) {
                    setTitle(apModel.getName());
                }

                StoreFrontUtil.openStoreFrontWithModel(storeFrontHandler, apModel);

                if (!interstitialViewed) {
                    interstitialViewed = GenericAdsUtil.displayInterstitial(this, apModel);
                }
            } else if (model instanceof APAtomFeed) {
                APAtomFeed atomFeed = (APAtomFeed) model;
                if (ComponentsUtil.shouldUpdateScreenTitle(this)) {
                    setTitle(atomFeed.getTitle());
                }
            }
        }
    }

    public void initBanner() {
        // When default banners are off, the banner view is hidden only if no banner was cached
        // yet, so a UI-builder banner set earlier is left in place.
        if (shouldUseDefaultBanner()) {
            initBanner(APDynamicConfiguration.getBannerConfiguration());
        } else {
            if (bannerContainer == null) {
                hideBanner();
            }
        }
    }

    public void initUIBuilderBanner(String adProvider) {
        // A null or empty provider leaves the banner untouched; otherwise the banner is made
        // visible and filled using the provider string as its id.
        if (StringUtil.isNotEmpty(adProvider)) {
            bannerContainer = findViewById(R.id.banner);
            showBanner();
            APDynamicConfiguration
                    .getBannerConfiguration()
                    .populateGenericAppShowActivityBanners(this, (ViewGroup) bannerContainer, adProvider);
        }
    }

    private void hideBanner() {
        bannerContainer = findViewById(R.id.banner);
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    private void showBanner() {
        bannerContainer = findViewById(R.id.banner);
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initBanner(BannersConfigurationI bannerConfiguration) {
        bannerContainer = findViewById(R.id.banner);
        // Fills R.id.banner using the main-activity banner population.
        bannerConfiguration.populateGenericAppMainActivityBanners(this, (ViewGroup) bannerContainer);
    }

    private class ContentFragmentManager extends GenericAppFragmentManager {
        @Override
        public void presentFragment(Fragment fragment, int containerID, boolean addToBackStack, NavigationMenuItem.Type navigationItemType) {
            // The screen id is updated before the fragment is added; a fragment without arguments
            // or without the key sets it to null.
            currentScreenId = getScreenIdFromFragment(fragment);
            contentConfigurator.addFragment(fragment, containerID, addToBackStack, isMainActivity(), navigationItemType);
        }
    }

    private String getScreenIdFromFragment(Fragment fragment) {
        // Returns null when the fragment or its arguments are null, or when the key is absent.
        if (fragment != null && fragment.getArguments() != null)
            return fragment.getArguments().getString("ui_builder_screen_id");
        return null;
    }
}
