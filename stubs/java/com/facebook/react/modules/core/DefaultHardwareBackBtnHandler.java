// Stand-in for React Native's DefaultHardwareBackBtnHandler: the host's back action when JS does not take the back press.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
