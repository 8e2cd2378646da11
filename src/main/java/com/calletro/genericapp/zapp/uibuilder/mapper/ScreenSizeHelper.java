package com.calletro.genericapp.zapp.uibuilder.mapper;

/**
 * Names the family XML's screen entry for this device: "tablet" or "smartphone".
 */
public class ScreenSizeHelper {

    static final String TABLET = "tablet";
    static final String SMARTPHONE = "smartphone";

    private final boolean isTablet;

    public ScreenSizeHelper(boolean isTablet) {
        this.isTablet = isTablet;
    }

    public String getName() {
        return isTablet ? TABLET : SMARTPHONE;
    }

    public boolean isTablet() {
        return isTablet;
    }
}
