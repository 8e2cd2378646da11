/*
 * Sets spacing, column count, hero layout and highlight state on each child of a component, using
 * fixed per-layout tables built in the constructor: one for tablets and one for other devices.
 * apply first clears the parent's divider and makes the header clickable for one header layout. It
 * then walks the children. A child whose layout is in the chosen table gets that entry's values,
 * with side padding defaulting to 0 and inner spacing to 12 when the entry lacks them. Any other
 * child only has its side padding zeroed.
 */
package com.calletro.genericapp.zapp.components.cell.padding;

import com.calletro.genericapp.components.model.ComponentMetaData;

import java.util.HashMap;
import java.util.Map;

public class Family4PaddingSetter implements PaddingSetter {

    /**
     * Keyed by header component layout. Only LAYOUT_04_HEADER_03 is present, with Clickable set to
     * true.
     */
    Map<String, Map<String, Object>> headerParams = new HashMap<>();
    /**
     * Non-tablet table. Unlike the tablet one, it gives no column counts, so without the tablet
     * flag a child's column count is left as it was.
     */
    Map<String, Map<String, Object>> overrideParams = new HashMap<>();
    /**
     * Tablet table, keyed by child cell layout. These fields are package-visible and returned live
     * by getParams, so edits affect later apply calls.
     */
    Map<String, Map<String, Object>> overrideTabletParams = new HashMap<>();

    public Family4PaddingSetter() {
        super();

        //Tablet
        Map<String, Object> params = new HashMap<>();
        params.put("InnerSpacing", 24);
        params.put("OuterSpacing", 32);
        params.put("NumOfColumns", 4);
        // Each key gets its own inner map here, so editing one entry does not change another.
        overrideTabletParams.put("GRID_1", params);

        params = new HashMap<>();
        params.put("InnerSpacing", 24);
        params.put("OuterSpacing", 32);
        params.put("NumOfColumns", 4);
        overrideTabletParams.put("GRID_2", params);

        params = new HashMap<>();
        params.put("OuterSpacing", 32);
        params.put("NumOfColumns", 1);
        overrideTabletParams.put("LIST_1", params);

        params = new HashMap<>();
        params.put("OuterSpacing", 32);
        params.put("NumOfColumns", 2);
        overrideTabletParams.put("LIST_2", params);

        params = new HashMap<>();
        // LIST_3 and LIST_4 use a much wider side padding of 163 on tablets, while the other lists
        // use 32.
        params.put("OuterSpacing", 163);
        params.put("NumOfColumns", 1);
        overrideTabletParams.put("LIST_3", params);

        params = new HashMap<>();
        params.put("OuterSpacing", 163);
        params.put("NumOfColumns", 1);
        overrideTabletParams.put("LIST_4", params);

        params = new HashMap<>();
        params.put("OuterSpacing", 32);
        params.put("NumOfColumns", 1);
        overrideTabletParams.put("LIST_5", params);

        params = new HashMap<>();
        params.put("OuterSpacing", 32);
        params.put("NumOfColumns", 2);
        overrideTabletParams.put("LIST_6", params);

        params = new HashMap<>();
        params.put("OuterSpacing", 32);
        params.put("NumOfColumns", 1);
        overrideTabletParams.put("LIST_7", params);

        params = new HashMap<>();
        params.put("OuterSpacing", 32);
        params.put("NumOfColumns", 1);
        overrideTabletParams.put("LIST_8", params);

        params = new HashMap<>();
        // Hero cells 1 to 12 alternate between HERO_6 for odd numbers and HERO_7 for even ones,
        // and the same pattern is repeated in the non-tablet table.
        params.put("ComponentLayout", "HERO_6");
        overrideTabletParams.put("HERO_CELL_1", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_7");
        overrideTabletParams.put("HERO_CELL_2", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_6");
        overrideTabletParams.put("HERO_CELL_3", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_7");
        overrideTabletParams.put("HERO_CELL_4", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_6");
        overrideTabletParams.put("HERO_CELL_5", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_7");
        overrideTabletParams.put("HERO_CELL_6", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_6");
        overrideTabletParams.put("HERO_CELL_7", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_7");
        overrideTabletParams.put("HERO_CELL_8", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_6");
        overrideTabletParams.put("HERO_CELL_9", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_7");
        overrideTabletParams.put("HERO_CELL_10", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_6");
        overrideTabletParams.put("HERO_CELL_11", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_7");
        overrideTabletParams.put("HERO_CELL_12", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_7");
        // HERO_CELL_13 is the only entry that also marks its child as always highlighted.
        params.put("isAlwaysHighlighted", true);
        overrideTabletParams.put("HERO_CELL_13", params);

        //Default
        params = new HashMap<>();
        // Non-tablet grids use an inner spacing of 12 and an outer spacing of 16; every non-tablet
        // list entry has only an outer spacing of 16.
        params.put("InnerSpacing", 12);
        params.put("OuterSpacing", 16);
        overrideParams.put("GRID_1", params);

        params = new HashMap<>();
        params.put("InnerSpacing", 12);
        params.put("OuterSpacing", 16);
        overrideParams.put("GRID_2", params);

        params = new HashMap<>();
        params.put("OuterSpacing", 16);
        overrideParams.put("LIST_1", params);

        params = new HashMap<>();
        params.put("OuterSpacing", 16);
        overrideParams.put("LIST_2", params);

        params = new HashMap<>();
        params.put("OuterSpacing", 16);
        overrideParams.put("LIST_3", params);

        params = new HashMap<>();
        params.put("OuterSpacing", 16);
        overrideParams.put("LIST_4", params);

        params = new HashMap<>();
        params.put("OuterSpacing", 16);
        overrideParams.put("LIST_5", params);

        params = new HashMap<>();
        params.put("OuterSpacing", 16);
        overrideParams.put("LIST_6", params);

        params = new HashMap<>();
        params.put("OuterSpacing", 16);
        overrideParams.put("LIST_7", params);

        params = new HashMap<>();
        params.put("OuterSpacing", 16);
        overrideParams.put("LIST_8", params);

        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_6");
        overrideParams.put("HERO_CELL_1", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_7");
        overrideParams.put("HERO_CELL_2", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_6");
        overrideParams.put("HERO_CELL_3", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_7");
        overrideParams.put("HERO_CELL_4", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_6");
        overrideParams.put("HERO_CELL_5", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_7");
        overrideParams.put("HERO_CELL_6", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_6");
        overrideParams.put("HERO_CELL_7", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_7");
        overrideParams.put("HERO_CELL_8", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_6");
        overrideParams.put("HERO_CELL_9", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_7");
        overrideParams.put("HERO_CELL_10", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_6");
        overrideParams.put("HERO_CELL_11", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_7");
        overrideParams.put("HERO_CELL_12", params);
        params = new HashMap<>();
        params.put("ComponentLayout", "HERO_7");
        params.put("isAlwaysHighlighted", true);
        overrideParams.put("HERO_CELL_13", params);

        // Header params
        params = new HashMap<>();
        params.put("Clickable", true);

        // The key is a header layout string, compared in apply against the header's
        // getComponentLayout value.
        headerParams.put("LAYOUT_04_HEADER_03", params);
    }

    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet, boolean isLast) {
        // The divider is cleared on every call, before any child is processed.
        data.getComponentStyle().setDividerHeight(0);

        // All three checks must pass: a header exists, its layout has an entry, and that entry
        // holds Clickable. Otherwise the header is left untouched.
        if (data.getHeader() != null && headerParams.containsKey(data.getHeader().getComponentLayout())
                && headerParams.get(data.getHeader().getComponentLayout()).containsKey("Clickable")) {
            final Boolean clickable = (Boolean) headerParams.get(data.getHeader().getComponentLayout()).get("Clickable");
            data.getHeader().setClickable(clickable);
        }

        for (ComponentMetaData child : data.getComponents()) {
            String key = child.getCellLayout();

            // getParams picks the table by the same flag on each call, so every lookup in one
            // iteration reads the same table.
            if (getParams(isTablet).containsKey(key.intern())) {
                if (getParams(isTablet).get(key).containsKey("OuterSpacing")) {
                    child.setSidePadding((Integer) getParams(isTablet).get(key.intern()).get("OuterSpacing"));
                } else {
                    // A listed layout without OuterSpacing gets a side padding of 0. In the shown
                    // tables every non-hero entry has OuterSpacing, so hero children get 0.
                    child.setSidePadding(0);
                }
                if (getParams(isTablet).get(key).containsKey("InnerSpacing")) {
                    child.setInnerSpacing((Integer) getParams(isTablet).get(key.intern()).get("InnerSpacing"));
                } else {
                    // Missing InnerSpacing falls back to 12. For example, a tablet LIST_3 child
                    // ends with side padding 163, inner spacing 12 and one column, and a hero
                    // child also gets inner spacing 12.
                    child.setInnerSpacing(12);
                }
                if (getParams(isTablet).get(key).containsKey("NumOfColumns")) {
                    // Only the tablet table has column counts: for example, GRID_1 gives 4 and
                    // LIST_2 gives 2.
                    child.getComponentStyle().setNumOfColumns((Integer) getParams(isTablet).get(key.intern()).get("NumOfColumns"));
                }
                if (getParams(isTablet).get(key).containsKey("ComponentLayout")) {
                    child.getComponentStyle().setComponentLayout((String) getParams(isTablet).get(key.intern()).get("ComponentLayout"));
                }
                if (getParams(isTablet).get(key).containsKey("isAlwaysHighlighted")) {
                    // The highlight is set only when present, so this code never clears it.
                    child.setAlwaysHighlighted((Boolean) getParams(isTablet).get(key.intern()).get("isAlwaysHighlighted"));
                }
            } else {
                // Children with unlisted layouts get a side padding of 0 but keep their inner
                // spacing, columns and layout.
                child.setSidePadding(0);
            }

            // These parent flags are set inside the loop, so a component with no children keeps
            // its previous top and bottom padding flags.
            data.getComponentStyle().setTopPadding(false);
            data.getComponentStyle().setShowBottomPadding(false);
        }

        return data;
    }

    /**
     * Returns the live table for the flag: true gives the tablet overrides, false the other table.
     */
    public Map<String, Map<String, Object>> getParams(boolean isTablet) {
        if (isTablet) {
            return overrideTabletParams;
        } else {
            return overrideParams;
        }
    }
}
