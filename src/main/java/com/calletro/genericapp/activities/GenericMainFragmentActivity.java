/*
 * Hosts the app's main screen and swaps its content fragment for each navigation choice: home,
 * EPG, settings, shows, links, and generic sets built from a category, a collection or a screen
 * id. Every choice goes through addFragment, which hands the fragment to fragmentManager and then
 * lets set fragments send their analytics. The generic-set builders wrap their data source in a
 * GenericFragmentUtil.DataSourceHolder and pass it through NavigationUtils.setIdIfCollectionExist
 * before building, so the fragment sees any change made there. Key events reach the registered
 * KeyEventListener list, in the order they were added, before normal dispatch.
 */
package com.calletro.genericapp.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.feed.util.FeedLoadingUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseActivityBehaviour;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.ads.GenericAdsUtil;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.InterstitialAdManager;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.fragments.ChannelListFragment;
import com.calletro.genericapp.fragments.GenericSettingsPreferenceFragment;
import com.calletro.genericapp.fragments.MultiChannelTabletFragment;
import com.calletro.genericapp.fragments.NewTabletMultiChannelFragment;
import com.calletro.genericapp.fragments.ReactNativeFragment;
import com.calletro.genericapp.fragments.ScheduleFragment;
import com.calletro.genericapp.fragments.WebViewFragment;
import com.calletro.genericapp.fragments.base.GenericSetBaseFragment;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.genericapp.utils.NavigationUtils;
import com.calletro.genericapp.views.KeyEventListener;
import com.calletro.model.APCategory;
import com.calletro.model.APChannel;
import com.calletro.model.APCollection;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.APCrashUtil;
import com.calletro.util.APRater;
import com.calletro.util.APUpdateUtil;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.takeover.TakeoverManager;
import com.calletro.util.ui.APUIUtils;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.toolbar.ToolbarManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.hockeyapp.android.UpdateManager;

public class GenericMainFragmentActivity extends GenericBaseFragmentActivity implements ReactNativeFragment.ReactNativeFragmentListener {


    /**
     * List of KeyEventListener
     */
    private final List<KeyEventListener> keyEventHandlerList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        APUIUtils.setOrientation(this);

        // When autoLaunchFeedIfLive is on, this sets the shared static shouldLaunchFeed flag and
        // subscribes this activity to FEED_LIVE broker events; when it is off, nothing is
        // registered.
        registerToListenerIfNeeded();

        APUIUtils.hidingStatusBar(this);

        new APRater(this).appLaunched(true);

        // Checking For Updates
        APUpdateUtil.checkForUpdates(this);

        // The takeover listener page (preference custom_takeover_listener; none by default) hands takeover events to the app.
        TakeoverManager.launchTakeoverListener(this, PreferenceUtil.getInstance().getStringPref("custom_takeover_listener", null));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checking for crashes
        APCrashUtil.checkForCrashes(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The HockeyApp UpdateManager is unregistered only when the account has a non-empty crash
        // log system id; accounts without one skip the call.
        if (!StringUtil.isEmpty(AppData.getAPAccount().getCrash_log_system_id())) {
            UpdateManager.unregister();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with launchTakeoverListener in onCreate, so each instance removes its own takeover
        // listener when it is destroyed.
        TakeoverManager.removeTakeOverListener(this);
    }

    @Override
    protected int getContentViewResourceId() {
        // The layout comes from contentConfigurator rather than a fixed resource, unlike the other
        // activities here.
        return contentConfigurator.getContentViewResourceId();
    }

    @Override
    public void hideTopBar() {
        // getSupportActionBar returns null when the theme has no action bar, and the check turns
        // hideTopBar into a no-op in that case.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /*
     * If one of the List would consume key events then they will not be triggered for other fragments
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //Pass a key event to other listeners.
        for (KeyEventListener keyEventListener : keyEventHandlerList) {
            // The first listener, in registration order, that is visible and whose onKey returns
            // true consumes the event, and super.dispatchKeyEvent is skipped. Listeners must not
            // add or remove handlers from inside onKey, because the for-each iterator over the
            // ArrayList would then throw ConcurrentModificationException.
            if (handleKeyEvent(keyEventListener, event)) {
                //If one of the List would consume key events then they will not be triggered for other keys
                return true;
            }
        }

        // Reached when no listener consumed the event, including when the list is empty.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void addKeyEventHandler(final KeyEventListener listener) {
        keyEventHandlerList.add(listener);
    }

    @Override
    public void removeKeyEventHandler(final KeyEventListener listener) {
        keyEventHandlerList.remove(listener);
    }

    private boolean handleKeyEvent(KeyEventListener listener, KeyEvent event) {
        // Null listeners and listeners that report themselves invisible are skipped without
        // calling onKey; the && chain stops at the first false.
        return listener != null && listener.isVisible() &&
                listener.onKey(listener.getView(), event.getKeyCode(), event);
    }

    public void addHomeFragment() {
        // Built with no ui tag or data source, only the "home" key. The options menu is enabled
        // only when the toolbar is not legacy, the same rule every set screen here follows.
        Fragment homeFragment = GenericFragmentUtil.getGenericSetFragment(this, null, null, "home");
        homeFragment.setHasOptionsMenu(!(ToolbarManager.getInstance().isLegacy()));
        addFragment(homeFragment, NavigationMenuItem.Type.HOME);
        // Fired after the fragment has been handed to addFragment.
        APMessageBroker.getInstance().fireNotificationsByType(android.R.attr.theme, null);
        AnalyticsAgentUtil.logEvent("Home Screen: Viewed");
    }

    public void addEpgFragment() {
        addFragment(getEPGFragment(), NavigationMenuItem.Type.EPG);
    }

    /**
     * Static, so it can build the fragment without an activity instance. Multi-channel on a tablet
     * gives MultiChannelTabletFragment when useOldMultiChannel is set and
     * NewTabletMultiChannelFragment otherwise. Multi-channel on a phone gives ChannelListFragment,
     * and single-channel gives ScheduleFragment with channel arguments. Example: multi-channel,
     * tablet, old flag false gives NewTabletMultiChannelFragment.
     */
    public static Fragment getEPGFragment() {

        Fragment epgFragment;
        if (GenericAppConfigurationUtil.isMultiChannel()) {

            if (OSUtil.isTablet()) {

                if (GenericAppConfigurationUtil.useOldMultiChannel()) {

                    epgFragment = new MultiChannelTabletFragment();

                } else {

                    epgFragment = new NewTabletMultiChannelFragment();

                }

            } else {

                epgFragment = new ChannelListFragment();

            }

        } else {

            epgFragment = new ScheduleFragment();

            Bundle bundle = new Bundle();

            String singleChannelId = "";
            // The id comes from the singleChannelId property when it is set, else from the first
            // account channel; if the channels are null or empty it is "".
            if (!StringUtil.isEmpty(AppData.getProperty("singleChannelId"))) {
                singleChannelId = AppData.getProperty("singleChannelId");
            } else {
                singleChannelId = getChannels() != null && !getChannels().isEmpty() ? getChannels().get(0).getId() : "";
            }

            String singleChannelName = "";
            // The name is read from singleChannelName only when singleChannelId is set; otherwise
            // it falls back to the first channel. Example: with no property and channels [id "7",
            // name "News"] the result is "7" and "News". With no property and no channels it is ""
            // and "No Channel Available".
            if (!StringUtil.isEmpty(AppData.getProperty("singleChannelId"))) {
                singleChannelName = AppData.getProperty("singleChannelName");
            } else {
                singleChannelName = getChannels() != null && !getChannels().isEmpty() ? getChannels().get(0).getName() : "No Channel Available";
            }

            bundle.putString("argument_channel_id", singleChannelId);
            bundle.putString("argument_channel_name", singleChannelName);
            epgFragment.setArguments(bundle);

            // The event is logged every time the single-channel fragment is built, whether or not
            // it is shown, and it carries no options when there are no channels.
            Map<String, String> analyticsOptions = new HashMap<>();
            if (getChannels() != null && !getChannels().isEmpty()) {
                analyticsOptions.put("Channel Name", getChannels().get(0).getName());
            }

            AnalyticsAgentUtil.logEvent("Channel List: Channel Clicked", analyticsOptions);
            APMessageBroker.getInstance().fireNotificationsByType(android.R.attr.label, null);
        }

        return epgFragment;
    }

    public void addSettingFragment() {
        // Here the broker notification fires before the settings fragment is added, the reverse of
        // addHomeFragment.
        APMessageBroker.getInstance().fireNotificationsByType(android.R.attr.sharedUserId, null);
        addFragment(new GenericSettingsPreferenceFragment(), NavigationMenuItem.Type.SETTINGS);
    }

    public void addAllShowsFragment(APCategory category) {
        // Tablets and phones read different all-shows flavors from configuration. category must
        // not be null, since its id is read.
        Fragment allShowsFragment = GenericFragmentUtil.getComponentsFragment(this,
                "all_shows",
                category.getId(),
                OSUtil.isTablet() ? GenericAppConfigurationUtil.allShowsTabletFlavor() : GenericAppConfigurationUtil.allShowsSmartphoneFlavor());

        addFragment(allShowsFragment, NavigationMenuItem.Type.ALL_SHOWS);
    }

    public void addCustomizationFragment() {
        addFragment(GenericFragmentUtil.getCustomizationFragment(), NavigationMenuItem.Type.CUSTOMIZATION);
    }

    public void addFavoritesFragment() {
        addFragment(GenericFragmentUtil.getFavoritesFragment(this), NavigationMenuItem.Type.FAVORITES);
    }

    public void addLinkFragment(APCategory category) {
        addFragment(WebViewFragment.newInstance(category), NavigationMenuItem.Type.EXTERNAL_LINK);
    }

    public void addShowFragment(APCategory category){
        // The value passed to getShowFragment as the image URL is the category's getColor()
        // result.
        String show_id = category.getId(),
                collectionTitle = category.getPromotionName(),
                category_image_url = category.getColor();

        Fragment full_show_fragment =  GenericFragmentUtil.getShowFragment(this,
                show_id,
                collectionTitle,
                category_image_url);
        addFragment(full_show_fragment, NavigationMenuItem.Type.SHOW);

    }



    /**
     * Will start a generic set fragment
     *
     *
     * @param category Top Level Category to be used as data source. Cannot be null
     * @param type Type of the item in the drawer navigation.
     *
     */
    public void addTopLevelFragment(APCategory category, NavigationMenuItem.Type type) {
        addGenericFragment(
                category,
                NavigationUtils.TLC_JSON_KEY_NAME,
                type);
    }

    /**
     * Will start a generic set fragment
     *
     * @param category to be used as data source
     * @param uiTag ui tag used as an identifier for the screen
     * @param type Type of the item in the drawer navigation.
     *
     */
    public void addGenericFragment(APCategory category, String uiTag, NavigationMenuItem.Type type) {
        // Atom categories are sourced as ATOM_FEED by their link URL, and all other categories as
        // CATEGORY by their id. Example: an atom category yields (ATOM_FEED, link_url), and a
        // plain one yields (CATEGORY, id).
        ComponentMetaData.DataSourceType dataSourceType = category.isAtomCategory()
                ? ComponentMetaData.DataSourceType.ATOM_FEED : ComponentMetaData.DataSourceType.CATEGORY;
        String dataSourceId = category.isAtomCategory() ? category.getLink_url() : category.getId();

        GenericFragmentUtil.DataSourceHolder dataSourceHolder = new GenericFragmentUtil.DataSourceHolder(dataSourceType.name(), dataSourceId, "", uiTag);

        // Called before the fragment is built, so any id it sets on the holder is the one the
        // fragment uses.
        NavigationUtils.setIdIfCollectionExist(dataSourceHolder);

        Fragment fragment = GenericFragmentUtil.getGenericSetFragment(this,
                uiTag,
                dataSourceHolder,
                category.getScreenId(),
                null);
        fragment.setHasOptionsMenu(!(ToolbarManager.getInstance().isLegacy()));
        addFragment(fragment, type);

        // The interstitial is attempted only after the fragment has been added, and its result is
        // stored in the inherited interstitialViewed field.
        this.interstitialViewed = GenericAdsUtil.displayInterstitial(this, category);
    }

    /**
     * Will start a generic set fragment
     *
     * @param screenId to be used as data source.
     * @param type Type of the item in the drawer navigation.
     *
     */
    public void addGenericFragmentForScreenType(String screenId, NavigationMenuItem.Type type, String screenIdTag, String screenType) {

        // The navigation type's name, not a ComponentMetaData type, becomes the data source type.
        GenericFragmentUtil.DataSourceHolder dataSourceHolder = new GenericFragmentUtil.DataSourceHolder(type.name(), screenId, "", screenIdTag);

        NavigationUtils.setIdIfCollectionExist(dataSourceHolder);

        Fragment fragment = GenericFragmentUtil.getGenericSetFragmentForScreenType(
                this,
                screenIdTag,
                dataSourceHolder,
                screenType,
                null);

        // Arguments are read from the fragment that GenericFragmentUtil built; when they are null,
        // no banner or interstitial setup happens.
        Bundle bundle = fragment.getArguments();

        fragment.setHasOptionsMenu(!(ToolbarManager.getInstance().isLegacy()));

        addFragment(fragment, type);

        if(bundle != null) {
            // Bundle.getString returns null for absent keys, so either ad unit id may be passed on
            // as null.
            String bannerId = bundle.getString("BANNER_AD_ID_UNIT");
            String interstitialId = bundle.getString("INTERSTITIAL_AD_ID_UNIT");

            initUIBuilderBanner(bannerId);

            // The interstitial is tried only when InterstitialAdManager returns true for this tag
            // and unit. The tag is marked viewed only when the display call returns true and
            // DISPLAY_INTERSTITIAL_ONCE is true, and getBoolean defaults to false.
            if(InterstitialAdManager.INSTANCE.isInterstitialDisplayed(screenIdTag, interstitialId)) {
                if(GenericAdsUtil.displayUIBuilderInterstitial(this, interstitialId) && bundle.getBoolean("DISPLAY_INTERSTITIAL_ONCE")) {
                    InterstitialAdManager.INSTANCE.setViewed(screenIdTag);
                }
            }
        }
    }

    /**
     * Will start a generic set fragment
     *
     * @param collection Collection to be used as data source
     * @param uiTag ui tag used as an identifier for the screen
     * @param type Type of the item in the drawer navigation.
     *
     */
    public void addGenericFragment(APCollection collection, String uiTag, NavigationMenuItem.Type type) {
        // Collections are always sourced as COLLECTION by their id. Unlike the category overload,
        // no interstitial is shown here.
        GenericFragmentUtil.DataSourceHolder dataSourceHolder = new GenericFragmentUtil.DataSourceHolder(
                ComponentMetaData.DataSourceType.COLLECTION.name(), collection.getId(), "", uiTag);

        NavigationUtils.setIdIfCollectionExist(dataSourceHolder);

        Fragment fragment = GenericFragmentUtil.getGenericSetFragment(this,
                uiTag,
                dataSourceHolder,
                collection.getScreenId(),
                null);
        fragment.setHasOptionsMenu(!(ToolbarManager.getInstance().isLegacy()));
        addFragment(fragment, type);
    }

    public void addFragment(Fragment fragment, NavigationMenuItem.Type type) {
        // Every screen change passes through here. Analytics are sent only by
        // GenericSetBaseFragment instances, and only after presentFragment has been called; other
        // fragment types report nothing at this point.
        fragmentManager.presentFragment(fragment, 0, false, type);

        if (fragment instanceof GenericSetBaseFragment) { //sendAnalytics only for set fragments
            ((GenericSetBaseFragment) fragment).sendAnalytics();
        }
    }

    @Override
    protected boolean isMainActivity() {
        return true;
    }

    @Override
    public int getFragmentContainerID() {
        return R.id.content_frame;
    }

    protected static List<APChannel> getChannels() {
        // Read fresh from the account on each call, and it may be null or empty, which is why
        // getEPGFragment checks both.
        return AppData.getAPAccount().getChannels();
    }

    private void registerToListenerIfNeeded() {
        if (GenericAppConfigurationUtil.autoLaunchFeedIfLive()) {
            // shouldLaunchFeed is a static field on GenericBaseActivityBehaviour, so setting it
            // affects every reader of that flag, not just this activity.
            GenericBaseActivityBehaviour.shouldLaunchFeed = true;
            APMessageBroker.getInstance().addListener(FeedLoadingUtil.FEED_LIVE, this);
        }
    }
}
