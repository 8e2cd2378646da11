package com.calletro.plugin_manager.reactnative;

import android.view.View;

/**
 * A loaded React Native view and the controls its host needs.
 */
public interface ReactNativeViewController {
    View getView();

    void showDevOptions();

    void destroyView();
}
