package com.calletro.genericapp.components.utils;

import android.content.Context;

import com.calletro.genericapp.components.model.ComponentMetaData;

public abstract class AdViewWrapperFactory {
    /**
     * Every component gets a DFPAdView here; its metadata only configures that view.
     */
    public static AbstractAdViewWrapper createAdViewWrapper(Context context, ComponentMetaData componentMetaData) {
        // Currently there is only one implementation, which results in a simple creation function.
        return new DFPAdView(context, componentMetaData);
    }
}
