/*
 * Exposes one JS method that turns an orientation name into an activity orientation request. It
 * finds the activity through the React context each time it is called.
 */
package com.calletro.reactnative;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.ref.WeakReference;

/**
 * Lets JS set the orientation of the activity showing it: "portrait", "landscape", or any other
 * value for both.
 */
public class APReactNativeOrientationBridge extends ReactContextBaseJavaModule {
    public static final String NAME = "APReactNativeOrientationBridge";
    private static final String MISSING_CONTEXT_REJECT_MESSAGE = "No context";

    /**
     * Held weakly so the module does not keep the context alive after React Native lets it go.
     */
    private final WeakReference<ReactContext> reactContextWeakReference;

    public APReactNativeOrientationBridge(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContextWeakReference = new WeakReference<>(reactContext);
    }

    @ReactMethod
    public void setOrientation(String orientation, Promise promise) {
        // The activity is looked up on every call, because the current activity changes as screens
        // come and go.
        ReactContext reactContext = reactContextWeakReference.get();
        Activity activity = reactContext != null ? reactContext.getCurrentActivity() : null;
        if (activity == null) {
            // Rejects when the context has been collected or no activity is in front.
            promise.reject(NAME, MISSING_CONTEXT_REJECT_MESSAGE);
            return;
        }
        // The match ignores case, e.g. "Landscape" gives SENSOR_LANDSCAPE, while "auto", null or
        // "" give UNSPECIFIED.
        activity.setRequestedOrientation("portrait".equalsIgnoreCase(orientation) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : "landscape".equalsIgnoreCase(orientation) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Resolves once the request has been made.
        promise.resolve(true);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
