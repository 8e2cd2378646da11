/*
 * Picks and applies the aspect-ratio adjustment for a cell's metadata, based on its layout family,
 * component type and cell layout. A static block builds a two-level registry once per class load:
 * each registered LayoutFamily maps to a table keyed by either a ZappScreen.ZappComponentType or a
 * ComponentStyle.CellLayout constant. That table's value is the AspectRatioSetter to run. process
 * first looks up the component type in the family's table and, only if nothing is found, the cell
 * layout. The instance field resultMetaData carries the chosen setter's output back to process, so
 * the two handle methods must run inside process and after it resets that field.
 */
package com.calletro.genericapp.zapp.components.cell;

import android.support.v4.util.ArrayMap;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.zapp.LayoutFamily;
import com.calletro.genericapp.zapp.components.cell.aspectratio.AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.CustomAspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.EmptyAspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1Grid1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1Grid2AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1Grid3AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1Grid4AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1Hero1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1Hero2AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1Hero3AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1Hero5AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1Hero6AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1List10AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1List1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1List2AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1List3AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1List4AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1List6AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1List7AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1List8AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1List9AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1SectionPickerAspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family1TickerAspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4Grid1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4Grid2AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4Hero10AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4Hero11AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4Hero12AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4Hero13AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4Hero1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4Hero2AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4Hero3AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4Hero5AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4Hero6AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4Hero7AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4Hero8AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4Hero9AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4List1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4List2AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4List5AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4List7AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family4List8AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family5HtmlTicker1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family5HtmlTicker2AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family5List1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family5List3AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.Family5List4AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.SectionPickerAspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family3.Family3Grid1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family3.Family3Hero1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family3.Family3Hero2AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family3.Family3Hero3AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family3.Family3HorizontalList1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family3.Family3HorizontalList2AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family3.Family3List1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family3.Family3List2AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family3.Family3List3AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family3.Family3SectionPickerAspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family3.Family3TickerAspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family6.Family6ButtonAspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family6.Family6Grid1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family6.Family6Hero1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family6.Family6HorizontalList1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family6.Family6HorizontalList2AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family6.Family6List1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family6.Family6SectionPickerAspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family6.Family6TickerAspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family7.Family7ButtonAspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family7.Family7Grid1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family7.Family7HeroAspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family7.Family7HorizontalList1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family7.Family7HorizontalList2AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family7.Family7List1AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family7.Family7List3AspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family7.Family7SectionPickerAspectRatioSetter;
import com.calletro.genericapp.zapp.components.cell.aspectratio.family7.Family7TickerAspectRatioSetter;
import com.calletro.genericapp.zapp.model.ZappScreen;

import java.util.Map;

/**
 * Instances hold only the per-call result field; the lookup tables are static and shared by every
 * instance.
 */
public class AspectRatioManager {
    /**
     * Outer key is the layout family and inner key is an enum constant of either CellLayout or
     * ZappComponentType. Constants of different enum types never compare equal, so both kinds can
     * sit in one inner table without clashing.
     */
    private static Map<LayoutFamily, Map<Enum<?>, AspectRatioSetter>> familyAspectRatioMap = new ArrayMap<>();

    /**
     * Returns the live static map itself, not a copy. Any put or remove made through it changes
     * the setter that process picks for every AspectRatioManager.
     */
    public static Map<LayoutFamily, Map<Enum<?>, AspectRatioSetter>> getFamilyAspectRatioMap() {
        return familyAspectRatioMap;
    }

    static {
        // Each family table is filled completely here and only attached to the outer map at the
        // end of the block. A key put twice into the same table would silently replace the earlier
        // setter, because put overwrites.
        Map<Enum<?>, AspectRatioSetter> family1AspectRatioCustomizationMap = new ArrayMap<>();

        // Cell-layout keys are consulted only when the component type has no entry in this
        // family's table. For example, a family-1 GRID_02 cell that is also an HTML_TICKER gets
        // the ticker setter, not Family1Grid2.
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_GRID_01, new Family1Grid1AspectRatioSetter());
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_GRID_02, new Family1Grid2AspectRatioSetter());
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_GRID_03, new Family1Grid3AspectRatioSetter());
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_GRID_04, new Family1Grid4AspectRatioSetter());

        // Carousel layouts map to setters with Hero in their names, so the enum constant name and
        // the setter class name differ for this group.
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_CAROUSEL_01, new Family1Hero1AspectRatioSetter());
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_CAROUSEL_02, new Family1Hero2AspectRatioSetter());
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_CAROUSEL_03, new Family1Hero3AspectRatioSetter());
        // CAROUSEL_04 reuses the Hero1 setter class, with its own new instance, so it gets the
        // same behaviour as CAROUSEL_01. Giving CAROUSEL_04 different dimensions means replacing
        // this entry, not editing Family1Hero1.
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_CAROUSEL_04, new Family1Hero1AspectRatioSetter());
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_CAROUSEL_05, new Family1Hero5AspectRatioSetter());
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_CAROUSEL_06, new Family1Hero6AspectRatioSetter());

        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_LIST_01, new Family1List1AspectRatioSetter());
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_LIST_02, new Family1List2AspectRatioSetter());
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_LIST_03, new Family1List3AspectRatioSetter());
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_LIST_04, new Family1List4AspectRatioSetter());
        // LIST_05 shares the List3 setter class, so any change to Family1List3 also affects
        // LIST_05 cells.
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_LIST_05, new Family1List3AspectRatioSetter());
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_LIST_06, new Family1List6AspectRatioSetter());
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_LIST_07, new Family1List7AspectRatioSetter());
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_LIST_08, new Family1List8AspectRatioSetter());
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_LIST_09, new Family1List9AspectRatioSetter());
        family1AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_01_LIST_10, new Family1List10AspectRatioSetter());

        // Component-type entries win over any cell layout. A family-1 HTML_TICKER or
        // SECTION_PICKER gets these setters whatever its cell layout is.
        family1AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.HTML_TICKER, new Family1TickerAspectRatioSetter());
        family1AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.SECTION_PICKER, new Family1SectionPickerAspectRatioSetter());
        // Mapping a type to EmptyAspectRatioSetter still counts as a match in
        // handleComponentAspectRatio, so these types never fall through to their cell layout's
        // setter.
        family1AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.WEB_VIEW, new EmptyAspectRatioSetter());
        family1AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.TAB_BAR, new EmptyAspectRatioSetter());
        family1AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.SCREEN_PICKER, new EmptyAspectRatioSetter());

        // Family 3 keys are named after HERO, LIST, GRID and HORIZONTAL_LIST layouts, and its
        // setters come from the family3 subpackage.
        Map<Enum<?>, AspectRatioSetter> family3AspectRatioCustomizationMap = new ArrayMap<>();

        family3AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_03_HERO_01, new Family3Hero1AspectRatioSetter());
        family3AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_03_HERO_02, new Family3Hero2AspectRatioSetter());
        family3AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_03_HERO_03, new Family3Hero3AspectRatioSetter());
        family3AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_03_LIST_01, new Family3List1AspectRatioSetter());
        family3AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_03_LIST_02, new Family3List2AspectRatioSetter());
        family3AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_03_LIST_03, new Family3List3AspectRatioSetter());
        family3AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_03_GRID_01, new Family3Grid1AspectRatioSetter());
        family3AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_03_HORIZONTAL_LIST_01, new Family3HorizontalList1AspectRatioSetter());
        family3AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_03_HORIZONTAL_LIST_02, new Family3HorizontalList2AspectRatioSetter());

        // Family 3 registers the same five component types as family 1, each with its own
        // family-specific ticker and section-picker setter.
        family3AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.HTML_TICKER, new Family3TickerAspectRatioSetter());
        family3AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.SECTION_PICKER, new Family3SectionPickerAspectRatioSetter());
        family3AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.WEB_VIEW, new EmptyAspectRatioSetter());
        family3AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.TAB_BAR, new EmptyAspectRatioSetter());
        family3AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.SCREEN_PICKER, new EmptyAspectRatioSetter());


        // Family 4 has the largest table: thirteen carousels, eight lists, two grids and a long
        // set of component types all pinned to the empty setter.
        Map<Enum<?>, AspectRatioSetter> family4AspectRatioCustomizationMap = new ArrayMap<>();
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_01, new Family4Hero1AspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_02, new Family4Hero2AspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_03, new Family4Hero3AspectRatioSetter());
        // CAROUSEL_04 reuses the Hero3 setter class, so it behaves like CAROUSEL_03.
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_04, new Family4Hero3AspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_05, new Family4Hero5AspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_06, new Family4Hero6AspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_07, new Family4Hero7AspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_08, new Family4Hero8AspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_09, new Family4Hero9AspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_10, new Family4Hero10AspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_11, new Family4Hero11AspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_12, new Family4Hero12AspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_CAROUSEL_13, new Family4Hero13AspectRatioSetter());

        // LIST_03 and LIST_04 both use Family4List2, while LIST_02 and LIST_06 get the empty
        // setter. List numbers therefore do not line up with setter numbers.
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_LIST_01, new Family4List1AspectRatioSetter());
        // Because an entry exists, handleCellAspectRatio replaces resultMetaData with whatever the
        // empty setter returns, instead of keeping the input as it would for an unregistered
        // layout.
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_LIST_02, new EmptyAspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_LIST_03, new Family4List2AspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_LIST_04, new Family4List2AspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_LIST_05, new Family4List5AspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_LIST_06, new EmptyAspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_LIST_07, new Family4List7AspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_LIST_08, new Family4List8AspectRatioSetter());

        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_GRID_01, new Family4Grid1AspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_04_GRID_02, new Family4Grid2AspectRatioSetter());

        // Family 4 configures its ticker through a generic setter with explicit constructor
        // arguments, not a family-specific class.
        family4AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.HTML_TICKER, new CustomAspectRatioSetter(0.04f, 0.12f));
        // The same two float arguments as the ticker line above are repeated here. Changing one
        // entry does not change the other, so keep them in step by hand if they must match. The
        // family is also passed into the setter.
        family4AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.SECTION_PICKER,
                new SectionPickerAspectRatioSetter(0.04f, 0.12f, LayoutFamily.FAMILY_4));

        // Only family 4 lists the sports-related component types below. In other families these
        // types have no component entry, so their cells fall through to the cell-layout lookup.
        family4AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.WEB_VIEW, new EmptyAspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.TAB_BAR, new EmptyAspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.SCREEN_PICKER, new EmptyAspectRatioSetter());
        // Each of these sports component types is pinned to the empty setter, so the cell layout
        // of such a component is never consulted in family 4.
        family4AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.STANDINGS, new EmptyAspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.FIXTURES, new EmptyAspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.LIVE_TICKER, new EmptyAspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.SQUAD, new EmptyAspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.TOP_PLAYER, new EmptyAspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.TRANSFERS, new EmptyAspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.LIVE_MATCH, new EmptyAspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.INFO, new EmptyAspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.STATS, new EmptyAspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.FIXTURES_MOTORSPORT_CALENDAR, new EmptyAspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.FIXTURES_MOTORSPORT_SCHEDULE, new EmptyAspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.FIXTURES_TENNIS_CALENDAR, new EmptyAspectRatioSetter());
        family4AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.FIXTURES_TENNIS_GRAND_SLAM_CALENDAR, new EmptyAspectRatioSetter());


        // Family 5 registers no HTML_TICKER component entry. Its tickers are reached through the
        // LAYOUT_05_TICKER cell layouts below, once the component lookup finds nothing.
        Map<Enum<?>, AspectRatioSetter> family5AspectRatioCustomizationMap = new ArrayMap<>();

        // LIST_01 and LIST_02 share Family5List1, and LIST_04 to LIST_06 below all share
        // Family5List4.
        family5AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_05_LIST_01, new Family5List1AspectRatioSetter());
        family5AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_05_LIST_02, new Family5List1AspectRatioSetter());
        family5AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_05_LIST_03, new Family5List3AspectRatioSetter());
        family5AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_05_LIST_04, new Family5List4AspectRatioSetter());
        family5AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_05_LIST_05, new Family5List4AspectRatioSetter());
        family5AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_05_LIST_06, new Family5List4AspectRatioSetter());

        // Example: process(meta, FAMILY_5, HTML_TICKER, LAYOUT_05_TICKER_02, true) misses on
        // HTML_TICKER, then finds this cell-layout entry and applies Family5HtmlTicker2 with
        // isTablet true.
        family5AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_05_TICKER_01, new Family5HtmlTicker1AspectRatioSetter());
        family5AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_05_TICKER_02, new Family5HtmlTicker2AspectRatioSetter());
        // SCREEN_PICKER is the only component type family 5 registers, so every other component
        // type in this family is decided by its cell layout.
        family5AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.SCREEN_PICKER, new EmptyAspectRatioSetter());

        // Family 6 adds a BUTTON layout alongside hero, list, grid and horizontal-list layouts,
        // with its setters taken from the family6 subpackage.
        Map<Enum<?>, AspectRatioSetter> family6AspectRatioCustomizationMap = new ArrayMap<>();

        family6AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_06_HERO_01, new Family6Hero1AspectRatioSetter());
        family6AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_06_LIST_01, new Family6List1AspectRatioSetter());
        family6AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_06_GRID_01, new Family6Grid1AspectRatioSetter());
        family6AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_06_HORIZONTAL_LIST_01, new Family6HorizontalList1AspectRatioSetter());
        family6AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_06_HORIZONTAL_LIST_02, new Family6HorizontalList2AspectRatioSetter());
        family6AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_06_BUTTON_01, new Family6ButtonAspectRatioSetter());

        // Like families 1, 3 and 7, family 6 handles tickers and section pickers through its own
        // classes and maps the three view-style types to the empty setter.
        family6AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.HTML_TICKER, new Family6TickerAspectRatioSetter());
        family6AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.SECTION_PICKER, new Family6SectionPickerAspectRatioSetter());
        family6AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.WEB_VIEW, new EmptyAspectRatioSetter());
        family6AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.TAB_BAR, new EmptyAspectRatioSetter());
        family6AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.SCREEN_PICKER, new EmptyAspectRatioSetter());


        // Family 7 reuses setter classes in pairs: LIST_01/02, LIST_03/04, HERO_01/02 and
        // GRID_01/02 each share one class.
        Map<Enum<?>, AspectRatioSetter> family7AspectRatioCustomizationMap = new ArrayMap<>();

        // Editing Family7List1 therefore changes both LIST_01 and LIST_02 cells.
        family7AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_07_LIST_01, new Family7List1AspectRatioSetter());
        family7AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_07_LIST_02, new Family7List1AspectRatioSetter());
        family7AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_07_LIST_03, new Family7List3AspectRatioSetter());
        family7AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_07_LIST_04, new Family7List3AspectRatioSetter());

        // Both hero layouts map to a single un-numbered Family7Hero setter class.
        family7AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_07_HERO_01, new Family7HeroAspectRatioSetter());
        family7AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_07_HERO_02, new Family7HeroAspectRatioSetter());

        family7AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_07_GRID_01, new Family7Grid1AspectRatioSetter());
        family7AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_07_GRID_02, new Family7Grid1AspectRatioSetter());
        family7AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_07_HORIZONTAL_LIST_01, new Family7HorizontalList1AspectRatioSetter());
        family7AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_07_HORIZONTAL_LIST_02, new Family7HorizontalList2AspectRatioSetter());
        family7AspectRatioCustomizationMap.put(ComponentStyle.CellLayout.LAYOUT_07_BUTTON_01, new Family7ButtonAspectRatioSetter());

        family7AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.HTML_TICKER, new Family7TickerAspectRatioSetter());
        family7AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.SECTION_PICKER, new Family7SectionPickerAspectRatioSetter());
        family7AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.WEB_VIEW, new EmptyAspectRatioSetter());
        family7AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.TAB_BAR, new EmptyAspectRatioSetter());
        family7AspectRatioCustomizationMap.put(ZappScreen.ZappComponentType.SCREEN_PICKER, new EmptyAspectRatioSetter());

        // Only families 1, 3, 4, 5, 6 and 7 are registered. process must only receive one of these
        // families, or getAspectRatioSetter's outer get returns null and the chained inner get
        // throws NullPointerException.
        familyAspectRatioMap.put(LayoutFamily.FAMILY_1, family1AspectRatioCustomizationMap);
        familyAspectRatioMap.put(LayoutFamily.FAMILY_3, family3AspectRatioCustomizationMap);
        familyAspectRatioMap.put(LayoutFamily.FAMILY_4, family4AspectRatioCustomizationMap);
        familyAspectRatioMap.put(LayoutFamily.FAMILY_5, family5AspectRatioCustomizationMap);
        familyAspectRatioMap.put(LayoutFamily.FAMILY_6, family6AspectRatioCustomizationMap);
        familyAspectRatioMap.put(LayoutFamily.FAMILY_7, family7AspectRatioCustomizationMap);

    }

    /**
     * Holds the output of the setter applied by process, or its input when no setter matches.
     */
    private ComponentMetaData resultMetaData;

    /**
     * Returns either the selected setter's output or cellMetaData itself. Example: (meta,
     * FAMILY_4, STANDINGS, any layout, false) returns the empty setter's result, while (meta,
     * FAMILY_4, an unregistered component type, LAYOUT_04_CAROUSEL_02, false) returns
     * Family4Hero2's result.
     */
    public ComponentMetaData process(ComponentMetaData cellMetaData,
                                     LayoutFamily layoutFamily,
                                     ZappScreen.ZappComponentType componentType,
                                     ComponentStyle.CellLayout cellLayout,
                                     boolean isTablet) {
        // This reset must come first so a call where neither lookup matches returns its own input
        // and not a value left over from an earlier call. Because the result goes through this
        // field, one instance must not run process from two threads at once.
        resultMetaData = cellMetaData;

        // The component type is tried first, so a registered component type fully decides the
        // result and the cell layout is ignored.
        boolean handledWithComponentType = handleComponentAspectRatio(cellMetaData,
                layoutFamily, componentType, isTablet);

        // The fallback runs only on a miss. If it also misses, resultMetaData still holds
        // cellMetaData from the reset above.
        if (!handledWithComponentType)
            handleCellAspectRatio(cellMetaData, layoutFamily, cellLayout, isTablet);

        // At most one setter has run, since a component-type hit skips the cell-layout step.
        return resultMetaData;
    }

    /**
     * Reports whether the family's table had an entry for componentType. An entry mapped to the
     * empty setter still returns true and stops the fallback.
     */
    private boolean handleComponentAspectRatio(ComponentMetaData cellMetaData, LayoutFamily layoutFamily,
                                               ZappScreen.ZappComponentType componentType,
                                               boolean isTablet) {
        // Stays false when the lookup finds nothing, which is the only case that lets process try
        // the cell layout.
        boolean handled = false;
        // The component-type enum is passed as a plain Enum key into the same inner table that
        // also holds cell-layout keys.
        AspectRatioSetter aspectRatioSetter = getAspectRatioSetter(layoutFamily, componentType);
        if (aspectRatioSetter != null) {
            // The setter receives the original cellMetaData, and its return value becomes the
            // overall result.
            resultMetaData = aspectRatioSetter.apply(cellMetaData, isTablet);
            handled = true;
        }

        return handled;
    }

    /**
     * Applies the cell-layout setter when one exists. Otherwise resultMetaData keeps the input.
     */
    private void handleCellAspectRatio(ComponentMetaData cellMetaData, LayoutFamily layoutFamily, ComponentStyle.CellLayout cellLayout, boolean isTablet) {
        // Same lookup as the component step, but keyed by the cell-layout constant. Layouts absent
        // from the family's table, such as a family-1 layout under FAMILY_4, leave the input
        // untouched.
        AspectRatioSetter aspectRatioSetter = getAspectRatioSetter(layoutFamily, cellLayout);
        if (aspectRatioSetter != null) {
            resultMetaData = aspectRatioSetter.apply(cellMetaData, isTablet);
        }
    }

    /**
     * Shared by both handle methods. Returns null when the family's table has no entry for type,
     * which the callers treat as no match.
     */
    private AspectRatioSetter getAspectRatioSetter(LayoutFamily layoutFamily, Enum<?> type) {
        // The first get must succeed, so layoutFamily has to be one of the six families put into
        // familyAspectRatioMap in the static block.
        return familyAspectRatioMap.get(layoutFamily).get(type);
    }
}
