package com.calletro.zapproot.model;

import com.google.gson.annotations.SerializedName;

/**
 * The images of a navigation (toolbar) as the layout JSON gives them under "assets".
 */
public class NavigationAssets {

    public static final NavigationAssets EMPTY_NAVIGATION_ASSETS = new NavigationAssets();

    @SerializedName("app_logo")
    public String appLogoUrl;

    @SerializedName("back_button")
    public String backButtonUrl;

    @SerializedName("menu_button")
    public String menuButtonUrl;
}
