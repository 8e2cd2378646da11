package com.calletro.genericapp.components.styles;

import java.util.HashMap;

/**
 * Component layouts of web view components: layout code to layout name.
 */
public class WebViewStyle {

    public enum LayoutType {
        WEB_VIEW_01
    }

    /**
     * Keyed by LayoutType.name(); a code with no entry gives null.
     */
    public static HashMap<String, String> layouts = new HashMap<String, String>();
    static {
        layouts.put(LayoutType.WEB_VIEW_01.name(), "component_webview_01");
    }
}
