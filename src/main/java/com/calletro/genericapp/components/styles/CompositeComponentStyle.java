package com.calletro.genericapp.components.styles;

import java.util.HashMap;

/**
 * Component layouts of composite and dynamic component lists: layout code to layout name.
 */
public class CompositeComponentStyle {

    public enum LayoutType {
        COMPOSITE_LIST_01
    }

    /**
     * Keyed by LayoutType.name(); a code with no entry gives null.
     */
    public static HashMap<String, String> layouts = new HashMap<String, String>();
    static {
        layouts.put(LayoutType.COMPOSITE_LIST_01.name(), "component_composite_list_default");
    }
}
