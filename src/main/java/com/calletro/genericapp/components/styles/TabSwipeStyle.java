package com.calletro.genericapp.components.styles;

import java.util.HashMap;

/**
 * Component layouts of tab swipe screens: layout code to layout name.
 */
public class TabSwipeStyle {

    public enum LayoutType {
        TAB_SWIPE_03,
        TAB_SWIPE_06
    }

    /**
     * Keyed by LayoutType.name(); a code with no entry gives null.
     */
    public static HashMap<String, String> layouts = new HashMap<String, String>();
    static {
        layouts.put(LayoutType.TAB_SWIPE_03.name(), "layout_01_component_tab_swipe_01");
        layouts.put(LayoutType.TAB_SWIPE_06.name(), "layout_06_component_tab_swipe_01");
    }
}
