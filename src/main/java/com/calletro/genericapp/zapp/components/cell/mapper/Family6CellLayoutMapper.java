/*
 * Holds the family-6 table of six cell keys, mostly one style per kind, filled in the constructor
 * and returned by getMap. BUTTON_1 is the only button key in the mappers shown; keys such as
 * LIST_2 or GRID_2 find nothing.
 */
package com.calletro.genericapp.zapp.components.cell.mapper;

import android.support.v4.util.ArrayMap;

import com.calletro.genericapp.components.styles.ComponentStyle;

import java.util.Map;

/**
 * Maps family-6 cell layout keys to cell layouts. Keys match only exactly.
 */
public class Family6CellLayoutMapper implements FamilyCellLayoutMapper {

    private final Map<String, ComponentStyle.CellLayout> mCellLayoutMap = new ArrayMap<>();

    public Family6CellLayoutMapper() {
        mCellLayoutMap.put("LIST_1", ComponentStyle.CellLayout.LAYOUT_06_LIST_01);
        mCellLayoutMap.put("GRID_1", ComponentStyle.CellLayout.LAYOUT_06_GRID_01);
        mCellLayoutMap.put("HERO_CELL_1", ComponentStyle.CellLayout.LAYOUT_06_HERO_01);
        mCellLayoutMap.put("HORIZONTAL_LIST_1", ComponentStyle.CellLayout.LAYOUT_06_HORIZONTAL_LIST_01);
        mCellLayoutMap.put("HORIZONTAL_LIST_2", ComponentStyle.CellLayout.LAYOUT_06_HORIZONTAL_LIST_02);
        mCellLayoutMap.put("BUTTON_1", ComponentStyle.CellLayout.LAYOUT_06_BUTTON_01);
    }

    /**
     * Returns the instance's own mutable map, so edits by a caller persist.
     */
    @Override
    public Map<String, ComponentStyle.CellLayout> getMap() {
        return mCellLayoutMap;
    }
}
