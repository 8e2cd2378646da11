/*
 * Turns navigation menu items into what the app shows: display data for a menu row, and the
 * screen, fragment, activity or browser opened when the item is clicked. A click goes through
 * handleNavigationClick, which first tries the few types that launch the same way from any
 * context. Next, items that came from the nav bar open in a new activity. When the context is
 * GenericMainFragmentActivity, the item's fragment is swapped in there; any other context opens a
 * new activity. Some lookups read AppData properties and the first feed timeline in FeedUtil, and
 * FeedButton shows or hides itself as feed broker events arrive.
 */
package com.calletro.genericapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.View;

import com.calletro.activities.OrientedWebView;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.feed.util.CombinedFeedActivityUtil;
import com.calletro.feed.util.EpisodeUtil;
import com.calletro.feed.util.FeedLoadingUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.AudioPlayerActivity;
import com.calletro.genericapp.activities.AudioPlaylistActivity;
import com.calletro.genericapp.activities.AudioPlaylistContainerActivity;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.genericapp.activities.GenericSearchActivity;
import com.calletro.genericapp.activities.GenericSetActivity;
import com.calletro.genericapp.activities.GenericSetFragmentActivity;
import com.calletro.genericapp.activities.LiveDrawerActivity;
import com.calletro.genericapp.activities.ShowComponentActivity;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.configuration.urlscheme.GenericURLSchemePolicy;
import com.calletro.genericapp.configuration.urlscheme.SpecialUrlScheme;
import com.calletro.genericapp.fragments.GenericSettingsPreferenceFragment;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.APModel;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.APUIUtils;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;

import java.lang.ref.WeakReference;

/**
 * Holds only static helpers and the nested FeedButton view, so it is never instantiated for its
 * state.
 */
public class NavigationUtils {

    public static final String TAG = "NavigationUtils";

    /**
     * These key names are static but not final. Of the four, only TLC_JSON_KEY_NAME is read here,
     * as the screen name passed by launchTlcActivity.
     */
    public static String SUBCATEGORY_JSON_KEY_NAME = "subcategory";
    public static String ITEM_LIST_JSON_KEY_NAME   = "item_list";
    public static String ATOM_FEED_JSON_KEY_NAME   = "atom_feed";
    public static String TLC_JSON_KEY_NAME         = "tlc";

    /**
     * PRESENTATION is the query parameter name read from React Native schemes. A value of asChild
     * makes handleRNScheme add the fragment in place, and presentNoNavigation makes
     * shouldHighlightNavigationMenuItemOnSelection return false.
     */
    public static String PRESENTATION         = "presentation";
    public static String PRESENT_AS_CHILD     = "asChild";
    public static String PRESENT_NO_NAVIGATION = "presentNoNavigation";

    /**
     * A null item type returns the bare holder at once, so no feed button factory, image holder or
     * highlight flag is set for it.
     */
    public static NavigationMenuViewHolder getNavigationMenuViewHolder(Context context, NavigationMenuItem navigationMenuItem) {

        NavigationMenuViewHolder holder = new NavigationMenuViewHolder();

        if (navigationMenuItem.type == null) {

            return holder;
        }

        // The factory lambda may run after this call returns, so it keeps only a weak reference to
        // the context; once the context is collected the factory returns null instead of a button.
        final WeakReference<Context> weakContext = new WeakReference<>(context);

        switch (navigationMenuItem.type) {


            case FEED:
                // FEED items get a feed button factory unless the HIDE_FEED_BUTTON app property is
                // true; every other type leaves customViewFactory unset.
                if (!AppData.getBooleanProperty(FeedLoadingUtil.HIDE_FEED_BUTTON)) {
                    holder.customViewFactory = () -> {

                        if (weakContext.get() != null) {

                            return new FeedButton(weakContext.get());

                        } else {
                            return null;
                        }
                    };
                }

                break;
            default:
                break;
        }

        // The model kind picks the image holder builder. If the item has neither a category nor a
        // collection, defaultImageHolder stays unset.
        if (navigationMenuItem.isAPCategory()) {

            APCategory category = navigationMenuItem.getCategory();

            if (category != null) {

                ImageLoader.ImageHolder imageHolder = ImageHoldersUtil.createCategoryHolder(category, null);

                // The promotion name replaces the holder's title only when it is non-empty;
                // otherwise the title from ImageHoldersUtil is kept.
                if (!StringUtil.isEmpty(category.getPromotionName())) {
                    imageHolder.setTitle(category.getPromotionName());
                }

                holder.defaultImageHolder = imageHolder;
            }

        } else {

            APCollection collection = navigationMenuItem.getCollection();

            if (collection != null) {

                ImageLoader.ImageHolder imageHolder = ImageHoldersUtil.createCollectionHolder(collection, null);

                if (!StringUtil.isEmpty(collection.getPromotionName())) {
                    imageHolder.setTitle(collection.getPromotionName());
                }

                holder.defaultImageHolder = imageHolder;
            }
        }

        // Computed for every item that has a type, including ones that got no image holder.
        holder.shouldHighlightOnSelection = shouldHighlightNavigationMenuItemOnSelection(navigationMenuItem);

        return holder;
    }

    /**
     * Needs ScreensManager to know the item's screenId. If it doesn't, an error is logged and
     * neither a fragment nor the title changes.
     */
    private static void showScreenForId(GenericMainFragmentActivity genericMainFragmentActivity,
                                        NavigationMenuItem item) {

        if (!ScreensManager.getInstance().hasScreen(item.screenId)) {
            APLogger.error(TAG,"No valid screen_type for "+item.title);
            return;
        }

        genericMainFragmentActivity.addGenericFragmentForScreenType(item.sourceUrl,getType(item),item.title,item.screenId);
        genericMainFragmentActivity.setTitle(item.title);

    }

    /**
     * Derives the fragment type from the model class and ignores item.type. An APCategory gives
     * SUB_CATEGORY, any other model gives COLLECTION, and no model gives FEED.
     */
    private static NavigationMenuItem.Type getType(NavigationMenuItem item){
        NavigationMenuItem.Type type;

        if (item.getAPModel() != null) {
            if (item.getAPModel() instanceof APCategory) {
                type = NavigationMenuItem.Type.SUB_CATEGORY;
            } else {
                type = NavigationMenuItem.Type.COLLECTION;
            }
        } else {
            type = NavigationMenuItem.Type.FEED;
        }
        return type;
    }

    /**
     * The order of checks decides routing. LIVE, SEARCH and FEED launch before the nav-bar check,
     * so they behave the same from the toolbar. Example: a NAV_BAR item of type SHOW clicked
     * inside the main activity skips the fragment path and opens ShowComponentActivity.
     */
    public static void handleNavigationClick(final Context context,
                                             final NavigationMenuItem navigationMenuItem) {

        if (tryCommonHandleNavigationClick(context, navigationMenuItem)) return;

        if (isToolbarOriginated(navigationMenuItem)) {

            // Always present in new activity and safely exit
            openInNewActivity(context, navigationMenuItem);
            return;

        }

        if (context instanceof GenericMainFragmentActivity) {

            // The screen-id path is taken only when the app runs as a UI builder; otherwise an
            // item with a screenId still falls through to the per-type switch.
            if(StringUtil.isNotEmpty(navigationMenuItem.screenId)) {
                if(GenericAppConfigurationUtil.isUIBuilder()) {
                    showScreenForId((GenericMainFragmentActivity) context, navigationMenuItem);
                    return;
                }
            }

            GenericMainFragmentActivity genericMainFragmentActivity = (GenericMainFragmentActivity) context;

            handleNavigationClickFromMainActivity(genericMainFragmentActivity,
                                                  navigationMenuItem);

        } else {

            // Always present in new activity
            openInNewActivity(context, navigationMenuItem);
        }
    }

    private static boolean isToolbarOriginated(NavigationMenuItem item){
        // The constant is the receiver of equals, so an item with a null menuOrigin simply counts
        // as not toolbar-originated.
        return NavigationMenuItem.MenuOrigin.NAV_BAR.equals(item.menuOrigin);
    }

    /**
     * Returns true only when it launched something. An item without a type returns false.
     */
    private static boolean tryCommonHandleNavigationClick(Context context, NavigationMenuItem navigationMenuItem) {

        if (navigationMenuItem.type == null) return false;

        switch (navigationMenuItem.type) {

            case LIVE:

                context.startActivity(new Intent(context, LiveDrawerActivity.class));
                break;

            case SEARCH:

                GenericSearchActivity.launchGenericSearchActivity(context);
                break;

            case FEED:

                // With no first timeline this returns false and the caller goes on. FEED has no
                // case in either later switch, so such a click does nothing.
                if (FeedUtil.getFeedFirstTimeLine() == null) return false;
                String lastInGroupPlaybackId = FeedUtil.getFeedFirstTimeLine().getId();
                // The first timeline's id serves both as the playback id and as the key for
                // looking up the current episode; "feed_button" is passed as a fixed label for the
                // launch.
                CombinedFeedActivityUtil.launchCombinedFeedActivity(context, lastInGroupPlaybackId, EpisodeUtil.getCurrentEpisode(lastInGroupPlaybackId), "feed_button");
                break;

            default:
                return false;
        }

        return true;

    }

    private static void handleNavigationClickFromMainActivity(GenericMainFragmentActivity genericMainFragmentActivity,
                                                              NavigationMenuItem navigationMenuItem) {

        // Each handled case sets this flag. At the end it only decides whether the activity title
        // is replaced with the item's title.
        boolean hideDrawers = false;

        if (navigationMenuItem.type == null) return;

        switch (navigationMenuItem.type) {

            case URL_SCHEME:

                // URL_SCHEME items must carry a category with a link here, since both are
                // dereferenced without a check.
                String urlScheme = navigationMenuItem.getCategory()
                                                     .getLink()
                                                     .getUrl();

                // An empty scheme leaves uri null, which matters for the query lookup below.
                Uri  uri = null;
                if(StringUtil.isNotEmpty(urlScheme)){
                    uri = Uri.parse(urlScheme);
                }

                // There are three routes. A scheme holding PRESENT_LAYOUT but no
                // validation_flow_type opens a generic set activity. A React Native scheme goes to
                // handleRNScheme. Anything else is either a new-feed fragment or an internal URL
                // scheme.
                if(urlScheme != null && urlScheme.contains("validation_flow_type")==false
                        && urlScheme.contains(GenericURLSchemePolicy.PRESENT_LAYOUT) )
                {
                    launchGenericSetActivityFromScheme(genericMainFragmentActivity,
                                urlScheme,
                                navigationMenuItem.getCategory().getPromotionName());
                }
                else if(GenericURLSchemePolicy.isPresentReactNativeURLScheme(uri))
                {
                    handleRNScheme(genericMainFragmentActivity, uri);
                    hideDrawers = true;
                }
                else
                {
                    boolean isNewFeedItem = false;

                    // When uri is null because the scheme was empty, getQueryParameter throws
                    // NullPointerException. It is caught, so isNewFeedItem stays false and the
                    // internal scheme handler gets the empty string.
                    try {
                        isNewFeedItem = StringUtil.booleanValue(uri.getQueryParameter("newFeed"));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    if (isNewFeedItem) {
                        // The fragment arrives asynchronously, and only the completion callback
                        // adds it, as EXTERNAL_LINK. The start and exception callbacks do nothing,
                        // so a failure leaves the current screen in place, though the title below
                        // has already been set.
                        GenericURLSchemePolicy.getNiloFragment(genericMainFragmentActivity, urlScheme, new AsyncTaskListener<Fragment>() {

                            @Override
                            public void onTaskStart() {

                            }

                            @Override
                            public void onTaskComplete(Fragment result) {
                                genericMainFragmentActivity.addFragment(result, NavigationMenuItem.Type.EXTERNAL_LINK);

                            }

                            @Override
                            public void handleException(Exception e) {

                            }
                        });
                        hideDrawers = true;

                    } else {
                        UrlSchemeUtil.handleInternalUrlScheme(genericMainFragmentActivity, urlScheme);
                    }
                }

                break;

            case COLLECTION:

                // With a ui tag, the fragment name comes from the tag; a tag of 8 characters or
                // fewer yields an empty name, so no fragment is added but the title still changes.
                // Example: a 12-character tag gives its last 4 characters as the name.
                APCollection collection = navigationMenuItem.getCollection();
                String uiTag = collection.getUi_tag();
                if (!StringUtil.isEmpty(uiTag)) {

                    String name = getMetaDataJSONNameFromUITag(uiTag);

                    if (!StringUtil.isEmpty(name)) {

                        genericMainFragmentActivity.addGenericFragment(collection,
                                                                       name,
                                                                       navigationMenuItem.type);
                    }
                    hideDrawers = true;

                } else {

                    genericMainFragmentActivity.addGenericFragment(collection,
                                                                   navigationMenuItem.title,
                                                                   navigationMenuItem.type);
                    hideDrawers = true;
                }

                break;

            case SUB_CATEGORY:

                genericMainFragmentActivity.addGenericFragment(navigationMenuItem.getCategory(),
                                                               navigationMenuItem.title,
                        navigationMenuItem.type);
                hideDrawers = true;

                break;

            case HOME:

                genericMainFragmentActivity.addHomeFragment();
                hideDrawers = true;

                break;

            case EPG:

                genericMainFragmentActivity.addEpgFragment();
                hideDrawers = true;

                break;

            case FAVORITES:

                genericMainFragmentActivity.addFavoritesFragment();
                hideDrawers = true;

                break;

            case SHOW:

                genericMainFragmentActivity.addShowFragment(navigationMenuItem.getCategory());
                hideDrawers = true;

                break;

            case EXTERNAL_LINK:

                String url = navigationMenuItem.getCategory()
                                               .getLink()
                                               .getUrl();

                // The screen view is logged before either branch, so it is recorded for both
                // browser and in-app links.
                AnalyticsAgentUtil.setScreenView("Link Category", navigationMenuItem.title);

                // Public pages leave the app for the system browser; other links stay inside as a
                // link fragment.
                if (APModel.isPublicPage(url)) {

                    OSUtil.launchBrowser(genericMainFragmentActivity, url);

                } else {

                    genericMainFragmentActivity.addLinkFragment(navigationMenuItem.getCategory());
                }
                hideDrawers = true;

                break;

            // LIVE_AUDIO and PODCAST build the same MediaItem from the category. Its image comes
            // from the "audio_player" image JSON, and the last argument is true only for
            // LIVE_AUDIO.
            case LIVE_AUDIO:
            case PODCAST:
                APCategory category = navigationMenuItem.getCategory();
                String imageJson = category.getImage_json("audio_player");

                AudioPlayerActivity.launchActivity(genericMainFragmentActivity,
                        new MediaItem(category.getName(),
                                null,
                                null,
                                category.getDescription(),
                                category.getLink_url(),
                                imageJson,
                                true,
                                NavigationMenuItem.Type.LIVE_AUDIO.equals(navigationMenuItem.type)));
                hideDrawers = true;

                break;

            case CUSTOMIZATION:

                genericMainFragmentActivity.addCustomizationFragment();
                hideDrawers = true;

                break;

            case SETTINGS:

                // Configuration chooses between a separate settings activity and a settings
                // fragment inside the main activity; either way the title is set.
                if (GenericAppConfigurationUtil.shouldOpenSettingsAsActivity()) {
                    handleSettingsScreenAsActivity(genericMainFragmentActivity, navigationMenuItem.title);
                } else {
                    genericMainFragmentActivity.addSettingFragment();
                }
                hideDrawers = true;

                break;

            case ALL_SHOWS:

                genericMainFragmentActivity.addAllShowsFragment(navigationMenuItem.getCategory());
                hideDrawers = true;

                break;
            case GENERIC_SET:

                // Atom categories open an audio playlist when the audio_player_enabled_for_atom
                // resource is true. The container activity is used on tablets or phones in
                // landscape, and the break skips the ui-tag path below.
                if (genericMainFragmentActivity.getResources().getBoolean(R.bool.audio_player_enabled_for_atom) &&
                        navigationMenuItem.getCategory().isAtomCategory()) {

                    if (OSUtil.isTablet() || APUIUtils.isPhoneLandscape()) {
                        AudioPlaylistContainerActivity.launchActivity(genericMainFragmentActivity, navigationMenuItem.getCategory().getLink().getUrl());
                    } else {
                        AudioPlaylistActivity.launchActivity(genericMainFragmentActivity, navigationMenuItem.getCategory().getLink().getUrl());
                    }
                    hideDrawers = true;
                    break;
                }

                String ui_tag = navigationMenuItem.getCategory()
                                                  .getUi_tag();

                // An empty ui tag adds no fragment but still sets the title. Unlike COLLECTION,
                // the derived name is passed on even when it is empty.
                if (!StringUtil.isEmpty(ui_tag)) {
                    String metaDataJSONNameFromUITag = getMetaDataJSONNameFromUITag(ui_tag);
                    genericMainFragmentActivity.addGenericFragment(navigationMenuItem.getCategory(),
                                                                   metaDataJSONNameFromUITag,
                                                                   navigationMenuItem.type);
                }
                hideDrawers = true;
                break;

            case TOP_LEVEL_CATEGORY:

                genericMainFragmentActivity.addTopLevelFragment(navigationMenuItem.getCategory(),
                                                                navigationMenuItem.type);
                hideDrawers = true;

                break;

            // Builder-made buttons and labels share the path that openInNewActivity also uses.
            case BUTTON:
            case LABEL:

                handleBuilderNavigationClick(genericMainFragmentActivity, navigationMenuItem);
                hideDrawers = true;

                break;
            default:
                break;

        }

        // The URL_SCHEME layout and internal-scheme branches leave the flag false, as does any
        // type without a case, so the current title stays.
        if (hideDrawers) {

            // get title from navigation menu item
            genericMainFragmentActivity.setTitle(navigationMenuItem.title);
        }
    }

    public static void handleSettingsScreenAsActivity(Context context, String title) {
        // A generator is passed rather than a fragment, and each call to it builds a new
        // GenericSettingsPreferenceFragment.
        GenericSetFragmentActivity.launchGenericSetFragmentActivity(context, title, new GenericSetFragmentActivity.SerializableGenerator<Fragment>() {
            @Override
            public Fragment generateSerializable() {
                return new GenericSettingsPreferenceFragment();
            }
        });
    }

    /**
     * A null or empty tag, or one of 8 characters or fewer, gives an empty string, because nothing
     * would be left after the prefix.
     */
    private static String getMetaDataJSONNameFromUITag(String uiTag) {

        if (!StringUtil.isEmpty(uiTag) && uiTag.length() > 8) {
            // Drop the 8-character tag prefix to get the MetaData json object name.
            return uiTag.substring(8);
        }

        return "";
    }

    private static void openInNewActivity(Context context,
                                          final NavigationMenuItem navigationMenuItem) {

        // The category is read before the type check. EXTERNAL_LINK, URL_SCHEME,
        // TOP_LEVEL_CATEGORY, GENERIC_SET and SHOW all use it, so those items need one. The switch
        // has no default, so types such as HOME or SETTINGS do nothing here.
        APCategory category = navigationMenuItem.getCategory();

        if (navigationMenuItem.type == null) return;

        switch (navigationMenuItem.type) {

            case EXTERNAL_LINK:
            // Here a URL_SCHEME item is treated like a link: a public page opens in the browser,
            // and anything else opens in an OrientedWebView built from the category.
            case URL_SCHEME:

                String externalLinkUrl = category.getLink()
                                                 .getUrl();

                if (APModel.isPublicPage(externalLinkUrl)) {

                    OSUtil.launchBrowser(context, externalLinkUrl);

                } else {

                    OrientedWebView.launchOrientedWebView(context, category);
                }

                break;

            case TOP_LEVEL_CATEGORY:

                launchTlcActivity(context, category);

                break;

            case GENERIC_SET:

                String ui_tag = category.getUi_tag();

                // A short or empty ui tag makes this screen name empty.
                String screenName = getMetaDataJSONNameFromUITag(ui_tag);
                launchGenericSetActivity(context, category, screenName);

                break;
            case SHOW:

                ShowComponentActivity.launchComponentCategoryActivity(context,
                                                                      category.getPromotionName(),
                                                                      category.getId(),
                                                                      category.getColor(),
                                                                      navigationMenuItem.title);
                break;

            case BUTTON:
            case LABEL:

                handleBuilderNavigationClick(context, navigationMenuItem);

                break;
        }
    }

    private static void handleBuilderNavigationClick(Context context, NavigationMenuItem navigationMenuItem) {

        // A click is ignored only when both targets are missing; a non-null but empty sourceUrl
        // still passes this check.
        if (navigationMenuItem.sourceUrl == null &&
                StringUtil.isEmpty(navigationMenuItem.screenId))
        {
            Log.d(TAG, "navigation item with empty data source/target screen was clicked. Ignored");
            return;
        }

        // A WEB_URL source is either an app URL scheme, handled as React Native or internal, or a
        // web address, opened in a web view allowed in both orientations. Any other source type
        // opens a generic set screen for the item's screenId.
        boolean isWebURL = NavigationMenuItem.SourceType.WEB_URL.equals(navigationMenuItem.sourceType);

        if(isWebURL) {

            if(UrlSchemeUtil.isUrlScheme(navigationMenuItem.sourceUrl)) {

                Uri uri = null;

                if(StringUtil.isNotEmpty(navigationMenuItem.sourceUrl)){
                    uri = Uri.parse(navigationMenuItem.sourceUrl);
                }
                if(GenericURLSchemePolicy.isPresentReactNativeURLScheme(uri)){
                    handleRNScheme(context,uri);
                }
                else
                {
                    OrientedWebView.handleInternalUrlScheme(context, navigationMenuItem.sourceUrl);
                }
            }
            else
            {
                OrientedWebView.OrientedWebViewOptions options = new OrientedWebView.OrientedWebViewOptions(OrientedWebView.Orientation.BOTH, false, -1, null);
                OrientedWebView.launchOrientedWebView(context, navigationMenuItem.sourceUrl, options);
            }
        }
        else
        {
            // In this branch the source type is not WEB_URL, so the data source type resolves to
            // ATOM_FEED. The item's id becomes the data source id.
            GenericFragmentUtil.DataSourceHolder dataSourceHolder = new GenericFragmentUtil.DataSourceHolder(
                    (NavigationMenuItem.SourceType.WEB_URL.equals(navigationMenuItem.sourceType) ?
                            ComponentMetaData.DataSourceType.WEB_URL :
                            ComponentMetaData.DataSourceType.ATOM_FEED
                    ).name(),
                    navigationMenuItem.id,
                    null,
                    navigationMenuItem.screenId);

            // The item title fills both the first and third option, with "Generic Category" as the
            // fixed middle value.
            GenericSetActivity.GenericSetActivityOptions options = new GenericSetActivity.GenericSetActivityOptions(navigationMenuItem.title, "Generic Category", navigationMenuItem.title);

            GenericSetActivity.launchGenericSetActivityWithScreenId(context, dataSourceHolder, options, navigationMenuItem.screenId);

        }
    }

    private static void handleRNScheme(Context context,Uri uri){

        // presentation=asChild adds the React fragment to the current activity when context is a
        // GenericMainFragmentActivity. All other cases go to the special scheme handler.
        String presentationType = uri.getQueryParameter(PRESENTATION);
        if(PRESENT_AS_CHILD.equals(presentationType) && context instanceof GenericMainFragmentActivity) {
            Fragment fragment =  GenericURLSchemePolicy.getReactFragmentFromScheme(uri.toString());
            ((GenericMainFragmentActivity)context).addFragment(fragment, NavigationMenuItem.Type.EXTERNAL_LINK);
        }
        else {
            new GenericURLSchemePolicy().handleSpecialScheme(context,uri.toString());
        }
    }
    /**
     * Top-level categories reuse the generic set launch, with the "tlc" key as the screen name.
     */
    private static void launchTlcActivity(Context context, APCategory category) {

        launchGenericSetActivity(context, category, TLC_JSON_KEY_NAME);
    }

    public static void launchGenericSetActivityFromScheme(Context context, String scheme, String categoryName){
        // Every launch value comes from the scheme's parsed data. The screen-name entry is used
        // both in the data source holder and as the activity's screen name.
        SpecialUrlScheme specialUrlScheme = SpecialUrlScheme.parseData(Uri.parse(scheme));

        GenericFragmentUtil.DataSourceHolder dataSourceHolder =
                new GenericFragmentUtil.DataSourceHolder(
                        specialUrlScheme.data.get(GenericURLSchemePolicy.DATA_SOURCE_TYPE_KEY),
                        specialUrlScheme.data.get(GenericURLSchemePolicy.DATA_SOURCE_ID_KEY),
                        "",
                        specialUrlScheme.data.get(GenericURLSchemePolicy.SCREEN_NAME_KEY));

        // The category name is used for both titles, and "N/A" fills the middle option, unlike the
        // category path, which puts the source type name there.
        GenericSetActivity.GenericSetActivityOptions options = new GenericSetActivity.GenericSetActivityOptions(categoryName, "N/A", categoryName);

        GenericSetActivity.launchGenericSetActivity(context,
                specialUrlScheme.data.get(GenericURLSchemePolicy.SCREEN_NAME_KEY),
                dataSourceHolder,
                options);
    }

    /**
     * Starts from a CATEGORY source for the category id. setIdIfCollectionExist may then switch it
     * to a collection, so the options are built afterwards to carry the final source type name.
     */
    private static void launchGenericSetActivity(Context context, APCategory category, String screenName) {

        GenericFragmentUtil.DataSourceHolder dataSourceHolder = new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.CATEGORY.name(),
                                                                                                         category.getId(),
                                                                                                         category.getUi_tag(),
                                                                                                         screenName);

        setIdIfCollectionExist(dataSourceHolder);

        GenericSetActivity.GenericSetActivityOptions options = new GenericSetActivity.GenericSetActivityOptions(category.getPromotionName(),
                                                                                                                dataSourceHolder.sourceType.name(),
                                                                                                                category.getPromotionName());
        GenericSetActivity.launchGenericSetActivity(context,
                                                    screenName,
                                                    dataSourceHolder,
                                                    options);
    }

    /**
     * Two AppData lookups are tried in order. First, the holder's id is used as a key; if it maps
     * to a value, that value becomes the collection id. Otherwise screenName plus "_collection" is
     * looked up; a null screenName gives the key "null_collection". Example: screenName "tlc" with
     * "tlc_collection" set to "42" makes the id "42" and the type COLLECTION. If neither lookup
     * matches, the holder is left unchanged.
     */
    public static void setIdIfCollectionExist(GenericFragmentUtil.DataSourceHolder dataSourceHolder) {

        if (!StringUtil.isEmpty(dataSourceHolder.id)  && !StringUtil.isEmpty(AppData.getProperty(dataSourceHolder.id))) {
            dataSourceHolder.id = AppData.getProperty(dataSourceHolder.id);
            dataSourceHolder.sourceType = ComponentMetaData.DataSourceType.COLLECTION;
        }
        else if (!StringUtil.isEmpty(AppData.getProperty(dataSourceHolder.screenName + "_collection"))) {
            dataSourceHolder.id = AppData.getProperty(dataSourceHolder.screenName + "_collection");
            dataSourceHolder.sourceType = ComponentMetaData.DataSourceType.COLLECTION;
        }
    }

    public static boolean shouldHighlightNavigationMenuItemOnSelection(NavigationMenuItem navigationMenuItem) {

        // Returns false only for a URL_SCHEME item whose React Native scheme asks for
        // presentNoNavigation; every other item, including one with an empty scheme, is
        // highlighted. URL_SCHEME items need a category with a link here.
        if (navigationMenuItem.type == NavigationMenuItem.Type.URL_SCHEME) {

            String urlScheme = navigationMenuItem.getCategory()
                    .getLink()
                    .getUrl();

            if (StringUtil.isNotEmpty(urlScheme))
            {
                Uri uri = Uri.parse(urlScheme);

                if (GenericURLSchemePolicy.isPresentReactNativeURLScheme(uri))
                {
                    String presentationType = uri.getQueryParameter(PRESENTATION);

                    if (PRESENT_NO_NAVIGATION.equals(presentationType))
                    {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Starts hidden and registers its listener with feed loading as soon as it is built. From then
     * on only broker events change its visibility and enabled state.
     */
    public static class FeedButton extends AppCompatImageView {

        private FeedStateListener feedStateHandler;

        public FeedButton(Context context) {
            super(context);
            setVisibility(View.GONE);
            feedStateHandler = new FeedStateListener();
            FeedLoadingUtil.initFeedLoading(feedStateHandler);
        }

        /**
         * An inner class so its callbacks can change the enclosing button's visibility and enabled
         * state directly.
         */
        private class FeedStateListener implements IAPBrokerListener {

            @Override
            public void onBrokerEventOccurred(Integer notification, Object data) {
                // Broker event ids: the first shows and enables the button, the second disables it.
                if (notification == FeedLoadingUtil.FEED_LIVE) {
                    setVisibility(View.VISIBLE);
                    setEnabled(true);
                } else if (notification == APBrokerNotificationTypes.FEED_EPISODE_ENDED) {
                    setEnabled(false);
                    if (FeedUtil.getFeedFirstTimeLine() != null && FeedUtil.getFeedFirstTimeLine().isLive()) {
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.GONE);
                    }

                }
            }
        }
    }
}
