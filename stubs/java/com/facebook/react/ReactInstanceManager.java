// Stand-in for React Native's ReactInstanceManager. It builds the ReactApplicationContext and the packages' native
// modules and view managers, starts the attached root views' applications (recorded as AppRegistry calls, no JS runs)
// and passes the host activity's lifecycle on to the context.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private final String jsBundleFile;
    private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ReactRootView> attachedRootViews = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ReactApplicationContext currentReactContext;
    private volatile boolean startedCreatingContext;
    private List<ViewManager> viewManagers;
    private LifecycleState lifecycleState;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backBtnHandler;

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        application = builder.application;
        packages = new ArrayList<>(builder.packages);
        jsBundleFile = builder.useDeveloperSupport || builder.jsBundleFile == null ? "assets://" + builder.bundleAssetName : builder.jsBundleFile;
        lifecycleState = builder.initialLifecycleState != null ? builder.initialLifecycleState : LifecycleState.BEFORE_CREATE;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public String getJSBundleFile() {
        return jsBundleFile;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    /** Builds the context once, on the main thread after the current message, as React Native finishes it there. */
    public void createReactContextInBackground() {
        // A second call is quietly ignored here, while React Native asserts that the initial
        // context creation was not started before.
        if (startedCreatingContext) return;
        startedCreatingContext = true;
        mainHandler.post(this::setupReactContext);
    }

    private void setupReactContext() {
        ReactApplicationContext context = new ReactApplicationContext(application);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) modules.addAll(reactPackage.createNativeModules(context));
        context.initializeWithModules(modules);
        viewManagers = getOrCreateViewManagers(context);
        currentReactContext = context;
        if (lifecycleState == LifecycleState.RESUMED && currentActivity != null) context.onHostResume(currentActivity);
        for (NativeModule module : modules) module.initialize();
        for (ReactRootView rootView : attachedRootViews) rootView.runApplication(context);
        for (ReactInstanceEventListener listener : listeners) listener.onReactContextInitialized(context);
    }

    public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext context) {
        if (viewManagers == null) {
            List<ViewManager> managers = new ArrayList<>();
            for (ReactPackage reactPackage : packages) managers.addAll(reactPackage.createViewManagers(context));
            viewManagers = managers;
        }
        return viewManagers;
    }

    void attachRootView(ReactRootView rootView) {
        attachedRootViews.add(rootView);
        if (currentReactContext != null) rootView.runApplication(currentReactContext);
    }

    void detachRootView(ReactRootView rootView) {
        if (attachedRootViews.remove(rootView) && currentReactContext != null) rootView.stopApplication(currentReactContext);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        backBtnHandler = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
        // The context gets onHostResume on every call, even when the state is already RESUMED,
        // while React Native resumes the context only when coming from BEFORE_CREATE or
        // BEFORE_RESUME.
        if (currentReactContext != null) currentReactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        backBtnHandler = null;
        // The activity argument is ignored, while React Native asserts that it is the current
        // activity.
        if (lifecycleState == LifecycleState.RESUMED && currentReactContext != null) currentReactContext.onHostPause();
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) moveToBeforeCreate();
    }

    public void destroy() {
        moveToBeforeCreate();
        for (ReactRootView rootView : attachedRootViews) detachRootView(rootView);
        // The reference to the context is dropped without destroying the context, while React
        // Native destroys the current context here.
        currentReactContext = null;
        startedCreatingContext = false;
    }

    private void moveToBeforeCreate() {
        if (currentReactContext != null) {
            if (lifecycleState == LifecycleState.RESUMED) currentReactContext.onHostPause();
            if (lifecycleState != LifecycleState.BEFORE_CREATE) currentReactContext.onHostDestroy();
        }
        lifecycleState = LifecycleState.BEFORE_CREATE;
        currentActivity = null;
    }

    /**
     * JS is told of the press ("hardwareBackPress"); as no JS runs to take it, the host's default back action
     * follows, as when JS leaves a press unhandled.
     */
    public void onBackPressed() {
        ReactContext context = currentReactContext;
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        }
        if (backBtnHandler != null) backBtnHandler.invokeDefaultOnBackPressed();
    }

    /** This stand-in has no developer support (packager, reload), so there is no menu to show. */
    public void showDevOptionsDialog() {
    }
}
