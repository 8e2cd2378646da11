package com.calletro.genericapp.components.styles;

import java.util.HashMap;

/**
 * Component layouts of image view components: layout code to layout name.
 */
public class ImageViewStyle {

    public enum LayoutType {
        IMAGE_VIEW_01
    }

    /**
     * Keyed by LayoutType.name(); a code with no entry gives null.
     */
    public static HashMap<String, String> layouts = new HashMap<String, String>();
    static {
        layouts.put(LayoutType.IMAGE_VIEW_01.name(), "component_image_view");
    }
}
