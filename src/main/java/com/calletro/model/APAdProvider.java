/*
 * One ad provider of an account: its kind, the ad unit ids for phones and tablets, the Google ad
 * type and the banner refresh interval, all filled from the server JSON.
 */
package com.calletro.model;

public class APAdProvider extends APModel {

    protected APAdProviderType type;
    protected String android_smartphone_ad_unit_id;
    protected String android_tablet_ad_unit_id;
    // "admob" or "double_click_dfp"
    protected String google_ad_type;
    // seconds between banner refreshes
    protected int refresh_rate;

    public APAdProviderType getType() {
        return type;
    }

    public String getAndroid_smartphone_ad_unit_id() {
        return android_smartphone_ad_unit_id;
    }

    public String getAndroid_tablet_ad_unit_id() {
        return android_tablet_ad_unit_id;
    }

    public String getGoogle_ad_type() {
        return google_ad_type;
    }

    public int getRefreshRate() {
        return refresh_rate;
    }
}
