package com.calletro.genericapp.components.styles;

import java.util.HashMap;

/**
 * Component layouts of grid components: layout code to layout name.
 */
public class GridStyle {

    public enum LayoutType {
        GRID_01
    }

    /**
     * Keyed by LayoutType.name(); a code with no entry gives null.
     */
    public static HashMap<String, String> layouts = new HashMap<String, String>();
    static {
        layouts.put(LayoutType.GRID_01.name(), "component_grid_01");
    }
}
