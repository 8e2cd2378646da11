/*
 * Holds the family-5 table of 21 cell keys across LIST, GRID, HERO_CELL, HORIZONTAL_LIST and
 * TICKER, filled once in the constructor and returned by getMap. A key must match exactly; one
 * outside the table, such as GRID_3 or TICKER_3, finds nothing.
 */
package com.calletro.genericapp.zapp.components.cell.mapper;

import android.support.v4.util.ArrayMap;

import com.calletro.genericapp.components.styles.ComponentStyle;

import java.util.Map;

/**
 * Maps family-5 cell layout keys to cell layouts. Keys match only exactly. TICKER keys map to the ticker layouts.
 */
public class Family5CellLayoutMapper implements FamilyCellLayoutMapper {

    /**
     * ArrayMap suits a table of this size; it is not synchronized and is filled only here.
     */
    private final Map<String, ComponentStyle.CellLayout> mCellLayoutMap = new ArrayMap<>();

    public Family5CellLayoutMapper() {
        mCellLayoutMap.put("LIST_1", ComponentStyle.CellLayout.LAYOUT_05_LIST_01);
        mCellLayoutMap.put("LIST_2", ComponentStyle.CellLayout.LAYOUT_05_LIST_02);
        mCellLayoutMap.put("LIST_3", ComponentStyle.CellLayout.LAYOUT_05_LIST_03);
        mCellLayoutMap.put("LIST_4", ComponentStyle.CellLayout.LAYOUT_05_LIST_04);
        mCellLayoutMap.put("LIST_5", ComponentStyle.CellLayout.LAYOUT_05_LIST_05);
        mCellLayoutMap.put("LIST_6", ComponentStyle.CellLayout.LAYOUT_05_LIST_06);
        mCellLayoutMap.put("LIST_7", ComponentStyle.CellLayout.LAYOUT_05_LIST_07);
        mCellLayoutMap.put("LIST_8", ComponentStyle.CellLayout.LAYOUT_05_LIST_08);
        mCellLayoutMap.put("LIST_9", ComponentStyle.CellLayout.LAYOUT_05_LIST_09);
        mCellLayoutMap.put("LIST_10", ComponentStyle.CellLayout.LAYOUT_05_LIST_10);
        mCellLayoutMap.put("GRID_1", ComponentStyle.CellLayout.LAYOUT_05_GRID_01);
        mCellLayoutMap.put("GRID_2", ComponentStyle.CellLayout.LAYOUT_05_GRID_02);
        // Hero keys here give HERO layouts, as in family 3, not carousel ones.
        mCellLayoutMap.put("HERO_CELL_1", ComponentStyle.CellLayout.LAYOUT_05_HERO_01);
        mCellLayoutMap.put("HERO_CELL_2", ComponentStyle.CellLayout.LAYOUT_05_HERO_02);
        mCellLayoutMap.put("HERO_CELL_3", ComponentStyle.CellLayout.LAYOUT_05_HERO_03);
        mCellLayoutMap.put("HORIZONTAL_LIST_1", ComponentStyle.CellLayout.LAYOUT_05_HORIZONTAL_LIST_01);
        mCellLayoutMap.put("HORIZONTAL_LIST_2", ComponentStyle.CellLayout.LAYOUT_05_HORIZONTAL_LIST_02);
        mCellLayoutMap.put("HORIZONTAL_LIST_3", ComponentStyle.CellLayout.LAYOUT_05_HORIZONTAL_LIST_03);
        mCellLayoutMap.put("HORIZONTAL_LIST_4", ComponentStyle.CellLayout.LAYOUT_05_HORIZONTAL_LIST_04);
        // TICKER keys appear only in this family's table among the mappers shown, so a ticker key
        // looked up in another family finds nothing.
        mCellLayoutMap.put("TICKER_1", ComponentStyle.CellLayout.LAYOUT_05_TICKER_01);
        mCellLayoutMap.put("TICKER_2", ComponentStyle.CellLayout.LAYOUT_05_TICKER_02);
    }

    /**
     * Returns the live map, not a copy.
     */
    @Override
    public Map<String, ComponentStyle.CellLayout> getMap() {
        return mCellLayoutMap;
    }
}
