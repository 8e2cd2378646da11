package com.calletro.genericapp.components.utils;

import android.content.Context;
import android.view.View;

import com.calletro.genericapp.components.model.ComponentMetaData;

import java.util.TreeMap;

/**
 * One ad view built from component metadata, with the analytics params that describe it.
 */
public abstract class AbstractAdViewWrapper {

    public interface AdListener {
        void onAdLoaded();

        void onAdClicked();

        void onAdFailedToLoad(int errorCode);
    }

    protected AdListener adListener;

    /**
     * Subclasses build their ad view from the metadata.
     */
    public AbstractAdViewWrapper(Context context, ComponentMetaData componentMetaData) {
    }

    public abstract View getAdView();

    public abstract TreeMap<String, String> getAdParams();

    /**
     * Returns true when the wrapper retries the ad at another size after a failure.
     */
    public abstract boolean willReload();

    public void setListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
