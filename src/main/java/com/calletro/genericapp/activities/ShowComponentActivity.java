/*
 * Builds the screen for one show from intent extras: name, id, color and analytics screen name.
 * onCreate titles the screen with the name and, on first creation, adds the fragment from
 * createContentFragment through contentConfigurator. createContentFragment and
 * getAnalyticsScreenType are hooks that subclasses such as SubCategoryActivity2 override, and
 * createIntent plus start let them launch with the same extras under their own class.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.zapproot.datatype.NavigationMenuItem;

/**
 * Shows one show (a category) as the show components screen, titled with the show's name.
 */
public class ShowComponentActivity extends GenericSetLayoutActivity {

    protected static final String NAME_KEY = "component_category_name_key";
    protected static final String ID_KEY = "component_category_id_key";
    protected static final String COLOR_KEY = "component_category_color_key";
    protected static final String SCREEN_NAME_KEY = "analytics_screen_name";

    /**
     * Kept after onCreate so onResume and getAnalyticsScreenType can read them.
     */
    protected String name;
    protected String screenName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        name = getIntent().getStringExtra(NAME_KEY);
        screenName = getIntent().getStringExtra(SCREEN_NAME_KEY);
        // A null or empty name leaves the default title.
        if (StringUtil.isNotEmpty(name)) {
            setTitle(name);
        }
        // On recreation the fragment manager restores the fragment already shown.
        if (savedInstanceState == null) {
            Fragment fragment = createContentFragment(getIntent().getStringExtra(ID_KEY), name,
                    getIntent().getStringExtra(COLOR_KEY), screenName);
            // The fragment goes into the frame of generic_set_layout, the id this screen's base
            // returns from getFragmentContainerID, tagged as a SHOW navigation item.
            contentConfigurator.addFragment(fragment, R.id.generic_set_fragment_frame, false,
                    isMainActivity(), NavigationMenuItem.Type.SHOW);
        }
    }

    protected Fragment createContentFragment(String id, String name, String color, String screenName) {
        return GenericFragmentUtil.getShowFragment(this, id, name, color, screenName);
    }

    protected String getAnalyticsScreenType() {
        // For the name News this gives Show - News; a null name gives Show - null by string
        // concatenation.
        return "Show - " + name;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen logs the view again.
        AnalyticsAgentUtil.setScreenView(getAnalyticsScreenType(), screenName);
    }

    /**
     * Returns the intent without starting it, for callers that start it themselves.
     */
    public static Intent createShowActivityIntent(Context context, String showName, String showId, String showColor,
                                                  String analyticsScreenName) {
        return createIntent(context, ShowComponentActivity.class, showName, showId, showColor, analyticsScreenName);
    }

    public static void launchComponentCategoryActivity(Context context, String showName, String showId, String showColor,
                                                       String analyticsScreenName) {
        start(context, createShowActivityIntent(context, showName, showId, showColor, analyticsScreenName));
    }

    /**
     * activityClass picks the screen to start; the four values go under the keys onCreate reads
     * back.
     */
    protected static Intent createIntent(Context context, Class<? extends Activity> activityClass, String name, String id,
                                         String color, String analyticsScreenName) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(NAME_KEY, name);
        intent.putExtra(ID_KEY, id);
        intent.putExtra(COLOR_KEY, color);
        intent.putExtra(SCREEN_NAME_KEY, analyticsScreenName);
        return intent;
    }

    /**
     * From an activity the screen is started for a result (request code 336, as the other generic
     * screens); otherwise in a new task.
     */
    protected static void start(Context context, Intent intent) {
        OSUtil.startActivity(context, intent, 336);
    }
}
