/*
 * Sets up the leanback browse screen. On activity creation it applies the headers state, the brand
 * colour and an optional badge chosen by the home screen's family. It then registers a factory
 * that builds a content fragment for each APPageRow header. The factory resolves the row's screen
 * through TvScreensManager, picks a grid or detail-rows fragment, and passes it the serialized
 * screen and the data model. On view creation it hands content setup to the hosting
 * TvMainActivity's configurator and switches the view to right-to-left when needed.
 * TvScreensManager must already be initialized, and the host must be a TvMainActivity.
 */
package com.calletro.genericapp.androidTv;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v17.leanback.app.BackgroundManager;
import android.support.v17.leanback.app.BrowseFragment;
import android.util.Log;
import android.view.View;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.androidTv.family.FamilyFactory;
import com.calletro.genericapp.androidTv.helpers.RightToLeftConverter;
import com.calletro.genericapp.androidTv.helpers.TargetScreenHelper;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.androidTv.views.ZappDetailRowsFragment;
import com.calletro.genericapp.androidTv.views.ZappGridFragment;
import com.calletro.model.APModel;
import com.calletro.util.OSUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.zapproot.datatype.APPageRow;

import java.util.HashMap;
import java.util.Map;

public class MainFragment extends BrowseFragment {

    private static final String TAG = "MainFragment";
    private BackgroundManager mBackgroundManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onActivityCreated(savedInstanceState);
        setupUi();
        prepareBackgroundManager();
        enableMainFragmentScaling(true);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // TvMainActivity.
        TvMainActivity tvMainActivity = (TvMainActivity)getActivity();
        tvMainActivity.contentConfigurator.configureContent(tvMainActivity, tvMainActivity.isMainActivity(),
                tvMainActivity.getSupportFragmentManager(),
                tvMainActivity.getLayoutInflater(),
                tvMainActivity.findViewById(android.R.id.content),
                tvMainActivity.getInitialNavigationMenuItemType(),
                null);
        // Runs after content configuration, so the direction change applies to the fragment's root
        // view once it is set up.
        RightToLeftConverter.changeToRtlIfNeeded(view);
    }

    private void setupUi() {
        // The value 1 matches BrowseFragment.HEADERS_ENABLED, so the side menu of headers starts
        // visible.
        setHeadersState(1);
        setBrandColor(getResources().getColor(
                OSUtil.getColorResourceIdentifier("tv_brand_color")));

        if(willDisplayBadgeDrawable()) {
            setBadgeDrawable(getActivity().getResources().getDrawable(
                    OSUtil.getDrawableResourceIdentifier("tv_app_badge")));
        }
    }

    private boolean willDisplayBadgeDrawable(){
        // Requires a screen stored under the home key; if getScreenForID finds none, it returns
        // null and this call throws.
        String familyName = findHomeScreen().getFamilyName();
        return FamilyFactory.createFamily(familyName).willDisplayBadgeDrawable();
    }

    private Screen findHomeScreen() {
        TvScreensManager manager = TvScreensManager.getInstance();
        // findHomeScreenKey returns the id of a screen flagged as home, or "home_screen" when no
        // screen is flagged.
        return manager.getScreenForID(manager.findHomeScreenKey());
    }

    private void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        // Every header row of class APPageRow gets its right-hand content fragment from this
        // factory, created when the row is selected.
        getMainFragmentRegistry().registerFragment(APPageRow.class, new PageRowFragmentFactory(mBackgroundManager));
    }

    private class PageRowFragmentFactory extends BrowseFragment.FragmentFactory {
        private final BackgroundManager mBackgroundManager;

        PageRowFragmentFactory(BackgroundManager backgroundManager) {
            this.mBackgroundManager = backgroundManager;
        }

        @Override
        public Fragment createFragment(Object rowObj) {

            // This runs each time a page fragment is built, so the side menu is disabled once the
            // headers adapter holds exactly one row.
            updateHeadersStateIfNeeded();

            APPageRow row = (APPageRow) rowObj;
            APModel dataModel = row.getApModel();
            TargetScreenHelper targetHelper = new TargetScreenHelper();
            String id = targetHelper.extractScreenId(dataModel);
            // An empty id falls back to the default screen id. The result is what clone() returns
            // on the stored screen, not the stored instance itself.
            Screen screen = TvScreensManager.getInstance().getScreenInstanceFromID(id);

            setupAnalyticsFor(dataModel);

            Fragment fragment;

            // Screens that use the leanback grid get ZappGridFragment; all others get
            // ZappDetailRowsFragment with scaling enabled.
            if(screen.willUseLeanbackGrid())
                fragment = new ZappGridFragment();
            else {
                fragment = new ZappDetailRowsFragment();
                ((ZappDetailRowsFragment)fragment).enableScaling(true);
            }

            Bundle bundle = new Bundle();
            // The screen travels as a JSON string under "zapp_screen" and the model as a
            // Serializable under "data_model", so both keys must stay in step with the fragments
            // that read them.
            bundle.putString("zapp_screen", SerializationUtils.toJson(screen.getSerializable()));
            bundle.putSerializable("data_model", row.getApModel());

            fragment.setArguments(bundle);
            return fragment;
        }

        private void setupAnalyticsFor(APModel dataModel) {
            Map<String,String> additionalParams = new HashMap<String,String>();
            // The row model's name is the only extra parameter sent with the menu-selection event.
            additionalParams.put("Selected Menu Item", dataModel.getName());

            AnalyticsAgentUtil.logEvent("Menu: Select Menu Item", additionalParams);
        }
    }

    private void updateHeadersStateIfNeeded() {
        // The value 3 matches BrowseFragment.HEADERS_DISABLED. Comparing first avoids setting the
        // same state again on every page.
        if(mustHideSideMenu() && getHeadersState() != 3) {
            setHeadersState(3);
        }
    }

    // The side menu is hidden when it holds a single entry
    private boolean mustHideSideMenu() {
        // If either the headers fragment or its adapter is null, this returns false and the menu
        // stays as it is.
        return getHeadersFragment() != null &&
                getHeadersFragment().getAdapter() != null &&
                getHeadersFragment().getAdapter().size() == 1;
    }
}
