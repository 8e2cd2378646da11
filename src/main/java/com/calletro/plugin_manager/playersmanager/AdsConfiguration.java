/*
 * Holds the pre-roll ad settings that PlayableConfiguration carries to a player. It is a plain
 * bean with no checks, so every string may be null.
 */
package com.calletro.plugin_manager.playersmanager;

/**
 * What a player needs to show a video ad before the content.
 */
public class AdsConfiguration {
    private String unitId;
    private String extensionName;
    private String categoryId;
    private String screenType;
    private String analyticsScreenName;
    /**
     * False until setSkipAd(true) is called, because a new instance starts with the boolean
     * default.
     */
    private boolean skipAd;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getExtensionName() {
        return extensionName;
    }

    public void setExtensionName(String extensionName) {
        this.extensionName = extensionName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getScreenType() {
        return screenType;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public String getAnalyticsScreenName() {
        return analyticsScreenName;
    }

    public void setAnalyticsScreenName(String analyticsScreenName) {
        this.analyticsScreenName = analyticsScreenName;
    }

    public boolean isSkipAd() {
        return skipAd;
    }

    public void setSkipAd(boolean skipAd) {
        this.skipAd = skipAd;
    }
}
