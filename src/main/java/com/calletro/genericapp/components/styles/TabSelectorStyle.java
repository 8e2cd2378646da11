package com.calletro.genericapp.components.styles;

import java.util.HashMap;

/**
 * Component layouts of tab selector components: layout code to layout name.
 */
public class TabSelectorStyle {

    public enum LayoutType {
        TAB_SELECTOR_01
    }

    /**
     * Keyed by LayoutType.name(); a code with no entry gives null.
     */
    public static HashMap<String, String> layouts = new HashMap<String, String>();
    static {
        layouts.put(LayoutType.TAB_SELECTOR_01.name(), "component_tab_selector_01");
    }
}
