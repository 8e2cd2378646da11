/*
 * Turns one Zapp UI component and its family component definition into ComponentMetaData. This
 * covers the data source type and id, the item limit, tabs and advertising, and a ComponentStyle
 * built from the chosen cell and screen entry. The cell-level values are then added by
 * CellDataMapper. The class also finds family components by upper-cased type, builds header and
 * section-picker inner metadata, and derives standalone banner metadata from a root's ad settings.
 * Cells are chosen by the first style id the UI component lists.
 */
package com.calletro.genericapp.zapp.uibuilder.mapper;

import android.text.TextUtils;

import com.calletro.genericapp.components.model.ComponentHeaderMetaData;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp.uibuilder.exceptions.ComponentNotFoundException;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.Locale;

public class ComponentDataMapper {

    private final CellDataMapper cellDataMapper;
    private final WebUrlDecoder webUrlDecoder;

    public ComponentDataMapper(CellDataMapper cellDataMapper, WebUrlDecoder webUrlDecoder) {
        this.cellDataMapper = cellDataMapper;
        this.webUrlDecoder = webUrlDecoder;
    }

    /**
     * Looks the type up, upper-cased, in the family's component map. A missing entry throws
     * ComponentNotFoundException instead of returning null.
     */
    FamilyEntity.Component findComponent(String componentType, FamilyEntity family) {
        // Locale.ROOT keeps upper-casing independent of the device language, for example the
        // Turkish dotted i.
        componentType = componentType.toUpperCase(Locale.ROOT);
        FamilyEntity.Component component = family.getComponentList().get(componentType);
        if (component == null) {
            throw new ComponentNotFoundException(String.format("The %s was not found. Please either check your XML", componentType));
        }

        return component;
    }

    /**
     * The order of steps matters. The component type and style are set before the final decorate
     * call because decorateWithCellMetadata reads both: the type for the LIST-to-GRID switch and
     * the style for the divider.
     */
    ComponentMetaData createMetadataForComponent(ZappScreen.ZappUiComponent uiComponent, FamilyEntity.Component component) {
        ComponentMetaData componentMetaData = new ComponentMetaData();
        ZappScreen.Styles styles = uiComponent.styles;
        // Only the first cell style is used, and an empty list throws IndexOutOfBoundsException.
        String cellStyleId = styles.cellStyles.get(0);
        ZappScreen.DataSource dataSource = uiComponent.dataSource;
        ZappScreen.ComponentRules rules = uiComponent.rules;


        componentMetaData.setLayoutFamily(styles.family);
        componentMetaData.setCelllayout(cellStyleId);

        if (rules != null && StringUtil.isNotEmpty(rules.itemsLimit)) {
            // Integer.valueOf throws NumberFormatException on text like "ten", unlike
            // getIntFromString, which is used for the ad repeat count.
            componentMetaData.setMaxItemsNum(Integer.valueOf(rules.itemsLimit));
        } else {
            componentMetaData.setMaxItemsNum(0);
        }

        componentMetaData.setCellPlaceholder(component.getCellPlaceholder());
        componentMetaData.setTargetScreen(dataSource.targetScreen);

        // defaultTab is 1-based, with -1 meaning unset; for example 2 becomes index 1, and -1
        // leaves the metadata's default.
        if(uiComponent.styles.defaultTab!=-1) {
            componentMetaData.setDefaultIndex(uiComponent.styles.defaultTab - 1);
        }
        componentMetaData.setTabStyle(uiComponent.styles.tabStyle);
        componentMetaData.setTabOverlay(uiComponent.styles.isTabOverlay);

        if (uiComponent.type == ZappScreen.ZappComponentType.BANNER) {
            // This clears the type on the UI component's own data source object, so a banner's
            // source is never WEB_URL-decoded below.
            dataSource.type = null;
        } else if (dataSource.type != null) {
            // A category or collection whose source is not all digits, such as a feed URL, is read
            // as an atom feed. A numeric id like "123" keeps its mapped type. Other types are
            // mapped by enum name through fromName.
            if ((dataSource.type == ZappScreen.ZappDataSourceType.CATEGORY ||
                    dataSource.type == ZappScreen.ZappDataSourceType.COLLECTION)
                    && !TextUtils.isDigitsOnly(dataSource.source)) {
                componentMetaData.setSourceType(ComponentMetaData.DataSourceType.ATOM_FEED);
            } else {
                componentMetaData.setSourceType(ComponentMetaData.DataSourceType.fromName(dataSource.type.name()));
            }
        }

        // A non-empty source takes priority, and then the data source's ad provider and unit are
        // not read at all.
        if (StringUtil.isNotEmpty(dataSource.source)) {
            if (dataSource.type == ZappScreen.ZappDataSourceType.WEB_URL) {
                componentMetaData.setDataSourceId(webUrlDecoder.parseAndDecode(dataSource.source));
            } else {
                componentMetaData.setDataSourceId(dataSource.source);
            }
        } else if (StringUtil.isNotEmpty(dataSource.ad_provider)) {
            componentMetaData.setAdProvider(dataSource.ad_provider);
            componentMetaData.setAdUnitId(dataSource.ad_unit_id);
        }


        // Component-level advertising can replace the ad provider and unit taken from the data
        // source, but only when insertBanner is true.
        if (uiComponent.advertising != null) {
            componentMetaData.setInsertBanner(uiComponent.advertising.insertBanner);

            if (uiComponent.advertising.insertBanner) {
                componentMetaData.setAdProvider(uiComponent.advertising.ad_provider);
                componentMetaData.setAdUnitId(uiComponent.advertising.ad_unit_id);
            }
            if (StringUtil.isNotEmpty(uiComponent.advertising.adRepeatCount)) {
                componentMetaData.setAdRepeatCount(getIntFromString(uiComponent.advertising.adRepeatCount));
            }
            if( uiComponent.advertising.adCellStyles!=null && !uiComponent.advertising.adCellStyles.isEmpty()) {
                // The first ad cell style is what createBannerFromComponentMetaData later uses to
                // pick the banner's cell.
                componentMetaData.setAdCellLayout(uiComponent.advertising.adCellStyles.get(0));
            }
        }
        // Family-level overrides are applied only when the family sets them; otherwise the
        // metadata defaults stay.
        if (component.isVertical() != null) {
            componentMetaData.setIsVertical(component.isVertical());
        }
        if (component.isSetClipToPadding()!=null){
            componentMetaData.setClipToPadding(component.isSetClipToPadding());
        }
        if (component.getImageJsonKey()!=null){
            componentMetaData.setImageJsonKey(component.getImageJsonKey());
        }

        // The style id must exist in this component, since createComponentStyle dereferences the
        // cell without a null check.
        FamilyEntity.Cell cell = component.getCell(cellStyleId);
        ComponentStyle style = createComponentStyle(uiComponent, component, cell);
        componentMetaData.setComponentType(getComponentType(component.getName()));
        componentMetaData.setComponentStyle(style);
        return cellDataMapper.decorateWithCellMetadata(componentMetaData, cell);
    }

    /**
     * The screen entry here comes from a new ScreenSizeHelper built from OSUtil.isTablet(), and an
     * entry for that size must exist. The column count is taken from the screen entry, falling
     * back to the component's count when the screen gives 0.
     */
    private ComponentStyle createComponentStyle(ZappScreen.ZappUiComponent uiComponent, FamilyEntity.Component component, FamilyEntity.Cell cell) {
        ComponentStyle style = new ComponentStyle();
        FamilyEntity.Screen screen = cell.getScreen(new ScreenSizeHelper(OSUtil.isTablet()).getName());

        //  cell-> screen ->column
        style.setNumOfColumns( screen.getColumnsFromCell() != 0 ? screen.getColumnsFromCell() : component.getColumnsFromComponent() );
        style.setComponentLayout( cell.getLayoutComponent() );
        style.setCellStyle( getCellStyle( cell ) );
        // Only a true value is copied, so false leaves the style's default.
        if ( component.showBottomPadding() ) {
            style.setShowBottomPadding( component.showBottomPadding() );
        }

        if( uiComponent.styles!=null ) {
            style.setBannerType(uiComponent.styles.bannerType);
            if (uiComponent.styles.backgroundBanner) {
                style.setBackgroundColor(uiComponent.styles.backgroundColor);
                style.setBackgroundFontSize(OSUtil.isTablet() ? uiComponent.styles.backgroundTabletFontSize : uiComponent.styles.backgroundPhoneFontSize);
                style.setBackgroundLabelText(uiComponent.styles.backgroundLabelText);
                style.setBackgroundLabelColor(uiComponent.styles.backgroundLabelColor);
                style.setBackgroundLabelFont(uiComponent.styles.backgroundLabelFont);
            }
        }

        // Ad styling is applied after the UI styles. When an ad provider is set, its banner type
        // and background values replace those from styles.
        if( uiComponent.advertising!=null && StringUtil.isNotEmpty(uiComponent.advertising.ad_provider)) {
            style.setBannerType(uiComponent.advertising.bannerType);
            if (uiComponent.advertising.backgroundBanner) {
                style.setBackgroundColor(uiComponent.advertising.backgroundColor);
                style.setBackgroundFontSize(OSUtil.isTablet() ? uiComponent.advertising.backgroundTabletFontSize : uiComponent.advertising.backgroundPhoneFontSize);
                style.setBackgroundLabelText(uiComponent.advertising.backgroundLabelText);
                style.setBackgroundLabelColor(uiComponent.advertising.backgroundLabelColor);
                style.setBackgroundLabelFont(uiComponent.advertising.backgroundLabelFont);
            }
        }

        style.setDividerHeight( screen.getDivider() );

        return style;

    }

    /**
     * Builds metadata for the component shown inside a section picker, using the first
     * cellBodyStyles entry. Unlike createMetadataForComponent, it maps the type with a plain
     * valueOf, so the family name must already be a ComponentType constant. It also uses a fixed
     * placeholder.
     */
    ComponentMetaData createMetadataForSectionPickerInnerComponent(ZappScreen.ZappUiComponent uiComponent, FamilyEntity.Component component) {
        ComponentMetaData componentMetaData = new ComponentMetaData();
        String cellStyleId = uiComponent.styles.cellBodyStyles.get(0);
        FamilyEntity.Cell cell = component.getCell(cellStyleId);

        ZappScreen.ComponentRules rules = uiComponent.rules;
        if (rules != null && StringUtil.isNotEmpty(rules.itemsLimit)) {
            componentMetaData.setMaxItemsNum(Integer.valueOf(rules.itemsLimit));
        } else {
            componentMetaData.setMaxItemsNum(0);
        }

        componentMetaData.setCellPlaceholder("image_base");
        componentMetaData.setTargetScreen(uiComponent.dataSource.targetScreen);
        componentMetaData.setComponentType(ComponentMetaData.ComponentType.valueOf(component.getName()));

        ComponentStyle style = createComponentStyle(uiComponent, component, cell);
        if (cell.getName().equals("SCREEN_PICKER")) {
            style.setCellStyle( getCellStyle( cell ) );
        }

        componentMetaData.setComponentStyle(style);

        return cellDataMapper.decorateWithCellMetadata(componentMetaData, cell);
    }

    /**
     * Builds header metadata with a fixed background color key, title visibility from the header,
     * and the cell's layout.
     */
    ComponentHeaderMetaData createMetadataForHeader(ZappScreen.ZappUiComponent uiComponent, FamilyEntity.Cell cell) {
        ZappScreen.ComponentHeader header = uiComponent.styles.header;

        ComponentHeaderMetaData headerMetaData = new ComponentHeaderMetaData();
        headerMetaData.setBackgroundColor("header_content_background");
        headerMetaData.setShowTitle(header.isVisible);
        // A clickable cell forces true; otherwise the header's own flag decides.
        headerMetaData.setClickable(cell.isClickable() ? cell.isClickable() : header.isClickable);
        // The target screen is set only when the header has its own data source.
        if (header.headerDataSource != null) {
            headerMetaData.setTargetScreen(header.headerDataSource.targetScreen);
        }
        headerMetaData.setComponentLayout(cell.getLayout());
        return headerMetaData;
    }

    /**
     * Prefers the layout and falls back to the layout id when the layout is null or empty, then
     * upper-cases the result for CellLayout.valueOf. An unknown name throws
     * IllegalArgumentException, and a null layout id gives null.
     */
    private ComponentStyle.CellLayout getCellStyle(FamilyEntity.Cell cell) {
        String cellLayout = null;
        if (StringUtil.isNotEmpty(cell.getLayout())) {
            cellLayout = cell.getLayout();
        } else {
            cellLayout = cell.getLayoutId();
        }
        return cellLayout != null ?
                ComponentStyle.CellLayout.valueOf(cellLayout.toUpperCase(Locale.ROOT)) : null;
    }

    /**
     * Two family names are renamed to existing types, and every other name must match a
     * ComponentType constant exactly or valueOf throws.
     */
    private ComponentMetaData.ComponentType getComponentType(String componentType) {
        if (componentType.equals("SCREEN_PICKER")) {
            return ComponentMetaData.ComponentType.TAB_SWIPE;
        } else if (componentType.equals("HTML_TICKER")) {
            return ComponentMetaData.ComponentType.WEB_VIEW;
        }
        return ComponentMetaData.ComponentType.valueOf(componentType);
    }

    /**
     * "3" gives 3, while null, empty or non-numeric text such as "x" gives 0.
     */
    private int getIntFromString(String string) {
        if (StringUtil.isNotEmpty(string)) {
            try {
                return Integer.parseInt(string);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Builds standalone BANNER metadata that copies the ad provider, ad unit, side padding,
     * family, cell layout name and background styling from the root. The cell is found from the
     * root's ad cell layout, which must name a cell in the given component.
     */
    ComponentMetaData createBannerFromComponentMetaData(ComponentMetaData rootMetaData, FamilyEntity.Component component) {
        ComponentMetaData componentMetaData = new ComponentMetaData();
        ComponentStyle style = new ComponentStyle();

        ComponentStyle rootStyle = rootMetaData.getComponentStyle();
        FamilyEntity.Cell cell = component.getCell(rootMetaData.getAdCellLayout());
        style.setCellStyle( getCellStyle( cell ) );
        // Attaching the style before filling it works because the same object is filled in
        // afterward.
        componentMetaData.setComponentStyle(style);
        style.setBannerType(rootStyle.getBannerType());
        style.setBackgroundLabelColor(rootStyle.getBackgroundLabelColor());
        style.setBackgroundLabelText(rootStyle.getBackgroundLabelText());
        style.setBackgroundFontSize(rootStyle.getBackgroundFontSize());
        style.setBackgroundColor(rootStyle.getBackgroundColor());
        style.setBackgroundLabelFont(rootStyle.getBackgroundLabelFont());
        componentMetaData.setAdUnitId(rootMetaData.getAdUnitId());
        componentMetaData.setAdProvider(rootMetaData.getAdProvider());
        componentMetaData.setComponentType(ComponentMetaData.ComponentType.BANNER);
        componentMetaData.setSidePadding(rootMetaData.getSidePadding());
        componentMetaData.setCelllayout(rootStyle.getCellLayoutName());
        componentMetaData.setLayoutFamily(rootMetaData.getLayoutFamily());
        return componentMetaData;
    }
}
