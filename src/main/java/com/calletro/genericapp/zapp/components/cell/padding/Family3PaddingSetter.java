/*
 * Applies per-layout spacing to each child of a component from one of two fixed tables, chosen by
 * the tablet flag. Both tables are built in the constructor and keyed by cell layout string. Each
 * entry maps a setting name to a boxed value. apply reads the parent's layout only for top-bottom
 * padding and reads every other setting from each child's own layout. Children with unlisted
 * layouts, and the parent itself, are left unchanged.
 */
package com.calletro.genericapp.zapp.components.cell.padding;

import com.calletro.genericapp.components.model.ComponentMetaData;

import java.util.HashMap;
import java.util.Map;

public class Family3PaddingSetter implements PaddingSetter {

    private Map<String, Map<String, Object>> defaultConfig = new HashMap<>();

    private Map<String, Map<String, Object>> tabletConfig = new HashMap<>();

    public Family3PaddingSetter() {
        defaultConfig = configDefault();
        tabletConfig = configTablet();
    }

    /**
     * Several keys share one inner map object, for example LIST_1 and LIST_3, so changing one
     * entry after construction changes both. Values are boxed Integer, Boolean or String and must
     * match the casts in apply.
     */
    private Map<String, Map<String, Object>> configDefault() {
        Map<String, Map<String, Object>> configDefault = new HashMap<>();
        Map<String, Object> config = null;

        //PL
        config = new HashMap<>();
        config.put("OuterSpacing", 10);
        config.put("BottomPadding", 6);
        configDefault.put("LIST_1", config);
        configDefault.put("LIST_3", config);

        config = new HashMap<>();
        config.put("OuterSpacing", 10);
        config.put("BottomPadding", 6);
        configDefault.put("LIST_2", config);

        //Grid
        config = new HashMap<>();
        config.put("BottomPadding", 6);
        config.put("OuterSpacing", 10);
        config.put("InnerSpacing", 6);
        config.put("NumOfColumns", 3);
        configDefault.put("GRID_1", config);

        config = new HashMap<>();
        config.put("TopBottomPadding", 6);
        configDefault.put("TABS_CELL_1", config);

        //horizontal
        config = new HashMap<>();
        config.put("DividerHeight", 8);
        config.put("IgnoreParentData", true);
        configDefault.put("HORIZONTAL_LIST_1", config);
        configDefault.put("HORIZONTAL_LIST_2", config);

        //Hero
        config = new HashMap<>();
        config.put("ComponentLayout", "HERO_8");
        config.put("IgnoreParentData", true);
        configDefault.put("HERO_CELL_1", config);
        configDefault.put("HERO_CELL_2", config);
        configDefault.put("HERO_CELL_3", config);

        return configDefault;
    }

    /**
     * Same shape as the default table, but with wider outer spacing and five grid columns instead
     * of three. GRID_1 has no inner spacing here, and TABS_CELL_1 gets a top-bottom padding of 10.
     */
    private Map<String, Map<String, Object>> configTablet() {
        Map<String, Map<String, Object>> configTablet = new HashMap<>();
        Map<String, Object> config = null;

        //PL
        config = new HashMap<>();
        config.put("OuterSpacing", 12);
        config.put("DividerHeight", 6);
        config.put("BottomPadding", 6);
        configTablet.put("LIST_1", config);
        configTablet.put("LIST_3", config);

        config = new HashMap<>();
        config.put("OuterSpacing", 12);
        config.put("DividerHeight", 6);
        configTablet.put("LIST_2", config);

        //Hero
        config = new HashMap<>();
        config.put("ComponentLayout", "HERO_8");
        config.put("IgnoreParentData", true);
        configTablet.put("HERO_CELL_1", config);
        configTablet.put("HERO_CELL_2", config);
        configTablet.put("HERO_CELL_3", config);

        //Grid
        config = new HashMap<>();
        config.put("BottomPadding", 6);
        config.put("OuterSpacing", 12);
        config.put("NumOfColumns", 5);
        configTablet.put("GRID_1", config);

        config = new HashMap<>();
        config.put("TopBottomPadding", 10);
        configTablet.put("TABS_CELL_1", config);

        //horizontal
        config = new HashMap<>();
        config.put("DividerHeight", 6);
        config.put("IgnoreParentData", true);
        configTablet.put("HORIZONTAL_LIST_1", config);
        configTablet.put("HORIZONTAL_LIST_2", config);
        return configTablet;
    }

    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet, boolean isLast) {
        // The parent's layout is read once and only selects the top-bottom padding for its
        // children.
        String parentLayout = data.getCellLayout();
        final Map<String, Map<String, Object>> config = getConfig(isTablet);

        //Family 3
        for (ComponentMetaData childData : data.getComponents()) {
            String childLayout = childData.getCellLayout();

            // The parent lookup sits inside the loop, so every child gets the same value. For
            // example, a TABS_CELL_1 parent gives each child a top-bottom padding of 6 without the
            // tablet flag and 10 with it.
            if (config.containsKey(parentLayout)) {
                if (config.get(parentLayout).containsKey("TopBottomPadding")) {
                    childData.setTopBottonPadding((Integer) config.get(parentLayout).get("TopBottomPadding"));
                }
            }

            // Each setting below is applied only if the child's entry has it, so any absent
            // setting keeps the child's current value. Example without the tablet flag, child
            // GRID_1: side 10, inner 6, 3 columns, bottom padding 6. With the flag: side 12, 5
            // columns, bottom 6, and inner spacing untouched.
            if (config.containsKey(childLayout)) {

                if (config.get(childLayout).containsKey("OuterSpacing")) {
                    childData.setSidePadding((Integer) config.get(childLayout).get("OuterSpacing"));
                }

                if (config.get(childLayout).containsKey("InnerSpacing")) {
                    childData.setInnerSpacing((Integer) config.get(childLayout).get("InnerSpacing"));
                }

                if (config.get(childLayout).containsKey("NumOfColumns")) {
                    childData.getComponentStyle().setNumOfColumns((Integer) config.get(childLayout).get("NumOfColumns"));
                }

                if (config.get(childLayout).containsKey("DividerHeight")) {
                    childData.getComponentStyle().setDividerHeight((Integer) config.get(childLayout).get("DividerHeight"));
                }

                if(config.get(childLayout).containsKey("BottomPadding")){
                    // Setting a bottom padding value also turns on the bottom padding flag; the
                    // flag is never turned off here.
                    childData.setBottomPadding((Integer) config.get(childLayout).get("BottomPadding"));
                    childData.getComponentStyle().setShowBottomPadding(true);
                }

                if (config.get(childLayout).containsKey("ComponentLayout")) {
                    // Hero entries swap the child's component layout to HERO_8 in both tables.
                    childData.getComponentStyle().setComponentLayout((String) config.get(childLayout).get("ComponentLayout"));
                }

                if (config.get(childLayout).containsKey("SetClipToPadding")) {
                    childData.setClipToPadding((Boolean) config.get(childLayout).get("SetClipToPadding"));
                }
            }
        }
        return data;
    }

    private Map<String, Map<String, Object>> getConfig(boolean isTablet) {
        // Returns the stored table itself, so lookups see any later changes made to it.
        return isTablet ? tabletConfig : defaultConfig;
    }
}
