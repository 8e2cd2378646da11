/*
 * Holds the display settings for one screen component and turns layout names into numeric layout
 * resource identifiers. Settings are plain mutable fields filled through the constructors and
 * setters. Any field left unset keeps its Java default: null, 0 or false. Cell layouts come from
 * the nested CellLayout enum, and getCellLayoutId passes the chosen constant's name string to
 * OSUtil.getLayoutResourceIdentifier. Component layouts are resolved from a layout code, either
 * through a per-type static map picked by getComponentLayoutId or through ZappCellStyle.layouts in
 * getComponentUiBuilderLayoutId. A CellLayout must be set, by the two-argument constructor or
 * setCellStyle, before either cell-layout lookup runs, because both dereference it.
 */
package com.calletro.genericapp.components.styles;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.model.ZappCellStyle;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;

public class ComponentStyle {

    /**
     * Stored and returned unchanged. No method here turns it into an id; getComponentLayoutId
     * takes its layout code as a parameter instead.
     */
    private String mComponentLayout;
    /**
     * Starts at 0 until setNumOfColumns is called, and no range is enforced here, so zero or
     * negative counts pass through to callers.
     */
    private int numOfColumns;
    /**
     * Null after the no-argument constructor; getCellLayoutName and getCellLayoutId throw
     * NullPointerException until setCellStyle supplies a value.
     */
    private CellLayout mCellLayout;
    /**
     * Written by setShowBottomPadding and read by showBottomPadding; false unless set.
     */
    private boolean mBottomPadding;
    /**
     * Written by setTopPadding and read by showTopPadding; false unless set.
     */
    private boolean mTopPadding;
    /**
     * Kept as a key string only; nothing here resolves it to an image.
     */
    private String mDividerBackgroundImageKey;
    private ZappScreen.ZappComponentBannerType bannerType;
    /**
     * The background label text, font, colour, font size and background colour are all held as raw
     * strings with no parsing or validation in this class, so malformed values surface only where
     * they are read.
     */
    private String backgroundLabelText;
    private String backgroundLabelFont;
    private String backgroundLabelColor;
    private String backgroundFontSize;
    private String backgroundColor;
    /**
     * Defaults to 0, and no unit or minimum is enforced by the setter.
     */
    private int dividerHeight;
    /**
     * Read through isClickable and set through setIsClickable; false by default.
     */
    private boolean mIsClickable;
    /**
     * Read through shouldHideTabs; false by default, so tabs stay shown unless setHideTabs(true)
     * is called.
     */
    private boolean mHideTabs;

    public void setShowBottomPadding(boolean bottomPadding) {
        this.mBottomPadding = bottomPadding;
    }

    public void setTopPadding(boolean topPadding) {
        this.mTopPadding = topPadding;
    }

    public int getNumOfColumns() {
        return numOfColumns;
    }

    public void setNumOfColumns(int numOfColumns) {
        this.numOfColumns = numOfColumns;
    }

    /**
     * Sets only the component layout string and cell layout; columns, padding flags, divider and
     * background fields keep their defaults.
     */
    public ComponentStyle(String componentLayout, CellLayout cellLayout) {
        this.mComponentLayout = componentLayout;
        this.mCellLayout = cellLayout;
    }

    /**
     * Leaves every field at its default, including a null cell layout, so setCellStyle must run
     * before any cell-layout lookup.
     */
    public ComponentStyle() {

    }

    public String getComponentLayout() {
        return mComponentLayout;
    }

    public void setComponentLayout(String mComponentLayout) {
        this.mComponentLayout = mComponentLayout;
    }

    /**
     * Chains getCellLayoutName into OSUtil; for example, with RTL_02 the string
     * "wrapper_component_default_cell_rtl_02" is what gets resolved.
     */
    public int getCellLayoutId() {
        return OSUtil.getLayoutResourceIdentifier(getCellLayoutName());
    }

    public String getCellLayoutName() {
        return mCellLayout.getLayoutName();
    }

    public CellLayout getCellLayout() {
        return mCellLayout;
    }

    public String getDividerBackgroundImageKey() {
        return mDividerBackgroundImageKey;
    }

    public void setDividerBackgroundImageKey(String dividerBackgroundImageKey) {
        this.mDividerBackgroundImageKey = dividerBackgroundImageKey;
    }

    /**
     * Replaces the cell layout read by getCellLayout, getCellLayoutName and getCellLayoutId; the
     * name differs from the getter, but it is the same field.
     */
    public void setCellStyle(CellLayout cellLayout) {
        this.mCellLayout = cellLayout;
    }

    public ZappScreen.ZappComponentBannerType getBannerType() {
        return bannerType;
    }

    public void setBannerType(ZappScreen.ZappComponentBannerType bannerType) {
        this.bannerType = bannerType;
    }

    public String getBackgroundLabelText() {
        return backgroundLabelText;
    }

    public void setBackgroundLabelText(String backgroundLabelText) {
        this.backgroundLabelText = backgroundLabelText;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundLabelFont() {
        return backgroundLabelFont;
    }

    public void setBackgroundLabelFont(String backgroundLabelFont) {
        this.backgroundLabelFont = backgroundLabelFont;
    }

    public String getBackgroundLabelColor() {
        return backgroundLabelColor;
    }

    public void setBackgroundLabelColor(String backgroundLabelColor) {
        this.backgroundLabelColor = backgroundLabelColor;
    }

    public String getBackgroundFontSize() {
        return backgroundFontSize;
    }

    public void setBackgroundFontSize(String backgroundFontSize) {
        this.backgroundFontSize = backgroundFontSize;
    }

    /**
     * Looks the code up in ZappCellStyle.layouts, ignoring the component type; a code absent from
     * that map hands null on to OSUtil.
     */
    public int getComponentUiBuilderLayoutId(String layoutCode) {
        String layoutName = ZappCellStyle.layouts.get(layoutCode);
        return OSUtil.getLayoutResourceIdentifier(layoutName);
    }

    /**
     * Picks the style map by component type, then looks up the layout code in it. id starts at 0,
     * so a type with no case below returns 0 without any lookup.
     */
    public int getComponentLayoutId(ComponentMetaData.ComponentType componentType, String layoutCode) {
        int id = 0;
        // Runs before the switch on every call, so a null componentType fails here with a
        // NullPointerException rather than in the switch.
        APLogger.info("ComponentStyle", "componentType= " + componentType.name());
        switch (componentType) {
            // LIST and RECYCLER_VIEW read the same ListStyle map, so one code yields the same id
            // for both types.
            case LIST:
                id = OSUtil.getLayoutResourceIdentifier(ListStyle.layouts.get(layoutCode));
                break;
            case RECYCLER_VIEW:
                id = OSUtil.getLayoutResourceIdentifier(ListStyle.layouts.get(layoutCode));
                break;
            // Each remaining case follows the same pattern: only the map consulted changes, and a
            // code missing from that map passes null to OSUtil.
            case GRID:
                id = OSUtil.getLayoutResourceIdentifier(GridStyle.layouts.get(layoutCode));
                break;
            case WEB_VIEW:
                id = OSUtil.getLayoutResourceIdentifier(WebViewStyle.layouts.get(layoutCode));
                break;
            case IMAGE_VIEW:
                id = OSUtil.getLayoutResourceIdentifier(ImageViewStyle.layouts.get(layoutCode));
                break;
            case TAB_SELECTOR:
                id = OSUtil.getLayoutResourceIdentifier(TabSelectorStyle.layouts.get(layoutCode));
                break;
            case SELECTOR:
                id = OSUtil.getLayoutResourceIdentifier(SelectorlStyle.layouts.get(layoutCode));
                break;
            // DYNAMIC_COMPONENT_LIST and COMPOSITE_COMPONENT_LIST share
            // CompositeComponentStyle.layouts, so their codes resolve identically.
            case DYNAMIC_COMPONENT_LIST:
                id = OSUtil.getLayoutResourceIdentifier(CompositeComponentStyle.layouts.get(layoutCode));
                break;
            case COMPOSITE_COMPONENT_LIST:
                id = OSUtil.getLayoutResourceIdentifier(CompositeComponentStyle.layouts.get(layoutCode));
                break;
            case DOUBLE_COLUMN:
                id = OSUtil.getLayoutResourceIdentifier(DoubleColumnStyle.layouts.get(layoutCode));
                break;
            case CAROUSEL:
                id = OSUtil.getLayoutResourceIdentifier(CarouselStyle.layouts.get(layoutCode));
                break;
            case TAB_SWIPE:
                id = OSUtil.getLayoutResourceIdentifier(TabSwipeStyle.layouts.get(layoutCode));
                break;
        }
        // Either the resolved identifier or the initial 0 for any type not covered by a case.
        return id;
    }

    public boolean showTopPadding() {
        return mTopPadding;
    }

    public boolean showBottomPadding() {
        return mBottomPadding;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    /**
     * Exposes the mHideTabs flag set by setHideTabs.
     */
    public boolean shouldHideTabs() {
        return mHideTabs;
    }

    public void setHideTabs(boolean hideTabs) {
        this.mHideTabs = hideTabs;
    }

    public boolean isClickable() {
        return mIsClickable;
    }

    public void setIsClickable(boolean isClickable) {
        this.mIsClickable = isClickable;
    }

    /**
     * Each constant carries the layout resource name that getCellLayoutId resolves. The name
     * string, not the constant name, is what reaches OSUtil, so two constants with equal strings
     * resolve to the same layout.
     */
    public static enum CellLayout {
        FULL_IMAGE_01("wrapper_component_default_cell_full_image_01"),
        FULL_IMAGE_02("wrapper_component_default_cell_full_image_02"),
        FULL_IMAGE_03("wrapper_component_default_cell_full_image_03"),
        FULL_IMAGE_04("wrapper_component_default_cell_full_image_04"),
        RTL_01("wrapper_component_default_cell_rtl_01"),
        RTL_01_SIDE_DIVIDERS("wrapper_component_default_cell_rtl_01_side_dividers"),
        RTL_STUB01("wrapper_stubs_component_default_cell_rtl_01"),
        RTL_02("wrapper_component_default_cell_rtl_02"),
        RTL_03("wrapper_component_default_cell_rtl_03"),
        IMAGE_ONLY("wrapper_component_default_cell_image_only"),
        SMALL_IMAGE_01("wrapper_component_default_cell_small_image_01"),
        SMALL_IMAGE_02("wrapper_component_default_cell_small_image_02"),
        SMALL_IMAGE_03("wrapper_component_default_cell_small_image_03"),
        SMALL_IMAGE_04("wrapper_component_default_cell_small_image_04"),
        /**
         * Carries the same string as FULL_IMAGE_04, so both constants resolve to one layout.
         */
        LAYOUT_01("wrapper_component_default_cell_full_image_04"),
        BANNER_01("banner_01"),
        LAYOUT_01_LIST_01("layout_01_list_01"),
        LAYOUT_01_LIST_02("layout_01_list_02"),
        LAYOUT_01_LIST_03("layout_01_list_03"),
        LAYOUT_01_LIST_04("layout_01_list_04"),
        LAYOUT_01_LIST_05("layout_01_list_05"),
        LAYOUT_01_LIST_06("layout_01_list_06"),
        LAYOUT_01_LIST_07("layout_01_list_07"),
        LAYOUT_01_LIST_08("layout_01_list_08"),
        LAYOUT_01_LIST_09("layout_01_list_09"),
        LAYOUT_01_LIST_10("layout_01_list_10"),
        LAYOUT_01_GRID_01("layout_01_grid_01"),
        LAYOUT_01_GRID_02("layout_01_grid_02"),
        LAYOUT_01_GRID_03("layout_01_grid_03"),
        LAYOUT_01_GRID_04("layout_01_grid_04"),
        LAYOUT_01_GRID_05("layout_01_grid_05"),
        /**
         * SMALL_RIGHT and BIG_ON_TOP_HERO break the naming pattern and map to the layout_01
         * wrapper list layouts 02 and 03.
         */
        SMALL_RIGHT("layout_01_wrapper_component_list_02"),
        BIG_ON_TOP_HERO("layout_01_wrapper_component_list_03"),
        SECTION_PICKER("component_section_picker"),
        TAB_01("component_tab_cell_01"),
        TAB_02("component_tab_cell_02"),
        TAB_03("component_tab_cell_03"),
        LAYOUT_01_CAROUSEL_01("layout_01_carousel_01"),
        LAYOUT_01_CAROUSEL_02("layout_01_carousel_02"),
        LAYOUT_01_CAROUSEL_03("layout_01_carousel_03"),
        LAYOUT_01_CAROUSEL_04("layout_01_carousel_04"),
        LAYOUT_01_CAROUSEL_05("layout_01_carousel_05"),
        LAYOUT_01_CAROUSEL_06("layout_01_carousel_06"),
        LAYOUT_02_LIST_01("layout_02_list_01"),
        LAYOUT_02_LIST_02("layout_02_list_02"),
        LAYOUT_02_LIST_03("layout_02_list_03"),
        LAYOUT_03_HERO_01("layout_03_hero_01"),
        LAYOUT_03_HERO_02("layout_03_hero_02"),
        LAYOUT_03_HERO_03("layout_03_hero_03"),
        LAYOUT_03_LIST_01("layout_03_list_01"),
        LAYOUT_03_LIST_02("layout_03_list_02"),
        LAYOUT_03_LIST_03("layout_03_list_03"),
        LAYOUT_03_GRID_01("layout_03_grid_01"),
        LAYOUT_03_HORIZONTAL_LIST_01("layout_03_horizontal_list_01"),
        LAYOUT_03_HORIZONTAL_LIST_02("layout_03_horizontal_list_02"),
        LAYOUT_04_LIST_01("layout_04_list_01"),
        LAYOUT_04_LIST_02("layout_04_list_02"),
        LAYOUT_04_LIST_03("layout_04_list_03"),
        LAYOUT_04_LIST_04("layout_04_list_04"),
        LAYOUT_04_LIST_05("layout_04_list_05"),
        LAYOUT_04_LIST_06("layout_04_list_06"),
        LAYOUT_04_LIST_07("layout_04_list_07"),
        LAYOUT_04_LIST_08("layout_04_list_08"),
        LAYOUT_04_GRID_01("layout_04_grid_01"),
        LAYOUT_04_GRID_02("layout_04_grid_02"),
        LAYOUT_04_CAROUSEL_01("layout_04_carousel_01"),
        LAYOUT_04_CAROUSEL_02("layout_04_carousel_02"),
        LAYOUT_04_CAROUSEL_03("layout_04_carousel_03"),
        LAYOUT_04_CAROUSEL_04("layout_04_carousel_04"),
        LAYOUT_04_CAROUSEL_05("layout_04_carousel_05"),
        LAYOUT_04_CAROUSEL_06("layout_04_carousel_06"),
        LAYOUT_04_CAROUSEL_07("layout_04_carousel_07"),
        LAYOUT_04_CAROUSEL_08("layout_04_carousel_08"),
        LAYOUT_04_CAROUSEL_09("layout_04_carousel_09"),
        LAYOUT_04_CAROUSEL_10("layout_04_carousel_10"),
        LAYOUT_04_CAROUSEL_11("layout_04_carousel_11"),
        LAYOUT_04_CAROUSEL_12("layout_04_carousel_12"),
        LAYOUT_04_CAROUSEL_13("layout_04_carousel_13"),
        LAYOUT_05_GRID_01("layout_05_grid_01"),
        LAYOUT_05_GRID_02("layout_05_grid_02"),
        LAYOUT_05_LIST_01("layout_05_list_01"),
        LAYOUT_05_LIST_02("layout_05_list_02"),
        LAYOUT_05_LIST_03("layout_05_list_03"),
        LAYOUT_05_LIST_04("layout_05_list_04"),
        LAYOUT_05_LIST_05("layout_05_list_05"),
        LAYOUT_05_LIST_06("layout_05_list_06"),
        LAYOUT_05_LIST_07("layout_05_list_07"),
        LAYOUT_05_LIST_08("layout_05_list_08"),
        LAYOUT_05_LIST_09("layout_05_list_09"),
        LAYOUT_05_LIST_10("layout_05_list_10"),
        /**
         * Both ticker constants use short names without the layout_05 prefix, so renaming ticker
         * layouts must touch these strings.
         */
        LAYOUT_05_TICKER_01("ticker_1"),
        LAYOUT_05_TICKER_02("ticker_2"),
        LAYOUT_05_HERO_01("layout_05_hero_01"),
        LAYOUT_05_HERO_02("layout_05_hero_02"),
        LAYOUT_05_HERO_03("layout_05_hero_03"),
        LAYOUT_05_HORIZONTAL_LIST_01("layout_05_horizontal_list_01"),
        LAYOUT_05_HORIZONTAL_LIST_02("layout_05_horizontal_list_02"),
        LAYOUT_05_HORIZONTAL_LIST_03("layout_05_horizontal_list_03"),
        LAYOUT_05_HORIZONTAL_LIST_04("layout_05_horizontal_list_04"),
        LAYOUT_06_HERO_01("layout_06_hero_01"),
        LAYOUT_06_LIST_01("layout_06_list_01"),
        LAYOUT_06_GRID_01("layout_06_grid_01"),
        LAYOUT_06_HORIZONTAL_LIST_01("layout_06_horizontal_list_01"),
        LAYOUT_06_HORIZONTAL_LIST_02("layout_06_horizontal_list_02"),
        LAYOUT_06_BUTTON_01("layout_06_button_01"),
        LAYOUT_07_LIST_01("layout_07_list_01"),
        LAYOUT_07_LIST_02("layout_07_list_02"),
        LAYOUT_07_LIST_03("layout_07_list_03"),
        LAYOUT_07_LIST_04("layout_07_list_04"),
        LAYOUT_07_HERO_01("layout_07_hero_01"),
        LAYOUT_07_HERO_02("layout_07_hero_02"),
        LAYOUT_07_GRID_01("layout_07_grid_01"),
        LAYOUT_07_GRID_02("layout_07_grid_02"),
        LAYOUT_07_HORIZONTAL_LIST_01("layout_07_horizontal_list_01"),
        LAYOUT_07_HORIZONTAL_LIST_02("layout_07_horizontal_list_02"),
        LAYOUT_07_BUTTON_01("layout_07_button_01"),
        LAYOUT_DANUBE_GRID_01("layout_danube_grid_01"),
        LAYOUT_DANUBE_GRID_02("layout_danube_grid_02"),
        LAYOUT_DANUBE_LIST_01("layout_danube_list_01"),
        LAYOUT_DANUBE_LIST_02("layout_danube_list_02"),
        LAYOUT_DANUBE_LIST_03("layout_danube_list_03"),
        LAYOUT_DANUBE_LIST_04("layout_danube_list_04"),
        LAYOUT_DANUBE_HORIZONTAL_LIST_01("layout_danube_horizontal_list_01"),
        LAYOUT_DANUBE_HORIZONTAL_LIST_02("layout_danube_horizontal_list_02"),
        LAYOUT_DANUBE_HORIZONTAL_LIST_03("layout_danube_horizontal_list_03"),
        LAYOUT_DANUBE_HORIZONTAL_LIST_04("layout_danube_horizontal_list_04"),
        LAYOUT_DANUBE_HORIZONTAL_LIST_05("layout_danube_horizontal_list_05"),
        LAYOUT_DANUBE_HORIZONTAL_LIST_06("layout_danube_horizontal_list_06"),
        LAYOUT_DANUBE_HERO_01("layout_danube_hero_01"),
        LAYOUT_DANUBE_HERO_02("layout_danube_hero_02"),
        LAYOUT_DANUBE_HERO_03("layout_danube_hero_03"),
        LAYOUT_DANUBE_HERO_04("layout_danube_hero_04");

        /**
         * Assigned once in the constructor and read only through getLayoutName.
         */
        String layoutName;

        CellLayout(String layoutName) {
            this.layoutName = layoutName;
        }

        public String getLayoutName() {
            return layoutName;
        }
    }
}
