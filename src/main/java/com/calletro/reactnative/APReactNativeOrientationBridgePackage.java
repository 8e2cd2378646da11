/*
 * Packages the orientation module by itself, with no view managers, so hosts can add it apart from
 * the other bridges.
 */
package com.calletro.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The orientation module (APReactNativeOrientationBridge).
 */
public class APReactNativeOrientationBridgePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Makes a new module bound to the given context.
        return new ArrayList<NativeModule>(Collections.singletonList(new APReactNativeOrientationBridge(reactContext)));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Returns an empty list, because this package has no native views.
        return new ArrayList<>();
    }
}
