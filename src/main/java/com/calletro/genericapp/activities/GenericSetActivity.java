/*
 * Shows one generic set screen in its own activity. Callers use the static launch methods, which
 * serialize a DataSourceHolder to JSON and put it in the intent with the configuration key, title
 * and analytics values. onCreate reads these back and builds the fragment through either the
 * UI-builder path or the plain GenericFragmentUtil path. It adds the fragment to
 * generic_set_fragment_frame, or finishes the activity when no fragment was made. onResume reports
 * the screen view using the analytics values saved in onCreate.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.genericapp.utils.NavigationUtils;
import com.calletro.genericapp.utils.exception.ApScreenIdEmptyException;
import com.calletro.genericapp.utils.exception.ApScreenNotFoundException;
import com.calletro.util.APLogger;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.ui.APUIUtils;
import com.calletro.zapproot.datatype.NavigationMenuItem;

/**
 * Activity used to display a generic set fragment
 */
public class GenericSetActivity extends GenericBaseFragmentActivity {

    /**
     * Intent extra key holding the JSON form of the DataSourceHolder.
     */
    public static final String DATA_SOURCE_CONFIGURATION = "data_source_configuration";

    /**
     * Intent extra key for the configuration key that onCreate hands to the fragment factories.
     */
    public static final String JSON_CONFIGURATION_KEY    = "json_configuration_key";

    public static final String TITLE_KEY    = "title_key";

    /**
     * Filled from intent extras in onCreate and read in onResume; they stay null when those extras
     * are absent.
     */
    private String analyticsScreenName;
    private String analyticsScreenType;


    /**
     * Plain holder for title, screen type and analytics screen name. The launch method sends its
     * screen type as the analytics screen type extra.
     */
    public static class GenericSetActivityOptions {

        private String analyticsScreenName;
        private String screenType;
        private String title;

        public GenericSetActivityOptions(String analyticsScreenName, String screenType, String title) {
            this.analyticsScreenName = analyticsScreenName;
            this.screenType = screenType;
            this.title = title;
        }

        public String getAnalyticsScreenName() {
            return analyticsScreenName;
        }

        public void setAnalyticsScreenName(String analyticsScreenName) {
            this.analyticsScreenName = analyticsScreenName;
        }

        public String getScreenType() {
            return screenType;
        }

        public void setScreenType(String screenType) {
            this.screenType = screenType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        APUIUtils.setOrientation(this);
        APUIUtils.hidingStatusBar(this);


        String title = getIntent().getStringExtra(TITLE_KEY);

        // An empty or missing title leaves the activity's default title in place.
        if (StringUtil.isNotEmpty(title)) {
            setTitle(title);
        }

        //Deserializing GenericFragmentUtil.DataSourceHolder from a json String
        String dataSourceConfigurationStr = getIntent().getStringExtra(DATA_SOURCE_CONFIGURATION);

        GenericFragmentUtil.DataSourceHolder dataSourceHolder = null;

        // Without the JSON extra the holder stays null, which selects the holder-less factory call
        // below.
        if (!StringUtil.isEmpty(dataSourceConfigurationStr)) {
            dataSourceHolder = SerializationUtils.fromJson(dataSourceConfigurationStr, GenericFragmentUtil.DataSourceHolder.class);
        }

        String configurationKey = getIntent().getStringExtra(JSON_CONFIGURATION_KEY);

        this.analyticsScreenType = getIntent().getStringExtra("analytics_screen_type");
        this.analyticsScreenName = getIntent().getStringExtra("analytics_screen_name");

        Fragment fragment = null;

        // UI-builder apps resolve the screen with the inherited currentScreenId. A missing or
        // empty screen is printed and leaves fragment null, so the activity finishes below.
        if(GenericAppConfigurationUtil.isUIBuilder()) {
            try {
                fragment = GenericFragmentUtil.getGenericSetFragmentFromZappAPI(this,
                        configurationKey,
                        dataSourceHolder,
                        currentScreenId,
                        null);

                // The options menu is turned off only on the UI-builder path.
                fragment.setHasOptionsMenu(false);

            } catch (ApScreenNotFoundException e) {
                e.printStackTrace();
            } catch (ApScreenIdEmptyException e) {
                e.printStackTrace();
            }

        } else {
            // Without a holder, the configuration key goes in the last argument position; with a
            // holder, it goes in the ui tag position.
            if (dataSourceHolder == null) {
                fragment = GenericFragmentUtil.getGenericSetFragment(this, null, currentScreenId, configurationKey);
            } else {
                fragment = GenericFragmentUtil.getGenericSetFragment(this, configurationKey, dataSourceHolder, currentScreenId, null);
            }

        }

        // Added as a HOME item, with isMainActivity supplying the fourth argument. When there is
        // no fragment, an error is logged and the activity closes itself.
        if (fragment != null) {
            contentConfigurator.addFragment(fragment,
                    R.id.generic_set_fragment_frame,
                    false,
                    isMainActivity(),
                    NavigationMenuItem.Type.HOME);
        } else {
            APLogger.error("GenericSetActivity", "Pro Fragment specified for this Data Model");
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this screen reports the view again.
        AnalyticsAgentUtil.setScreenView(this.analyticsScreenType, this.analyticsScreenName);
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.generic_set_layout;
    }

    @Override
    public int getFragmentContainerID() {
        return R.id.generic_set_fragment_frame;
    }

    public static void launchGenericSetActivity(Context context, String configurationKey, GenericFragmentUtil.DataSourceHolder dataSourceHolder, GenericSetActivityOptions options) {
        // The options' screen type fills the analytics screen type parameter, and "" is stored as
        // ui_builder_screen_id.
        launchGenericSetActivityWithScreenId(context, dataSourceHolder, configurationKey, options.getTitle(), options.getScreenType(), options.getAnalyticsScreenName(), "");
    }

    public static void launchGenericSetActivityWithScreenId(Context context,
                                                            GenericFragmentUtil.DataSourceHolder dataSourceHolder,
                                                            GenericSetActivityOptions options,
                                                            String screenId) {
        // The configuration key is passed empty, so the holder's ui tag is used, and screenId is
        // stored as ui_builder_screen_id.
        launchGenericSetActivityWithScreenId(context, dataSourceHolder, "", options.getTitle(), options.getScreenType(), options.getAnalyticsScreenName(), screenId);
    }

    public static void launchGenericSetActivityWithScreenId(Context context,
                                                            GenericFragmentUtil.DataSourceHolder dataSourceHolder,
                                                            String configurationKey,
                                                            String title,
                                                            String analyticsScreenType,
                                                            String analyticsScreenName,
                                                            String type) {
        Intent intent = new Intent(context, GenericSetActivity.class);

        //Setting the id in case the data source is a collection
        NavigationUtils.setIdIfCollectionExist(dataSourceHolder);

        intent.putExtra(DATA_SOURCE_CONFIGURATION, SerializationUtils.toJson(dataSourceHolder, GenericFragmentUtil.DataSourceHolder.class));

        // An empty key falls back to the holder's ui tag, so dataSourceHolder must not be null in
        // that case. Example: a key of "" with ui tag "home" sends "home".
        intent.putExtra(JSON_CONFIGURATION_KEY, StringUtil.isEmpty(configurationKey) ? dataSourceHolder.getUiTag() : configurationKey);

        intent.putExtra("analytics_screen_name", analyticsScreenName);
        intent.putExtra("analytics_screen_type", analyticsScreenType);
        intent.putExtra("ui_builder_screen_id", type);

        // A null title is left out of the intent, and onCreate then keeps the default title.
        if (title != null) {
            intent.putExtra(TITLE_KEY, title);
        }

        // An Activity starts the screen for a result with a fixed request code. Any other context
        // has no result channel and needs FLAG_ACTIVITY_NEW_TASK, which Android requires when
        // starting an activity from outside an activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 336);
        } else { /*in case context is not an activity*/
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }


    }
}
