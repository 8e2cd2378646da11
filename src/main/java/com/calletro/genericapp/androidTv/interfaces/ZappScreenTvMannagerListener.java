/*
 * Callbacks for a screen being prepared and for its root data being loaded.
 */
package com.calletro.genericapp.androidTv.interfaces;

import com.calletro.model.APModel;

public interface ZappScreenTvMannagerListener {
    void onScreenPrepared(Screen screen);

    void onScreenRootDataLoaded(APModel model);
}
