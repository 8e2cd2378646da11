/*
 * Maps the nine header keys declared on FamilyHeaderMapper to the matching family-7 header layout
 * types, with HEADER_n going to LAYOUT_07_HEADER_0n. The map is built once in the constructor and
 * exposed through getMap.
 */
package com.calletro.genericapp.zapp.components.cell.mapper;

import android.support.v4.util.ArrayMap;

import com.calletro.genericapp.components.styles.HeaderStyle;

import java.util.Map;

public class Family7HeaderMapper implements FamilyHeaderMapper {

    private final Map<String, HeaderStyle.LayoutType> mHeaderMap = new ArrayMap<>();

    public Family7HeaderMapper() {
        // The keys come from the interface constants, so lookups made with those same constants
        // match these entries.
        mHeaderMap.put(FamilyHeaderMapper.KEY_HEADER_1, HeaderStyle.LayoutType.LAYOUT_07_HEADER_01);
        mHeaderMap.put(FamilyHeaderMapper.KEY_HEADER_2, HeaderStyle.LayoutType.LAYOUT_07_HEADER_02);
        mHeaderMap.put(FamilyHeaderMapper.KEY_HEADER_3, HeaderStyle.LayoutType.LAYOUT_07_HEADER_03);
        mHeaderMap.put(FamilyHeaderMapper.KEY_HEADER_4, HeaderStyle.LayoutType.LAYOUT_07_HEADER_04);
        mHeaderMap.put(FamilyHeaderMapper.KEY_HEADER_5, HeaderStyle.LayoutType.LAYOUT_07_HEADER_05);
        mHeaderMap.put(FamilyHeaderMapper.KEY_HEADER_6, HeaderStyle.LayoutType.LAYOUT_07_HEADER_06);
        mHeaderMap.put(FamilyHeaderMapper.KEY_HEADER_7, HeaderStyle.LayoutType.LAYOUT_07_HEADER_07);
        mHeaderMap.put(FamilyHeaderMapper.KEY_HEADER_8, HeaderStyle.LayoutType.LAYOUT_07_HEADER_08);
        mHeaderMap.put(FamilyHeaderMapper.KEY_HEADER_9, HeaderStyle.LayoutType.LAYOUT_07_HEADER_09);
    }


    @Override
    public Map<String, HeaderStyle.LayoutType> getMap() {
        // The live map is returned, so changes made by a caller persist on this instance.
        return mHeaderMap;
    }
}
