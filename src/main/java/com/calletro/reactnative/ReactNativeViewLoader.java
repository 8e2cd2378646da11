/*
 * Builds a React Native view for an activity in stages. load() may first watch for the activity's
 * resume. It then goes straight to view creation in developer mode, or asks a ReactManager to
 * fetch the JS bundle, whose callbacks come back into the loader through a weak reference. On
 * success a ReactInstanceManager is assembled from default and caller packages and started in a
 * ReactRootView with a launch Bundle of settings, styles and device facts. The manager is tied to
 * the activity's resume, pause and destroy events, and the result reaches the listener as a
 * ReactNativeViewController. Instances come only from the nested builder.
 */
package com.calletro.reactnative;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.calletro.app.CustomApplication;
import com.calletro.identityservice.AISUtil;
import com.calletro.plugin_manager.reactnative.ReactNativeBasePlugin;
import com.calletro.plugin_manager.reactnative.ReactNativeViewController;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.facebook.common.internal.ByteStreams;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ReactNativeViewLoader {

    private final WeakReference<Activity> activityRef;
    private String jsBundlePath;
    /**
     * Initial lifecycle state handed to the instance manager. The resume callback turns
     * BEFORE_RESUME into RESUMED, and RESUMED at view creation triggers an immediate onHostResume.
     */
    private LifecycleState lifecycleState;
    private String moduleName;
    private ReactNativeBasePlugin.ReactViewLoaderListener viewLoaderListener;
    /**
     * Non-null only while a bundle download is in progress; every ReactManager callback clears it,
     * and cancel() uses it to decide whom to notify.
     */
    private ReactManager reactManager;
    private List<ReactPackage> packages;
    private String extraProps;
    private final String logTag = this.getClass().getSimpleName();
    /**
     * When true, ReactManager is bypassed and the bundle comes from the packaged asset with
     * developer support turned on.
     */
    private boolean useDeveloperSupport;
    private ReactInstanceManager.ReactInstanceEventListener instanceEventListener;


    private ReactNativeViewLoader(ReactNativeViewLoaderBuilder builder) {

        this.activityRef = builder.activityRef;
        this.jsBundlePath = builder.jsBundleFile;
        this.lifecycleState = builder.lifecycleState;
        this.moduleName = builder.moduleName;
        this.viewLoaderListener = builder.viewLoaderListener;
        this.packages = builder.packages;
        this.extraProps = builder.extraProps;
        this.useDeveloperSupport = builder.useDeveloperSupport;
        this.instanceEventListener = builder.instanceEventListener;
    }

    /**
     * With no live activity, only onError fires and onLoadStart is never called. In developer mode
     * the view is built synchronously inside startReactManager, so the listener receives
     * onLoadFinished before onLoadStart.
     */
    public void load() {

        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }

        if (activity == null) {
            notifyError("Activity must be set");
        } else {
            // The watcher is registered before the download begins. If the activity resumes while
            // the bundle is still loading, the state is already RESUMED by the time the view is
            // created.
            if (lifecycleState == LifecycleState.BEFORE_RESUME) {
                registerResumeCallback(activity);
            }

            startReactManager(activity);

            if (viewLoaderListener != null) {
                viewLoaderListener.onLoadStart();
            }
        }
    }

    /**
     * While a download is in flight, cancellation goes to ReactManager and the listener hears of
     * it only through ReactManager's callbacks; otherwise the listener is told directly.
     */
    public void cancel() {
        if (reactManager != null) {
            reactManager.cancel();
        } else if (viewLoaderListener != null) {
            viewLoaderListener.onLoadCanceled();
        }
    }

    /**
     * Collects a combined list of packages from the default set and the packages set via the builder.
     *
     * @return combined package list
     */
    private List<ReactPackage> collectPackages() {
        List<ReactPackage> packageList = defaultPackages();

        // Guard against a missing default list
        if (packageList == null) {
            packageList = new ArrayList<>();
        }

        if (packages != null) {
            // Caller packages come after the defaults. For example, two caller packages give a
            // list of six: the four defaults in order, then the two.
            packageList.addAll(packages);
        }

        return packageList;
    }

    /**
     * The default React packages provided by the application.
     *
     * @return default package list
     */
    private List<ReactPackage> defaultPackages() {
        // The capacity of 4 matches the four default packages added below.
        List<ReactPackage> defaultPackages = new ArrayList<>(4);

        MainReactPackage mainPackage = new MainReactPackage();
        defaultPackages.add(mainPackage);

        AppDataProviderPackage appDataPackage = new AppDataProviderPackage();
        defaultPackages.add(appDataPackage);

        APReactNativeBridgePackage apBridgePackage = new APReactNativeBridgePackage();
        defaultPackages.add(apBridgePackage);

        APReactNativeOrientationBridgePackage orientationBridgePackage = new APReactNativeOrientationBridgePackage();
        defaultPackages.add(orientationBridgePackage);

        return defaultPackages;
    }

    /**
     * jsBundle is null in developer mode, where the bundle comes from assets; otherwise it is the
     * file path reported by ReactManager.
     */
    private ReactNativeViewController createReactViewController(final Activity activity, String jsBundle) {

        final ReactRootView reactRootView = new ReactRootView(activity);

        ReactInstanceManagerBuilder reactInstanceManagerBuilder = ReactInstanceManager.builder()
                .setApplication(activity.getApplication())
                .setInitialLifecycleState(lifecycleState);

        List<ReactPackage> reactPackages = collectPackages();
        for (ReactPackage reactPackage : reactPackages) {
            // Add each package to the instance manager builder
            reactInstanceManagerBuilder.addPackage(reactPackage);
        }


        if (useDeveloperSupport) {
            reactInstanceManagerBuilder.setUseDeveloperSupport(true)
                    .setBundleAssetName("index.android.bundle")
                    .setJSMainModulePath("index.android");
        } else {
            reactInstanceManagerBuilder.setJSBundleFile(jsBundle);
        }

        // The event listener is attached after build() but before startReactApplication, so it is
        // in place before the instance starts up.
        ReactInstanceManager reactInstanceManager = reactInstanceManagerBuilder.build();
        if (instanceEventListener != null) {
            reactInstanceManager.addReactInstanceEventListener(instanceEventListener);
        }
        Bundle launchBundle = buildLaunchBundle(activity);
        // The launch Bundle becomes the initial props of the root component named by moduleName.
        reactRootView.startReactApplication(reactInstanceManager, moduleName, launchBundle);

        // RESUMED means the activity's resume event has already gone by, so the host is resumed
        // here by hand; later resumes and pauses arrive through the callbacks registered next.
        if (lifecycleState == LifecycleState.RESUMED) {
            reactInstanceManager.onHostResume(activity, null);
        }

        registerHostLifecycleCallbacks(activity, reactInstanceManager);

        return new ReactNativeViewControllerImpl(reactInstanceManager, reactRootView);
    }

    /**
     * Every value is a string except is_tablet, isRTL and app_version_code. styles is null when
     * the asset cannot be read, and localization is left out entirely when there are no strings.
     */
    private Bundle buildLaunchBundle(Activity activity) {
        Bundle launchBundle = new Bundle();
        launchBundle.putString("settings", propertiesToJson(AppData.getProperties()));
        launchBundle.putString("styles", readAssetFile(activity, "styles.json"));
        launchBundle.putString("BundleIdentifier", activity.getPackageName());
        launchBundle.putString("urlScheme", AppData.getProperty("url_scheme_prefix"));

        HashMap<String, String> localizationStrings = AppData.getLocalizationStrings();
        if (localizationStrings != null) {
            JSONObject localizationStringsJson = new JSONObject(localizationStrings);
            launchBundle.putString("localization", localizationStringsJson.toString());
        }

        launchBundle.putBoolean("is_tablet", OSUtil.isTablet());
        launchBundle.putInt("app_version_code", CustomApplication.getAppVersionCode());
        launchBundle.putString("uuid", AISUtil.getUUID());
        // Passed through unchanged; it is null when the builder never set it.
        launchBundle.putString("extra_props", extraProps);
        launchBundle.putBoolean("isRTL", AppData.isRTL());

        return launchBundle;
    }

    /**
     * Decodes with the platform default charset. Any failure, including a missing asset, is logged
     * and yields null rather than throwing.
     */
    private String readAssetFile(Activity activity, String fileName) {
        String asset = null;
        try {
            InputStream is = activity.getAssets().open(fileName);
            asset = new String(ByteStreams.toByteArray(is));
            is.close();
        } catch (Exception e) {
            Log.e(logTag, "Error parsing resource file: " + fileName);
        }
        return asset;
    }

    /**
     * Serializes every property name with its value into one JSON object string. A property that
     * JSONObject rejects is logged and skipped, and the rest are still written.
     */
    private String propertiesToJson(Properties properties) {
        JSONObject propertiesJson = new JSONObject();
        Enumeration<?> propertyEnumeration = properties.propertyNames();
        while (propertyEnumeration.hasMoreElements()) {
            String propertyName = (String) propertyEnumeration.nextElement();
            try {
                propertiesJson.put(propertyName, properties.get(propertyName));
            } catch (JSONException e) {
                Log.e(logTag, "Error parsing property named: " + propertyName);
            }
        }
        return propertiesJson.toString();
    }

    /**
     * The loader is held weakly, so a pending download does not keep it alive. If it has been
     * collected, the callback's result is silently dropped.
     */
    private void startReactManager(Activity activity) {
        final WeakReference<ReactNativeViewLoader> loaderRef = new WeakReference<>(this);

        if (useDeveloperSupport) {
            // Developer mode skips the download: the view is built right away with a null bundle
            // path.
            notifyLoadFinished(activity, null);
        } else {
            reactManager = new ReactManager(activity, new ReactManager.ReactManagerListener() {
                @Override
                public void onReactManagerComplete(Boolean success, String jsBundleFile) {
                    ReactNativeViewLoader loader = loaderRef.get();
                    if (loader != null) {
                        if (success) {
                            // Success still goes through finishWithActivity, which re-checks that
                            // the activity is alive before building anything.
                            loader.finishWithActivity(jsBundleFile);

                        } else {
                            loader.notifyError("React manager failed to complete");
                        }

                        // Cleared after notifying, marking that no download is in flight, so a
                        // later cancel() goes straight to the listener.
                        loader.reactManager = null;

                    }
                }

                @Override
                public void onReactManagerInternalStorage(String fileName) {
                    ReactNativeViewLoader loader = loaderRef.get();
                    if (loader != null) {
                        loader.finishWithActivity(fileName);

                        loader.reactManager = null;
                    }

                }

                @Override
                public void onReactManagerError(String errorMessage) {
                    ReactNativeViewLoader loader = loaderRef.get();
                    if (loader != null) {
                        loader.notifyError(errorMessage);

                        loader.reactManager = null;
                    }
                }

                @Override
                public void onReactManagerCanceled() {
                    ReactNativeViewLoader loader = loaderRef.get();
                    if (loader != null) {
                        loader.notifyCanceled();

                        loader.reactManager = null;
                    }
                }
            });

            // Starts the fetch with the path from the builder; the outcome arrives through one of
            // the four callbacks above.
            reactManager.loadBundle(jsBundlePath);
        }
    }

    /**
     * Wraps the message in a plain Exception. Without a listener, the error is dropped.
     */
    private void notifyError(String error) {
        if (viewLoaderListener != null) {
            Exception exception = new Exception(error);
            viewLoaderListener.onError(exception);
        }
    }

    private void notifyCanceled() {
        if (viewLoaderListener != null) {
            viewLoaderListener.onLoadCanceled();
        }
    }

    /**
     * The React instance is created only when a listener exists to receive it; with no listener,
     * nothing is built.
     */
    private void notifyLoadFinished(Activity activity, String jsBundle) {
        if (viewLoaderListener != null) {
            ReactNativeViewController viewController = createReactViewController(activity, jsBundle);
            viewLoaderListener.onLoadFinished(viewController);
        }
    }

    /**
     * The activity is read again because the download may outlast it. A finishing activity counts
     * as absent and gets the same error as a missing one.
     */
    private void finishWithActivity(String jsBundle) {
        Activity current = activityRef.get();
        if (current == null || current.isFinishing()) {
            notifyError("Activity must be set");
        } else {
            notifyLoadFinished(current, jsBundle);
        }
    }

    /**
     * Wraps the watcher in ActivityScopedCallbacks so that resumes of other activities are
     * ignored. On its activity's first resume it marks the loader RESUMED.
     */
    private void registerResumeCallback(Activity activity) {
        final WeakReference<ReactNativeViewLoader> loaderRef = new WeakReference<>(this);
        ActivityScopedCallbacks resumeCallback = new ActivityScopedCallbacks(activity, new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                ReactNativeViewLoader viewLoader = loaderRef.get();
                if (viewLoader != null) {
                    viewLoader.lifecycleState = LifecycleState.RESUMED;
                }

                //unregister
                Application application = activity.getApplication();
                application.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        activity.getApplication().registerActivityLifecycleCallbacks(resumeCallback);
    }

    /**
     * Forwards this activity's resume, pause and destroy events to the instance manager. The
     * manager is held weakly so that the Application-level registration does not keep it alive.
     */
    private void registerHostLifecycleCallbacks(Activity activity, final ReactInstanceManager reactInstanceManager) {
        final WeakReference<ReactInstanceManager> reactInstanceManagerRef = new WeakReference<>(reactInstanceManager);
        ActivityScopedCallbacks resumeCallback = new ActivityScopedCallbacks(activity, new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                ReactInstanceManager instanceManager = reactInstanceManagerRef.get();
                if (instanceManager != null) {
                    instanceManager.onHostResume(activity, null);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ReactInstanceManager instanceManager = reactInstanceManagerRef.get();
                if (instanceManager != null) {
                    instanceManager.onHostPause(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ReactInstanceManager instanceManager = reactInstanceManagerRef.get();
                if (instanceManager != null) {
                    instanceManager.onHostDestroy(activity);
                }

                // Unregister callback on destroy
                Application application = activity.getApplication();
                application.unregisterActivityLifecycleCallbacks(this);
            }
        });

        activity.getApplication().registerActivityLifecycleCallbacks(resumeCallback);
    }

    /**
     * Defaults: lifecycle RESUMED and developer support off. Module name and bundle path are not
     * checked here; a missing activity is reported only when load() runs.
     */
    public static class ReactNativeViewLoaderBuilder {
        private final WeakReference<Activity> activityRef;
        private String jsBundleFile;
        private LifecycleState lifecycleState = LifecycleState.RESUMED;
        private String moduleName;
        private ReactNativeBasePlugin.ReactViewLoaderListener viewLoaderListener;
        private List<ReactPackage> packages;
        private String extraProps;
        private boolean useDeveloperSupport = false;
        private ReactInstanceManager.ReactInstanceEventListener instanceEventListener;

        /**
         * The activity is held weakly from the start, so a collected activity makes load() report
         * an error.
         */
        public ReactNativeViewLoaderBuilder(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public ReactNativeViewLoaderBuilder setJsBundleFile(String jsBundleFile) {
            this.jsBundleFile = jsBundleFile;
            return this;
        }

        public ReactNativeViewLoaderBuilder setViewLoaderListener(ReactNativeBasePlugin.ReactViewLoaderListener viewLoaderListener) {
            this.viewLoaderListener = viewLoaderListener;
            return this;
        }

        public ReactNativeViewLoaderBuilder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public ReactNativeViewLoaderBuilder setPackages(List<ReactPackage> packages) {
            this.packages = packages;
            return this;
        }

        public ReactNativeViewLoaderBuilder setExtraProps(String extraProps) {
            this.extraProps = extraProps;
            return this;
        }

        public ReactNativeViewLoaderBuilder setInstanceEventListener(ReactInstanceManager.ReactInstanceEventListener instanceEventListener) {
            this.instanceEventListener = instanceEventListener;
            return this;
        }

        public ReactNativeViewLoaderBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
            this.useDeveloperSupport = useDeveloperSupport;
            return this;
        }

        public ReactNativeViewLoader build() {
            return new ReactNativeViewLoader(this);
        }
    }
}
