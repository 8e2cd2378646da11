/*
 * Simple XML binds a family document onto this tree: family holds screens and components,
 * components hold cells, cells hold screens and display rules, rules hold views. Each list is a
 * Dictionary of Entry objects, so children are fetched by their name attribute and an unknown name
 * gives null. An attribute marked required=false that is absent keeps the field default: 0 for int
 * and float, false for boolean, null for String and Boolean, or the initializer value, which is
 * true for webScrollable and Screen.clipToPadding.
 */
package com.calletro.genericapp.zapp.uibuilder.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.util.Dictionary;
import org.simpleframework.xml.util.Entry;

/**
 * A layout family read from its XML file: per device screen (smartphone or tablet) spacing, and
 * per component type its cells, with each cell's layout, sizes and display rules. Entries are
 * looked up by their name attribute.
 */
@Root(name = "family")
public class FamilyEntity {

    /**
     * When absent, getName returns null and FamilyCache.put does not store the family.
     */
    @Attribute(required = false)
    private String name;

    @Attribute(required = false)
    private boolean showBottomPadding;

    /**
     * Inline means screen elements sit directly under family with no wrapper element; with none
     * present the empty Dictionary stays and getScreen returns null.
     */
    @ElementList(entry = "screen", inline = true, required = false)
    private Dictionary<Screen> screens = new Dictionary<>();

    /**
     * The union lets component and inlineBannerComponent elements share one Dictionary; the
     * element name picks the class, so a banner entry comes back as InlineBannerComponent and must
     * be cast to read its banner sizes.
     */
    @ElementListUnion({
            @ElementList(entry = "component", type = Component.class, inline = true, required = false),
            @ElementList(entry = "inlineBannerComponent", type = InlineBannerComponent.class, inline = true, required = false)
    })
    private Dictionary<Component> components = new Dictionary<>();

    public String getName() {
        return name;
    }

    public boolean showBottomPadding() {
        return showBottomPadding;
    }

    /**
     * Expects the name from ScreenSizeHelper, "tablet" or "smartphone"; any other or missing
     * screen gives null.
     */
    public Screen getScreen(String screenName) {
        return screens.get(screenName);
    }

    public Dictionary<Component> getComponentList() {
        return components;
    }

    /**
     * A component type (LIST, GRID, CAROUSEL, HEADER, SCREEN_PICKER ...) and the cells it offers.
     */
    @Root(name = "component")
    public static class Component implements Entry {

        /**
         * Required, since it is the Dictionary key; a component element without it fails the read.
         */
        @Attribute
        private String name;

        @Attribute(required = false)
        private String cellPlaceholder;

        /**
         * A Boolean object so that an absent attribute stays null and can be told apart from an
         * explicit false.
         */
        @Attribute(required = false)
        private Boolean vertical;

        @Attribute(required = false)
        private Boolean clipToPadding;

        @Attribute(required = false)
        private String imageJsonKey;

        /**
         * 0 when absent, which cannot be told apart from an explicit 0; the Screen has its own
         * columns value.
         */
        @Attribute(required = false)
        private int columns;

        @Attribute(required = false)
        private boolean showBottomPadding;

        @ElementList(entry = "cell", inline = true, required = false)
        private Dictionary<Cell> cells = new Dictionary<>();

        @Override
        public String getName() {
            return name;
        }

        public Cell getCell(String cellName) {
            return cells.get(cellName);
        }

        public String getCellPlaceholder() {
            return cellPlaceholder;
        }

        /**
         * Null when the family leaves it unset.
         */
        public Boolean isVertical() {
            return vertical;
        }

        /**
         * Null when the family leaves it unset.
         */
        public Boolean isSetClipToPadding() {
            return clipToPadding;
        }

        public String getImageJsonKey() {
            return imageJsonKey;
        }

        public int getColumnsFromComponent() {
            return columns;
        }

        public boolean showBottomPadding() {
            return showBottomPadding;
        }
    }

    /**
     * The banner component, which also names a layout per banner size (BANNER, SMART_BANNER,
     * BOX_BANNER).
     */
    @Root(name = "inlineBannerComponent")
    public static class InlineBannerComponent extends Component {

        /**
         * Keyed by size name; a size with no bannerSize element gives null from get.
         */
        @ElementList(entry = "bannerSize", inline = true, required = false)
        private Dictionary<BannerSizeLayout> bannerSizeLayouts = new Dictionary<>();

        public Dictionary<BannerSizeLayout> getBannerSizeLayouts() {
            return bannerSizeLayouts;
        }
    }

    @Root(name = "bannerSize")
    public static class BannerSizeLayout implements Entry {

        @Attribute
        private String name;

        /**
         * Required like name; a bannerSize element missing either attribute fails the read.
         */
        @Attribute
        private String layoutId;

        @Override
        public String getName() {
            return name;
        }

        public String getLayoutId() {
            return layoutId;
        }
    }

    /**
     * One cell style, keyed by its zapp name (LIST_1, HERO_CELL_2, HEADER_1 ...). layout is a
     * CellLayout or header LayoutType name, layoutId a layout name (either one gives the cell
     * layout), layoutComponent the component's layout code.
     */
    @Root(name = "cell")
    public static class Cell implements Entry {

        @Attribute
        private String name;

        @Attribute(required = false)
        private String layout;

        @Attribute(required = false)
        private String layoutId;

        @Attribute(required = false)
        private String layoutComponent;

        @Attribute(required = false)
        private boolean clickable;

        /**
         * True when absent, unlike the cell's other boolean, clickable, which defaults to false.
         */
        @Attribute(required = false)
        private boolean webScrollable = true;

        /**
         * Per-device sizes for this one cell, looked up by "tablet" or "smartphone" separately
         * from the family's screens.
         */
        @ElementList(entry = "screen", inline = true, required = false)
        private Dictionary<Screen> screens = new Dictionary<>();

        @ElementList(entry = "displayRule", inline = true, required = false)
        private Dictionary<DisplayRule> displayRules = new Dictionary<>();

        @Override
        public String getName() {
            return name;
        }

        public Screen getScreen(String screenName) {
            return screens.get(screenName);
        }

        public String getLayout() {
            return layout;
        }

        public String getLayoutId() {
            return layoutId;
        }

        public String getLayoutComponent() {
            return layoutComponent;
        }

        public boolean isClickable() {
            return clickable;
        }

        public boolean isWebScrollable() {
            return webScrollable;
        }

        /**
         * Keyed by cell item type name, plus the "GENERIC" defaults.
         */
        public Dictionary<DisplayRule> getDisplayRuleList() {
            return displayRules;
        }
    }

    /**
     * Sizes for one device kind, in dp; ratios are height over width.
     */
    @Root(name = "screen")
    public static class Screen implements Entry {

        @Attribute
        private String name;

        @Attribute(required = false)
        private int sidePadding;

        @Attribute(required = false)
        private int leftPadding;

        @Attribute(required = false)
        private int rightPadding;

        @Attribute(required = false)
        private int bottomPadding;

        @Attribute(required = false)
        private int topBottomPadding;

        @Attribute(required = false)
        private int innerSpacing;

        @Attribute(required = false)
        private int divider;

        @Attribute(required = false)
        private int cellWidth;

        @Attribute(required = false)
        private int cellHeight;

        @Attribute(required = false)
        private int columns;

        /**
         * Height over width, so a 16:9 image gives 9/16 = 0.5625; 0 when absent, which a reader
         * has to treat as unset before using it.
         */
        @Attribute(required = false)
        private float aspectRatio;

        @Attribute(required = false)
        private float cellAspectRatio;

        /**
         * True when absent, whereas Component.clipToPadding is a Boolean that stays null.
         */
        @Attribute(required = false)
        private boolean clipToPadding = true;

        @Attribute(required = false)
        private String imageJsonKey;

        @Override
        public String getName() {
            return name;
        }

        public int getSidePadding() {
            return sidePadding;
        }

        public int getLeftPadding() {
            return leftPadding;
        }

        public int getRightPadding() {
            return rightPadding;
        }

        public int getBottomPadding() {
            return bottomPadding;
        }

        public int getTopBottomPadding() {
            return topBottomPadding;
        }

        public int getInnerSpacing() {
            return innerSpacing;
        }

        public int getDivider() {
            return divider;
        }

        public int getCellWidth() {
            return cellWidth;
        }

        public int getCellHeight() {
            return cellHeight;
        }

        public int getColumnsFromCell() {
            return columns;
        }

        public float getAspectRatio() {
            return aspectRatio;
        }

        public float getAspectCellRatio() {
            return cellAspectRatio;
        }

        public boolean getClipToPadding() {
            return clipToPadding;
        }

        public String getImageJsonKey() {
            return imageJsonKey;
        }
    }

    /**
     * What a cell shows for one item type: its views' visibility and images. A generic rule takes
     * the views it leaves out from the "GENERIC" rule; copyOf names a rule to use instead.
     */
    @Root(name = "displayRule")
    public static class DisplayRule implements Entry {

        @Attribute
        private String name;

        @Attribute(required = false)
        private boolean generic;

        /**
         * Names another rule in the same cell's Dictionary; null when absent.
         */
        @Attribute(required = false)
        private String copyOf;

        @ElementList(entry = "view", inline = true, required = false)
        private Dictionary<View> views = new Dictionary<>();

        @Override
        public String getName() {
            return name;
        }

        public boolean isGeneric() {
            return generic;
        }

        public String getCopyOf() {
            return copyOf;
        }

        public Dictionary<View> getViewList() {
            return views;
        }

        /**
         * Replaces the whole Dictionary with the one passed in, without copying it.
         */
        public void setViewList(Dictionary<View> views) {
            this.views = views;
        }
    }

    /**
     * A cell view, by its CellViewHolder field name.
     */
    @Root(name = "view")
    public static class View implements Entry {

        @Attribute
        private String name;

        /**
         * Kept as the raw attribute text; null when absent.
         */
        @Attribute(required = false)
        private String visibility;

        @Attribute(required = false)
        private String drawable;

        @Attribute(required = false)
        private boolean transparent;

        /**
         * The XML attribute is named "null", a Java keyword, so the field takes another name and
         * the attribute name is given explicitly.
         */
        @Attribute(name = "null", required = false)
        private boolean isNull;

        @Override
        public String getName() {
            return name;
        }

        public String getVisibility() {
            return visibility;
        }

        public String getDrawable() {
            return drawable;
        }

        public boolean isTransparent() {
            return transparent;
        }

        public boolean isNull() {
            return isNull;
        }
    }
}
