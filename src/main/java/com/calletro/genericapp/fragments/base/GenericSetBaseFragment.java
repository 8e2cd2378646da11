/*
 * Builds a screen of components from JSON metadata in its arguments, picking a layout by component
 * type and then choosing how to load its data. onCreateView parses the metadata through
 * updateScreenParams and inflates the matching ComponentLayout. It then loads that layout
 * directly, hands the metadata to GenericSetFragmentLoader, which later calls
 * onGenericSetDataLoaded, or follows the UI-builder rules in handleUiBuilderLoad. A ScheduleTimer
 * started in onResume and stopped in onStop calls timeOver, which either rebuilds the fragment by
 * detaching and attaching it or shows a tappable refresh bubble. The fragment also reloads on a
 * broker message, can put the screen behind a parent lock, and reports screen names to analytics
 * when it becomes visible.
 */
package com.calletro.genericapp.fragments.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.views.CarouselLayout;
import com.calletro.genericapp.components.views.ComponentLayout;
import com.calletro.genericapp.components.views.CompositeComponentListLayout;
import com.calletro.genericapp.components.views.DoubleColumnLayout;
import com.calletro.genericapp.components.views.DynamicComponentListLayout;
import com.calletro.genericapp.components.views.GridLayout;
import com.calletro.genericapp.components.views.RecyclerListLayout;
import com.calletro.genericapp.components.views.TabSwipeLayout;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.fragments.schedule_timer.ScheduleTimer;
import com.calletro.genericapp.fragments.schedule_timer.ScheduleTimerI;
import com.calletro.genericapp.loaders.GenericSetFragmentLoader;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.parentlock.APParentLockControllerI;
import com.calletro.parentlock.APParentLockControllerImp;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;

public class GenericSetBaseFragment extends Fragment implements ScheduleTimerI, IAPBrokerListener {

    /**
     * The concrete layout chosen in populateFragmentLayout; every load path and the refresh bubble
     * act on it.
     */
    protected ComponentLayout mComponentView;

    /**
     * Created in onCreateView with the metadata refresh rate and cleared in onDestroyView, so it
     * exists only while the view does.
     */
    protected ScheduleTimer mAutoRefresh;

    /**
     * Filled from the arguments by updateScreenParams; non-empty sourceId and sourceType override
     * the parsed metadata, and these two plus metaDataJson are the only fields onSaveInstanceState
     * writes back.
     */
    protected String sourceId = "";
    protected String sourceType = "";
    protected String metaDataJson = "";
    protected String screenName = "";
    protected String screenType = "";
    /**
     * The analytics name taken from the metadata itself; when set, it takes priority over
     * screenType and screenName in sendAnalyticsScreenName.
     */
    private String metaDataScreenName;

    /**
     * When false, a timeOver call that is not a timer refresh does nothing, so no refresh bubble
     * appears.
     */
    boolean showRefreshbubble = false;
    static final String TAG = "GenericSetBaseFragment";
    private boolean debugRefreshFlag = false;
    /**
     * Read from the targeted_header argument; in UI-builder mode, with a single component and no
     * data source, it makes that component inherit the screen's source.
     */
    private boolean isTargetedByHeader = false;
    ComponentMetaData metaData;
   /**
    * Opens the lock in onCreateView when the metadata requires validation, and gets the first look
    * at activity results.
    */
   public transient APParentLockControllerI  parentLockController = new APParentLockControllerImp();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // listen for the broker message that triggers a reload of the components
        APMessageBroker.getInstance().addListener(268435486, this);

        // Arguments take priority; saved state is used only when the fragment has none, and it
        // carries just the JSON and the source fields saved in onSaveInstanceState.
        metaData = updateScreenParams(getArguments() != null ? getArguments() : savedInstanceState);


        if (metaData.isValidationLockEnabled()) {
            parentLockController.openParentLockIfNeeded(this.getActivity(), this,
                    getActivity().getLocalClassName() + " " + metaDataScreenName);
        }

        // The timer must exist before onResume starts it.
        mAutoRefresh = new ScheduleTimer(metaData.getRefreshRate());
        showRefreshbubble = metaData.isShowRefreshBubble();
        APLogger.info(TAG, "source id= " + sourceId + "        sourceType = " + sourceType +
                "         Activity = " + getActivity().getClass().getSimpleName());
        // The analytics screen name from the arguments is handed to the metadata as its screen
        // type.
        metaData.setAnalyticsScreenType(screenName);
        // Inflation has to come before init and load, because it is what assigns mComponentView.
        View componentView = populateFragmentLayout(inflater, container, metaData);
        mComponentView.init(metaData);
        if (GenericAppConfigurationUtil.isUIBuilder()) {
            handleUiBuilderLoad(metaData);
        } else if (isStandAloneSectionPicker(metaData)) {
            // A lone section picker takes the screen's source type and id and is loaded directly
            // by the composite layout, without the loader.
            metaData.getComponents().get(0).setSourceType(metaData.getSourceType());
            metaData.getComponents().get(0).setDataSourceId(metaData.getDataSourceId());
            ((CompositeComponentListLayout) mComponentView).load(metaData.getComponents());
        } else {
            // Screens with inner components load through GenericSetFragmentLoader, which reports
            // back through onGenericSetDataLoaded; a screen without them loads its own data and
            // passes the result to the host activity when that activity is a
            // GenericBaseFragmentActivity.
            if (metaData.getComponents().size() > 0) {
                GenericSetFragmentLoader loader = new GenericSetFragmentLoader(this);
                loader.loadGenericSetData(metaData);
            } else {
                mComponentView.setComponentDataLoadedListener(new AsyncTaskListener<Object>() {
                    @Override
                    public void onTaskStart() {
                    }

                    @Override
                    public void onTaskComplete(Object result) {
                        if (getActivity() instanceof GenericBaseFragmentActivity) {
                            ((GenericBaseFragmentActivity) getActivity()).onGenericSetDataLoaded(result);
                        }
                    }

                    @Override
                    public void handleException(Exception e) {
                        APLogger.error(TAG, "Failed to load standalone component data, Error= " + e.getMessage());
                    }
                });
                mComponentView.load();
            }
        }

        // List layouts need a LinearLayoutManager on their inner RecyclerView, set here after
        // loading has been started.
        if (mComponentView instanceof RecyclerListLayout) {
            RecyclerView recyclerView = (RecyclerView) mComponentView.findViewById(R.id.listV);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mComponentView.getContext());
            recyclerView.setLayoutManager(layoutManager);
        }

        return componentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item acts as back; any other item is left unhandled here.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }

    private boolean isStandAloneSectionPicker(ComponentMetaData metaData) {
        // True only for exactly one component of type SECTION_PICKER; zero or several components
        // fall through to the general paths.
        if (metaData.getComponents().size() == 1 &&
                ComponentMetaData.ComponentType.SECTION_PICKER.equals(metaData.getComponents().get(0).getComponentType())) {
            return true;
        }
        return false;
    }

    private void handleUiBuilderLoad(ComponentMetaData metaData) {

        // Preloaded data or a real data source on the first non-banner component means the
        // metadata is ready: composite layouts load it directly, tab layouts go through the
        // loader, and other layout types do nothing on this branch.
        if (isPreloadedData(metaData) || !isNoDataSourceOnScreen(metaData)) {
            if (mComponentView instanceof CompositeComponentListLayout) {
                ((CompositeComponentListLayout) mComponentView).setMetaData(metaData);
                ((CompositeComponentListLayout) mComponentView).load(metaData.getComponents());
            } else if (mComponentView instanceof TabSwipeLayout) {
                new GenericSetFragmentLoader(this).loadGenericSetData(metaData);
            }
        } else {

            // With no data source on screen, a header-targeted single component inherits the
            // screen's source and loads directly; otherwise the loader runs when there are
            // components, and the layout loads itself when there are none.
            if (isTargetedByHeader && metaData.getComponents().size() == 1) {
                metaData.getComponents().get(0).setDataSourceId(metaData.getDataSourceId());
                metaData.getComponents().get(0).setSourceType(metaData.getSourceType());
                ((CompositeComponentListLayout) mComponentView).load(metaData.getComponents());
            } else {
                if (metaData.getComponents().size() > 0) {
                    new GenericSetFragmentLoader(this).loadGenericSetData(metaData);
                } else {
                    mComponentView.load();
                }
            }
        }
    }

    private boolean isNoDataSourceOnScreen(ComponentMetaData componentMetaData) {

        ComponentMetaData innerComponent = getFirstComponent(componentMetaData);
        // A data source id of "0", compared ignoring case, counts as no data source, the same as a
        // null id or the absence of any non-banner component.
        return innerComponent == null || innerComponent.getDataSourceId() == null || innerComponent.getDataSourceId().equalsIgnoreCase("0");
    }

    private ComponentMetaData getFirstComponent(ComponentMetaData componentMetaData) {
        // Returns the first component that is not a BANNER, or null when the list is null, empty,
        // starts with null or holds only banners; for example, BANNER, GRID, LIST gives GRID.
        ComponentMetaData result = null;

        if (hasInnerComponent(componentMetaData)) {
            for (ComponentMetaData innerComponent : componentMetaData.getComponents()) {
                if (innerComponent.getComponentType() == ComponentMetaData.ComponentType.BANNER) {
                    continue;
                }
                result = innerComponent;
                break;
            }

        }
        return result;
    }

    private boolean isPreloadedData(ComponentMetaData componentMetaData) {
        ComponentMetaData innerComponent = getFirstComponent(componentMetaData);
        if (innerComponent != null) {
            return ComponentMetaData.DataSourceType.PRELOADED_DATA.equals(innerComponent.getSourceType());
        }
        return false;
    }

    private boolean hasInnerComponent(ComponentMetaData componentMetaData) {
        boolean result = false;
        if (componentMetaData.getComponents() != null && !componentMetaData.getComponents().isEmpty() && componentMetaData.getComponents().get(0) != null) {
            result = true;
        }
        return result;
    }

    /**
     * Copies the source, analytics and header fields from the bundle and parses the JSON into
     * metadata; a null bundle leaves the fields unchanged and returns null, as does a parse that
     * yields nothing.
     */
    private ComponentMetaData updateScreenParams(Bundle args) {

        ComponentMetaData model = null;
        if (args != null) {
            sourceId = args.getString("source_id");
            sourceType = args.getString("source_type");
            screenName = args.getString("analytics_screen_name");
            screenType = args.getString("analytics_screen_type");
            isTargetedByHeader = args.getBoolean("targeted_header");
            metaDataJson = args.getString("metadata_json_key");
            model = SerializationUtils.fromJson(metaDataJson, ComponentMetaData.class);

        }
        if (model == null) {
            return null;
        }

        if (!StringUtil.isEmpty(sourceType)) {
            // Argument values override the JSON: a source_id argument of 42 replaces whatever id
            // the JSON held, while an empty argument keeps the JSON value.
            model.setSourceType(ComponentMetaData.DataSourceType.fromName(sourceType));
        }
        if (!StringUtil.isEmpty(sourceId)) {
            model.setDataSourceId(sourceId);
        }

        if (StringUtil.isNotEmpty(model.getAnalyticsScreenName()))
            metaDataScreenName = model.getAnalyticsScreenName();

        return model;
    }


    public void onGenericSetDataLoaded(ComponentMetaData metaData) {

        // Callback from the loader: the layout must receive the loaded metadata before load runs
        // on it.
        mComponentView.setMetaData(metaData);
        mComponentView.load();
    }

    public void sendAnalytics() {
        // Re-reads the arguments first so that the analytics fields match the current bundle.
        updateScreenParams(getArguments());
        sendAnalyticsScreenName();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Analytics are sent each time the fragment becomes visible to the user, except in
        // UI-builder mode, where nothing is sent from here.
        if (isVisibleToUser && !AppData.isUIBuilder()) {
            sendAnalytics();
        }
    }

    private void sendAnalyticsScreenName() {
        // Priority order: UI-builder mode reports Generic with the screen name, then a metadata
        // screen name is reported on its own, and otherwise screenType is reported with
        // screenName.
        if (AppData.isUIBuilder()) {
            AnalyticsAgentUtil.setScreenView("Generic",screenName);
        } else {
            if (StringUtil.isNotEmpty(metaDataScreenName)) {

                AnalyticsAgentUtil.setScreenView(metaDataScreenName);

            } else {
                // A missing screenType is filled in and kept for later calls: Generic Category
                // when sourceType names CATEGORY ignoring case, otherwise Generic.
                if (StringUtil.isEmpty(screenType)) {
                    if (ComponentMetaData.DataSourceType.CATEGORY.name().equalsIgnoreCase(sourceType)) {
                        screenType = "Generic Category";
                    } else {
                        screenType = "Generic";
                    }
                }
                AnalyticsAgentUtil.setScreenView(screenType, screenName);
            }
        }
    }

    private View populateFragmentLayout(LayoutInflater inflater, ViewGroup container, ComponentMetaData metaData) {
        View view = null;
        // Each type inflates its own layout and casts the found view to the matching
        // ComponentLayout; LIST and RECYCLER_VIEW share the recycler layout.
        switch (metaData.getComponentType()) {
            case DYNAMIC_COMPONENT_LIST:
                view = inflater.inflate(R.layout.dynamic_vertically_fragment_layout, container, false);
                mComponentView = (DynamicComponentListLayout) view.findViewById(R.id.components_list);
                break;
            case COMPOSITE_COMPONENT_LIST:
                view = inflater.inflate(R.layout.composite_components_fragment_layout, container, false);
                mComponentView = (CompositeComponentListLayout) view.findViewById(R.id.components_list);
                break;
            case LIST:
            case RECYCLER_VIEW:
                view = inflater.inflate(R.layout.list_component_fragment_layout, container, false);
                mComponentView = (RecyclerListLayout) view.findViewById(R.id.components_list);
                break;
            case GRID:
                view = inflater.inflate(R.layout.grid_component_fragment_layout, container, false);
                mComponentView = (GridLayout) view.findViewById(R.id.components_list);
                break;
            case CAROUSEL:
                view = inflater.inflate(R.layout.carousel_component_fragment_layout, container, false);
                mComponentView = (CarouselLayout) view.findViewById(R.id.carousel_layout);
                break;
            case TAB_SWIPE:
                view = inflater.inflate(R.layout.tab_swipe_component_fragment_layout, container, false);
                mComponentView = (TabSwipeLayout) view.findViewById(R.id.components_tab_swipe);
                break;
            case DOUBLE_COLUMN:
                view = inflater.inflate(R.layout.double_column_fragment_layout, container, false);
                mComponentView = (DoubleColumnLayout) view.findViewById(R.id.double_column);
                break;
        }
        // Gives the chosen layout a reference back to this fragment.
        mComponentView.setFragmentContainer(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the JSON and the source fields are saved, which is enough for updateScreenParams to
        // rebuild the metadata when there are no arguments.
        outState.putString("metadata_json_key", metaDataJson);
        outState.putString("source_type", sourceType);
        outState.putString("source_id", sourceId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent lock controller sees results first; the superclass gets them only when the
        // controller does not handle them.
        if (!parentLockController.handleActivityResult(getActivity(), resultCode, data, requestCode))
            super.onActivityResult(requestCode, resultCode, data);
    }

    public void refreshFragment() {
        if (isAdded()) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Detaching and attaching the same fragment destroys and recreates its view, so
            // onCreateView runs again with a new timer and a fresh load; this is skipped when the
            // fragment is not added, since there is then no activity.
            ft.detach(GenericSetBaseFragment.this).attach(GenericSetBaseFragment.this).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started on every resume and stopped in onStop, so the timer runs only while the fragment
        // is in the foreground.
        mAutoRefresh.start(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mAutoRefresh.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped together with the view; onCreateView creates a new timer before the next
        // onResume.
        mAutoRefresh = null;
    }

    @Override
    public void timeOver(boolean isTimerRefresh) {
        // A timer refresh rebuilds the fragment outright; otherwise the bubble layout is inflated
        // into the component view, and tapping its container rebuilds the fragment.
        if (isTimerRefresh) {
            refreshFragment();
        } else {
            if (!showRefreshbubble || !isAdded()) {
                return;
            }
            (OSUtil.getLayoutInflater(getActivity())).inflate(OSUtil.getLayoutResourceIdentifier("refresh_page_bubble"),
                    mComponentView, true);
            mComponentView.findViewById(OSUtil.getResourceId("refresh_bubble_container"))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            refreshFragment();
                        }
                    });
        }
    }

    @Override
    public void onBrokerEventOccurred(Integer messageID, Object obj) {
        if (messageID == 268435486) {
            // Reloads the current layout with its existing metadata; the message is ignored before
            // the view exists.
            if (mComponentView != null) {
                mComponentView.load();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the broker listener that onCreateView added, so no messages arrive after
        // destruction.
        APMessageBroker.getInstance().removeListener(268435486, this);
    }
}
