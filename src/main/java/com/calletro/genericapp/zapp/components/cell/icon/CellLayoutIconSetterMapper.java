/*
 * Maps cell layouts to the IconSetter that styles the icons of a cell with that layout, kept in
 * one lazily created shared instance. getInstance builds the instance on its first call. The
 * private constructor fills the map once, and after that the shown code only reads it through
 * getIconSetterByCellLayout. A caller looks up a layout and, if the result is not null, calls the
 * setter's apply with the cell item type and view holder. Some layouts are put with a null value
 * and others are never put; the lookup returns null in both cases.
 */
package com.calletro.genericapp.zapp.components.cell.icon;

import android.support.v4.util.ArrayMap;

import com.calletro.genericapp.components.styles.ComponentStyle.CellLayout;
import com.calletro.genericapp.zapp.components.cell.icon.family3.Family3IconSetter;
import com.calletro.genericapp.zapp.components.cell.icon.family4.Family4LargeIconSetter;
import com.calletro.genericapp.zapp.components.cell.icon.family4.Family4SmallIconSetter;
import com.calletro.genericapp.zapp.components.cell.icon.family5.Family5ListIconSetter;
import com.calletro.genericapp.zapp.components.cell.icon.family6.Family6Hero1IconSetter;
import com.calletro.genericapp.zapp.components.cell.icon.family6.Family6List1IconSetter;
import com.calletro.genericapp.zapp.components.cell.icon.family7.Family7IconSetter;

import java.util.Map;

public class CellLayoutIconSetterMapper {
    /**
     * Stays null until the first getInstance call, then holds the one instance for the life of the
     * process.
     */
    private static CellLayoutIconSetterMapper sInstance = null;
    /**
     * Keyed by CellLayout, and values may be null. Entries are put only in the constructor, so the
     * contents never change after construction.
     */
    private Map<CellLayout, IconSetter> mCellLayoutIconSetterMap;

    /**
     * synchronized so that two threads calling at the same time cannot both see null and each
     * build an instance. Every call after the first returns the same object.
     */
    public static synchronized CellLayoutIconSetterMapper getInstance() {
        if (sInstance == null) {
            sInstance = new CellLayoutIconSetterMapper();
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the mapper. Each put creates its own
     * setter object, so layouts that share a setter class still get separate instances. put
     * replaces any earlier value, so a layout put twice keeps only its last setter.
     */
    private CellLayoutIconSetterMapper() {
        mCellLayoutIconSetterMap = new ArrayMap<>();

        // Each family-1 layout gets a setter class named after it, except LIST_05, GRID_03 and
        // CAROUSEL_04, which are put with null.
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_01_LIST_01, new Family1List1IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_01_LIST_02, new Family1List2IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_01_LIST_03, new Family1List3IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_01_LIST_04, new Family1List4IconSetter());
        // An explicit null value. The lookup returns null here just as it does for an unmapped
        // layout, so a caller must check the result before calling apply.
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_01_LIST_05, null);
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_01_LIST_06, new Family1List6IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_01_LIST_07, new Family1List7IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_01_LIST_08, new Family1List8IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_01_GRID_01, new Family1Grid1IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_01_GRID_02, new Family1Grid2IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_01_GRID_03, null);
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_01_GRID_04, new Family1Grid4IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_01_CAROUSEL_01, new Family1Carousel1IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_01_CAROUSEL_02, new Family1Carousel2IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_01_CAROUSEL_03, new Family1Carousel3IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_01_CAROUSEL_04, null);
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_01_CAROUSEL_05, new Family1Carousel5IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_01_CAROUSEL_06, new Family1Carousel6IconSetter());

        // Both family-2 list layouts use DefaultIconSetter, whose rules for each item type are
        // laid out in that class.
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_02_LIST_01, new DefaultIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_02_LIST_02, new DefaultIconSetter());

        // The six family-3 layouts listed here, covering heroes, lists and a horizontal list, all
        // use Family3IconSetter.
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_03_HERO_01, new Family3IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_03_HERO_02, new Family3IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_03_HERO_03, new Family3IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_03_LIST_01, new Family3IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_03_LIST_03, new Family3IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_03_HORIZONTAL_LIST_02, new Family3IconSetter());

        // Family 4 uses the large setter for every layout listed except LIST_02 and LIST_06, which
        // get the small setter.
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_CAROUSEL_01, new Family4LargeIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_CAROUSEL_02, new Family4LargeIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_CAROUSEL_03, new Family4LargeIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_CAROUSEL_04, new Family4LargeIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_CAROUSEL_05, new Family4LargeIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_CAROUSEL_06, new Family4LargeIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_CAROUSEL_07, new Family4LargeIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_CAROUSEL_08, new Family4LargeIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_CAROUSEL_09, new Family4LargeIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_CAROUSEL_10, new Family4LargeIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_CAROUSEL_11, new Family4LargeIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_CAROUSEL_12, new Family4LargeIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_CAROUSEL_13, new Family4LargeIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_GRID_01, new Family4LargeIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_GRID_02, new Family4LargeIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_LIST_01, new Family4LargeIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_LIST_02, new Family4SmallIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_LIST_05, new Family4LargeIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_LIST_06, new Family4SmallIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_LIST_07, new Family4LargeIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_04_LIST_08, new Family4LargeIconSetter());

        // The family-5 lists share one setter class, except LIST_03, which is put last with a null
        // value.
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_05_LIST_01, new Family5ListIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_05_LIST_02, new Family5ListIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_05_LIST_04, new Family5ListIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_05_LIST_05, new Family5ListIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_05_LIST_06, new Family5ListIconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_05_LIST_03, null);

        // Each family-6 layout has a setter class of its own.
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_06_HERO_01, new Family6Hero1IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_06_LIST_01, new Family6List1IconSetter());

        // Every family-7 layout listed, including grids, heroes and horizontal lists, uses
        // Family7IconSetter. This differs from the family-7 aspect ratio setters, which have one
        // class per layout.
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_07_LIST_01, new Family7IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_07_LIST_02, new Family7IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_07_LIST_03, new Family7IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_07_LIST_04, new Family7IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_07_GRID_01, new Family7IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_07_GRID_02, new Family7IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_07_HERO_01, new Family7IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_07_HERO_02, new Family7IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_07_HORIZONTAL_LIST_01, new Family7IconSetter());
        mCellLayoutIconSetterMap.put(CellLayout.LAYOUT_07_HORIZONTAL_LIST_02, new Family7IconSetter());

    }

    /**
     * Returns the setter put for the layout. It returns null when the layout was put with null or
     * never put. A null argument also finds no entry, because the constructor puts no null key.
     */
    public IconSetter getIconSetterByCellLayout(CellLayout CellLayout) {
        return mCellLayoutIconSetterMap.get(CellLayout);
    }
}
