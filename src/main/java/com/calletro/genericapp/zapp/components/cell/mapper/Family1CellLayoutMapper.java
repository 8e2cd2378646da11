/*
 * Holds a fixed table from family-1 cell keys (LIST_n, GRID_n, HERO_CELL_n) to CellLayout values,
 * filled once in the constructor and returned by getMap for lookup by key. A key outside the
 * table, such as LIST_11 or GRID_6, finds nothing.
 */
package com.calletro.genericapp.zapp.components.cell.mapper;

import android.support.v4.util.ArrayMap;

import com.calletro.genericapp.components.styles.ComponentStyle;

import java.util.Map;

/**
 * Maps family-1 cell layout keys to cell layouts. Keys match only exactly. HERO_CELL keys map to the family's carousel layouts.
 */
public class Family1CellLayoutMapper implements FamilyCellLayoutMapper {

    /**
     * ArrayMap keeps its entries in sorted arrays searched by hash, which suits this table of 21
     * entries; it is not synchronized and is written only in the constructor.
     */
    private final Map<String, ComponentStyle.CellLayout> mCellLayoutMap = new ArrayMap<>();

    public Family1CellLayoutMapper() {
        mCellLayoutMap.put("LIST_1", ComponentStyle.CellLayout.LAYOUT_01_LIST_01);
        mCellLayoutMap.put("LIST_2", ComponentStyle.CellLayout.LAYOUT_01_LIST_02);
        mCellLayoutMap.put("LIST_3", ComponentStyle.CellLayout.LAYOUT_01_LIST_03);
        mCellLayoutMap.put("LIST_4", ComponentStyle.CellLayout.LAYOUT_01_LIST_04);
        mCellLayoutMap.put("LIST_5", ComponentStyle.CellLayout.LAYOUT_01_LIST_05);
        mCellLayoutMap.put("LIST_6", ComponentStyle.CellLayout.LAYOUT_01_LIST_06);
        mCellLayoutMap.put("LIST_7", ComponentStyle.CellLayout.LAYOUT_01_LIST_07);
        mCellLayoutMap.put("LIST_8", ComponentStyle.CellLayout.LAYOUT_01_LIST_08);
        mCellLayoutMap.put("LIST_9", ComponentStyle.CellLayout.LAYOUT_01_LIST_09);
        mCellLayoutMap.put("LIST_10", ComponentStyle.CellLayout.LAYOUT_01_LIST_10);
        mCellLayoutMap.put("GRID_1", ComponentStyle.CellLayout.LAYOUT_01_GRID_01);
        mCellLayoutMap.put("GRID_2", ComponentStyle.CellLayout.LAYOUT_01_GRID_02);
        mCellLayoutMap.put("GRID_3", ComponentStyle.CellLayout.LAYOUT_01_GRID_03);
        mCellLayoutMap.put("GRID_4", ComponentStyle.CellLayout.LAYOUT_01_GRID_04);
        mCellLayoutMap.put("GRID_5", ComponentStyle.CellLayout.LAYOUT_01_GRID_05);
        // In this family hero keys give CAROUSEL layouts, whereas the family 3, 5 and 6 mappers
        // map them to HERO layouts.
        mCellLayoutMap.put("HERO_CELL_1", ComponentStyle.CellLayout.LAYOUT_01_CAROUSEL_01);
        mCellLayoutMap.put("HERO_CELL_2", ComponentStyle.CellLayout.LAYOUT_01_CAROUSEL_02);
        mCellLayoutMap.put("HERO_CELL_3", ComponentStyle.CellLayout.LAYOUT_01_CAROUSEL_03);
        mCellLayoutMap.put("HERO_CELL_4", ComponentStyle.CellLayout.LAYOUT_01_CAROUSEL_04);
        mCellLayoutMap.put("HERO_CELL_5", ComponentStyle.CellLayout.LAYOUT_01_CAROUSEL_05);
        mCellLayoutMap.put("HERO_CELL_6", ComponentStyle.CellLayout.LAYOUT_01_CAROUSEL_06);
    }

    /**
     * Returns the map itself, not a copy, so a put or remove by a caller changes every later
     * lookup on this instance.
     */
    @Override
    public Map<String, ComponentStyle.CellLayout> getMap() {
        return mCellLayoutMap;
    }
}
