// Stand-in for React Native's ReactRootView: the view a JS application runs in. No JS renders here, so the view
// stays empty; starting and stopping the application are recorded as AppRegistry calls on the ReactContext.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.appregistry.AppRegistry;

import java.util.concurrent.atomic.AtomicInteger;

public class ReactRootView extends FrameLayout {
    private static final AtomicInteger nextRootTag = new AtomicInteger(1);
    private ReactInstanceManager reactInstanceManager;
    private String moduleName;
    private Bundle appProperties;
    private int rootTag;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        this.reactInstanceManager = reactInstanceManager;
        this.moduleName = moduleName;
        this.appProperties = initialProperties;
        // Starts context creation on every call, where React Native's root view does so only when
        // the manager has not started creating its first context.
        reactInstanceManager.createReactContextInBackground();
        reactInstanceManager.attachRootView(this);
    }

    public void unmountReactApplication() {
        if (reactInstanceManager != null) {
            reactInstanceManager.detachRootView(this);
            reactInstanceManager = null;
        }
    }

    public String getJSModuleName() {
        return moduleName;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }

    void runApplication(ReactContext context) {
        rootTag = nextRootTag.getAndAdd(10);
        WritableMap params = new WritableNativeMap();
        params.putDouble("rootTag", rootTag);
        if (appProperties != null) params.putMap("initialProps", toMap(appProperties));
        context.getJSModule(AppRegistry.class).runApplication(moduleName, params);
    }

    void stopApplication(ReactContext context) {
        context.getJSModule(AppRegistry.class).unmountApplicationComponentAtRootTag(rootTag);
    }

    /**
     * Arrays and lists fall to the last branch and become their toString text, where React
     * Native's Arguments.fromBundle turns them into JS arrays.
     */
    private static WritableMap toMap(Bundle bundle) {
        WritableMap map = new WritableNativeMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) map.putNull(key);
            else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
            else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
            else if (value instanceof Bundle) map.putMap(key, toMap((Bundle) value));
            else map.putString(key, value.toString());
        }
        return map;
    }
}
