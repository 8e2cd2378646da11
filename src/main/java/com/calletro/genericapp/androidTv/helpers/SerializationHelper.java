package com.calletro.genericapp.androidTv.helpers;

import com.calletro.genericapp.androidTv.TvZappScreen;
import com.calletro.genericapp.androidTv.UiBuilderScreen;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.serialization.SerializationUtils;

/**
 * Rebuilds a screen from the JSON of its getSerializable(): a ZappScreen under the UI builder,
 * otherwise a TvZappScreen.
 */
public class SerializationHelper {

    public Screen injectSerializable(String json) {
        if (GenericAppConfigurationUtil.isUIBuilder()) {
            return new UiBuilderScreen(SerializationUtils.fromJson(json, ZappScreen.class));
        }
        return SerializationUtils.fromJson(json, TvZappScreen.class);
    }
}
