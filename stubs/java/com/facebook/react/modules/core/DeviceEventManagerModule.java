// Stand-in for React Native's DeviceEventManagerModule. Events emitted through RCTDeviceEventEmitter
// (ReactContext.getJSModule) are recorded by the ReactContext and passed to its JSModuleCallListeners.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
