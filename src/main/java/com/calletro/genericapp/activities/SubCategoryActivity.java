/*
 * Builds a sub-category screen from component metadata chosen by device class and points it at the
 * category id passed in the launching intent. launchSubCategoryActivity packs the name, category
 * id, color, banner id and analytics screen name into intent extras. onCreate reads them back,
 * fills the banner and title, deserializes the metadata and places a list or grid component into
 * the content container, then applies the category color. onResume reports a screen view built
 * from the latest recorded screen name.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.components.views.GridLayout;
import com.calletro.genericapp.components.views.RecyclerListLayout;
import com.calletro.genericapp.components.views.StandAloneComponentLayout;
import com.calletro.genericapp.utils.ColorUtil;
import com.calletro.genericapp.utils.GenericAppUIUtil;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.ui.APUIUtils;

public class SubCategoryActivity extends GenericBaseFragmentActivity {

    /**
     * Key for the phone variant of the metadata JSON; the tablet key below is used instead when
     * APUIUtils.shouldUseTabletBehavior() returns true.
     */
    public static final String SMARTPHONE_METADATA_JSON_KEY = "subCategorySmartphoneMetaData";
    public static final String TABLET_METADATA_JSON_KEY = "subCategoryTabletMetaData";

    private ViewGroup contentContainer;

    private String                                 screenName;
    /**
     * Deserialized in onCreate, with its data source id replaced by the category id from the
     * intent.
     */
    private ComponentMetaData metaData;

    @Override
    protected int getContentViewResourceId() {
        return R.layout.subcategory_screen_layout;
    }

    @Override
    protected boolean shouldUseDefaultBanner() {
        // Returning false keeps the base class from populating the default main-activity banners;
        // this screen fills its banner from the intent's banner id in onCreate instead.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APUIUtils.setOrientation(this);
        APUIUtils.hidingStatusBar(this);
        String bannerId = getIntent().getStringExtra(
                "subcategory_banner_id_key");
        initBanner(bannerId);

        String name = getIntent().getStringExtra(
                "subcategory_name_key");
        // The title is replaced only for a non-empty name; otherwise the toolbar keeps the title
        // the base class configured.
        if (!StringUtil.isEmpty(name)) {
            setTitle(name);
        }

        String categoryId = getIntent().getStringExtra(
                "category_id_key");

        screenName = getIntent().getStringExtra("analytics_screen_name");

        // Without a category id no metadata is loaded and no component is added, though screenName
        // is still kept for analytics.
        if (!StringUtil.isEmpty(categoryId)) {
            metaData = getSubCategoryMetadata(this);
            // Overwrites the data source read from the JSON, so one metadata template serves every
            // category.
            metaData.setDataSourceId(categoryId);
            contentContainer = (ViewGroup) findViewById(R.id.content_container);
            Bundle b = getIntent().getExtras();
            String colorString = b.getString("category_color_key");

            // Stays null for any component type other than the three handled below, and then no
            // view is added to the container.
            StandAloneComponentLayout containerLayout = null;

            switch (metaData.getComponentType()) {
                case RECYCLER_VIEW:
                    containerLayout = new RecyclerListLayout(this, null);
                    RecyclerListLayout listLayout = (RecyclerListLayout) containerLayout;
                    listLayout.init(metaData);
                    listLayout.load();
                    if (contentContainer != null) {
                        // Clearing first leaves the new component as the only child of the
                        // container.
                        contentContainer.removeAllViews();
                        contentContainer.addView(containerLayout);
                    }
                    break;
                // LIST reuses RecyclerListLayout but sets a LinearLayoutManager on its inner
                // RecyclerView after init and before load, so items stack vertically; the
                // RECYCLER_VIEW case keeps whatever manager init configures.
                case LIST:
                    containerLayout = new RecyclerListLayout(this, null);
                    RecyclerListLayout componentLayout = (RecyclerListLayout) containerLayout;
                    componentLayout.init(metaData);
                    RecyclerView rvView = (RecyclerView) componentLayout.findViewById(R.id.listV);
                    rvView.setLayoutManager(new LinearLayoutManager(this));
                    componentLayout.load();
                    if (contentContainer != null) {
                        contentContainer.removeAllViews();
                        contentContainer.addView(containerLayout);
                    }
                    break;
                case GRID:
                    containerLayout = new GridLayout(this, null);
                    GridLayout subCategoryGridLayout = (GridLayout) containerLayout;
                    subCategoryGridLayout.init(metaData);
                    subCategoryGridLayout.load();
                    if (contentContainer != null) {
                        contentContainer.removeAllViews();
                        contentContainer.addView(containerLayout);
                    }
                    break;
            }
            ComponentsUtil.setComponentBackgroundColor(this, metaData, colorString, containerLayout);
            // Tints every view tagged "CMS_color_1" under the content root with the same category
            // color.
            GenericAppUIUtil.setViewColor(GenericAppUIUtil.getViewsByTag(
                    getWindow().getDecorView().findViewById(android.R.id.content), "CMS_color_1"),
                    ColorUtil.getColorFromString(colorString));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Strips the prefix from the last recorded screen name, so "Show - News" is reported as
        // "News"; any other name is reported as "Generic Category". The intent's screen name is
        // passed alongside in both cases.
        if (AnalyticsAgentUtil.getLatestScreenName().contains("Show - ")) {
            AnalyticsAgentUtil.setScreenView(AnalyticsAgentUtil.getLatestScreenName().replace("Show - ", ""), screenName);
        } else {
            AnalyticsAgentUtil.setScreenView("Generic Category", screenName);
        }

    }

    /**
     * Unlike the base class banner methods, this fills the show-activity banner for the
     * caller-supplied id and does not touch the base class's cached bannerContainer.
     */
    private void initBanner(String bannerId) {
        ViewGroup banner = (ViewGroup) findViewById(R.id.banner);
        APDynamicConfiguration
                .getBannerConfiguration()
                .populateGenericAppShowActivityBanners(this, banner, bannerId);
    }

    private ComponentMetaData getSubCategoryMetadata(Context context) {
        // Loads the tablet or phone JSON according to the device behavior, then deserializes it
        // into ComponentMetaData.
        String json = GenericFragmentUtil.loadCompositeMetaData(context,
                APUIUtils.shouldUseTabletBehavior() ?
                        TABLET_METADATA_JSON_KEY :
                        SMARTPHONE_METADATA_JSON_KEY);
        ComponentMetaData metaData = SerializationUtils.fromJson(json, ComponentMetaData.class);
        return metaData;
    }

    /**
     * Callers go through this so the extra keys always match the ones onCreate reads.
     */
    public static void launchSubCategoryActivity(Context context, String categoryId, String subcategoryName, String categoryColor, String bannerId, String analyticsScreenName) {
        Intent intent = new Intent(context, SubCategoryActivity.class);
        intent.putExtra("subcategory_name_key", subcategoryName);
        intent.putExtra("category_id_key", categoryId);
        intent.putExtra("category_color_key", categoryColor);
        intent.putExtra("subcategory_banner_id_key", bannerId);
        intent.putExtra("analytics_screen_name", analyticsScreenName);
        // From an Activity the screen starts for a result with request code 336, so the caller's
        // onActivityResult sees it. Any other context has no activity task, so NEW_TASK is
        // required and no result is returned.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 336);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public int getFragmentContainerID() {
        // -1 is not a view id; this screen adds its component straight into content_container
        // rather than through a fragment container.
        return -1;
    }
}
