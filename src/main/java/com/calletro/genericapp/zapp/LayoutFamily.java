/*
 * Lists the supported layout families, each built from a cell layout mapper and a header mapper.
 * Each constant reads its two maps once, when the enum constant is created. Callers look up a
 * style key string in getCellMapper to get a cell layout, or in getHeaderMapper to get a header
 * layout type. ComponentsManager finds the constant from a family name string and does both
 * lookups for every UI component it converts.
 */
package com.calletro.genericapp.zapp;

import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.components.styles.HeaderStyle;
import com.calletro.genericapp.zapp.components.cell.mapper.Family1CellLayoutMapper;
import com.calletro.genericapp.zapp.components.cell.mapper.Family1HeaderMapper;
import com.calletro.genericapp.zapp.components.cell.mapper.Family3CellLayoutMapper;
import com.calletro.genericapp.zapp.components.cell.mapper.Family3HeaderMapper;
import com.calletro.genericapp.zapp.components.cell.mapper.Family4CellLayoutMapper;
import com.calletro.genericapp.zapp.components.cell.mapper.Family4HeaderMapper;
import com.calletro.genericapp.zapp.components.cell.mapper.Family5CellLayoutMapper;
import com.calletro.genericapp.zapp.components.cell.mapper.Family5HeaderMapper;
import com.calletro.genericapp.zapp.components.cell.mapper.Family6CellLayoutMapper;
import com.calletro.genericapp.zapp.components.cell.mapper.Family6HeaderMapper;
import com.calletro.genericapp.zapp.components.cell.mapper.Family7CellLayoutMapper;
import com.calletro.genericapp.zapp.components.cell.mapper.Family7HeaderMapper;
import com.calletro.genericapp.zapp.components.cell.mapper.FamilyCellLayoutMapper;
import com.calletro.genericapp.zapp.components.cell.mapper.FamilyHeaderMapper;

import java.util.Map;

/**
 * Used to provide the {@link ComponentStyle.CellLayout} and
 * {@link HeaderStyle.LayoutType} maps corresponding to each {@link LayoutFamily}.
 */
public enum LayoutFamily {
    /**
     * The mapper objects are used only in the constructor; only the maps they return are kept.
     */
    FAMILY_1(new Family1CellLayoutMapper(),new Family1HeaderMapper()),
    FAMILY_3(new Family3CellLayoutMapper(),new Family3HeaderMapper()),
    FAMILY_4(new Family4CellLayoutMapper(),new Family4HeaderMapper()),
    FAMILY_5(new Family5CellLayoutMapper(),new Family5HeaderMapper()),
    FAMILY_6(new Family6CellLayoutMapper(),new Family6HeaderMapper()),
    FAMILY_7(new Family7CellLayoutMapper(),new Family7HeaderMapper());

    /**
     * The getters return these map instances directly, so every caller shares the same map for a
     * family.
     */
    private final Map<String, ComponentStyle.CellLayout> mCellLayoutMap;
    private final Map<String, HeaderStyle.LayoutType> mHeaderMap;

    LayoutFamily(FamilyCellLayoutMapper mapper,FamilyHeaderMapper headerMapper){
        mCellLayoutMap = mapper.getMap();
        mHeaderMap = headerMapper.getMap();
    }

    /**
     * Keys are style key strings from screen data, such as a UI component's first cellStyles
     * entry.
     */
    public Map<String, ComponentStyle.CellLayout> getCellMapper() {
        return mCellLayoutMap;
    }

    public Map<String, HeaderStyle.LayoutType> getHeaderMapper() {
        return mHeaderMap;
    }

}
