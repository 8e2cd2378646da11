/*
 * Packages the two data modules for JS, plugin configurations and login state, with no native
 * views.
 */
package com.calletro.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Modules that give JS the app's data: plugin configurations (ZappPlugin) and the login state
 * (ZappLogin).
 */
public class AppDataProviderPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Makes both modules for each context React Native passes in.
        return new ArrayList<NativeModule>(Arrays.asList(
                new ReactNativePluginBridge(reactContext),
                new ReactNativeLoginBridge(reactContext)));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Returns an empty list, because these modules add no views.
        return new ArrayList<>();
    }
}
