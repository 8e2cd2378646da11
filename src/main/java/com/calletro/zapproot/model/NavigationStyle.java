/*
 * Holds the toolbar style that Gson reads from the layout JSON, with each enum constant matched by
 * its @SerializedName string. A field that has an initializer keeps it when its key is absent, so
 * state defaults to ON_TOP and presentationStyle to TITLE.
 */
package com.calletro.zapproot.model;

import com.google.gson.annotations.SerializedName;

/**
 * The style of a navigation (toolbar) as the layout JSON gives it under "styles".
 */
public class NavigationStyle {

    /**
     * Shared instance holding every default: ON_TOP, TITLE, false, zero sizes and null for all the
     * rest.
     */
    public static final NavigationStyle EMPTY_NAVIGATION_STYLE = new NavigationStyle();

    public enum State {
        @SerializedName("on_top") ON_TOP,
        @SerializedName("overlay") OVERLAY,
        @SerializedName("hidden") HIDDEN
    }

    public enum PresentationStyle {
        @SerializedName("title") TITLE,
        @SerializedName("logo") LOGO
    }

    public enum BackgroundStyle {
        @SerializedName("image") IMAGE,
        @SerializedName("color") COLOR
    }

    /** Alignment of the title and logo. */
    public enum Style {
        @SerializedName("left") LEFT,
        @SerializedName("center") CENTER
    }

    @SerializedName("state")
    public State state = State.ON_TOP;

    @SerializedName("presentation_style")
    public PresentationStyle presentationStyle = PresentationStyle.TITLE;

    @SerializedName("homescreen_show_logo")
    public boolean homescreenShowLogo;

    @SerializedName("background_type")
    public BackgroundStyle backgroundStyle;

    @SerializedName("background_image")
    public String backgroundImageUrl;

    @SerializedName("background_color")
    public String backgroundColor;

    @SerializedName("font")
    public String fontName;

    /**
     * Zero when the key is missing, as is titleSizeTablet.
     */
    @SerializedName("title_size")
    public int titleSize;

    @SerializedName("title_size_tablet")
    public int titleSizeTablet;

    @SerializedName("title_color")
    public String titleColor;

    /**
     * Null when absent, unlike state and presentationStyle, which have defaults.
     */
    @SerializedName("style")
    public Style style;
}
