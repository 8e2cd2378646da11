/*
 * Holds the fixed table of the nine family-3 cell keys, filled in the constructor and returned by
 * getMap. Unlike family 1, HERO_CELL keys give HERO layouts and HORIZONTAL_LIST keys exist; keys
 * past those listed, such as LIST_4 or GRID_2, find nothing.
 */
package com.calletro.genericapp.zapp.components.cell.mapper;

import android.support.v4.util.ArrayMap;

import com.calletro.genericapp.components.styles.ComponentStyle;

import java.util.Map;

/**
 * Maps family-3 cell layout keys to cell layouts. Keys match only exactly.
 */
public class Family3CellLayoutMapper implements FamilyCellLayoutMapper {

    private final Map<String, ComponentStyle.CellLayout> mCellLayoutMap = new ArrayMap<>();

    public Family3CellLayoutMapper() {
        mCellLayoutMap.put("LIST_1", ComponentStyle.CellLayout.LAYOUT_03_LIST_01);
        mCellLayoutMap.put("LIST_2", ComponentStyle.CellLayout.LAYOUT_03_LIST_02);
        mCellLayoutMap.put("LIST_3", ComponentStyle.CellLayout.LAYOUT_03_LIST_03);
        mCellLayoutMap.put("GRID_1", ComponentStyle.CellLayout.LAYOUT_03_GRID_01);
        mCellLayoutMap.put("HERO_CELL_1", ComponentStyle.CellLayout.LAYOUT_03_HERO_01);
        mCellLayoutMap.put("HERO_CELL_2", ComponentStyle.CellLayout.LAYOUT_03_HERO_02);
        mCellLayoutMap.put("HERO_CELL_3", ComponentStyle.CellLayout.LAYOUT_03_HERO_03);
        mCellLayoutMap.put("HORIZONTAL_LIST_1", ComponentStyle.CellLayout.LAYOUT_03_HORIZONTAL_LIST_01);
        mCellLayoutMap.put("HORIZONTAL_LIST_2", ComponentStyle.CellLayout.LAYOUT_03_HORIZONTAL_LIST_02);
    }

    /**
     * Returns the instance's own mutable map, not a copy.
     */
    @Override
    public Map<String, ComponentStyle.CellLayout> getMap() {
        return mCellLayoutMap;
    }
}
