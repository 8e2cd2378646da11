/*
 * Handles taps on list and grid cells. It reads the cell's typed extensions and the serialized
 * model from its ImageHolder, then opens the matching screen, player, web view, reminder toggle or
 * plugin. The constructor fixes the cell type and whether the cell reacts at all. onClick first
 * reports analytics through CellClickAnalyticsUtil and the static reportCellClickEvent, and only
 * then branches on the type. Screen ids come from the model or holder first and fall back to the
 * component metadata's target screen. The public static helpers openWebViewInActivity and
 * reportCellClickEvent need no listener instance.
 */
package com.calletro.genericapp.components.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.calletro.activities.OrientedWebView;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.activities.ArticleAtomActivity;
import com.calletro.genericapp.activities.AudioPlayerActivity;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.genericapp.activities.GenericSetActivity;
import com.calletro.genericapp.activities.GenericWebFragmentActivity;
import com.calletro.genericapp.activities.PhotoGalleryAtomActivity;
import com.calletro.genericapp.activities.ShowComponentActivity;
import com.calletro.genericapp.analytics.CellClickAnalyticsUtil;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.utils.AdaptersUtil;
import com.calletro.genericapp.utils.BrokerEventData;
import com.calletro.genericapp.utils.GenericAppUIUtil;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.genericapp.utils.GenericShareUtils;
import com.calletro.genericapp.utils.NavigationUtils;
import com.calletro.genericapp.utils.ProgramReminderUtil;
import com.calletro.genericapp.utils.TopLevelCategoryUtils;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APChannel;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.player.VideoAdsUtil;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.player.audio.manager.TrackManager;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.PluginPresenterI;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance is built per cell and keeps that cell's holder, root view and context. Every
 * decision in onClick reads these fields, and none of them change after construction except
 * topLevelCategoryName.
 */
public class CellClickListener implements View.OnClickListener {
    /**
     * Supplies the cell's title, image id, position and string extensions, plus the serialized
     * model stored under the "model_key" key.
     */
    private ImageLoader.ImageHolder mHolder;
    /**
     * Root view of the cell. It is searched for the reminder icon, and its context is the one
     * passed on by the video, channel and React plugin branches.
     */
    private View view;
    /**
     * Resolved from the "cell type" extension, then forced to GENERIC when the ui tag starts with
     * "generic_". The raw extension keeps the declared value, which the GENERIC branch and
     * reportCellClickEvent still read.
     */
    private GenericAppConstants.CellItemType cellType;
    /**
     * Written by the LINK and VOD branches from a top-level category id and copied straight into
     * the broker event.
     */
    private String topLevelCategoryName;
    private CellClickAnalyticsUtil clickAnalytics = new CellClickAnalyticsUtil();
    /**
     * Fallback screen id taken from the component metadata; it is null when no metadata was given.
     */
    private String targetScreenId;
    private Context mContext;
    private String uiTag;
    /**
     * Computed once in the constructor. When false, onClick does nothing at all, not even
     * analytics.
     */
    private boolean clickable;
    /**
     * Handed to the click analytics for atom entry cells; may be null.
     */
    private ComponentMetaData metaData;

    /**
     * Click listener for the cell. Each cell has its own parameters, and this class
     * treats all cases.
     *
     * @param context - Context of the view.
     * @param v       - a view. used to get parameters from it (mostly ID)
     * @param holder  - an ImageHolder object, which is used as the adapter for each cell.
     *                Used to obtain the values of the cell's parameters.
     * @param ctb     - the component metadata of the component that controls the
     *                adapter.
     * @see ImageLoader.ImageHolder
     */
    public CellClickListener(Context context, View v, ImageLoader.ImageHolder holder, ComponentMetaData ctb) {
        // Metadata is optional, so the target screen is read only when it is present.
        targetScreenId = ctb != null ? ctb.getTargetScreen() : null;
        mContext = context;
        view = v;
        metaData = ctb;
        mHolder = holder;
        // Enum.valueOf throws IllegalArgumentException for a name that is not a CellItemType
        // constant and NullPointerException for null, so every holder must carry a valid "cell
        // type" extension.
        cellType = GenericAppConstants.CellItemType.valueOf(mHolder.getExtension("cell type"));
        uiTag = holder.getExtension("category ui_tag");

        // A ui tag such as "generic_sports" overrides whatever type the holder declared; the
        // GENERIC branch later strips the prefix to get "sports".
        if (!StringUtil.isEmpty(uiTag) && uiTag.startsWith("generic_")) {
            cellType = GenericAppConstants.CellItemType.GENERIC;
        }

        // Both conditions must hold: the ui tag must not contain "unclickable", and the
        // "cell_is_clickable" extension, defaulting to "true", must parse as true. Example: tag
        // "generic_promo_unclickable" gives false; no tag with extension "false" gives false; no
        // tag with no extension gives true.
        clickable = (StringUtil.isEmpty(uiTag) || !uiTag.contains("unclickable")) && Boolean.valueOf(holder.getExtension("cell_is_clickable", Boolean.TRUE.toString()));
    }

    @Override
    public void onClick(View v) {

        // Analytics run before the switch, so the FUTURE program report reads the reminder state
        // before the toggle below flips it.
        if (clickable) {
            // Position-based reporting applies only to the cell types the analytics helper counts
            // as atom entries.
            if (clickAnalytics.isAtomEntry(cellType)) {
                clickAnalytics.reportCellClicked(metaData, mHolder.getPosition());
            }

            // This reports by the raw "cell type" extension, not by the possibly overridden
            // cellType.
            reportCellClickEvent(mContext, mHolder);
            // Only the ATOM_FEED branch assigns this. It stays null when the entry names no plugin
            // id or no plugin with that id is initiated.
            PluginManager.InitiatedPlugin rnPlugin = null;
            switch (cellType) {
                case PROGRAM: {
                    // Program cells branch on the "cell program state" extension: ON_AIR plays,
                    // ENDED shows the intermediate dialog, FUTURE toggles a reminder, and any
                    // other state does nothing. The extension must be present, because
                    // equalsIgnoreCase is called on it.
                    if (mHolder.getExtension("cell program state").equalsIgnoreCase("ON_AIR")) {
                        // An on-air program plays only when ComponentsUtil allows opening the
                        // player for this holder.
                        if (ComponentsUtil.shouldOpenPlayer(mHolder)) {
                            String channeId = mHolder.getExtension("cell program channel id");
                            Serializable playable = mHolder.getSerializable("model_key");

                            Playable channel = null;
                            // An explicit channel id wins and is looked up in the account. Without
                            // one, only an atom entry model can supply the playable, and any other
                            // model ends the click here.
                            if (StringUtil.isNotEmpty(channeId)) {
                                channel = AppData.getAPAccount().getChannel(channeId);
                            } else {
                                if (playable instanceof APAtomEntry) {
                                    channel = ((APAtomEntry) playable).getPlayable();
                                } else {
                                    // unknown model click ignored
                                    return;
                                }

                            }

                            if (channel == null) {
                                // channel not found in the account, click ignored
                                return;
                            }

                            // The preroll unit id is derived from the channel id string, which is
                            // empty when the playable came from an atom entry.
                            String unitId = VideoAdsUtil.getItemPreroll(channeId, channel.isLive(), false);
                            // The shared TrackManager from the audio player package is
                            // force-closed before the video and its preroll ad start.
                            TrackManager.getSharedInstance().forceClose();

                            AdsConfiguration adsConfiguration = new AdsConfiguration();
                            adsConfiguration.setUnitId(unitId);
                            adsConfiguration.setAnalyticsScreenName(AnalyticsAgentUtil.getScreenName(mHolder));
                            VideoAdsUtil.playAdVideo(mContext, channel, VideoAdsUtil.NO_REQUEST_CODE, adsConfiguration);
                        }
                    } else if (mHolder.getExtension("cell program state").equalsIgnoreCase("ENDED")) {
                        // The dialog needs an Activity and is shown only when the configuration
                        // supports the intermediate screen; otherwise tapping an ended program has
                        // no visible effect here.
                        if (mContext instanceof Activity) {
                            if (GenericAppConfigurationUtil.isIntermediateSupported()) {

                                GenericAppUIUtil.showNewIntermediateDialog((Activity) mContext, view, v, mHolder, null, GenericAppConstants.ReminderScreenType.DEFAULT);
                            }
                        }
                    } else if (mHolder.getExtension("cell program state").equalsIgnoreCase("FUTURE")) {
                        if (mContext instanceof Activity) {
                            // Toggles the reminder: an existing one is removed, a missing one is
                            // created.
                            if (ProgramReminderUtil.isReminderSetForProgram(mHolder)) {
                                ProgramReminderUtil.removeReminderForProgram(mContext, mHolder);
                            } else {
                                ProgramReminderUtil.createReminderForProgram(mContext, mHolder);
                            }

                            // The icon is refreshed after the toggle so it shows the new state;
                            // the refresh is skipped when the cell has no matching image view.
                            ImageView image = getReminderImageView();
                            if (null != image) {
                                image.setImageDrawable(ProgramReminderUtil.getReminderStateImage(mHolder, GenericAppConstants.ReminderScreenType.DEFAULT));
                            }
                        }
                    }

                    break;
                }
                case LINK: {
                    // The model is cast to APCategory, so LINK cells must store a category under
                    // "model_key".
                    APCategory category = (APCategory) mHolder.getSerializable("model_key");
                    OrientedWebView.Orientation webViewOrientation =
                            OrientedWebView.Orientation.getTypeByName(mHolder.getExtension("cell link orientation"));
                    boolean isZoomEnabled = Boolean.parseBoolean(mHolder.getExtension("is_zoom_enabled"));

                    OrientedWebView.OrientedWebViewOptions webviewOption = new OrientedWebView.OrientedWebViewOptions(webViewOrientation, isZoomEnabled, -1, "");

                    String urlTypeKey = mHolder.getExtension("cell link url type");
                    // The in-app fragment web view is used only when the hosting activity can show
                    // it and the url type qualifies. Otherwise the standalone OrientedWebView
                    // opens the category.
                    if (isActvitySupportLinkInFragment() && GenericAppUIUtil.shouldOpenLinkInFragments(urlTypeKey)) {
                        openWebViewInActivity(mContext, urlTypeKey, webviewOption, category);
                    } else {
                        OrientedWebView.launchOrientedWebView(mContext, category);
                    }

                    // After opening the link, a broker notification carries the top-level category
                    // name, the show name and the cell title.
                    topLevelCategoryName = TopLevelCategoryUtils.getTopLevelCategoryName(mHolder.getExtension("cell top level category id"));
                    BrokerEventData eventData = new BrokerEventData();
                    eventData.setChannelName(topLevelCategoryName);
                    eventData.setShowTitle(mHolder.getExtension("cell show name"));
                    eventData.setShowActivityTitle(mHolder.getTitle());
                    APMessageBroker.getInstance().fireNotificationsByType(android.R.attr.manageSpaceActivity, eventData);
                    break;
                }
                case ITEM_LIST: {

                    APModel categoryModel = (APModel) mHolder.getSerializable("model_key");

                    // ITEM_LIST and TLC differ only in data source type and JSON key name. Both
                    // use the holder's image id as the source id and the model's screen id, with
                    // the metadata fallback.
                    GenericSetActivity.GenericSetActivityOptions options = new GenericSetActivity.GenericSetActivityOptions(mHolder.getTitle(), "TLC Category", AnalyticsAgentUtil.getScreenName(mHolder));

                    GenericSetActivity.launchGenericSetActivityWithScreenId(
                            mContext,
                            new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.ITEM_LIST.name(), mHolder.getImageId(), "", NavigationUtils.ITEM_LIST_JSON_KEY_NAME),
                            options, getScreenIdForApModel(categoryModel));

                }
                break;
                case TLC: {

                    APModel categoryModel = (APModel) mHolder.getSerializable("model_key");

                    GenericSetActivity.GenericSetActivityOptions options = new GenericSetActivity.GenericSetActivityOptions(mHolder.getTitle(), "TLC Category", AnalyticsAgentUtil.getScreenName(mHolder));

                    GenericSetActivity.launchGenericSetActivityWithScreenId(
                            mContext,
                            new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.CATEGORY.name(), mHolder.getImageId(), "", NavigationUtils.TLC_JSON_KEY_NAME),
                            options, getScreenIdForApModel(categoryModel));

                }
                break;
                case SHOW:
                    // With the UI builder configuration, the show opens as a generic set screen
                    // built from the model id and name. Otherwise ShowComponentActivity gets the
                    // show id and CMS color from the extensions.
                    if (GenericAppConfigurationUtil.isUIBuilder()) {
                        APModel model = (APModel) mHolder.getSerializable("model_key");
                        GenericFragmentUtil.DataSourceHolder dataSourceHolder = new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.CATEGORY.name(), model.getId(), "", model.getName());
                        GenericSetActivity.GenericSetActivityOptions options = new GenericSetActivity.GenericSetActivityOptions(mHolder.getTitle(), "Generic Category", AnalyticsAgentUtil.getScreenName(mHolder));

                        GenericSetActivity.launchGenericSetActivityWithScreenId(mContext, dataSourceHolder, options, getScreenIdForApModel(model));
                    } else {
                        ShowComponentActivity.launchComponentCategoryActivity(mContext, mHolder.getTitle(), mHolder.getExtension("cell show id"), mHolder.getExtension("generic cms color"), AnalyticsAgentUtil.getScreenName(mHolder));
                    }
                    break;

                case VOD: {
                    BrokerEventData eventData = new BrokerEventData();
                    String vodTopLevelCategoryId;
                    String vodShowName;
                    String vodTitle;
                    String externalId;
                    String nativeCategoryId;

                    // The VOD model may be absent. Then every field comes from holder extensions,
                    // and a minimal APVodItem is built from the image id, title and show name so
                    // the player still has something to play. With a model, its own id is what
                    // gets passed as the top-level category id.
                    APVodItem model = (APVodItem) mHolder.getSerializable("model_key");
                    if (model != null) {
                        vodTopLevelCategoryId = model.getId();
                        vodShowName = model.getShow_name();
                        vodTitle = model.getTitle();
                        externalId = model.getExternal_id();
                        nativeCategoryId = model.getShow_category_id();
                    } else {
                        vodTopLevelCategoryId = mHolder.getExtension("cell top level category id");
                        vodShowName = mHolder.getExtension("cell show name");
                        vodTitle = mHolder.getTitle();
                        model = new APVodItem(mHolder.getImageId(), mHolder.getTitle(), mHolder.getExtension("cell show name"));
                        externalId = mHolder.getExtension("vod_external_id_key");
                        nativeCategoryId = mHolder.getExtension("cell show id");
                    }
                    topLevelCategoryName = TopLevelCategoryUtils.getTopLevelCategoryName(vodTopLevelCategoryId);
                    eventData.setChannelName(topLevelCategoryName);
                    eventData.setShowTitle(vodShowName);
                    eventData.setVodTitle(vodTitle);
                    // The broker event with channel, show and VOD titles is fired before playback,
                    // with android.R.attr.permission passed as its notification type.
                    APMessageBroker.getInstance().fireNotificationsByType(android.R.attr.permission, eventData);

                    TrackManager.getSharedInstance().forceClose();

                    AdsConfiguration adsConfiguration = new AdsConfiguration();
                    adsConfiguration.setCategoryId(nativeCategoryId);
                    // The preroll extension depends on whether the item is live; the ad category
                    // is the show category id.
                    adsConfiguration.setExtensionName(VideoAdsUtil.getPrerollExtension(model.isLive(), false));
                    adsConfiguration.setScreenType("Video Loading Screen");
                    adsConfiguration.setAnalyticsScreenName(AnalyticsAgentUtil.getScreenName(mHolder));

                    // Playback uses the cell view's context, not mContext.
                    VideoAdsUtil.playAdVideo(this.view.getContext(), model, VideoAdsUtil.NO_REQUEST_CODE, adsConfiguration);
                    break;
                }
                case COLLECTION: {

                    // Collections use the model id as the source id and the model name as the
                    // source key and in the launch arguments.
                    APModel collectionModel = (APModel) mHolder.getSerializable("model_key");

                    GenericFragmentUtil.DataSourceHolder dataSourceHolder = new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.COLLECTION.name(), collectionModel.getId(), "", collectionModel.getName());

                    GenericSetActivity.launchGenericSetActivityWithScreenId(mContext, dataSourceHolder, "", collectionModel.getName(), "", collectionModel.getName(), getScreenIdForApModel(collectionModel));

                    break;
                }
                case GENERIC: {
                    // strip the "generic_" prefix
                    String identifier = uiTag.substring(8);

                    GenericSetActivity.GenericSetActivityOptions options = new GenericSetActivity.GenericSetActivityOptions(mHolder.getTitle(), "Generic", AnalyticsAgentUtil.getScreenName(mHolder));

                    // cellType is GENERIC here, so the holder's raw "cell type" extension decides
                    // what opens; COLLECTION opens a collection source keyed by the image id.
                    if (ComponentMetaData.DataSourceType.COLLECTION.name().equals(mHolder.getExtension("cell type"))) {
                        GenericSetActivity.launchGenericSetActivity(mContext, identifier, new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.COLLECTION.name(), mHolder.getImageId(), "", identifier), options);
                    } else {

                        // For other types, a non-empty app property named by the identifier means
                        // this branch launches nothing. Only when the property is empty does it
                        // open either an ATOM_FEED source from the link url extension or a
                        // CATEGORY source from the image id.
                        String detailsPageRoute = AppData.getProperty(identifier);
                        if (StringUtil.isEmpty(detailsPageRoute)) {
                            if (GenericAppConstants.CellItemType.ATOM_FEED.name().equals(mHolder.getExtension("cell type"))) {
                                GenericSetActivity.launchGenericSetActivity(mContext, identifier, new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.ATOM_FEED.name(), mHolder.getExtension("cell link url type"), "", identifier), options);
                            } else {
                                GenericSetActivity.launchGenericSetActivity(mContext, identifier, new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.CATEGORY.name(), mHolder.getImageId(), "", identifier), options);
                            }
                        }
                    }

                    break;
                }
                case SUBCATEGORY: {

                    // Under the UI builder configuration, the subcategory opens a generic set
                    // screen with the subcategory JSON key. Otherwise only the Season and Generic
                    // natures launch the subcategory screen, with identical arguments, and any
                    // other nature does nothing.
                    if (GenericAppConfigurationUtil.isUIBuilder()) {
                        APModel categoryModel = (APModel) mHolder.getSerializable("model_key");
                        GenericFragmentUtil.DataSourceHolder holder = new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.CATEGORY.name(), categoryModel.getId(), NavigationUtils.SUBCATEGORY_JSON_KEY_NAME, categoryModel.getName());
                        GenericSetActivity.GenericSetActivityOptions options = new GenericSetActivity.GenericSetActivityOptions(mHolder.getTitle(), "Generic Category", AnalyticsAgentUtil.getScreenName(mHolder));

                        GenericSetActivity.launchGenericSetActivityWithScreenId(mContext, holder, options, getScreenIdForApModel(categoryModel));
                    } else {
                        String subCategoryType = mHolder.getExtension("category_nature");
                        if (APCategory.Natures.Season.name().equals(subCategoryType)) {
                            AdaptersUtil.launchSubCategoryActivity(mContext, mHolder.getImageId(), mHolder.getTitle(), mHolder.getExtension("generic cms color"), mHolder.getExtension("generic banner id"), AnalyticsAgentUtil.getScreenName(mHolder));
                        } else if (APCategory.Natures.Generic.name().equals(subCategoryType)) {
                            AdaptersUtil.launchSubCategoryActivity(mContext, mHolder.getImageId(), mHolder.getTitle(), mHolder.getExtension("generic cms color"), mHolder.getExtension("generic banner id"), AnalyticsAgentUtil.getScreenName(mHolder));
                        }
                    }

                    break;
                }
                case ATOM_FEED: {

                    // Feed entries may name a plugin. Unlike the article, gallery, video and audio
                    // branches, this lookup passes only the id, with no plugin type.
                    APAtomEntry entry = (APAtomEntry) mHolder.getSerializable("model_key");

                    String open_with_plugin_id = entry.getExtension("open_with_plugin_id", String.class);
                    if (StringUtil.isNotEmpty(open_with_plugin_id)) {
                        rnPlugin = PluginManager.getInstance().getInitiatedPlugin(open_with_plugin_id);
                    }

                    // Plugin dispatch order, repeated in the atom branches below: a plugin with a
                    // React bundle url goes through UrlSchemeUtil; otherwise a presenter instance
                    // gets its plugin model set before present is called; otherwise the built-in
                    // screen opens.
                    if (rnPlugin != null && StringUtil.isNotEmpty(rnPlugin.plugin.reactBundleUrl)) {
                        UrlSchemeUtil.handleRNplugin(this.view.getContext(), rnPlugin, entry);
                    } else if (rnPlugin != null && rnPlugin.instance instanceof PluginPresenterI) {
                        ((PluginPresenterI) rnPlugin.instance).setPluginModel((rnPlugin.plugin));
                        ((PluginPresenterI) rnPlugin.instance).present(mContext, entry);
                    } else {

                        GenericSetActivity.GenericSetActivityOptions options = new GenericSetActivity.GenericSetActivityOptions(mHolder.getTitle(), "ATOM Feed", AnalyticsAgentUtil.getScreenName(mHolder));

                        // A screen id from the holder or the metadata opens the feed on that
                        // screen using the atom content source. Without one, the link url
                        // extension takes precedence over the content source as the feed url.
                        if (StringUtil.isNotEmpty(getScreenIdForHolder())) {
                            GenericSetActivity.launchGenericSetActivityWithScreenId(
                                    mContext,
                                    new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.ATOM_FEED.name(), mHolder.getExtension("atom content src key"), "", NavigationUtils.ATOM_FEED_JSON_KEY_NAME),
                                    options, getScreenIdForHolder());
                        } else {
                            String url = mHolder.getExtension("cell link url type");
                            String atomFeedUrl;
                            if (StringUtil.isEmpty(url)) {
                                atomFeedUrl = mHolder.getExtension("atom content src key");
                            } else {
                                atomFeedUrl = url;
                            }

                            GenericSetActivity.launchGenericSetActivity(
                                    mContext, NavigationUtils.ATOM_FEED_JSON_KEY_NAME,
                                    new GenericFragmentUtil.DataSourceHolder(ComponentMetaData.DataSourceType.ATOM_FEED.name(), atomFeedUrl, "", NavigationUtils.ATOM_FEED_JSON_KEY_NAME), options);
                        }

                    }


                    break;
                }
                case ATOM_ARTICLE: {
                    APAtomEntry atomEntry = (APAtomEntry) mHolder.getSerializable("model_key");

                    // Audio articles skip the plugin lookup. They open the audio player with a
                    // single-item media item that does not continue playback and carries the cell
                    // position as its playlist index.
                    if (atomEntry.isAudio()) {
                        boolean singleItem = true;
                        boolean shouldContinuePlayback = false;

                        MediaItem item = new MediaItem(atomEntry, singleItem, shouldContinuePlayback);
                        int positionInList = mHolder.getPosition();
                        item.setPositionInPlayList(positionInList);

                        AudioPlayerActivity.launchActivity(mContext, item);
                    } else {

                        String article_plugin_id = atomEntry.getExtension("open_with_plugin_id", String.class);
                        // The lookup passes the entry's plugin id together with the ARTICLE plugin
                        // type.
                        PluginManager.InitiatedPlugin articlePlugin = PluginManager.getInstance().getInitiatedPluginByIdOrType(article_plugin_id, Plugin.Type.ARTICLE);

                        if (articlePlugin != null && StringUtil.isNotEmpty(articlePlugin.plugin.reactBundleUrl)) {
                            UrlSchemeUtil.handleRNplugin(this.view.getContext(), articlePlugin, atomEntry);
                        } else if (articlePlugin != null && articlePlugin.instance instanceof PluginPresenterI) {
                            ((PluginPresenterI) articlePlugin.instance).setPluginModel(articlePlugin.plugin);
                            ((PluginPresenterI) articlePlugin.instance).present(mContext, atomEntry);
                        } else {
                            ArticleAtomActivity.launchArticleAtomActivity(mContext, atomEntry, AnalyticsAgentUtil.getScreenName(mHolder));
                        }
                    }

                    break;
                }
                case ATOM_PHOTO_GALLERY: {
                    APAtomEntry atomEntry = (APAtomEntry) mHolder.getSerializable("model_key");

                    String open_with_plugin_id = atomEntry.getExtension("open_with_plugin_id", String.class);
                    PluginManager.InitiatedPlugin initedPlugin = PluginManager.getInstance().getInitiatedPluginByIdOrType(open_with_plugin_id, Plugin.Type.PHOTO_GALLERY);

                    if (initedPlugin != null && StringUtil.isNotEmpty(initedPlugin.plugin.reactBundleUrl)) {
                        UrlSchemeUtil.handleRNplugin(this.view.getContext(), initedPlugin, atomEntry);
                    }  else if (initedPlugin != null && initedPlugin.instance instanceof PluginPresenterI) {
                        ((PluginPresenterI) initedPlugin.instance).setPluginModel(initedPlugin.plugin);
                        ((PluginPresenterI) initedPlugin.instance).present(mContext, atomEntry);
                    } else {
                        // The gallery screen receives the serialized model and the feed name
                        // extension.
                        PhotoGalleryAtomActivity.launchPhotoGalleryActivity(mContext,
                                mHolder.getSerializable("model_key"),
                                mHolder.getExtension("atom_feed_name_key"),
                                AnalyticsAgentUtil.getScreenName(mHolder));
                    }

                    break;
                }
                case ATOM_PLAYLIST: {
                    APAtomEntry atomEntry = (APAtomEntry) mHolder.getSerializable("model_key");

                    // A missing entry makes the tap do nothing. Otherwise the entry's list
                    // playable is played, with a preroll chosen by its live flag.
                    if (atomEntry != null) {
                        Playable playable = atomEntry.getListPlayable();

                        AdsConfiguration adsConfiguration = new AdsConfiguration();
                        adsConfiguration.setCategoryId(mHolder.getExtension("cell show id"));
                        adsConfiguration.setExtensionName(VideoAdsUtil.getPrerollExtension(playable.isLive(), false));
                        adsConfiguration.setScreenType("ATOM Video Article");
                        adsConfiguration.setAnalyticsScreenName(AnalyticsAgentUtil.getScreenName(mHolder));

                        VideoAdsUtil.playAdVideo(this.view.getContext(), playable, VideoAdsUtil.NO_REQUEST_CODE, adsConfiguration);
                    }

                    break;
                }
                case ATOM_CHANNEL: {
                    APAtomEntry atomEntry = (APAtomEntry) mHolder.getSerializable("model_key");

                    if (atomEntry != null) {
                        String channelExternalID = mHolder.getExtension("cell_channel_channel_id");
                        APChannel channel = AppData.getAPAccount().getChannel(channelExternalID);
                        AdsConfiguration adsConfiguration = new AdsConfiguration();
                        // Live status comes from the account channel matching
                        // "cell_channel_channel_id" when one is found, else from the entry's own
                        // playable; the same source is then the one played.
                        boolean isLiveChannel = channel != null ? channel.isLive() : atomEntry.getPlayable().isLive();
                        adsConfiguration.setExtensionName(VideoAdsUtil.getPrerollExtension(isLiveChannel, false));
                        adsConfiguration.setAnalyticsScreenName(AnalyticsAgentUtil.getScreenName(mHolder));

                        if (channel != null) {
                            VideoAdsUtil.playAdVideo(this.view.getContext(), channel, VideoAdsUtil.NO_REQUEST_CODE, adsConfiguration);
                        } else {
                            //use data from atom file
                            Playable playable = atomEntry.getPlayable();
                            VideoAdsUtil.playAdVideo(this.view.getContext(), playable, VideoAdsUtil.NO_REQUEST_CODE, adsConfiguration);
                        }
                    }

                    break;
                }
                case ATOM_VIDEO: {

                    APAtomEntry atomEntry = (APAtomEntry) mHolder.getSerializable("model_key");
                    if (atomEntry != null) {
                        String open_with_plugin_id = atomEntry.getExtension("open_with_plugin_id", String.class);
                        // Video plugins are requested with the PLAYER type. Without a usable
                        // plugin, the entry's playable plays with a preroll and the show id as ad
                        // category.
                        PluginManager.InitiatedPlugin videoPlugin = PluginManager.getInstance().getInitiatedPluginByIdOrType(open_with_plugin_id, Plugin.Type.PLAYER);

                        if (videoPlugin != null && StringUtil.isNotEmpty(videoPlugin.plugin.reactBundleUrl)) {
                            UrlSchemeUtil.handleRNplugin(this.view.getContext(), videoPlugin, atomEntry);
                        } else if (videoPlugin != null && videoPlugin.instance instanceof PluginPresenterI) {
                            ((PluginPresenterI) videoPlugin.instance).setPluginModel((videoPlugin.plugin));
                            ((PluginPresenterI) videoPlugin.instance).present(mContext, atomEntry);
                        } else {
                            Playable playable = atomEntry.getPlayable();

                            AdsConfiguration adsConfiguration = new AdsConfiguration();
                            adsConfiguration.setCategoryId(mHolder.getExtension("cell show id"));
                            adsConfiguration.setExtensionName(VideoAdsUtil.getPrerollExtension(playable.isLive(), false));
                            adsConfiguration.setScreenType("ATOM Video Article");
                            adsConfiguration.setAnalyticsScreenName(AnalyticsAgentUtil.getScreenName(mHolder));

                            VideoAdsUtil.playAdVideo(this.view.getContext(), playable, VideoAdsUtil.NO_REQUEST_CODE, adsConfiguration);
                        }
                    }

                    break;
                }
                case ATOM_AUDIO: {
                    APAtomEntry atomEntry = (APAtomEntry) mHolder.getSerializable("model_key");

                    String open_with_plugin_id = atomEntry.getExtension("open_with_plugin_id", String.class);
                    // Audio entries open only through a plugin; with none usable, the tap ends
                    // after analytics.
                    PluginManager.InitiatedPlugin initiatedPluginForAudio = PluginManager.getInstance().getInitiatedPluginByIdOrType(open_with_plugin_id, Plugin.Type.AUDIO);

                    if (initiatedPluginForAudio != null && StringUtil.isNotEmpty(initiatedPluginForAudio.plugin.reactBundleUrl)) {
                        UrlSchemeUtil.handleRNplugin(this.view.getContext(), initiatedPluginForAudio, atomEntry);
                    } else if (initiatedPluginForAudio != null && initiatedPluginForAudio.instance instanceof PluginPresenterI) {
                        ((PluginPresenterI) initiatedPluginForAudio.instance).setPluginModel(initiatedPluginForAudio.plugin);
                        ((PluginPresenterI) initiatedPluginForAudio.instance).present(mContext, atomEntry);
                    }

                    break;
                }
                case ATOM_LINK: {

                    APAtomEntry atomEntry = (APAtomEntry) mHolder.getSerializable("model_key");
                    if (atomEntry != null) {
                        OrientedWebView.Orientation webViewOrientation =
                                OrientedWebView.Orientation.getTypeByName(mHolder.getExtension("cell link orientation"));
                        boolean isZoomEnabled = Boolean.parseBoolean(mHolder.getExtension("is_zoom_enabled"));

                        OrientedWebView.OrientedWebViewOptions webviewOption = new OrientedWebView.OrientedWebViewOptions(webViewOrientation, isZoomEnabled, -1, "");

                        // The link comes from the "atom entry link" extension rather than the
                        // entry, and no category is passed to the fragment web view.
                        String link = mHolder.getExtension("atom entry link");
                        if (isActvitySupportLinkInFragment() && GenericAppUIUtil.shouldOpenLinkInFragments(link)) {
                            openWebViewInActivity(mContext, link, webviewOption, null);
                        } else {
                            OrientedWebView.launchOrientedWebView(mContext, link, webviewOption);
                        }
                    }

                    break;
                }
                case BROADCASTER: {
                    // The image id of a broadcaster cell is used as the language code the app is
                    // switched to.
                    String lang = mHolder.getImageId();
                    CustomApplication.changeAppLanguage(lang);

                    break;
                }
                default:
                    // nothing to do
            }
        }

    }

    /**
     * The holder's "cell_screen_id" wins; an empty or missing value falls back to the metadata
     * target screen, which may be null.
     */
    private String getScreenIdForHolder() {

        String extension = mHolder.getExtension("cell_screen_id");
        return StringUtil.isEmpty(extension) ? targetScreenId : extension;
    }

    /**
     * Same precedence for models: the model's screen id wins, else targetScreenId. The model must
     * be non-null.
     */
    private String getScreenIdForApModel(APModel model) {
        String screenId = model.getScreenId();
        return StringUtil.isEmpty(screenId) ? targetScreenId : screenId;
    }

    /**
     * Tries the reminder button, then the program play button, then the generic play button, each
     * found by resource name. Returns null when the cell has none of them.
     */
    private ImageView getReminderImageView() {
        int id = OSUtil.getResourceId("program_item_reminder_button");
        ImageView image = (ImageView) view.findViewById(id);
        if (image == null) {
            image = (ImageView) view.findViewById(OSUtil.getResourceId("program_item_play_button"));
        }
        if (null == image) {
            image = (ImageView) view.findViewById(OSUtil.getResourceId("item_play_button"));
        }
        return image;
    }

    /**
     * Fragment web views are offered only for these three activity types; any other host gets the
     * standalone web view in both link branches.
     */
    private boolean isActvitySupportLinkInFragment() {
        return mContext instanceof GenericMainFragmentActivity ||
                mContext instanceof GenericSetActivity ||
                mContext instanceof ShowComponentActivity;
    }

    /**
     * The title is first taken from the given url. For a scheme OrientedWebView recognizes, the
     * real link url is parsed out of the Uri, and if no title was found it is taken from that
     * inner link. The category may be null, as with atom links.
     */
    public static void openWebViewInActivity(Context context, String urlTypeKey, OrientedWebView.OrientedWebViewOptions webviewOption, APCategory category) {
        String linkUrl = urlTypeKey;
        String title = UrlSchemeUtil.getTitleFromURL(linkUrl);

        if (OrientedWebView.isKnownScheme(urlTypeKey)) {
            linkUrl = UrlSchemeUtil.parseData(Uri.parse(urlTypeKey)).linkUrl;
            title = StringUtil.isEmpty(title) ? UrlSchemeUtil.getTitleFromURL(linkUrl) : title;
        }
        // Only the show-context flag of the options is passed on; orientation and zoom are not.
        GenericWebFragmentActivity.launchGenericWebFragmentActivity(context, title, linkUrl, webviewOption.isShowContext(), category);
    }

    /**
     * Logs an event name and parameters chosen by the raw cell type. ATOM_LINK, ATOM_AUDIO and
     * types without a case log nothing. It must run before any state change the event describes,
     * as onClick ensures.
     */
    public static void reportCellClickEvent(Context context, ImageLoader.ImageHolder holder) {

        Map<String, String> eventParams = new HashMap<>();
        // Reads the raw extension, so a cell retyped to GENERIC by its ui tag is still reported
        // under its declared type. The same valueOf rules as in the constructor apply.
        GenericAppConstants.CellItemType cellItemType = GenericAppConstants.CellItemType.valueOf(holder.getExtension("cell type"));
        switch (cellItemType) {

            case TLC:
                eventParams.put("TLC Name", holder.getTitle());
                AnalyticsAgentUtil.logEvent("Category was Clicked", eventParams);
                break;

            case SUBCATEGORY:
                String subCategoryType = holder.getExtension("category_nature");
                // Only the Season and Generic natures are reported. Both send the same show and
                // TLC fields, but under a different name key and event name.
                if (APCategory.Natures.Season.name().equals(subCategoryType)) {
                    //Season Category
                    eventParams.put("Season Name", holder.getTitle());
                    eventParams.put("Show Name", holder.getExtension("cell show name"));
                    eventParams.put("TLC Name", holder.getExtension("cell top level category name"));
                    AnalyticsAgentUtil.logEvent("Season was Clicked", eventParams);
                } else if (APCategory.Natures.Generic.name().equals(subCategoryType)) {
                    //Generic TLC Category
                    eventParams.put("Generic Category Name", holder.getTitle());
                    eventParams.put("Show Name", holder.getExtension("cell show name"));
                    eventParams.put("TLC Name", holder.getExtension("cell top level category name"));
                    AnalyticsAgentUtil.logEvent("Category was Clicked", eventParams);
                }

                break;

            case LINK:
                eventParams.put("Shareable", "" + GenericShareUtils.isShareableItem(holder));
                eventParams.put("Link Category Item Name", holder.getTitle());
                eventParams.put("Show Name", holder.getExtension("cell show name"));
                // An empty season name is reported as "Promoted Items".
                eventParams.put("Season Name", StringUtil.isEmpty(holder.getExtension("cell Season Name")) ? "Promoted Items" : holder.getExtension("cell Season Name"));
                eventParams.put("TLC Name", holder.getExtension("cell top level category name"));
                AnalyticsAgentUtil.logEvent("Link Category was Clicked", eventParams);
                break;

            case ATOM_ARTICLE:
                eventParams.put("Article Id", holder.getImageId());
                eventParams.put("Article Name", holder.getTitle());
                eventParams.put("Author Name", holder.getExtension("author_name"));
                AnalyticsAgentUtil.logEvent("Article Clicked", eventParams);
                break;
            case PROGRAM:
                if (holder.getExtension("cell program state").equalsIgnoreCase("ON_AIR")) {
                    eventParams.put("Name of Program", holder.getTitle());
                    // A missing show name is reported as "Unlinked" through the extension default.
                    eventParams.put("Show Name", holder.getExtension("cell show name", "Unlinked"));
                    String channId = holder.getExtension("cell program channel id");
                    eventParams.put("Channel Name", AdaptersUtil.getChannelName(channId));
                    AnalyticsAgentUtil.logEvent("Program: Play Live was Triggered from Cell", eventParams);
                } else if (holder.getExtension("cell program state").equalsIgnoreCase("FUTURE")) {
                    if (context instanceof Activity) {
                        // This runs before onClick toggles the reminder, so an existing reminder
                        // means the new state is OFF and a missing one means ON.
                        if (ProgramReminderUtil.isReminderSetForProgram(holder)) {
                            eventParams.put("New State", "OFF");
                        } else {
                            eventParams.put("New State", "ON");
                        }
                        String channId = holder.getExtension("cell program channel id");
                        eventParams.put("Program Name", holder.getTitle());
                        eventParams.put("Channel Name", AdaptersUtil.getChannelName(channId));
                        // An empty or missing show name becomes "N/A".
                        if (StringUtil.isEmpty(holder.getExtension("cell show name"))) {
                            eventParams.put("Show Name", "N/A");

                        } else {
                            eventParams.put("Show Name", holder.getExtension("cell show name"));
                        }
                        AnalyticsAgentUtil.logEvent("Program: Personal Reminder Turned On/Off", eventParams);
                    }
                }
                break;

            case ATOM_PHOTO_GALLERY:
                eventParams.put("Photo Gallery Name", holder.getTitle());
                AnalyticsAgentUtil.logEvent("Photo Album Clicked", eventParams);
                break;
            case VOD:
                APVodItem model = (APVodItem) holder.getSerializable("model_key");
                if (model != null) {
                    // The model's own analytics map replaces the empty one, and the view key is
                    // added to it.
                    eventParams = model.getAnalyticsParams();
                    eventParams.put("View", "Full screen Player");
                    AnalyticsAgentUtil.logEvent("VOD Item: Play was Triggered", eventParams);
                }
                break;
            case ATOM_FEED:

                eventParams.put("Name of Atom Feed", holder.getTitle());
                eventParams.put("Show Name", holder.getExtension("cell show name"));
                eventParams.put("Season Name", StringUtil.isEmpty(holder.getExtension("cell Season Name")) ? "Promoted Items" : holder.getExtension("cell Season Name"));
                eventParams.put("TLC Name", holder.getExtension("cell top level category name"));
                AnalyticsAgentUtil.logEvent("Tap ATOM Feed", eventParams);

                break;

            case ATOM_LINK:
                break;

            case ATOM_VIDEO:
                APAtomEntry entry = (APAtomEntry) holder.getSerializable("model_key");
                if (entry != null) {
                    // The atom video, playlist and channel cases share the VOD play event name.
                    // They differ only in where the analytics map comes from (playable or list
                    // playable) and in the name key.
                    eventParams = entry.getPlayable().getAnalyticsParams();
                    eventParams.put("Atom Video Name", holder.getTitle());
                    eventParams.put("View", "Full screen Player");
                    AnalyticsAgentUtil.logEvent("VOD Item: Play was Triggered", eventParams);
                }
                break;

            case ATOM_AUDIO:
                break;

            case ATOM_PLAYLIST:
                APAtomEntry entryForPlaylist = (APAtomEntry) holder.getSerializable("model_key");
                if (entryForPlaylist != null) {
                    eventParams = entryForPlaylist.getListPlayable().getAnalyticsParams();
                    eventParams.put("Atom Video Name", holder.getTitle());
                    eventParams.put("View", "Full screen Player");
                    AnalyticsAgentUtil.logEvent("VOD Item: Play was Triggered", eventParams);
                }
                break;

            case ATOM_CHANNEL:
                APAtomEntry entryForChannel = (APAtomEntry) holder.getSerializable("model_key");
                if (entryForChannel != null) {
                    eventParams = entryForChannel.getPlayable().getAnalyticsParams();
                    eventParams.put("Atom Channel Name", holder.getTitle());
                    eventParams.put("View", "Full screen Player");
                    AnalyticsAgentUtil.logEvent("VOD Item: Play was Triggered", eventParams);
                }
                break;

            default:
                break;
        }
    }

}
