/*
 * Turns a ZappScreen definition into a tree of ComponentMetaData: one parent for the screen and
 * one child for each UI component that has cell styles. The parent is a tab swipe when any
 * component is a SCREEN_PICKER, otherwise a composite list. Each child gets a component type,
 * layout, column count, cell and header layouts found through the LayoutFamily named by its style
 * family, data source details and an item limit. Both levels pass through
 * ComponentCellStyleManager for final decoration with the tablet flag. Several steps write the
 * layout and column count back into the input component's styles and rules, so the screen object
 * is changed.
 */
package com.calletro.genericapp.zapp.components;

import android.net.Uri;
import android.util.Base64;

import com.calletro.genericapp.components.model.ComponentHeaderMetaData;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.components.styles.HeaderStyle;
import com.calletro.genericapp.utils.EnumUtil;
import com.calletro.genericapp.zapp.LayoutFamily;
import com.calletro.genericapp.zapp.components.cell.ComponentCellStyleManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.APLogger;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APUIUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class ComponentsManager {

    private static final String TAG = "ComponentsManager";

    /**
     * Made once per manager and used for the final decoration of both parent and child metadata.
     */
    private ComponentCellStyleManager cellStyleManager;

    public ComponentsManager() {
        cellStyleManager = new ComponentCellStyleManager();
    }

    /**
     * screen.uiComponents and screen.styles must be non-null. The returned object is the one
     * decorateParentMetadata gives back, not necessarily the one built here.
     */
    public ComponentMetaData getMetadataForScreen(ZappScreen screen) {
        ComponentMetaData componentMetaData = new ComponentMetaData();
        ComponentStyle componentStyle = new ComponentStyle();

        if (!isTabSwipe(screen)) {
            componentMetaData.setComponentType(ComponentMetaData.ComponentType.COMPOSITE_COMPONENT_LIST);
            componentStyle.setComponentLayout("COMPOSITE_LIST_01");
            componentMetaData.setCelllayout("COMPOSITE_01");
        }
        else {

            componentMetaData.setComponentType(ComponentMetaData.ComponentType.TAB_SWIPE);

            // In tab swipe mode the parent takes its data source id, source type and hideTabs from
            // the first UI component, whatever its type. An empty component list throws here.
            componentMetaData.setDataSourceId(screen.uiComponents.get(0).dataSource.source);

            // Only three source types are copied to the parent. WEB_URL or a null type leaves it
            // unset, so the COLLECTION default below applies.
            if (screen.uiComponents.get(0).dataSource.type != null) {
                switch (screen.uiComponents.get(0).dataSource.type) {
                    case COLLECTION:
                        componentMetaData.setSourceType(ComponentMetaData.DataSourceType.COLLECTION);
                        break;
                    case CATEGORY:
                        componentMetaData.setSourceType(ComponentMetaData.DataSourceType.CATEGORY);
                        break;
                    case ATOM_FEED:
                        componentMetaData.setSourceType(ComponentMetaData.DataSourceType.ATOM_FEED);
                        break;

                }
            }

            componentStyle.setHideTabs(screen.uiComponents.get(0).styles.hideTabs);
            componentStyle.setComponentLayout("TAB_SWIPE_03");
            componentMetaData.setCelllayout("TAB_SWIPE_03");
        }

        componentMetaData.setLayoutFamily(screen.styles.family);
        componentMetaData.setComponentStyle(componentStyle);

        ArrayList<ComponentMetaData> components = new ArrayList<>(screen.uiComponents.size());

        for (ZappScreen.ZappUiComponent uiComponent : screen.uiComponents) {
            // Components without cell styles are left out because the child builder reads
            // cellStyles.get(0). The child list can therefore be shorter than uiComponents.
            if (uiComponent.styles != null && uiComponent.styles.cellStyles != null && uiComponent.styles.cellStyles.size() > 0) {
                ComponentMetaData componentMetaDataForUiComponent = getMetadataForUiComponent(uiComponent);
                components.add(componentMetaDataForUiComponent);
            }
        }

        componentMetaData.setComponents(components);

        // Composite list parents never set a source type, so they always end up with COLLECTION.
        if(componentMetaData.getSourceType() == null){ // component level source type NULL - set default source type
            componentMetaData.setSourceType(ComponentMetaData.DataSourceType.COLLECTION);
        }

        // Only the first child becomes PRELOADED_DATA, replacing whatever source type it got from
        // its data source.
        if(screen.screenType == ZappScreen.ZappScreenType.FAVORITES && !components.isEmpty() && components.get(0) != null){ // Special favourites handling, handle it as a pseudo PRELOADED_DATA
            components.get(0).setSourceType(ComponentMetaData.DataSourceType.PRELOADED_DATA);
        }

        return cellStyleManager.decorateParentMetadata(componentMetaData, APUIUtils.shouldUseTabletBehavior());
    }

    /**
     * An explicit rules.numOfColumns above 0 wins: 4 gives 4. Without one, a tablet gets 3 for
     * LIST and 6 for any other type, and a phone gets 2. A value of 0 or less falls through to
     * these defaults.
     */
    int getNumOfColumnsToDisplay(ZappScreen.ZappUiComponent uiComponent, boolean isTablet) {
        if (uiComponent.rules != null && uiComponent.rules.numOfColumns > 0) {
            return uiComponent.rules.numOfColumns;
        }
        else {
            if (isTablet) {
                return uiComponent.type == ZappScreen.ZappComponentType.LIST ? 3 : 6;
            } else {
                return 2;
            }
        }
    }

    /**
     * The caller guarantees that styles is non-null and cellStyles has an entry; dataSource must
     * also be non-null. For many types the switch overwrites uiComponent.styles.layout, which
     * createComponentStyle then reads as the component layout. A type with no case here leaves the
     * component type unset and keeps the layout from the screen data.
     */
    private ComponentMetaData getMetadataForUiComponent(ZappScreen.ZappUiComponent uiComponent) {

        ComponentMetaData componentMetaData = new ComponentMetaData();

        switch (uiComponent.type) {
            // Every case through FIXTURES_TENNIS_GRAND_SLAM_CALENDAR uses the same
            // RN_CELL_CONTAINER layout and differs only in component type.
            case FIXTURES:
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.FIXTURES);
                uiComponent.styles.layout = "RN_CELL_CONTAINER";
                break;
            case STANDINGS:
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.STANDINGS);
                uiComponent.styles.layout = "RN_CELL_CONTAINER";
                break;
            case LIVE_TICKER:
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.LIVE_TICKER);
                uiComponent.styles.layout = "RN_CELL_CONTAINER";
                break;
            case SQUAD:
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.SQUAD);
                uiComponent.styles.layout = "RN_CELL_CONTAINER";
                break;
            case TOP_PLAYER:
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.TOP_PLAYER);
                uiComponent.styles.layout = "RN_CELL_CONTAINER";
                break;
            case TRANSFERS:
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.TRANSFERS);
                uiComponent.styles.layout = "RN_CELL_CONTAINER";
                break;
            case LIVE_MATCH:
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.LIVE_MATCH);
                uiComponent.styles.layout = "RN_CELL_CONTAINER";
                break;
            case INFO:
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.INFO);
                uiComponent.styles.layout = "RN_CELL_CONTAINER";
                break;
            case STATS:
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.STATS);
                uiComponent.styles.layout = "RN_CELL_CONTAINER";
                break;
            case FIXTURES_MOTORSPORT_CALENDAR :
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.FIXTURES_MOTORSPORT_CALENDAR);
                uiComponent.styles.layout = "RN_CELL_CONTAINER";
                break;
            case FIXTURES_MOTORSPORT_SCHEDULE:
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.FIXTURES_MOTORSPORT_SCHEDULE);
                uiComponent.styles.layout = "RN_CELL_CONTAINER";
                break;
            case FIXTURES_TENNIS_CALENDAR :
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.FIXTURES_TENNIS_CALENDAR);
                uiComponent.styles.layout = "RN_CELL_CONTAINER";
                break;
            case FIXTURES_TENNIS_GRAND_SLAM_CALENDAR :
                // The grand slam type shares the tennis calendar component type.
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.FIXTURES_TENNIS_CALENDAR);
                uiComponent.styles.layout = "RN_CELL_CONTAINER";
                break;
            case BUTTON:
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.BUTTON);
                uiComponent.styles.layout = "BUTTON_1";
                break;
            case WEB_VIEW:
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.WEB_VIEW);
                uiComponent.styles.layout = "WEB_VIEW_01";
                break;
            case HTML_TICKER:
                // HTML_TICKER reuses the web view component type and layout.
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.WEB_VIEW);
                uiComponent.styles.layout = "WEB_VIEW_01";
                break;
            case TAB_BAR:
                // TAB_BAR keeps whatever layout came with the screen data.
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.TAB_SWIPE);
                break;
            case LIST:
                // On a tablet a LIST becomes a GRID with spacing 12. getNumOfColumnsToDisplay then
                // gives it 3 columns unless rules set a count.
                if (APUIUtils.shouldUseTabletBehavior()) {
                    componentMetaData.setComponentType(ComponentMetaData.ComponentType.GRID);
                    componentMetaData.setInnerSpacing(12);
                }
                else {
                    componentMetaData.setComponentType(ComponentMetaData.ComponentType.LIST);
                }
                break;
            case GRID:
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.GRID);
                componentMetaData.setInnerSpacing(12);
                break;
            case HORIZONTAL_LIST:
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.RECYCLER_VIEW);
                uiComponent.styles.layout = "HORIZONTAL_LIST_01";

                // Written before createComponentStyle reads it when rules exist; createComponentStyle
                // gives this type 1 column either way.
                if (uiComponent.rules != null) {
                    uiComponent.rules.numOfColumns = 1; // To make sure that horizontal is always one "row"
                }
                componentMetaData.setIsVertical(false);
                break;
            case CAROUSEL:
                componentMetaData.setComponentType(ComponentMetaData.ComponentType.CAROUSEL);
                // The carousel adapter passes this placeholder name when loading each page image.
                componentMetaData.setCellPlaceholder("image_base");
                break;
		    case SECTION_PICKER:
		        // Builds one child for the picker's list. The family name must match a
		        // LayoutFamily constant, and cellBodyStyles needs at least one entry. The child
		        // style sets 3 columns only on tablets; on phones the column count is left at the
		        // ComponentStyle default.
		        componentMetaData.setComponentType(ComponentMetaData.ComponentType.SECTION_PICKER);

                // Create inner ComponentMetaData holding the section picker's child component
                ComponentMetaData childComponent = new ComponentMetaData();
                childComponent.setCellPlaceholder("image_base");

                ComponentStyle childComponentStyle = new ComponentStyle();

                // Child cell style comes from the first cell body style
                ComponentStyle.CellLayout cellStyle = getCellLayoutByFamily(EnumUtil.getEnumByName(LayoutFamily.class, uiComponent.styles.family), uiComponent.styles.cellBodyStyles.get(0));
                childComponentStyle.setCellStyle(cellStyle);

                componentMetaData.setComponents(new ArrayList<>()); // Create ComponentMetaData list

                if (APUIUtils.shouldUseTabletBehavior()) {
                    childComponent.setComponentType(ComponentMetaData.ComponentType.GRID);
                    childComponent.setInnerSpacing(12);
                    childComponentStyle.setNumOfColumns(3);
                }
                else {
                    childComponent.setComponentType(ComponentMetaData.ComponentType.LIST);
                }

                // The side padding of 10 applies on both phones and tablets.
                childComponent.setSidePadding(10);
                childComponent.setComponentStyle(childComponentStyle);

                componentMetaData.getComponents().add(childComponent);
                break;
        }

        // Resolved from the family name string; all cell and header lookups below go through this
        // constant.
        LayoutFamily layoutFamily = EnumUtil.getEnumByName(LayoutFamily.class, uiComponent.styles.family);

        ComponentStyle componentStyle = createComponentStyle(layoutFamily, uiComponent);
        componentMetaData.setComponentStyle(componentStyle);

        // An empty or missing source leaves the data source id unset.
        if (StringUtil.isNotEmpty(uiComponent.dataSource.source)) {
            componentMetaData.setDataSourceId(String.valueOf(uiComponent.dataSource.source));
        }

        if (StringUtil.isNotEmpty(uiComponent.dataSource.targetScreen)) {
            componentMetaData.setTargetScreen(uiComponent.dataSource.targetScreen);
        }

        if (uiComponent.dataSource.type != null) {
            switch (uiComponent.dataSource.type) {
                case COLLECTION:
                    componentMetaData.setSourceType(ComponentMetaData.DataSourceType.COLLECTION);
                    break;
                case CATEGORY:
                    componentMetaData.setSourceType(ComponentMetaData.DataSourceType.CATEGORY);
                    break;
                case ATOM_FEED:
                    componentMetaData.setSourceType(ComponentMetaData.DataSourceType.ATOM_FEED);
                    break;
                // The source is read as a URL whose "url" query parameter holds a Base64-encoded
                // address, and the decoded text replaces the id. Any exception while parsing or
                // decoding, such as a missing parameter, gives an empty id.
                case WEB_URL:
                    componentMetaData.setSourceType(ComponentMetaData.DataSourceType.WEB_URL);
                    componentMetaData.setDataSourceId(parseAndDecodeWebUrl(componentMetaData.getDataSourceId()));
                    break;
            }
        }

        // Cell style is identified by the first cell style key of the component
        componentMetaData.setLayoutFamily(uiComponent.styles.family);
        // Only the first cellStyles key picks the cell layout; any other keys are not read here.
        componentMetaData.setCelllayout(uiComponent.styles.cellStyles.get(0));

        //set header layout
        if(uiComponent.styles.header!=null && uiComponent.styles.header.isVisible){
            // A header is set only when it is visible and its style key exists in the family's
            // header map; otherwise the component gets no header.
            HeaderStyle.LayoutType layout = getHeaderByFamily(layoutFamily, uiComponent.styles.header.style);
            if(layout !=null){
                ComponentHeaderMetaData header = new ComponentHeaderMetaData("header_content_background",uiComponent.styles.header.isVisible,uiComponent.styles.header.isClickable,layout.name());
                if(uiComponent.styles.header.headerDataSource != null){
                    header.setTargetScreen(uiComponent.styles.header.headerDataSource.targetScreen); // include screen target of header's CTA
                }
                componentMetaData.setHeader(header);
            }
        }

        // Apply app-set maxItemsNum to component's metadata
        if (uiComponent.rules != null) {
            if (StringUtil.isNotEmpty(uiComponent.rules.itemsLimit)) {
                // itemsLimit must be a decimal integer string. Integer.valueOf throws
                // NumberFormatException otherwise, and nothing here catches it.
                componentMetaData.setMaxItemsNum(Integer.valueOf(uiComponent.rules.itemsLimit));
            }
        }

        // The cell layout is looked up again from the same first key and passed to the decorator
        // with the raw component type and tablet flag.
        return cellStyleManager.decorateChildrenMetadata(componentMetaData, layoutFamily, uiComponent.type, getCellLayoutByFamily(layoutFamily, uiComponent.styles.cellStyles.get(0)), APUIUtils.shouldUseTabletBehavior());
    }

    /**
     * One SCREEN_PICKER anywhere in the list makes the whole screen a tab swipe.
     */
    private boolean isTabSwipe(ZappScreen screen) {
        for (ZappScreen.ZappUiComponent uiComponent : screen.uiComponents) {
            if (uiComponent.type == ZappScreen.ZappComponentType.SCREEN_PICKER) {
                return true;
            }
        }

        return false;
    }

    /**
     * The decoded bytes are read in the platform default charset. Failures are only logged at
     * debug level and return an empty string.
     */
    private String parseAndDecodeWebUrl(String url) {
        String decodedUrl;

        try {
            Uri uri = Uri.parse(url);
            String encodedUrl = uri.getQueryParameter("url");

            byte[] decodedBytes = Base64.decode(encodedUrl, Base64.DEFAULT);
            decodedUrl = new String(decodedBytes,  Charset.defaultCharset());
        }
        catch (Exception ex) {
            APLogger.debug(TAG, "could not parse and decode web url ds: " + ex.getMessage());
            decodedUrl = "";
        }

        return decodedUrl;
    }

    private ComponentStyle createComponentStyle(LayoutFamily layoutFamily, ZappScreen.ZappUiComponent uiComponent) {
        ComponentStyle componentStyle = new ComponentStyle();
        componentStyle.setComponentLayout(uiComponent.styles.layout);
        // HORIZONTAL_LIST always gets 1 column whatever its rules say; other types use
        // getNumOfColumnsToDisplay.
        componentStyle.setNumOfColumns(uiComponent.type == ZappScreen.ZappComponentType.HORIZONTAL_LIST ? 1 : getNumOfColumnsToDisplay(uiComponent, APUIUtils.shouldUseTabletBehavior()));

        ComponentStyle.CellLayout cellLayout = getCellLayoutByFamily(layoutFamily, uiComponent.styles.cellStyles.get(0));
        componentStyle.setCellStyle(cellLayout);

        return componentStyle;
    }


    //get cell layout with family
    private ComponentStyle.CellLayout getCellLayoutByFamily(LayoutFamily layoutFamily, String key){
        // Gives null when the key is not in the family's map, and the caller stores that null as
        // the cell style.
        return layoutFamily.getCellMapper().get(key);
    }

    //get header layout with family
    private HeaderStyle.LayoutType getHeaderByFamily(LayoutFamily family, String key){
        // Gives null for an unknown key, which makes the caller skip the header.
        return family.getHeaderMapper().get(key);
    }

}
