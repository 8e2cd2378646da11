/*
 * Applies fixed spacing, layout, clickable and background settings to a cell and its direct
 * children, looked up by layout name in one of two tables the constructor builds, one for phones
 * and one for tablets. The tablet flag picks the table, and the compact flag is not read. The
 * cell's own entry may replace its component layout and gives a top-bottom padding that is copied
 * to every child; the header's layout entry may make the header clickable. Each child with an
 * entry then gets the spacing, column, divider, layout and background fields the entry holds, and
 * its header may take side padding and a background.
 */
package com.calletro.genericapp.zapp.components.cell.padding;

import com.calletro.genericapp.components.model.ComponentMetaData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Family7PaddingSetter implements PaddingSetter {

        /**
         * Tables from a layout name to its settings. The constructor replaces these initial empty
         * maps, and apply only reads them.
         */
        private Map<String, Map<String,Object>> defaultConfig = new HashMap<>();
        private Map<String, Map<String,Object>> tabletConfig = new HashMap<>();

        /**
         * Builds both tables once per instance, so every later apply call reuses the same maps.
         */
        public Family7PaddingSetter(){
            defaultConfig = configDefault();
            tabletConfig = configTablet();
        }

        /**
         * Phone table, using spacing 16. Numeric values are read back with int casts and
         * background values with String casts, so their types must stay as stored.
         */
        private Map<String, Map<String,Object>> configDefault(){

            Map<String, Map<String,Object>> config = new HashMap<>();

                /* ##### Family 07 : STARTS  ##### */

            HashMap<String, Object> simpleList = new HashMap<>();
            simpleList.put("OuterSpacing", 16);
            simpleList.put("TopPadding", 16);
            simpleList.put("BottomPadding", 6);
            // A key mapped to null still passes containsKey, so apply sets these layouts' header
            // background to null rather than skipping it.
            simpleList.put("HeaderBackgroundColorResourceId", null);

            // Background values are resource names as strings. LIST_1 and LIST_3 share this one
            // map, with cell_background.
            simpleList.put("ComponentBackgroundColorResourceId", "cell_background");
            config.put("LIST_1", simpleList);
            config.put("LIST_3", simpleList);

            // Reassigning the variable creates a new map, so LIST_2 and LIST_4 get
            // cell_background_01 without touching the LIST_1 and LIST_3 entry.
            simpleList = new HashMap<>();
            simpleList.put("OuterSpacing", 16);
            simpleList.put("TopPadding", 16);
            simpleList.put("BottomPadding", 6);
            simpleList.put("HeaderBackgroundColorResourceId", null);

            simpleList.put("ComponentBackgroundColorResourceId", "cell_background_01");
            config.put("LIST_2", simpleList);
            config.put("LIST_4", simpleList);

            HashMap<String, Object> grid1Config = new HashMap<>();
            grid1Config.put("OuterSpacing", 16);
            // Phone grids get 12 between items and two columns, and have no BottomPadding entry.
            grid1Config.put("InnerSpacing", 12);
            grid1Config.put("NumOfColumns", 2);
            grid1Config.put("HeaderBackgroundColorResourceId", null);
            grid1Config.put("ComponentBackgroundColorResourceId", "cell_background");
            config.put("GRID_1", grid1Config);

            grid1Config = new HashMap<>();
            grid1Config.put("OuterSpacing", 16);
            grid1Config.put("InnerSpacing", 12);
            grid1Config.put("NumOfColumns", 2);
            grid1Config.put("HeaderBackgroundColorResourceId", null);
            grid1Config.put("ComponentBackgroundColorResourceId", "cell_background_01");
            config.put("GRID_2", grid1Config);

            HashMap<String, Object> tabsConfig = new HashMap<>();
            // Children of a TABS_CELL_1 cell each get top-bottom padding 6 here and 10 on tablet.
            tabsConfig.put("TopBottomPadding", 6);

            config.put("TABS_CELL_1", tabsConfig);

            HashMap<String, Object> carouselConfig = new HashMap<>();
            carouselConfig.put("DividerHeight", 12);
            carouselConfig.put("LeftPadding", 16);
            // TopBottomPadding is read only from the cell's own entry, so it pads each child of a
            // HORIZONTAL_LIST_1 cell by 16. A carousel that is itself a child gets its divider,
            // left padding and layout, but not this value.
            carouselConfig.put("TopBottomPadding", 16);
            carouselConfig.put("HeaderBackgroundColorResourceId", null);
            // The carousel's style layout is replaced, whether the carousel is the cell or a
            // child.
            carouselConfig.put("ComponentLayout", "LAYOUT_07_HORIZONTAL_LIST_01");

            config.put("HORIZONTAL_LIST_1", carouselConfig);

            HashMap<String, Object> carouselSmallConfig = new HashMap<>();
            carouselSmallConfig.put("DividerHeight", 12);
            carouselSmallConfig.put("LeftPadding", 16);
            carouselSmallConfig.put("TopBottomPadding", 16);
            carouselSmallConfig.put("HeaderBackgroundColorResourceId", null);
            carouselSmallConfig.put("ComponentLayout", "LAYOUT_07_HORIZONTAL_LIST_02");

            config.put("HORIZONTAL_LIST_2", carouselSmallConfig);

            HashMap<String, Object> heroConfig = new HashMap<>();
            heroConfig.put("ComponentLayout", "HERO_8");
            heroConfig.put("HeaderBackgroundColorResourceId", null);


            // Both hero layouts share one map, become HERO_8 and have their header background set
            // to null when they appear as children.
            config.put("HERO_CELL_1", heroConfig);
            config.put("HERO_CELL_2", heroConfig);

            HashMap<String, Object> tabsRecyclerViewConfig = new HashMap<>();
            tabsRecyclerViewConfig.put("ComponentLayout", "TAB_SWIPE_06");
            config.put("TAB_SWIPE_03", tabsRecyclerViewConfig);


            // Clickable entries are matched against a header's component layout, not a cell
            // layout. All four header layouts share one map.
            HashMap<String, Object> clickableHeadersConfig = new HashMap<>();
            clickableHeadersConfig.put("Clickable", true);

            config.put("LAYOUT_07_HEADER_01", clickableHeadersConfig);
            config.put("LAYOUT_07_HEADER_03", clickableHeadersConfig);
            config.put("LAYOUT_07_HEADER_05", clickableHeadersConfig);
            config.put("LAYOUT_07_HEADER_07", clickableHeadersConfig);

            return config;
        }

            /**
             * Tablet table, using spacing 20 instead of 16. LIST_3 and LIST_4 become two-column
             * lists without top or bottom padding, and grids use four columns and a bottom padding
             * of 6.
             */
            private Map<String, Map<String,Object>> configTablet(){

                Map<String, Map<String,Object>> config = new HashMap<>();

                            /* ##### Family 07 : TABLET STARTS  ##### */

                HashMap<String, Object> simpleList = new HashMap<>();
                simpleList.put("OuterSpacing", 20);
                simpleList.put("DividerHeight", 6);
                simpleList.put("TopPadding", 20);
                simpleList.put("BottomPadding", 6);
                // Forces one column on tablet lists, whatever the child's style held before. Phone
                // lists set no column count.
                simpleList.put("NumOfColumns", 1);
                simpleList.put("HeaderBackgroundColorResourceId", null);

                simpleList.put("ComponentBackgroundColorResourceId", "cell_background");
                config.put("LIST_1", simpleList);

                simpleList = new HashMap<>();
                simpleList.put("OuterSpacing", 20);
                simpleList.put("DividerHeight", 6);
                simpleList.put("TopPadding", 20);
                simpleList.put("BottomPadding", 6);
                simpleList.put("NumOfColumns", 1);
                simpleList.put("HeaderBackgroundColorResourceId", null);

                simpleList.put("ComponentBackgroundColorResourceId", "cell_background_01");
                config.put("LIST_2", simpleList);

                HashMap<String, Object> gridList = new HashMap<>();
                gridList.put("OuterSpacing", 20);
                gridList.put("DividerHeight", 6);
                gridList.put("NumOfColumns", 2);
                gridList.put("HeaderBackgroundColorResourceId", null);
                gridList.put("ComponentBackgroundColorResourceId", "cell_background");
                config.put("LIST_3", gridList);

                gridList = new HashMap<>();
                gridList.put("OuterSpacing", 20);
                gridList.put("DividerHeight", 6);
                gridList.put("NumOfColumns", 2);
                gridList.put("HeaderBackgroundColorResourceId", null);
                gridList.put("ComponentBackgroundColorResourceId", "cell_background_01");
                config.put("LIST_4", gridList);

                HashMap<String, Object> heroConfig = new HashMap<>();
                heroConfig.put("ComponentLayout", "HERO_8");
                heroConfig.put("HeaderBackgroundColorResourceId", null);
                config.put("HERO_CELL_1", heroConfig);
                config.put("HERO_CELL_2", heroConfig);

                HashMap<String, Object> grid1Config = new HashMap<>();
                grid1Config.put("BottomPadding", 6);
                grid1Config.put("OuterSpacing", 20);
                grid1Config.put("NumOfColumns", 4);
                grid1Config.put("HeaderBackgroundColorResourceId", null);
                grid1Config.put("ComponentBackgroundColorResourceId", "cell_background");

                config.put("GRID_1", grid1Config);

                grid1Config = new HashMap<>();
                grid1Config.put("BottomPadding", 6);
                grid1Config.put("OuterSpacing", 20);
                grid1Config.put("NumOfColumns", 4);
                grid1Config.put("HeaderBackgroundColorResourceId", null);
                grid1Config.put("ComponentBackgroundColorResourceId", "cell_background_01");

                config.put("GRID_2", grid1Config);

                HashMap<String, Object> tabsConfig = new HashMap<>();
                tabsConfig.put("TopBottomPadding", 10);

                config.put("TABS_CELL_1", tabsConfig);

                HashMap<String, Object> carouselConfig = new HashMap<>();
                carouselConfig.put("DividerHeight", 10);
                carouselConfig.put("LeftPadding", 20);
                // Tablet carousels carry no TopBottomPadding, so a HORIZONTAL_LIST cell passes no
                // vertical padding to its children. As a child, a carousel gets bottom padding 20
                // with bottom padding shown.
                carouselConfig.put("BottomPadding", 20);
                carouselConfig.put("HeaderBackgroundColorResourceId", null);
                carouselConfig.put("ComponentLayout", "LAYOUT_07_HORIZONTAL_LIST_01");

                config.put("HORIZONTAL_LIST_1", carouselConfig);

                carouselConfig = new HashMap<>();
                carouselConfig.put("DividerHeight", 10);
                carouselConfig.put("LeftPadding", 20);
                carouselConfig.put("BottomPadding", 20);
                carouselConfig.put("HeaderBackgroundColorResourceId", null);
                carouselConfig.put("ComponentLayout", "LAYOUT_07_HORIZONTAL_LIST_02");

                config.put("HORIZONTAL_LIST_2", carouselConfig);

                HashMap<String, Object> clickableHeadersConfig = new HashMap<>();
                clickableHeadersConfig.put("Clickable", true);

                config.put("LAYOUT_07_HEADER_01", clickableHeadersConfig);
                config.put("LAYOUT_07_HEADER_03", clickableHeadersConfig);
                config.put("LAYOUT_07_HEADER_05", clickableHeadersConfig);
                config.put("LAYOUT_07_HEADER_07", clickableHeadersConfig);

                HashMap<String, Object> tabsRecyclerViewConfig = new HashMap<>();
                tabsRecyclerViewConfig.put("ComponentLayout", "TAB_SWIPE_06");
                config.put("TAB_SWIPE_03", tabsRecyclerViewConfig);

                return config;
            }

        /**
         * Mutates data and its direct children in place and returns the same object; grandchildren
         * are not visited.
         */
        @Override
        public ComponentMetaData apply(ComponentMetaData data, boolean isTablet, boolean isCompact) {

            String rootLayout = data.getCellLayout();
            Map<String, Map<String, Object>> config = getConfig(isTablet);

            // For example, a HERO_CELL_2 cell gets HERO_8 from either table.
            if(config.containsKey(rootLayout) && config.get(rootLayout).containsKey("ComponentLayout")){
                data.getComponentStyle().setComponentLayout((String)config.get(rootLayout).get("ComponentLayout"));
            }

            // A header whose layout has a Clickable entry takes it, as in family 04.
            if (data.getHeader() != null && config.containsKey(data.getHeader().getComponentLayout())
                    && config.get(data.getHeader().getComponentLayout()).containsKey("Clickable")) {
                // The boolean cast unboxes the stored value, so a Clickable entry must hold a
                // non-null Boolean or this line throws.
                data.getHeader().setClickable((boolean) config.get(data.getHeader().getComponentLayout()).get("Clickable"));
            }

            // The list must be non-null. An empty list leaves only the root and header changes.
            List<ComponentMetaData> childs = data.getComponents();

            for (ComponentMetaData child : childs) {

                String childKey = child.getCellLayout();

                // This is checked for each child, including children with no entry of their own.
                // On phone, a HORIZONTAL_LIST_2 cell gives every child 16.
                if(config.containsKey(rootLayout) && config.get(rootLayout).containsKey("TopBottomPadding")){
                    child.setTopBottonPadding((int)config.get(rootLayout).get("TopBottomPadding"));
                }

                // A child whose layout has no entry gets nothing beyond the root's top-bottom
                // padding.
                if(config.containsKey(childKey)) {

                    if(config.get(childKey).containsKey("OuterSpacing")){
                        child.setSidePadding((int)config.get(childKey).get("OuterSpacing"));
                    }

                    if(config.get(childKey).containsKey("InnerSpacing")){
                        child.setInnerSpacing((int)config.get(childKey).get("InnerSpacing"));
                    }

                    if(config.get(childKey).containsKey("NumOfColumns")){
                        // On tablet, LIST_1 children get one column, LIST_3 children get two and
                        // GRID children get four.
                        child.getComponentStyle().setNumOfColumns((int)config.get(childKey).get("NumOfColumns"));
                    }

                    if(config.get(childKey).containsKey("DividerHeight")){
                        child.getComponentStyle().setDividerHeight((int)config.get(childKey).get("DividerHeight"));
                    }

                    // Bottom padding and its show flag always change together. A tablet
                    // HORIZONTAL_LIST_1 child gets 20, shown.
                    if(config.get(childKey).containsKey("BottomPadding")){
                        child.setBottomPadding((int)config.get(childKey).get("BottomPadding"));
                        child.getComponentStyle().setShowBottomPadding(true);
                    }

                    // Only list entries hold TopPadding: a phone LIST_2 child gets 16, and a
                    // tablet one gets 20.
                    if(config.get(childKey).containsKey("TopPadding")){
                        child.setTopPadding((int)config.get(childKey).get("TopPadding"));
                    }

                    if(config.get(childKey).containsKey("LeftPadding")){
                        child.setLeftPadding((int)config.get(childKey).get("LeftPadding"));
                    }

                    if(config.get(childKey).containsKey("ComponentLayout")){
                        child.getComponentStyle().setComponentLayout((String)config.get(childKey).get("ComponentLayout"));
                    }

                    if(config.get(childKey).containsKey("SetClipToPadding")){
                        child.setClipToPadding((boolean)config.get(childKey).get("SetClipToPadding"));
                    }

                    // Each list and grid entry names a background. For example, GRID_2 gives
                    // cell_background_01 on both tables.
                    if(config.get(childKey).containsKey("ComponentBackgroundColorResourceId")){
                        child.setBackgroundColor((String)config.get(childKey).get("ComponentBackgroundColorResourceId"));
                    }

                    if(config.get(childKey).containsKey("HeaderOuterSpacing")
                            && child.getHeader() != null){
                        child.getHeader().setSidePadding((int)config.get(childKey).get("HeaderOuterSpacing"));
                    }

                    // This runs after the child's own fields are set, and the null entries in the
                    // tables make it pass null as the header background.
                    if(config.get(childKey).containsKey("HeaderBackgroundColorResourceId")
                            && child.getHeader() != null){
                        child.getHeader().setBackgroundColor((String)config.get(childKey).get("HeaderBackgroundColorResourceId"));
                    }
                }
            }

            return data;
        }

        private Map<String, Map<String, Object>> getConfig(boolean isTablet){
            // Returns the stored table itself, so every apply call on one instance reads the same
            // maps.
            return isTablet ? this.tabletConfig : this.defaultConfig;
        }
}
