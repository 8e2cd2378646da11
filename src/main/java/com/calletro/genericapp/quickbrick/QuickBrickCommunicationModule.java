/*
 * React Native native module that lets the QuickBrick JavaScript app read account and app
 * identifiers as constants and send named events back to native code. Each event is passed
 * straight to the listener given at construction.
 */
package com.calletro.genericapp.quickbrick;

import com.calletro.genericapp.quickbrick.listeners.QuickBrickCommunicationListener;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

/**
 * A custom module for supplying additional information for quick brick RN application out side of
 * account and layout configuration.
 */

public class QuickBrickCommunicationModule extends ReactContextBaseJavaModule {

    private static final String ACCOUNT_ID = "accountId";
    private static final String BROADCASTER_ID = "broadcasterId";
    private static final String BUNDLE_IDENTIFIER = "bundleIdentifier";
    private static final String ACCOUNTS_ACCOUNT_ID = "accountsAccountId";

    private final QuickBrickCommunicationListener listener;
    private final Map<String, Object> constants;

    public QuickBrickCommunicationModule(ReactApplicationContext reactContext, QuickBrickCommunicationListener listener) {
        super(reactContext);
        this.listener = listener;
        // Built once here, so getConstants returns the values AppData held when the module was
        // created, not later changes.
        this.constants = generateAppConstants();
    }

    @Override
    public String getName() {
        // JavaScript looks the module up under this exact name.
        return "QuickBrickCommunicationModule";
    }

    /**
     * Callable from JavaScript; React Native runs it on its native modules thread, not the UI
     * thread.
     */
    @ReactMethod
    public void quickBrickEvent(String eventName, ReadableMap json) {
        listener.quickBrickEvent(eventName, json);
    }

    @Override
    public Map<String, Object> getConstants() {
        return constants;
    }
    
    private Map<String, Object> generateAppConstants() {
        Map<String, Object> constantsMap = new HashMap<>();
        // The JavaScript keys are fixed by the constants above; for example "accountsAccountId"
        // carries the "crossDomainAccountsId" property.
        constantsMap.put(ACCOUNT_ID, AppData.getProperty("accountId"));
        constantsMap.put(BROADCASTER_ID, AppData.getProperty("broadcasterId"));
        constantsMap.put(BUNDLE_IDENTIFIER, OSUtil.getBundleId());
        constantsMap.put(ACCOUNTS_ACCOUNT_ID, AppData.getProperty("crossDomainAccountsId"));
        return constantsMap;
    }
}
