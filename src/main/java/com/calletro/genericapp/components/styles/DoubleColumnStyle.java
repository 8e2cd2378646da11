package com.calletro.genericapp.components.styles;

import java.util.HashMap;

/**
 * Component layouts of double column components: layout code to layout name.
 */
public class DoubleColumnStyle {

    public enum LayoutType {
        DOUBLE_COLUMN_01
    }

    /**
     * Keyed by LayoutType.name(); a code with no entry gives null.
     */
    public static HashMap<String, String> layouts = new HashMap<String, String>();
    static {
        layouts.put(LayoutType.DOUBLE_COLUMN_01.name(), "component_double_column_01");
    }
}
