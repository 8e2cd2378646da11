/*
 * Runs the app's startup loading before opening the main screen. onCreate copies bundled
 * properties into AppData and registers the generic app's dynamic configuration. After the
 * application reports the account handled, genericAppDataLoading starts the screens, profile,
 * collections, channel order and content category loads, and the collections load then starts the
 * navigation and toolbar loads. Each load sets its own barrier flag and calls
 * checkStatusAndProceed, which fires onGenericDataLoadingFinished once all seven flags are set.
 * That hand-off goes to the base class's onDataLoadingFinished, or, if onIntroFinished already
 * ran, back to onIntroFinished, which opens the main activity directly or after a hook plugin
 * finishes.
 */
package com.calletro.genericapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import com.calletro.activities.base.AppIntroActivity;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.genericapp.ads.GenericAppDefaultBanners;
import com.calletro.genericapp.application.GenericApplication;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.configuration.ProgramReminderDialogConfiguration;
import com.calletro.genericapp.configuration.ProgramReminderHandler;
import com.calletro.genericapp.configuration.urlscheme.GenericURLSchemePolicy;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.api.RiverJSONLoader;
import com.calletro.genericapp.zapp.api.ZappScreenUrlBuilder;
import com.calletro.genericapp.zapp.model.ZappMetaData;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp_root.CalletroNavigationDataLoader;
import com.calletro.genericapp.zapp_root.RootManager;
import com.calletro.genericapp.zapp_root.ZappNavigationDataManager;
import com.calletro.listeners.results.SuccessListener;
import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.loader.json.APAccountLoader;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APCollectionListLoader;
import com.calletro.loader.json.APEndUserProfileLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.APCollectionListWrapper;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APModel;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.hook.ApplicationLoaderHookUpI;
import com.calletro.plugin_manager.hook.HookListener;
import com.calletro.util.AppData;
import com.calletro.util.CollectionsUtil;
import com.calletro.util.GeneralExceptionHandler;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.APUIUtils;
import com.calletro.zapp.model.APAppMetaData;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.toolbar.ToolbarManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observer;

public class GenericIntroActivity extends AppIntroActivity {

    private static final String TAG = "GenericIntroActivity";
    /**
     * Each barrier flag marks one startup load as done or skipped; shouldOpenBarrier requires all
     * seven.
     */
    private AtomicBoolean endUserProfileBarrierFlag = new AtomicBoolean(false);
    private AtomicBoolean collectionsBarrierFlag = new AtomicBoolean(false);
    private AtomicBoolean navigationDataBarrierFlag = new AtomicBoolean(false);
    private AtomicBoolean channelOrderBarrierFlag = new AtomicBoolean(false);
    private AtomicBoolean modelIconsBarrierFlag = new AtomicBoolean(false);
    private AtomicBoolean toolbarDataBarrierFlag = new AtomicBoolean(false);
    private AtomicBoolean zappScreensBarrierFlag = new AtomicBoolean(false);
    /**
     * Set the first time the barrier opens, so later calls to checkStatusAndProceed do not repeat
     * the hand-off.
     */
    private boolean didLaunchMainFragmentActivity = false;
    /**
     * Set by onIntroFinished; it tells onGenericDataLoadingFinished whether to defer to the base
     * class or continue the intro flow itself.
     */
    private boolean didIntroRunInitiationFlow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Properties and dynamic configuration are set before super.onCreate so they are already
        // in place while the base class runs.
        loadProperties(this);
        APDynamicConfiguration.setBannerConfiguration(new GenericAppDefaultBanners());
        APDynamicConfiguration.setProgramReminderDialogConfiguration(new ProgramReminderDialogConfiguration());
        APDynamicConfiguration.setEpgRemainderIntentHandler(new ProgramReminderHandler());
        APDynamicConfiguration.setUrlSchemePolicy(new GenericURLSchemePolicy());
        APUIUtils.setOrientation(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void loadProperties(Context context) {
        try {
            Properties properties = new Properties();
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open("modularapp.properties");
            try {
                // The finally block closes the stream even when parsing throws.
                properties.load(inputStream);
            } finally {
                inputStream.close();
            }
            Enumeration propertyNames = properties.propertyNames();
            // Every key from the asset file is copied into AppData with its string value.
            while (propertyNames.hasMoreElements()) {
                String key = (String) propertyNames.nextElement();
                String value = properties.getProperty(key);
                AppData.setProperty(key, value);
            }
        } catch (IOException ex) {
            // A missing or unreadable file is only logged, so startup continues with whatever
            // AppData already holds.
            Log.e(AppData.class.getSimpleName(), "Missing properties file");
        }
    }

    @Override
    public void performAdditionalLoading() {
        GenericApplication.AccountLoadHandledListener accountLoadHandledListener = new GenericApplication.AccountLoadHandledListener() {
            @Override
            public void proceedAfterAccountLoadHandled() {
                genericAppDataLoading();
            }
        };

        GenericApplication app = (GenericApplication) getApplication();
        // Data loading waits for the application's account handling; genericAppDataLoading starts
        // only when that handling calls back.
        app.handleAccountLoaded(accountLoadHandledListener);
    }

    @Override
    protected void onIntroFinished() {
        didIntroRunInitiationFlow = true;
        // When a hook plugin is present, it takes over and launches the main activity from its own
        // completion callback; otherwise the main activity opens right away.
        boolean shouldDisplayHookPlugin = displayHookPlugin();

        if (!shouldDisplayHookPlugin) {
            launchMainActivity();
        }
    }

    protected void genericAppDataLoading() {
        // The navigation and toolbar loads are not started here because they need the collection
        // ids, so CollectionListLoadListener starts them after the collections arrive.
        handleZappScreensLoading();
        loadEndUserProfile();
        loadCollections();
        loadChannelOrder();
        handleContentCategoryLoading();
    }

    private void handleContentCategoryLoading() {
        if (GenericAppConfigurationUtil.displayModelIconsInCells()) {
            loadContentCategory();
        } else {
            // With model icons off, the flag is released without loading, and the check runs in
            // case every other load is already done.
            modelIconsBarrierFlag.set(true);
            checkStatusAndProceed();
        }
    }

    private void handleZappScreensLoading() {
        if (GenericAppConfigurationUtil.isUIBuilder()) {
            loadZappScreens();
        } else{
            // Released without a check call; the loads started after this one in
            // genericAppDataLoading call checkStatusAndProceed themselves.
            zappScreensBarrierFlag.set(true);
        }
    }

    private boolean displayHookPlugin() {
        boolean shouldDisplayHookPlugin;
        ApplicationLoaderHookUpI hookListener = PluginManager.getInstance().getHookPlugin();
        if (hookListener != null) {
            shouldDisplayHookPlugin = true;
            // Returning true tells onIntroFinished not to launch; the hook's onHookFinished does
            // it instead.
            hookListener.executeOnApplicationReady(this, new HookListener() {
                @Override
                public void onHookFinished() {
                    GenericIntroActivity.this.launchMainActivity();
                }
            });
        } else {
            shouldDisplayHookPlugin = false;
        }
        return shouldDisplayHookPlugin;
    }

    private void loadEndUserProfile() {
        APEndUserProfileLoader endUserProfileLoader =
                new APEndUserProfileLoader(new AsyncTaskListener<APEndUserProfile>() {

                    @Override
                    public void onTaskStart() {
                    }

                    @Override
                    public void onTaskComplete(APEndUserProfile returnedModel) {
                        AppData.setUserProfile(returnedModel);
                        // A failure also releases this barrier below, so a missing profile never
                        // blocks startup; only success stores the profile in AppData.
                        endUserProfileBarrierFlag.set(true);
                        checkStatusAndProceed();
                    }

                    @Override
                    public void handleException(Exception e) {
                        Log.d(TAG, "failed to load End User Profile: " + e.getMessage());
                        endUserProfileBarrierFlag.set(true);
                        checkStatusAndProceed();
                    }
                }, AppData.getAPAccount().getId());
        endUserProfileLoader.loadBean();
    }

    private void loadCollections() {
        APCollectionListLoader apCollectionListLoader =
                new APCollectionListLoader(AppData.getProperty("accountId"),
                        AppData.getProperty("broadcasterId"), new CollectionListLoadListener());
        apCollectionListLoader.loadBean();
    }

    private void handleModelLoadException(Exception e) {
        e.printStackTrace();
        GeneralExceptionHandler.handleException(this, e);
    }

    /**
     * On success, stores each collection's id under its UI tag and then starts the navigation
     * load. On failure, the exception handler runs and the collections flag stays unset, so the
     * barrier stays closed.
     */
    private class CollectionListLoadListener implements AsyncTaskListener<APCollectionListWrapper> {

        @Override
        public void onTaskStart() {
        }

        @Override
        public void onTaskComplete(APCollectionListWrapper returnedModel) {
            APCollectionListWrapper collectionListWrapper = returnedModel;
            for (APCollection collection :
                    CollectionsUtil.getIterationSafeList(collectionListWrapper.getCollectionsList())) {
                persistCollectionIds(collection);
            }
            // No check call here: loadNavigationData, called next, releases the toolbar and
            // navigation flags and calls checkStatusAndProceed after each one.
            collectionsBarrierFlag.set(true);
            loadNavigationData();
        }

        @Override
        public void handleException(Exception e) {
            handleModelLoadException(e);
        }
    }

    private void persistCollectionIds(APCollection collection) {
        String collectionTag = collection.getUi_tag();
        // Collections without a UI tag are skipped; for example, a collection tagged "news" with
        // id "42" stores the property "news" -> "42".
        if (collectionTag != null) {
            AppData.setProperty(collectionTag, collection.getId());
        }
    }

    private void loadNavigationData() {
        // The navigation data manager is set first, ahead of the legacy check and preload on the
        // same ToolbarManager.
        ToolbarManager.getInstance().setNavigationDataManager(ZappNavigationDataManager.getInstance());
        if (ToolbarManager.getInstance().isLegacy()) {
            preloadLegacyToolbarData();
        } else {
            toolbarDataBarrierFlag.set(true);
            checkStatusAndProceed();
        }

        // With the UI builder root API enabled, the root preload is skipped and the flag is
        // released at once; otherwise it waits for the root activity manager's preload.
        if (AppData.isUiBuilderRootApiEnabled()){
            navigationDataBarrierFlag.set(true);
            checkStatusAndProceed();
        } else {
            RootActivityManager rootActivityManager = RootManager.getInstance().rootActivityManager();
            rootActivityManager.preloadContent(new RootActivityManager.PreloadListener() {

                @Override
                public void onPreloadReady() {
                    navigationDataBarrierFlag.set(true);
                    checkStatusAndProceed();
                }

                @Override
                public void handleException(Exception e) {
                    // A preload failure leaves the navigation flag unset, so the barrier does not
                    // open on this path.
                    handleModelLoadException(e);
                }
            });
        }

    }

    private void preloadLegacyToolbarData() {
        ToolbarManager.getInstance().preloadLegacyData(this, new CalletroNavigationDataLoader(), new SuccessListener() {
            @Override
            public void onSuccess() {
                toolbarDataBarrierFlag.set(true);
                checkStatusAndProceed();
            }

            @Override
            public void onError(Exception e) {
                handleModelLoadException(e);
            }
        });
    }

    @Override
    protected void checkStatusAndProceed() {
        boolean shouldOpenBarrier = shouldOpenBarrier();

        if (shouldOpenBarrier) {
            // Set before the hand-off so a check triggered during it cannot open the barrier a
            // second time.
            didLaunchMainFragmentActivity = true;
            onGenericDataLoadingFinished();
        }
    }

    private boolean shouldOpenBarrier() {
        // All seven flags must be set and the hand-off must not have happened yet; with every flag
        // true but didLaunchMainFragmentActivity already true, it returns false.
        return endUserProfileBarrierFlag.get() &&
                collectionsBarrierFlag.get() &&
                navigationDataBarrierFlag.get() &&
                channelOrderBarrierFlag.get() &&
                modelIconsBarrierFlag.get() &&
                toolbarDataBarrierFlag.get() &&
                !didLaunchMainFragmentActivity &&
                zappScreensBarrierFlag.get();
    }

    private void loadZappScreens() {

        Observer subscriber = new Observer<List<ZappScreen>>() {

            @Override
            public void onCompleted()   {
                zappScreensBarrierFlag.set(true);
                checkStatusAndProceed();
            }

            @Override
            public void onError(Throwable e) {
                // Only the throwable's message is carried into the new Exception; the screens flag
                // stays unset, so the barrier stays closed.
                handleModelLoadException(new Exception(e.getMessage()));
            }

            @Override
            public void onNext(List<ZappScreen> zappScreens) {
                // Screens are stored as each list arrives; the flag is released only in
                // onCompleted.
                initZappScreens(zappScreens);
            }
        };

        // Loading runs on an IO thread while the observer's callbacks are delivered on the main
        // thread, where the screen managers and barrier flags are updated.
        new RiverJSONLoader(getZappScreenUrl())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    protected void initZappScreens(List<ZappScreen> zappScreens) {
        // On a TV the Application sets up TvScreensManager instead of ScreensManager.
        if (com.calletro.util.OSUtil.isTv()) com.calletro.genericapp.androidTv.TvScreensManager.getInstance().initScreens(com.calletro.genericapp.androidTv.UiBuilderScreen.decorateZappScreens(zappScreens));
        else ScreensManager.getInstance().initScreens(zappScreens);
    }

    private String getZappScreenUrl() {
        APAppMetaData metaData = APAccountLoader.createMetaData();
        String uriScheme = APLoaderRequestsHelper.getUriScheme();
        // The URL is built from the cross-domain account id, the loader's URI scheme and the app
        // metadata, with fixed "accounts" and "apps" path tags; getSchemeData comes from the base
        // class.
        String accountID = AppData.getCrossDomainAccountId();
        String accountsTag = "accounts";
        String billingAppsTag = "apps";

        ZappMetaData zappMetaData = new ZappMetaData(uriScheme, accountsTag, accountID, billingAppsTag, metaData);
        return new ZappScreenUrlBuilder(getSchemeData(), zappMetaData).getScreensUrl();
    }

    private void loadContentCategory() {
        AppData.getContentCategory(new AsyncTaskListener<APModel>() {

            @Override
            public void onTaskStart() {

            }

            @Override
            public void onTaskComplete(APModel returnedModel) {
                modelIconsBarrierFlag.set(true);
                checkStatusAndProceed();
            }

            @Override
            public void handleException(Exception e) {
                handleModelLoadException(e);
            }
        });
    }

    public void loadChannelOrder() {
        String category = getChannelOrderCategory();
        // Without a channel order category, isMultiChannel is set to false and the flag is
        // released at once, skipping the category request.
        if (StringUtil.isEmpty(category)){
            channelOrderBarrierFlag.set(true);
            AppData.setBooleanProperty("isMultiChannel", false);
            checkStatusAndProceed();
        }else {
            APCategoryLoader apCategoryLoader =
                    new APCategoryLoader(new AsyncTaskListener<APCategory>() {
                        @Override
                        public void onTaskStart() {

                        }

                        @Override
                        public void onTaskComplete(APCategory returnedModel) {

                            APCategory apCategory = returnedModel;
                            int childrenCount = 0;
                            boolean isMultiChannel;

                            // Get number of children (channels) of the category
                            List<APCategory> childrenCategoriesList = apCategory.getChildren();
                            if (childrenCategoriesList != null) {
                                childrenCount = childrenCategoriesList.size();
                            }

                            // Set isMultiChannel with true or false
                            isMultiChannel = childrenCount > 1;
                            // For example, 3 children set isMultiChannel to true and store no
                            // single-channel values; 1 child sets it to false and stores that
                            // child's UI tag and name; 0 or null children set it to false and
                            // store nothing else.
                            AppData.setBooleanProperty("isMultiChannel", isMultiChannel);
                            if (!isMultiChannel && childrenCount > 0) {
                                // Get if any, uiTag/name of first child
                                AppData.setProperty("singleChannelId",  childrenCategoriesList.get(0).getUi_tag());
                                AppData.setProperty("singleChannelName", childrenCategoriesList.get(0).getName());
                            }
                            channelOrderBarrierFlag.set(true);
                            checkStatusAndProceed();
                        }

                        @Override
                        public void handleException(Exception e) {
                            handleModelLoadException(e);
                        }
                    }, category,
                            AppData.getProperty("accountId"),
                            AppData.getProperty("broadcasterId"));

            apCategoryLoader.loadBean();
        }
    }

    private String getChannelOrderCategory() {
        String category = null;
        // The broadcaster's extension takes precedence; the account's extension is read only when
        // the broadcaster's is null or empty.
        category = (String) (AppData.getBroadcaster()).getExtension("channels_order_category_id");

        if (StringUtil.isEmpty(category)){
            category = (String) (AppData.getAPAccount()).getExtension("channels_order_category_id");
        }
        return category;
    }

    public void onGenericDataLoadingFinished() {
        // Before the intro flow has run, finishing is left to the base class; once onIntroFinished
        // has run, the barrier calls it again, which launches the main activity or hands off to
        // the hook plugin.
        if (!didIntroRunInitiationFlow) {
            super.onDataLoadingFinished();
        } else {
            onIntroFinished();
        }
    }

    protected void launchMainActivity() {
        // Zero animations remove the transition; on TV devices the TV main activity replaces
        // GenericMainFragmentActivity, and finish takes the intro screen off the back stack.
        overridePendingTransition(0, 0);
        Intent intent = new Intent(this, com.calletro.util.OSUtil.isTv() ? com.calletro.genericapp.androidTv.TvMainActivity.class : GenericMainFragmentActivity.class);
        startActivity(intent);
        finish();
    }
}
