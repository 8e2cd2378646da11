/*
 * Hosts the QuickBrick React Native app inside QuickBrickActivity. start builds a
 * ReactInstanceManager from the bundled main.jsbundle asset and creates the React context in the
 * background. When onReactContextInitialized fires, a ReactRootView is created and the
 * "QuickBrickApp" component is started. JavaScript reports back through
 * QuickBrickCommunicationModule, registered with this object as its listener, and a
 * "quickBrickReady" event tells the QBEventsListener to show the view. The activity's pause,
 * resume, destroy and back events are passed on to React only after start has created the instance
 * manager.
 */
package com.calletro.genericapp.quickbrick;

import android.app.Application;
import android.preference.PreferenceManager;
import android.util.Log;

import com.calletro.genericapp.activities.QuickBrickActivity;
import com.calletro.genericapp.quickbrick.listeners.QuickBrickCommunicationListener;
import com.calletro.util.OSUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;

import java.io.FileNotFoundException;
import java.io.IOException;

public class QuickBrickManager implements QuickBrickCommunicationListener, ReactInstanceManager.ReactInstanceEventListener,
                                          DefaultHardwareBackBtnHandler {

    private static final String REACT_NATIVE_MODULE_NAME = "QuickBrickApp";
    private static final String JS_BUNDLE_PATH = "main.jsbundle";

    private final QuickBrickActivity rootActivity;
    private ReactInstanceManager reactInstanceManager;
    private ReactRootView reactRootView;
    /**
     * Set once the React context exists and the root view has been created; getReactRootView
     * returns null before that.
     */
    private boolean initialized;
    private final Application application;
    private final String TAG = getClass().getSimpleName();
    /**
     * Debug packager host from the REACT_NATIVE_PACKAGER_ROOT string resource, or empty when the
     * resource is absent; an empty value keeps the dev menu from showing.
     */
    private String debugPackagerRoot;

    private QBEventsListener listener;

    public QuickBrickManager(QuickBrickActivity rootActivity) {
        this.rootActivity = rootActivity;
        application = rootActivity.getApplication();
        debugPackagerRoot = getDebugPackagerRoot();
    }

    public ReactRootView getReactRootView() {
        return reactRootView;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void onBackPressed() {
        // Before start has created an instance manager, the press goes straight to the activity.
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            rootActivity.onBackPressed();
        }
    }

    public void onPause() {
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(rootActivity);
        }
    }

    public void onResume() {
        if (reactInstanceManager != null) {
            // Passing this as the back-button handler lets React Native call
            // invokeDefaultOnBackPressed when JavaScript does not handle a back press.
            reactInstanceManager.onHostResume(rootActivity, this);
        }
    }

    public void onDestroy() {
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(rootActivity);
        }
        // The root view exists only if the React context was initialized, so there may be nothing
        // to unmount.
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
    }

    public void setQBEventsListener(QBEventsListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Any failure, including FileNotFoundException for a missing bundle, goes to the
        // QBEventsListener; if none is set yet, it is dropped.
        try {
            reactInstanceManager = getReactInstanceManager();
            reactInstanceManager.addReactInstanceEventListener(this);
            // Runs asynchronously; the result arrives in onReactContextInitialized.
            reactInstanceManager.createReactContextInBackground();
        } catch (Exception ex) {
            if (listener != null) {
                listener.onError(ex);
            }
        }
    }

    public void showDevMenuDialog() {
        // Offered only when a packager root is configured and the React app has been mounted.
        if (!debugPackagerRoot.isEmpty() && reactInstanceManager != null && reactRootView != null) {
            reactInstanceManager.showDevOptionsDialog();
        }
    }

    private String getDebugPackagerRoot() {
        String rootStr = "";
        int resourceId = OSUtil.getStringResourceIdentifier("REACT_NATIVE_PACKAGER_ROOT");
        // An id of 0 or less means the string resource was not found.
        if (resourceId > 0) {
            rootStr = rootActivity.getString(resourceId);
        }
        return rootStr;
    }

    private ReactInstanceManager getReactInstanceManager() throws FileNotFoundException {
        // isUsingDevPackager returns false, so the instance manager is loaded from the asset
        // bundle.
        return isUsingDevPackager() ? getInstanceManagerWithPackager() : getInstanceManagerWithBundle();
    }

    private boolean isUsingDevPackager() {
        return false;
    }

    private ReactInstanceManager getInstanceManagerWithPackager() {
        // setting the React Native debug server address dynamically
        PreferenceManager.getDefaultSharedPreferences(application).edit()
            .putString("debug_http_host", this.debugPackagerRoot).apply();
        return getQuickBrickReactManagerBuilder()
            .setUseDeveloperSupport(true)
            .setBundleAssetName("index.android.bundle")
            .setJSMainModulePath("index")
            .build();
    }

    private ReactInstanceManager getInstanceManagerWithBundle() throws FileNotFoundException {
        // Checked first, so a missing asset surfaces through start as a FileNotFoundException.
        if (!assetExists(JS_BUNDLE_PATH)) {
            throw new FileNotFoundException("bundle not found in path: assets://" + JS_BUNDLE_PATH);
        }
        return getQuickBrickReactManagerBuilder()
            .setJSBundleFile("assets://" + JS_BUNDLE_PATH)
            .build();
    }

    private ReactInstanceManagerBuilder getQuickBrickReactManagerBuilder() {
        return ReactInstanceManager.builder()
            .setApplication(application)
            .addPackage(new MainReactPackage())
            .addPackage(new QuickBrickCommunicationReactPackage(this))
            .setInitialLifecycleState(LifecycleState.BEFORE_RESUME);
    }

    @Override
    public void onReactContextInitialized(ReactContext context) {
        // Unsubscribing makes this run only for the first React context created.
        reactInstanceManager.removeReactInstanceEventListener(this);
        reactRootView = new ReactRootView(context);
        initialized = true;

        reactRootView.startReactApplication(reactInstanceManager, REACT_NATIVE_MODULE_NAME, null);
    }

    @Override
    public void quickBrickEvent(String eventName, ReadableMap json) {
        switch (eventName) {
            // Sent by JavaScript when the app is ready to be shown; any other event name is only
            // logged.
            case "quickBrickReady":
                if (listener != null) {
                    listener.onShowQuickBrickView();
                }
                break;
            default:
                Log.e(TAG, "Got unrecognized quickBrickEvent. eventName: " + eventName + " payload: " + json);
                break;
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        rootActivity.onBackPressed();
    }

    private boolean assetExists(String assetName) {
        boolean bundleExists = false;
        try {
            // Opening and closing a stream is the existence test; any I/O failure counts as absent
            // and is logged.
            application.getAssets().open(assetName).close();
            bundleExists = true;
        } catch (final FileNotFoundException e) {
            Log.e(TAG, "Asset in assets://" + assetName + " was not found", e);
        } catch (final IOException e) {
            Log.e(TAG, "I/O error in retrieving asset from assets://" + assetName, e);
        }
        return bundleExists;
    }

    public interface QBEventsListener {
        void onShowQuickBrickView();
        void onError(Exception ex);
    }
}
