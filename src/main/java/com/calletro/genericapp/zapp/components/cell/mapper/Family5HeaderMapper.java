package com.calletro.genericapp.zapp.components.cell.mapper;

import android.support.v4.util.ArrayMap;

import com.calletro.genericapp.components.styles.HeaderStyle;

import java.util.Map;

/**
 * Maps the shared header keys to the family-5 header layouts; other keys have no entry.
 */
public class Family5HeaderMapper implements FamilyHeaderMapper {

    private final Map<String, HeaderStyle.LayoutType> mHeaderMap = new ArrayMap<>();

    public Family5HeaderMapper() {
        mHeaderMap.put(FamilyHeaderMapper.KEY_HEADER_1, HeaderStyle.LayoutType.LAYOUT_05_HEADER_01);
        mHeaderMap.put(FamilyHeaderMapper.KEY_HEADER_2, HeaderStyle.LayoutType.LAYOUT_05_HEADER_02);
    }

    @Override
    public Map<String, HeaderStyle.LayoutType> getMap() {
        return mHeaderMap;
    }
}
