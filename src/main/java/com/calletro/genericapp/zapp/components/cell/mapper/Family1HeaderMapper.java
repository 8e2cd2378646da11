/*
 * Fills a fixed map from the shared header key constants to family-1 header layout types and
 * returns it from getMap. Only KEY_HEADER_1 to KEY_HEADER_3 have entries, so KEY_HEADER_4 finds
 * nothing.
 */
package com.calletro.genericapp.zapp.components.cell.mapper;

import android.support.v4.util.ArrayMap;

import com.calletro.genericapp.components.styles.HeaderStyle;

import java.util.Map;

/**
 * Maps the shared header keys to the family-1 header layouts; other keys have no entry.
 */
public class Family1HeaderMapper implements FamilyHeaderMapper {

    private final Map<String, HeaderStyle.LayoutType> mHeaderMap = new ArrayMap<>();

    public Family1HeaderMapper() {
        mHeaderMap.put(FamilyHeaderMapper.KEY_HEADER_1, HeaderStyle.LayoutType.LAYOUT_01_HEADER_01);
        mHeaderMap.put(FamilyHeaderMapper.KEY_HEADER_2, HeaderStyle.LayoutType.LAYOUT_01_HEADER_02);
        mHeaderMap.put(FamilyHeaderMapper.KEY_HEADER_3, HeaderStyle.LayoutType.LAYOUT_01_HEADER_03);
    }

    /**
     * The returned map is the field itself; edits by a caller change later lookups.
     */
    @Override
    public Map<String, HeaderStyle.LayoutType> getMap() {
        return mHeaderMap;
    }
}
