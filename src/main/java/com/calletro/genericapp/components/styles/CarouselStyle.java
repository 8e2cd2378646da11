package com.calletro.genericapp.components.styles;

import java.util.HashMap;

/**
 * Component layouts of carousel components: layout code to layout name.
 */
public class CarouselStyle {

    public enum LayoutType {
        CAROUSEL_01
    }

    /**
     * Keyed by LayoutType.name(); a code with no entry gives null.
     */
    public static HashMap<String, String> layouts = new HashMap<String, String>();
    static {
        layouts.put(LayoutType.CAROUSEL_01.name(), "component_carousel");
    }
}
