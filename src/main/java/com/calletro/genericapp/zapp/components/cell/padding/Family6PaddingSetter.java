/*
 * Applies fixed spacing and layout settings to a cell and its direct children, looked up by layout
 * name. The constructor builds two lookup tables, one for phones and one for tablets. apply picks
 * one with the tablet flag and does not read the compact flag. The cell's own entry can replace
 * its component layout and supply a top-bottom padding for every child, and the header's layout
 * entry can make the header clickable. Each child's own entry then sets whichever spacing, column,
 * divider, layout and header fields it holds; keys absent from an entry leave the matching field
 * untouched.
 */
package com.calletro.genericapp.zapp.components.cell.padding;

import com.calletro.genericapp.components.model.ComponentMetaData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Family6PaddingSetter implements PaddingSetter {

        /**
         * Tables from a layout name to its settings. The constructor replaces these initial empty
         * maps, and apply only reads them.
         */
        private Map<String, Map<String,Object>> defaultConfig = new HashMap<>();
        private Map<String, Map<String,Object>> tabletConfig = new HashMap<>();

        /**
         * Builds both tables once per instance, so every later apply call reuses the same maps.
         */
        public Family6PaddingSetter(){
            defaultConfig = configDefault();
            tabletConfig = configTablet();
        }

        /**
         * Phone table. Keys are cell layouts or header layouts. Numeric values are read back with
         * int casts, so they must stay Integer.
         */
        private Map<String, Map<String,Object>> configDefault(){

            Map<String, Map<String,Object>> config = new HashMap<>();

                            /* ##### Family 06 : STARTS  ##### */

            HashMap<String, Object> simpleList = new HashMap<>();
            simpleList.put("OuterSpacing", 18);
            simpleList.put("BottomPadding", 6);
            simpleList.put("HeaderOuterSpacing", 18);

            // LIST_1 and LIST_2 point to the same map, so editing it changes both layouts.
            config.put("LIST_1", simpleList);
            config.put("LIST_2", simpleList);

            HashMap<String, Object> grid1Config = new HashMap<>();
            grid1Config.put("BottomPadding", 6);
            grid1Config.put("OuterSpacing", 18);
            grid1Config.put("InnerSpacing", 6);
            // Sets the column count on the child's style: 3 here, 5 in the tablet table.
            grid1Config.put("NumOfColumns", 3);
            grid1Config.put("HeaderOuterSpacing", 18);

            config.put("GRID_1", grid1Config);

            HashMap<String, Object> tabsConfig = new HashMap<>();
            // TopBottomPadding is read only from the cell's own entry and copied to each child, so
            // a TABS_CELL_1 cell gives every child 6 here.
            tabsConfig.put("TopBottomPadding", 6);

            config.put("TABS_CELL_1", tabsConfig);

            HashMap<String, Object> carouselConfig = new HashMap<>();
            carouselConfig.put("DividerHeight", 10);
            carouselConfig.put("LeftPadding", 18);
            carouselConfig.put("IgnoreParentData", true);
            carouselConfig.put("BottomPadding", 18);
            carouselConfig.put("HeaderOuterSpacing", 18);

            config.put("HORIZONTAL_LIST_1", carouselConfig);
            config.put("HORIZONTAL_LIST_2", carouselConfig);

            HashMap<String, Object> heroConfig = new HashMap<>();
            // A HERO_CELL_1 layout, whether it is the cell or a child, has its style layout
            // replaced with HERO_8.
            heroConfig.put("ComponentLayout", "HERO_8");
            config.put("HERO_CELL_1", heroConfig);

            HashMap<String, Object> tabsRecyclerViewConfig = new HashMap<>();
            tabsRecyclerViewConfig.put("ComponentLayout", "TAB_SWIPE_06");
            config.put("TAB_SWIPE_03", tabsRecyclerViewConfig);


            HashMap<String, Object> pageHeroConfig = new HashMap<>();
            pageHeroConfig.put("ComponentLayout", "HERO_8");
            config.put("HERO_CELL_2", pageHeroConfig);

            HashMap<String, Object> clickableHeadersConfig = new HashMap<>();
            // Clickable entries are matched against a header's component layout, not against a
            // cell layout.
            clickableHeadersConfig.put("Clickable", true);

            config.put("LAYOUT_06_HEADER_01", clickableHeadersConfig);
            config.put("LAYOUT_06_HEADER_03", clickableHeadersConfig);
            config.put("LAYOUT_06_HEADER_05", clickableHeadersConfig);

            return config;
        }

        /**
         * Tablet table, with spacing 20 instead of 18. LIST_2 gets its own map without
         * BottomPadding, so tablet LIST_2 children keep their existing bottom padding and show
         * flag.
         */
        private Map<String, Map<String, Object>> configTablet(){

            Map<String, Map<String,Object>> config = new HashMap<>();

                            /* ##### Family 06 : TABLET STARTS  ##### */

            HashMap<String, Object> simpleList = new HashMap<>();
            simpleList.put("OuterSpacing", 20);
            simpleList.put("DividerHeight", 6);
            simpleList.put("BottomPadding", 6);
            simpleList.put("HeaderOuterSpacing", 20);

            config.put("LIST_1", simpleList);

            HashMap<String, Object> simpleListNoPadding = new HashMap<>();
            simpleListNoPadding.put("OuterSpacing", 20);
            simpleListNoPadding.put("DividerHeight", 6);
            simpleListNoPadding.put("HeaderOuterSpacing", 20);

            config.put("LIST_2", simpleListNoPadding);

            HashMap<String, Object> heroConfig = new HashMap<>();
            heroConfig.put("ComponentLayout", "HERO_8");
            config.put("HERO_CELL_1", heroConfig);

            HashMap<String, Object> grid1Config = new HashMap<>();
            grid1Config.put("BottomPadding", 6);
            grid1Config.put("OuterSpacing", 20);
            // There is no InnerSpacing entry here, so tablet grid children keep whatever inner
            // spacing they already had.
            grid1Config.put("NumOfColumns", 5);
            grid1Config.put("HeaderOuterSpacing", 20);

            config.put("GRID_1", grid1Config);

            HashMap<String, Object> tabsConfig = new HashMap<>();
            tabsConfig.put("TopBottomPadding", 10);

            config.put("TABS_CELL_1", tabsConfig);

            HashMap<String, Object> carouselConfig = new HashMap<>();
            carouselConfig.put("DividerHeight", 10);
            carouselConfig.put("IgnoreParentData", true);
            carouselConfig.put("LeftPadding", 20);
            carouselConfig.put("BottomPadding", 20);
            carouselConfig.put("HeaderOuterSpacing", 20);

            config.put("HORIZONTAL_LIST_1", carouselConfig);
            config.put("HORIZONTAL_LIST_2", carouselConfig);

            HashMap<String, Object> clickableHeadersConfig = new HashMap<>();
            clickableHeadersConfig.put("Clickable", true);

            config.put("LAYOUT_06_HEADER_01", clickableHeadersConfig);
            config.put("LAYOUT_06_HEADER_03", clickableHeadersConfig);
            config.put("LAYOUT_06_HEADER_05", clickableHeadersConfig);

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

            // From the cell's own entry, only ComponentLayout is applied to the cell itself. Its
            // TopBottomPadding goes to the children, and its other keys are not used for the cell.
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

                // This is checked for each child, including children with no entry of their own. A
                // TABS_CELL_1 cell gives 6 on phone and 10 on tablet.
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
                        child.getComponentStyle().setNumOfColumns((int)config.get(childKey).get("NumOfColumns"));
                    }

                    if(config.get(childKey).containsKey("DividerHeight")){
                        child.getComponentStyle().setDividerHeight((int)config.get(childKey).get("DividerHeight"));
                    }

                    if(config.get(childKey).containsKey("BottomPadding")){
                        // Bottom padding and its show flag always change together; for example, a
                        // phone GRID_1 child gets 6, shown.
                        child.setBottomPadding((int)config.get(childKey).get("BottomPadding"));
                        child.getComponentStyle().setShowBottomPadding(true);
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

                    // This is applied only to a child that has a header. For example, a phone
                    // HORIZONTAL_LIST_2 child's header gets 18, and a tablet one gets 20.
                    if(config.get(childKey).containsKey("HeaderOuterSpacing")
                    && child.getHeader() != null){
                        child.getHeader().setSidePadding((int)config.get(childKey).get("HeaderOuterSpacing"));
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
