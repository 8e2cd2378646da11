// Stand-in for React Native's LifecycleEventListener: host activity resume/pause/destroy as seen by a module.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
