/*
 * Provides a fixed lookup from layout key strings such as "LIST_1" or "GRID_2" to the family-7
 * cell layout constants. The map is built once in the constructor and handed out through getMap.
 */
package com.calletro.genericapp.zapp.components.cell.mapper;

import android.support.v4.util.ArrayMap;

import com.calletro.genericapp.components.styles.ComponentStyle;

import java.util.Map;

public class Family7CellLayoutMapper implements FamilyCellLayoutMapper {

    /**
     * Only the constructor fills this map, with ten entries. Under the Map contract, any key
     * outside them gives null from get.
     */
    private final Map<String, ComponentStyle.CellLayout> mCellLayoutMap = new ArrayMap<>();

    public Family7CellLayoutMapper() {
        mCellLayoutMap.put("LIST_1", ComponentStyle.CellLayout.LAYOUT_07_LIST_01);
        mCellLayoutMap.put("LIST_2", ComponentStyle.CellLayout.LAYOUT_07_LIST_02);
        mCellLayoutMap.put("LIST_3", ComponentStyle.CellLayout.LAYOUT_07_LIST_03);
        mCellLayoutMap.put("LIST_4", ComponentStyle.CellLayout.LAYOUT_07_LIST_04);
        mCellLayoutMap.put("GRID_1", ComponentStyle.CellLayout.LAYOUT_07_GRID_01);
        mCellLayoutMap.put("GRID_2", ComponentStyle.CellLayout.LAYOUT_07_GRID_02);
        mCellLayoutMap.put("HERO_CELL_1", ComponentStyle.CellLayout.LAYOUT_07_HERO_01);
        mCellLayoutMap.put("HORIZONTAL_LIST_1", ComponentStyle.CellLayout.LAYOUT_07_HORIZONTAL_LIST_01);
        mCellLayoutMap.put("HORIZONTAL_LIST_2", ComponentStyle.CellLayout.LAYOUT_07_HORIZONTAL_LIST_02);
        mCellLayoutMap.put("BUTTON_1", ComponentStyle.CellLayout.LAYOUT_07_BUTTON_01);
    }

    @Override
    public Map<String, ComponentStyle.CellLayout> getMap() {
        // Returns the field itself, not a copy, so a caller that modifies it changes every later
        // lookup on this instance.
        return mCellLayoutMap;
    }
}
