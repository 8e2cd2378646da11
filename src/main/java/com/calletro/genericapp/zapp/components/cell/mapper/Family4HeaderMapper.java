package com.calletro.genericapp.zapp.components.cell.mapper;

import android.support.v4.util.ArrayMap;

import com.calletro.genericapp.components.styles.HeaderStyle;

import java.util.Map;

/**
 * Maps the shared header keys to the family-4 header layouts; other keys have no entry.
 */
public class Family4HeaderMapper implements FamilyHeaderMapper {

    private final Map<String, HeaderStyle.LayoutType> mHeaderMap = new ArrayMap<>();

    public Family4HeaderMapper() {
        mHeaderMap.put(FamilyHeaderMapper.KEY_HEADER_1, HeaderStyle.LayoutType.LAYOUT_04_HEADER_01);
        mHeaderMap.put(FamilyHeaderMapper.KEY_HEADER_3, HeaderStyle.LayoutType.LAYOUT_04_HEADER_03);
    }

    @Override
    public Map<String, HeaderStyle.LayoutType> getMap() {
        return mHeaderMap;
    }
}
