/*
 * Registers this app's native modules and view managers with React Native. Each call to either
 * method builds new instances for the given context.
 */
package com.calletro.reactnative;

import com.calletro.reactnative.view_managers.PlayerViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's bridge to React Native: the command bridge, the player and push modules and the
 * inline player view (APReactVideoView).
 */
public class APReactNativeBridgePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Three modules, each made for the context React Native passes in.
        return new ArrayList<NativeModule>(Arrays.asList(
                new APReactNativeBridge(reactContext),
                new ReactNativePlayerBridge(reactContext),
                new ReactNativePushBridge(reactContext)));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The single view manager, which backs the inline player view.
        return new ArrayList<ViewManager>(Arrays.asList(new PlayerViewManager(reactContext)));
    }
}
