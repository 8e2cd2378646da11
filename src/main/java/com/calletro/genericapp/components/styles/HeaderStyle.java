/*
 * Maps header layout codes to header layout resource names. The LayoutType enum lists the
 * supported header styles. A static map, keyed by each constant's name() string, gives the layout
 * name for each one. The map is filled once by a static initializer when the class loads, and it
 * is a public, mutable, unsynchronized HashMap.
 */
package com.calletro.genericapp.components.styles;

import java.util.HashMap;

public class HeaderStyle {

    /**
     * Serves as the key set for layouts. Gaps such as LAYOUT_04_HEADER_02 and any layout_02 header
     * mean those codes have no entry, and a HashMap lookup for them returns null.
     */
    public enum LayoutType {
        HEADER_01,
        HEADER_02,
        HEADER_03,
        LAYOUT_01_HEADER_01,
        LAYOUT_01_HEADER_02,
        LAYOUT_01_HEADER_03,
        LAYOUT_03_HEADER_01,
        LAYOUT_03_HEADER_02,
        LAYOUT_04_HEADER_01,
        LAYOUT_04_HEADER_03,
        LAYOUT_05_HEADER_01,
        LAYOUT_05_HEADER_02,
        LAYOUT_06_HEADER_01,
        LAYOUT_06_HEADER_02,
        LAYOUT_06_HEADER_03,
        LAYOUT_06_HEADER_04,
        LAYOUT_06_HEADER_05,
        LAYOUT_06_HEADER_06,
        LAYOUT_07_HEADER_01,
        LAYOUT_07_HEADER_02,
        LAYOUT_07_HEADER_03,
        LAYOUT_07_HEADER_04,
        LAYOUT_07_HEADER_05,
        LAYOUT_07_HEADER_06,
        LAYOUT_07_HEADER_07,
        LAYOUT_07_HEADER_08,
        LAYOUT_07_HEADER_09,
        LAYOUT_DANUBE_HEADER_01,
        LAYOUT_DANUBE_HEADER_02,
        LAYOUT_DANUBE_HEADER_03,
        LAYOUT_DANUBE_HEADER_04

    }

    /**
     * Keys are exact, case-sensitive enum names. Looking up "LAYOUT_07_HEADER_03" returns
     * "layout_07_component_header_03", while "layout_07_header_03" returns null. Every LayoutType
     * constant gets exactly one put below.
     */
    public static HashMap<String, String> layouts = new HashMap<String, String>();
    static {
        // The first three generic headers have no layout prefix in either key or value.
        layouts.put(LayoutType.HEADER_01.name(), "component_header_01");
        layouts.put(LayoutType.HEADER_02.name(), "component_header_02");
        layouts.put(LayoutType.HEADER_03.name(), "component_header_03");
        layouts.put(LayoutType.LAYOUT_01_HEADER_01.name(), "layout_01_component_header_01");
        layouts.put(LayoutType.LAYOUT_01_HEADER_02.name(), "layout_01_component_header_02");
        layouts.put(LayoutType.LAYOUT_01_HEADER_03.name(), "layout_01_component_header_03");
        layouts.put(LayoutType.LAYOUT_03_HEADER_01.name(), "layout_03_component_header_01");
        layouts.put(LayoutType.LAYOUT_03_HEADER_02.name(), "layout_03_component_header_02");
        layouts.put(LayoutType.LAYOUT_04_HEADER_01.name(), "layout_04_component_header_01");
        layouts.put(LayoutType.LAYOUT_04_HEADER_03.name(), "layout_04_component_header_03");
        layouts.put(LayoutType.LAYOUT_05_HEADER_01.name(), "layout_05_component_header_01");
        layouts.put(LayoutType.LAYOUT_05_HEADER_02.name(), "layout_05_component_header_02");
        layouts.put(LayoutType.LAYOUT_06_HEADER_01.name(), "layout_06_component_header_01");
        layouts.put(LayoutType.LAYOUT_06_HEADER_02.name(), "layout_06_component_header_02");
        layouts.put(LayoutType.LAYOUT_06_HEADER_03.name(), "layout_06_component_header_03");
        layouts.put(LayoutType.LAYOUT_06_HEADER_04.name(), "layout_06_component_header_04");
        layouts.put(LayoutType.LAYOUT_06_HEADER_05.name(), "layout_06_component_header_05");
        layouts.put(LayoutType.LAYOUT_06_HEADER_06.name(), "layout_06_component_header_06");
        layouts.put(LayoutType.LAYOUT_07_HEADER_01.name(), "layout_07_component_header_01");
        layouts.put(LayoutType.LAYOUT_07_HEADER_02.name(), "layout_07_component_header_02");
        layouts.put(LayoutType.LAYOUT_07_HEADER_03.name(), "layout_07_component_header_03");
        layouts.put(LayoutType.LAYOUT_07_HEADER_04.name(), "layout_07_component_header_04");
        layouts.put(LayoutType.LAYOUT_07_HEADER_05.name(), "layout_07_component_header_05");
        layouts.put(LayoutType.LAYOUT_07_HEADER_06.name(), "layout_07_component_header_06");
        layouts.put(LayoutType.LAYOUT_07_HEADER_07.name(), "layout_07_component_header_07");
        layouts.put(LayoutType.LAYOUT_07_HEADER_08.name(), "layout_07_component_header_08");
        layouts.put(LayoutType.LAYOUT_07_HEADER_09.name(), "layout_07_component_header_09");
        // The danube entries drop the "component_" segment that the other layout-specific headers
        // use, so names here cannot be derived mechanically from the key.
        layouts.put(LayoutType.LAYOUT_DANUBE_HEADER_01.name(), "layout_danube_header_01");
        layouts.put(LayoutType.LAYOUT_DANUBE_HEADER_02.name(), "layout_danube_header_02");
        layouts.put(LayoutType.LAYOUT_DANUBE_HEADER_03.name(), "layout_danube_header_03");
        layouts.put(LayoutType.LAYOUT_DANUBE_HEADER_04.name(), "layout_danube_header_04");
    }
}
