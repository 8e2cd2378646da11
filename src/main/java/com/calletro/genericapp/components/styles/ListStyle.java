package com.calletro.genericapp.components.styles;

import java.util.HashMap;

/**
 * Component layouts of list components (LIST and RECYCLER_VIEW): layout code to layout name.
 */
public class ListStyle {

    public enum LayoutType {
        LIST_01,
        HORIZONTAL_LIST_01
    }

    /**
     * Keyed by LayoutType.name(); a code with no entry gives null.
     */
    public static HashMap<String, String> layouts = new HashMap<String, String>();
    static {
        layouts.put(LayoutType.LIST_01.name(), "component_list_01");
        layouts.put(LayoutType.HORIZONTAL_LIST_01.name(), "component_horizontal_list_default");
    }
}
