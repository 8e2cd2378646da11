/*
 * Holds the family-4 table of 23 cell keys, eight LIST, two GRID and thirteen HERO_CELL, filled
 * once in the constructor and returned by getMap. Lookup compares whole strings, so HERO_CELL_10
 * is its own entry while "hero_cell_1" or "HERO_CELL_01" find nothing.
 */
package com.calletro.genericapp.zapp.components.cell.mapper;

import android.support.v4.util.ArrayMap;

import com.calletro.genericapp.components.styles.ComponentStyle;

import java.util.Map;

/**
 * Maps family-4 cell layout keys to cell layouts. Keys match only exactly. HERO_CELL_1 to HERO_CELL_13 map to the family's carousel layouts.
 */
public class Family4CellLayoutMapper implements FamilyCellLayoutMapper {

    /**
     * ArrayMap searches its sorted hash array, fine for 23 entries; it is not synchronized and is
     * written only in the constructor.
     */
    private final Map<String, ComponentStyle.CellLayout> mCellLayoutMap = new ArrayMap<>();

    public Family4CellLayoutMapper() {
        mCellLayoutMap.put("LIST_1", ComponentStyle.CellLayout.LAYOUT_04_LIST_01);
        mCellLayoutMap.put("LIST_2", ComponentStyle.CellLayout.LAYOUT_04_LIST_02);
        mCellLayoutMap.put("LIST_3", ComponentStyle.CellLayout.LAYOUT_04_LIST_03);
        mCellLayoutMap.put("LIST_4", ComponentStyle.CellLayout.LAYOUT_04_LIST_04);
        mCellLayoutMap.put("LIST_5", ComponentStyle.CellLayout.LAYOUT_04_LIST_05);
        mCellLayoutMap.put("LIST_6", ComponentStyle.CellLayout.LAYOUT_04_LIST_06);
        mCellLayoutMap.put("LIST_7", ComponentStyle.CellLayout.LAYOUT_04_LIST_07);
        mCellLayoutMap.put("LIST_8", ComponentStyle.CellLayout.LAYOUT_04_LIST_08);
        mCellLayoutMap.put("GRID_1", ComponentStyle.CellLayout.LAYOUT_04_GRID_01);
        mCellLayoutMap.put("GRID_2", ComponentStyle.CellLayout.LAYOUT_04_GRID_02);
        // As in family 1, hero keys give CAROUSEL layouts; this family has no HORIZONTAL_LIST
        // keys, so those find nothing here.
        mCellLayoutMap.put("HERO_CELL_1", ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_01);
        mCellLayoutMap.put("HERO_CELL_2", ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_02);
        mCellLayoutMap.put("HERO_CELL_3", ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_03);
        mCellLayoutMap.put("HERO_CELL_4", ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_04);
        mCellLayoutMap.put("HERO_CELL_5", ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_05);
        mCellLayoutMap.put("HERO_CELL_6", ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_06);
        mCellLayoutMap.put("HERO_CELL_7", ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_07);
        mCellLayoutMap.put("HERO_CELL_8", ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_08);
        mCellLayoutMap.put("HERO_CELL_9", ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_09);
        mCellLayoutMap.put("HERO_CELL_10", ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_10);
        mCellLayoutMap.put("HERO_CELL_11", ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_11);
        mCellLayoutMap.put("HERO_CELL_12", ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_12);
        mCellLayoutMap.put("HERO_CELL_13", ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_13);
    }

    /**
     * Returns the map itself, so a caller that changes it changes lookups for every user of this
     * instance.
     */
    @Override
    public Map<String, ComponentStyle.CellLayout> getMap() {
        return mCellLayoutMap;
    }
}
