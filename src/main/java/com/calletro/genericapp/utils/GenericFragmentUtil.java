/*
 * Builds the Android fragments for each kind of screen and fills their argument bundles with
 * layout metadata JSON, data-source ids and analytics names. Most builders pick a tablet or
 * smartphone variant through APUIUtils.shouldUseTabletBehavior() and then read JSON strings from
 * the componentsMetaData.properties asset via loadCompositeMetaData, which lazily fills one static
 * Properties cache that all callers share. Show screens go through getComponentsFragment, which
 * sends the call either to the generic-set builder or to the tab-selector builder. The Zapp path
 * instead asks ScreensManager for a screen's metadata and serializes it into the bundle, and
 * DataSourceHolder carries the source id, type and flags between callers and these builders.
 */
package com.calletro.genericapp.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.activities.GenericSetActivity;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.fragments.ArticleFragment;
import com.calletro.genericapp.fragments.ComponentsBuilderFragment;
import com.calletro.genericapp.fragments.CustomizationFragment;
import com.calletro.genericapp.fragments.PhotoGallerySmartphoneFragment;
import com.calletro.genericapp.fragments.PhotoGalleryTabletFragment;
import com.calletro.genericapp.fragments.ShowTabletFragmentFourLevel;
import com.calletro.genericapp.fragments.ShowTabletFragmentThreeLevel;
import com.calletro.genericapp.fragments.TabSelectorFragment;
import com.calletro.genericapp.fragments.base.GenericSetBaseFragment;
import com.calletro.genericapp.utils.exception.ApScreenIdEmptyException;
import com.calletro.genericapp.utils.exception.ApScreenNotFoundException;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.ui.APUIUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * Util for creating fragments objects.
 */

public class GenericFragmentUtil {
    /**
     * Bundle keys shared with the fragments that read these arguments; the fragments must use the
     * same strings to find their values.
     */
    public static final String UI_BUILDER_SCREEN_ID = "ui_builder_screen_id";
    /**
     * Prefixes joined with a source type or screen id to form property keys, e.g.
     * "genericSetSmartphoneMetaData_" + "show" gives "genericSetSmartphoneMetaData_show".
     */
    public static final String GENERIC_SET_JSON_PREFIX_NAME_SMARTPHONE = "genericSetSmartphoneMetaData_";
    public static final String GENERIC_SET_JSON_PREFIX_NAME_TABLET = "genericSetTabletMetaData_";

    public static final String METADATA_JSON_KEY = "metadata_json_key";
    public static final String SELECTOR_PROMOTED_CAROUSEL_METADATA_JSON_KEY = "show_smartphone_carousel_promoted_metadata";
    public static final String SELECTOR_PROMOTED_IMAGE_METADATA_JSON_KEY = "show_smartphone_image_promoted_metadata";
    public static final String SELECTOR_CATEGORY_CHILD_METADATA_JSON_KEY = "show_smartphone_selector_category_child_metadata_key";
    public static final String SELECTOR_LINK_CHILD_METADATA_JSON_KEY = "show_smartphone_selector_link_chiled_metadata_key";
    public static final String SELECTOR_ATOM_CHILD_METADATA_JSON_KEY = "show_smartphone_selector_atom_chiled_metadata_key";
    public static final String METADATA_PHOTO_GALLERY_SMARTPHONE_JSON_KEY = "photo_gallery_smartphone_metadata_key";
    public static final String CATEGORY_DATA_SOURCE_ID = "category_data_source_id";
    public static final String SHOW_EXTERNAL_ID = "showExternalId";

    /**
     * Cache of the metadata properties asset, loaded on the first loadCompositeMetaData call with
     * a non-empty key and then reused by every later call.
     */
    private static Properties componentsMetaData;

    public static final String SCREEN_NAME = "screen_name";

    public static final String SOURCE_ID = "source_id";
    public static final String SOURCE_TYPE = "source_type";
    public static final String TARGETED_HEADER = "targeted_header";

    /**
     * Create fragment for show view
     *
     * @param context
     * @param showId
     * @param showName - optional
     * @param showColor - optional
     * @return
     */
    public static Fragment getShowFragment(Context context, String showId, String showName, String showColor) {
        // Delegates with no analytics screen name.
        return getShowFragment(context, showId, showName, showColor, null);
    }

    /**
     * Create fragment for show view
     *
     * @param context
     * @param showId
     * @param showName - optional
     * @param showColor - optional
     * @param analyticsScreenName
     * @return
     */
    public static Fragment getShowFragment(Context context, String showId, String showName, String showColor,
                                           String analyticsScreenName) {
        // Delegates with no external show id.
        return getShowFragment(context, showId, showName, showColor, analyticsScreenName, null);
    }

    /**
     * Create fragment for show view.
     *
     * @param context
     * @param showId
     * @param showName - optional
     * @param showColor - optional
     * @param analyticsScreenName
     * @param showExternalId
     * @return
     */
    public static Fragment getShowFragment(Context context, String showId, String showName, String showColor,
                                           String analyticsScreenName, String showExternalId) {
        // The configured flavor is a level count as a string; "1" yields a single generic-set
        // fragment, and any other value is parsed as an int for the tab selector.
        String handlesTextLevels = APUIUtils.shouldUseTabletBehavior() ?
                GenericAppConfigurationUtil.showTabletFlavor() :
                GenericAppConfigurationUtil.showSmartphoneFlavor();

        // Every fragment returned by getComponentsFragment has had setArguments called, so
        // getArguments() is non-null here and the show values are added to the bundle that already
        // holds the metadata.
        Fragment fragment = getComponentsFragment(context, "show", showId, handlesTextLevels);
        Bundle args = fragment.getArguments();
        args.putString("showId", showId);
        args.putString("showName", showName);
        args.putString("showColor", showColor);
        args.putString(SHOW_EXTERNAL_ID, showExternalId);
        args.putString("analytics_screen_name", analyticsScreenName);
        return fragment;
    }

    /**
     * Create GalleryFragment
     *
     * @param context
     * @return
     */
    public static Fragment getPhotoGalleryFragment(Context context, APAtomEntry photoGalleryAtomEntry, String
                                                   atomFeedId) {
        // Both branches store the same two arguments under the same keys; only the fragment class
        // depends on the device behavior.
        Fragment photoGalleryFragment;
        Bundle bundle = new Bundle();

        if (APUIUtils.shouldUseTabletBehavior()) {
            photoGalleryFragment = new PhotoGalleryTabletFragment();
            bundle.putSerializable("gallery_entry_key", photoGalleryAtomEntry);
            bundle.putString("atom_feed_name_key", atomFeedId);

        } else {
            photoGalleryFragment = new PhotoGallerySmartphoneFragment();
            bundle.putSerializable("gallery_entry_key", photoGalleryAtomEntry);
            bundle.putString("atom_feed_name_key", atomFeedId);
        }
        photoGalleryFragment.setArguments(bundle);

        return photoGalleryFragment;
    }

    /**
     * Used for displaying article placeable
     *
     * @param context
     * @return
     */
    public static Fragment getArticleFragment(Context context, Serializable atomEntry) {
        Bundle bundle = new Bundle();
        // Uses the same "gallery_entry_key" as the photo gallery fragments for the entry.
        bundle.putSerializable("gallery_entry_key", atomEntry);
        Fragment fragment = new ArticleFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Create fragment for component view
     *
     * @param context
     * @param sourceType
     * @param dataSourceId
     * @param handledTextLevels
     * @return
     */
    public static Fragment getComponentsFragment(Context context, String sourceType, String dataSourceId,
                                                 String handledTextLevels) {
        Fragment componentFragment;

        // Only the exact string "1" selects the generic set; for any other value Integer.valueOf
        // must parse it, so a non-numeric string raises NumberFormatException. Example: "4" builds
        // ShowTabletFragmentFourLevel, "2" falls back to TabSelectorFragment.
        if (handledTextLevels.equals("1")) {
            //adds single generic set fragment
            componentFragment = getGenericSetFragment(context, dataSourceId, null, sourceType);

        } else {
            componentFragment = getTabSelectorFragment(context, sourceType, dataSourceId, Integer.valueOf(handledTextLevels));
        }

        return componentFragment;
    }

    /**
     * Customization fragment
     *
     * @return
     */
    public static Fragment getCustomizationFragment() {
        return new CustomizationFragment();
    }

    /**
     * Components builder fragment
     *
     * @return
     */
    public static Fragment getComponentsBuilderFragment() {
        return ComponentsBuilderFragment.newInstance();
    }

    /**
     * Favorite fragment
     *
     * @return
     */
    public static Fragment getFavoritesFragment(Context context) {
        // Carries only the metadata JSON; unlike the generic-set builders it adds no source id,
        // type or analytics values.
        Fragment fragment = new GenericSetBaseFragment();

        Bundle bundle = new Bundle();

        String favoritesMetaDataJsonAssetName;

        if (APUIUtils.shouldUseTabletBehavior()) {
            favoritesMetaDataJsonAssetName = "favoritesTabletMetaData";

        } else {
            favoritesMetaDataJsonAssetName = "favoritesSmartphoneMetaData";
        }

        // If the key is missing from the properties file this returns null, and a null string is
        // stored in the bundle.
        String favoritesJson = loadCompositeMetaData(context, favoritesMetaDataJsonAssetName);
        bundle.putString(METADATA_JSON_KEY, favoritesJson);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Create fragment of generic set.
     *
     * @param context
     * @param dataSourceId
     * @param sourceType
     * @return
     */
    public static Fragment getGenericSetFragment(Context context, String dataSourceId, String parsedScreenType, String
            sourceType) {
        String genericSetJsonPrefixName = "";

        boolean shouldUseTabletBehavior = APUIUtils.shouldUseTabletBehavior();

        if (shouldUseTabletBehavior) {
            genericSetJsonPrefixName = GENERIC_SET_JSON_PREFIX_NAME_TABLET;
        } else {
            genericSetJsonPrefixName = GENERIC_SET_JSON_PREFIX_NAME_SMARTPHONE;
        }
        // Example on a smartphone with sourceType "show": the asset key becomes
        // "genericSetSmartphoneMetaData_show".
        String genericSetJsonAssetName = genericSetJsonPrefixName + sourceType;

        String genericSetJson = loadCompositeMetaData(context, genericSetJsonAssetName);
        // The same JSON is parsed here only to find the data source; the 5-argument overload below
        // loads it again and stores the raw string in the bundle.
        ComponentMetaData componentMetaData = SerializationUtils.fromJson(genericSetJson,
                ComponentMetaData.class);

        // The holder is always created, so the overload below always writes the source and
        // analytics arguments; when the JSON cannot be parsed into metadata all its fields stay
        // null or false.
        DataSourceHolder sourceHolder = new DataSourceHolder();
        if (componentMetaData != null) {
            sourceHolder.sourceType = componentMetaData.getSourceType();
            // For category sources the metadata's own data-source id wins; the caller's
            // dataSourceId is used only when that id is empty. Other source types keep only the UI
            // tag, which the overload below can resolve for collections.
            if (ComponentMetaData.DataSourceType.CATEGORY.equals(sourceHolder.sourceType)) {
                sourceHolder.id = StringUtil.isEmpty(componentMetaData.getDataSourceId()) ?
                        dataSourceId : componentMetaData.getDataSourceId();
            } else {
                sourceHolder.uiTag = componentMetaData.getDataSourceUiTag();
            }
        }
        // sourceType becomes the first-level header and parsedScreenType the screen id, so the
        // metadata lookup tries the screen id first and then falls back to the source type.
        return getGenericSetFragment(context, sourceType, sourceHolder, parsedScreenType, null);
    }

    /**
     * Loads metadata by screen id when one is given and otherwise, or when that key is missing, by
     * first-level header. Example on a tablet with screen id "home" and header "show":
     * "genericSetTabletMetaData_home" is tried, and if absent "genericSetTabletMetaData_show".
     */
    public static Fragment getGenericSetFragment(Context context, String firstLevelHeader, DataSourceHolder sourceHolder, String uiBuilderScreenId, String analyticsScreenName) {
        Bundle bundle = new Bundle();

        String metaData = null;

        String genericSetJsonPrefixName = APUIUtils.shouldUseTabletBehavior() ?
                GENERIC_SET_JSON_PREFIX_NAME_TABLET : GENERIC_SET_JSON_PREFIX_NAME_SMARTPHONE;

        if (StringUtil.isNotEmpty(uiBuilderScreenId)) {
            metaData = loadCompositeMetaData(context, genericSetJsonPrefixName + uiBuilderScreenId);
        }

        // Null means either no screen id was given or its key is not in the properties file; an
        // empty string returned for an empty key or a failed asset read does not trigger the
        // fallback.
        if (metaData == null) {
            metaData = loadCompositeMetaData(context, genericSetJsonPrefixName + firstLevelHeader);
        }
        bundle.putString(GenericFragmentUtil.METADATA_JSON_KEY, metaData);

        Fragment fragment = new GenericSetBaseFragment();
        if (sourceHolder != null) {
            // A collection source with no explicit id takes its id from AppData, using the
            // holder's UI tag as the property name; this writes the id back into the caller's
            // holder.
            if (sourceHolder.sourceType == ComponentMetaData.DataSourceType.COLLECTION &&
                    StringUtil.isEmpty(sourceHolder.id)) {
                sourceHolder.id = AppData.getProperty(sourceHolder.uiTag);
            }
            bundle.putString(SOURCE_ID, sourceHolder.id);
            // The type is stored as the enum name so the fragment can rebuild it; a null type
            // leaves the key unset.
            if (sourceHolder.sourceType != null) {
                bundle.putString(SOURCE_TYPE, sourceHolder.sourceType.name());
            }
            if (sourceHolder.isTargetedByHeader) {
                bundle.putBoolean(TARGETED_HEADER, true);
            }

            // Analytics uses the explicit name when given and otherwise the first-level header;
            // the screen id doubles as the analytics screen type.
            String analyticsScreenTypeName = analyticsScreenName != null ? analyticsScreenName
                    : firstLevelHeader;
            bundle.putString(UI_BUILDER_SCREEN_ID, uiBuilderScreenId);
            bundle.putString(SCREEN_NAME, firstLevelHeader);
            bundle.putString("analytics_screen_name", analyticsScreenTypeName);
            bundle.putString("analytics_screen_type", uiBuilderScreenId);
        }

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Create fragment of tab selector fragment
     *
     * @param context
     * @param tabSelectorScreenType
     * @param categoryDataSourceId
     * @return
     */
    public static Fragment getTabSelectorFragment(Context context, String tabSelectorScreenType, String
            categoryDataSourceId, int handledTextLevels) {
        // Levels 3 and 4 replace the default with the tablet show fragments; every other count
        // keeps TabSelectorFragment.
        Fragment fragment = new TabSelectorFragment();

        switch (handledTextLevels) {
            case 3:
                fragment = new ShowTabletFragmentThreeLevel();
                break;

            case 4:
                fragment = new ShowTabletFragmentFourLevel();
                break;

            default:
                break;
        }
        Bundle bundle = new Bundle();

        // Six metadata strings are loaded, each under its own bundle key, with the device-specific
        // prefix joined to the screen type. Example on a smartphone with type "show": the main key
        // becomes "tabSelectorSmartphoneMetaData_show". Any key not found stores null.
        if (APUIUtils.shouldUseTabletBehavior()) {
            bundle.putString(METADATA_JSON_KEY, loadCompositeMetaData(context, "tabSelectorTabletMetaData_" +
                    tabSelectorScreenType));

            bundle.putString(SELECTOR_CATEGORY_CHILD_METADATA_JSON_KEY, loadCompositeMetaData(context,
                    "tabSelectorChildTabletMetaData_" + tabSelectorScreenType));

            bundle.putString(SELECTOR_PROMOTED_CAROUSEL_METADATA_JSON_KEY, loadCompositeMetaData(context,
                    "tabSelectorTabletPromotedCarouselMetaData_" + tabSelectorScreenType));

            bundle.putString(SELECTOR_PROMOTED_IMAGE_METADATA_JSON_KEY, loadCompositeMetaData(context,
                    "tabSelectorTabletPromotedImageMetaData_" + tabSelectorScreenType));

            bundle.putString(SELECTOR_LINK_CHILD_METADATA_JSON_KEY, loadCompositeMetaData(context,
                    "tabSelectorTabletLinkChildMetaData_" + tabSelectorScreenType));

            bundle.putString(SELECTOR_ATOM_CHILD_METADATA_JSON_KEY, loadCompositeMetaData(context,
                    "tabSelectorTabletAtomChildMetaData_" + tabSelectorScreenType));

        } else {
            bundle.putString(METADATA_JSON_KEY, loadCompositeMetaData(context, "tabSelectorSmartphoneMetaData_" +
                    tabSelectorScreenType));

            bundle.putString(SELECTOR_CATEGORY_CHILD_METADATA_JSON_KEY, loadCompositeMetaData(context,
                    "tabSelectorChildSmartphoneMetaData_" + tabSelectorScreenType));

            bundle.putString(SELECTOR_PROMOTED_CAROUSEL_METADATA_JSON_KEY, loadCompositeMetaData(context,
                    "tabSelectorSmartphonePromotedCarouselMetaData_" + tabSelectorScreenType));

            bundle.putString(SELECTOR_PROMOTED_IMAGE_METADATA_JSON_KEY, loadCompositeMetaData(context,
                    "tabSelectorSmartphonePromotedImageMetaData_" + tabSelectorScreenType));

            bundle.putString(SELECTOR_LINK_CHILD_METADATA_JSON_KEY, loadCompositeMetaData(context,
                    "tabSelectorSmartphoneLinkChildMetaData_" + tabSelectorScreenType));

            bundle.putString(SELECTOR_ATOM_CHILD_METADATA_JSON_KEY, loadCompositeMetaData(context,
                    "tabSelectorSmartphoneAtomChildMetaData_" + tabSelectorScreenType));
        }

        bundle.putString(CATEGORY_DATA_SOURCE_ID, categoryDataSourceId);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Load general composite meta data
     * @param context
     * @param metaDataKey
     * @return
     */
    public static String loadCompositeMetaData(Context context, String metaDataKey) {
        // Stays empty when the key is empty or the asset cannot be read; a key missing from the
        // properties yields null from getProperty instead, which callers use to tell "not
        // configured" apart.
        String metaData = "";

        if (!StringUtil.isEmpty(metaDataKey)) {
            try {
                // The cache is assigned before the file is opened, so after an IOException it
                // stays as an empty Properties object, later calls do not retry the read, and
                // every key then yields null.
                if (componentsMetaData == null) {
                    componentsMetaData = new Properties();
                    InputStream propertiesFile;
                    propertiesFile = context.getAssets().open("componentsMetaData.properties");
                    // The inner finally closes the asset stream whether or not load succeeds; a
                    // load failure still reaches the IOException handler below.
                    try {
                        componentsMetaData.load(propertiesFile);
                    } finally {
                        propertiesFile.close();
                    }
                }
                metaData = componentsMetaData.getProperty(metaDataKey);

            } catch (IOException e) {
                Log.e(AppData.class.getSimpleName(), "Missing componentsMetaData properties file");
            }
        }

        return metaData;
    }

    /**
     * Builds a generic-set fragment from screen metadata held by ScreensManager rather than from
     * the properties asset. An empty screen id or an unknown screen throws before any fragment is
     * created.
     */
    public static Fragment getGenericSetFragmentFromZappAPI(Context context, String firstLevelHeader, DataSourceHolder
            sourceHolder, String uiBuilderScreenId, String analyticsScreenName) {
        Bundle bundle = new Bundle();

        if (StringUtil.isEmpty(uiBuilderScreenId)) {
            throw new ApScreenIdEmptyException(sourceHolder.id);
        }

        ZappScreen currentScreen = ScreensManager.getInstance().getScreenForID(uiBuilderScreenId);
        if (currentScreen == null) {
            throw new ApScreenNotFoundException(uiBuilderScreenId);
        }

        ComponentMetaData metaData = ScreensManager.getInstance().getComponentMetaData(currentScreen);

        Fragment fragment = new GenericSetBaseFragment();
        if (sourceHolder != null) {
            // The holder's type is written first and is overwritten below when the screen metadata
            // carries its own data-source id.
            if (sourceHolder.sourceType != null) {
                bundle.putString(SOURCE_TYPE, sourceHolder.sourceType.name());
            }
            // When prioritized, the screen's own source id and type, and those of its components,
            // are nulled on this metadata object, so the else branch uses the holder's id and the
            // serialized JSON no longer carries them.
            if (sourceHolder.shouldPrioritize) {
                clearSourceMetaData(metaData);
            }
            // A non-empty id in the screen metadata takes precedence over the holder's id and also
            // sets the source type from the metadata; the targeted-header flag is written only
            // when the holder's id is used.
            if (metaData.getDataSourceId() != null && metaData.getDataSourceId().length() != 0) {
                bundle.putString(SOURCE_ID, metaData.getDataSourceId());
                bundle.putString(SOURCE_TYPE, metaData.getSourceType().name());
            } else {
                bundle.putString(SOURCE_ID, sourceHolder.id);
                if(sourceHolder.isTargetedByHeader) {
                    bundle.putBoolean(TARGETED_HEADER, true);
                }
            }

            String analyticsScreenTypeName = analyticsScreenName != null ? analyticsScreenName
                   : firstLevelHeader;
            bundle.putString(SCREEN_NAME, firstLevelHeader);
            bundle.putString(GenericFragmentUtil.UI_BUILDER_SCREEN_ID, uiBuilderScreenId);
            bundle.putString("analytics_screen_name", analyticsScreenTypeName);
            bundle.putString("analytics_screen_type", uiBuilderScreenId);
        }

        // Ad unit ids and the interstitial flag are copied only when the screen defines
        // advertising; otherwise those keys are absent.
        if (currentScreen.advertising != null) {
            bundle.putString("BANNER_AD_ID_UNIT", currentScreen.advertising.banner_ad_unit_id);
            bundle.putString("INTERSTITIAL_AD_ID_UNIT", currentScreen.advertising.interstitial_ad_unit_id);
            bundle.putBoolean("DISPLAY_INTERSTITIAL_ONCE", currentScreen.advertising.display_interstitial_once);
        }

        // Serialized last, so any clearing done above is reflected in the JSON the fragment
        // receives.
        bundle.putString(GenericFragmentUtil.METADATA_JSON_KEY, SerializationUtils.toJson(metaData));

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Nulls the data-source id and type on the screen metadata and on each direct child component;
     * deeper nesting is not visited, and a null component list is skipped.
     */
    private static void clearSourceMetaData(ComponentMetaData metaData) {
        metaData.setDataSourceId(null);
        metaData.setSourceType(null);
        if (metaData.getComponents() != null) {
            for (ComponentMetaData componentMetaData :
                    metaData.getComponents()) {
                componentMetaData.setDataSourceId(null);
                componentMetaData.setSourceType(null);
            }
        }
    }

    public static Fragment getGenericSetFragmentForScreenType(Context context, String firstLevelHeader, DataSourceHolder
            sourceHolder, String uiBuilderScreenId, String analyticsScreenName) {
        // Delegates unchanged, so the same exceptions for an empty or unknown screen id apply.
        return getGenericSetFragmentFromZappAPI(context, firstLevelHeader, sourceHolder, uiBuilderScreenId,
                analyticsScreenName);
    }

    public static boolean createDataSourceAndLaunch(Context context, String categoryName, String categoryId, String
            analyticsScreenTypeName) {
        try {
            // Builds a category holder from the category id with an empty UI tag and the category
            // name as screen name, then hands it to the activity launcher.
            GenericSetActivity.launchGenericSetActivityWithScreenId(context, new DataSourceHolder(ComponentMetaData
                            .DataSourceType.CATEGORY.name(), categoryId, "", categoryName),
                    "", categoryName, "", categoryName, analyticsScreenTypeName);
            // True only when the launch call returns normally; any exception is printed and turns
            // into false rather than reaching the caller.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mutable carrier of a screen's data source; the builders above read its package-private
     * fields directly and may write a resolved id back into it.
     */
    public static class DataSourceHolder {
        String id;
        String uiTag;
        ComponentMetaData.DataSourceType sourceType;
        String screenName;
        boolean shouldPrioritize;
        boolean isTargetedByHeader;

        /**
         * Package-private; used when getGenericSetFragment fills the fields itself from parsed
         * metadata.
         */
        DataSourceHolder() {

        }

        public DataSourceHolder(String sourceType, String id, String uiTag, String screenName) {
            // The type arrives as a name string and is turned into the enum by
            // DataSourceType.fromName.
            this.sourceType = ComponentMetaData.DataSourceType.fromName(sourceType);
            this.id = id;
            this.uiTag = uiTag;
            this.screenName = screenName;
        }

        /**
         * Read only by the Zapp builder, where true clears the screen's own source so this
         * holder's id is used.
         */
        public void setShouldPrioritize(boolean shouldPrioritize) {
            this.shouldPrioritize = shouldPrioritize;
        }

        /**
         * When true the builders add TARGETED_HEADER to the bundle; when false the key is left out
         * instead of being stored as false.
         */
        public void setTargetedByHeader(boolean isTargetedByHeader) {
            this.isTargetedByHeader = isTargetedByHeader;
        }

        public String getUiTag() {
            return uiTag;
        }
    }
}
