/*
 * React Native package exposing one native module that forwards the QuickBrick JS app's events to
 * the listener given at construction; it adds no view managers.
 */
package com.calletro.genericapp.quickbrick;

import com.calletro.genericapp.quickbrick.listeners.QuickBrickCommunicationListener;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers QuickBrickCommunicationModule, whose JS events go to the given listener.
 */
public class QuickBrickCommunicationReactPackage implements ReactPackage {
    private final QuickBrickCommunicationListener listener;

    public QuickBrickCommunicationReactPackage(QuickBrickCommunicationListener listener) {
        this.listener = listener;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is made for each React context, and each holds the same listener; the
        // ArrayList wrapper makes the returned list mutable.
        return new ArrayList<NativeModule>(Collections.singletonList(new QuickBrickCommunicationModule(reactContext, listener)));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
