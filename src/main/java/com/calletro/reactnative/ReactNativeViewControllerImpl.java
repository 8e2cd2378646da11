/*
 * Wraps a loaded view together with its instance manager, so the host can show it, open dev
 * options or tear both down together.
 */
package com.calletro.reactnative;

import android.view.View;

import com.calletro.plugin_manager.reactnative.ReactNativeViewController;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

/**
 * Controls one React Native view and the instance manager that runs it; each view has its own.
 */
public class ReactNativeViewControllerImpl implements ReactNativeViewController {
    private final ReactInstanceManager reactInstanceManager;
    private final ReactRootView reactRootView;

    public ReactNativeViewControllerImpl(ReactInstanceManager reactInstanceManager, ReactRootView reactRootView) {
        this.reactInstanceManager = reactInstanceManager;
        this.reactRootView = reactRootView;
    }

    @Override
    public View getView() {
        return reactRootView;
    }

    @Override
    public void showDevOptions() {
        reactInstanceManager.showDevOptionsDialog();
    }

    @Override
    public void destroyView() {
        // The view is unmounted before the manager that runs it is destroyed. After this call,
        // neither one should be used.
        reactRootView.unmountReactApplication();
        reactInstanceManager.destroy();
    }
}
