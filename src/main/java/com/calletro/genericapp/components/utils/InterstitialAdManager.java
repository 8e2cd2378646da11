package com.calletro.genericapp.components.utils;

import com.calletro.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers, for this run of the app, the screens whose once-only interstitial was already shown.
 */
public class InterstitialAdManager {
    public static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    private final Set<String> viewedScreens = new HashSet<>();

    private InterstitialAdManager() {
    }

    /**
     * True when the screen has an interstitial unit and has not yet been marked viewed.
     */
    public synchronized boolean isInterstitialDisplayed(String screenIdTag, String interstitialId) {
        return StringUtil.isNotEmpty(interstitialId) && !viewedScreens.contains(screenIdTag);
    }

    public synchronized void setViewed(String screenIdTag) {
        viewedScreens.add(screenIdTag);
    }
}
