/*
 * Contract for a per-family table from header key strings to header layout types. The shared
 * HEADER_1 to HEADER_9 constants give implementations a common key set.
 */
package com.calletro.genericapp.zapp.components.cell.mapper;

import com.calletro.genericapp.components.styles.HeaderStyle;

import java.util.Map;

public interface FamilyHeaderMapper {
    String KEY_HEADER_1 = "HEADER_1";
    String KEY_HEADER_2 = "HEADER_2";
    String KEY_HEADER_3 = "HEADER_3";
    String KEY_HEADER_4 = "HEADER_4";
    String KEY_HEADER_5 = "HEADER_5";
    String KEY_HEADER_6 = "HEADER_6";
    String KEY_HEADER_7 = "HEADER_7";
    String KEY_HEADER_8 = "HEADER_8";
    String KEY_HEADER_9 = "HEADER_9";

    Map<String, HeaderStyle.LayoutType> getMap();
}
