/*
 * Builds the root metadata for a whole Zapp screen. The root is a composite list whose children
 * are one metadata per UI component, each made by ComponentDataMapper from the matching family
 * component. The injected ScreenSizeHelper picks the family's screen entry for the paddings and
 * the divider. A SCREEN_PICKER component turns the root into a tab-swipe container fed by that
 * component's data source, and a SECTION_PICKER gets an inner child component. On favorites
 * screens, each child is switched to preloaded data.
 */
package com.calletro.genericapp.zapp.uibuilder.mapper;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;
import com.calletro.util.StringUtil;

import java.util.ArrayList;

public class ScreenDataMapper {

    private final ComponentDataMapper componentDataMapper;
    private final ScreenSizeHelper screenSizeHelper;

    public ScreenDataMapper(ComponentDataMapper componentDataMapper,ScreenSizeHelper screenSizeHelper) {
        this.componentDataMapper = componentDataMapper;
        this.screenSizeHelper = screenSizeHelper;
    }

    /**
     * Only delegates to createMetadataForScreen.
     */
    public ComponentMetaData transform( ZappScreen zappScreen, FamilyEntity family ) {
        return createMetadataForScreen( zappScreen, family );
    }

    /**
     * Builds banner metadata from a root's ad settings using the family component named by
     * componentType, and throws ComponentNotFoundException when the family has no such component.
     */
    public ComponentMetaData createComponentMetaData(String componentType, ComponentMetaData rootMetaData, FamilyEntity family ) {
        FamilyEntity.Component component = componentDataMapper.findComponent(componentType, family);
        return componentDataMapper.createBannerFromComponentMetaData( rootMetaData, component );
    }

    /**
     * A null family still gives a composite with defaults and no children, but zappScreen, its
     * styles and its component list must not be null.
     */
    public ComponentMetaData createMetadataForScreen(ZappScreen zappScreen, FamilyEntity family) {

        ComponentMetaData compositeComponentMetaData = new ComponentMetaData();

        FamilyEntity.Screen screen = null;
        String screenKey = screenSizeHelper.getName();

        if (family != null) {
            screen = family.getScreen(screenKey);
        }

        compositeComponentMetaData.setLayoutFamily(zappScreen.styles.family);
        if( screen != null ) {
            compositeComponentMetaData.setTopBottomPadding(screen.getTopBottomPadding());
            compositeComponentMetaData.setInnerSpacing( screen.getInnerSpacing() );
        }
        // These are the defaults for a plain composite list; a SCREEN_PICKER child found below
        // overwrites the type, layout, source and tabs.
        compositeComponentMetaData.setCelllayout("COMPOSITE_01");
        compositeComponentMetaData.setComponentType(ComponentMetaData.ComponentType.COMPOSITE_COMPONENT_LIST);
        compositeComponentMetaData.setSourceType(ComponentMetaData.DataSourceType.COLLECTION);


        ComponentStyle compositeComponentStyle = new ComponentStyle();

        if (family != null) {
            FamilyEntity.Screen screenFromFamily = family.getScreen(screenSizeHelper.getName());
            if (screenFromFamily != null) {
                compositeComponentStyle.setDividerHeight(screenFromFamily.getDivider());
            }
            compositeComponentStyle.setShowBottomPadding(family.showBottomPadding());
        }
        compositeComponentStyle.setComponentLayout("COMPOSITE_LIST_01");

        // Children are built only when there is at least one UI component and a family; otherwise
        // setComponents is never called.
        if (zappScreen.uiComponents.size() > 0 && family != null) {

            ArrayList<ComponentMetaData> componentDataList = new ArrayList<>(zappScreen.uiComponents.size());
            for (ZappScreen.ZappUiComponent uiComponent : zappScreen.uiComponents) {
                // Components without a type are skipped. findComponent runs before the
                // styles.family check, so a component with an empty family is still looked up, and
                // may throw, before being skipped.
                if( uiComponent.type!=null ) {
                    FamilyEntity.Component component = componentDataMapper.findComponent(uiComponent.type.name(), family);
                    if (StringUtil.isNotEmpty(uiComponent.styles.family)) {
                        ComponentMetaData componentMetaData = componentDataMapper.createMetadataForComponent(uiComponent, component);
                        if( uiComponent.styles.header!=null && uiComponent.styles.header.isVisible ) {
                            // The family must contain a HEADER component or findComponent throws.
                            // An unknown header style just leaves the child without a header.
                            FamilyEntity.Cell cell = componentDataMapper.findComponent("HEADER", family)
                                    .getCell(uiComponent.styles.header.style);
                            if (cell != null) {
                                componentMetaData.setHeader(componentDataMapper.createMetadataForHeader(uiComponent, cell));
                            }
                        }
                        // The picker's layout becomes the root's cell and component layout, and
                        // the root takes its source, hidden-tabs flag, default index and tab
                        // settings. The data source type must be set here, and if several pickers
                        // exist the last one wins.
                        if ( component.getName().equals("SCREEN_PICKER")) {
                            compositeComponentMetaData.setComponentType( ComponentMetaData.ComponentType.TAB_SWIPE );
                            compositeComponentMetaData.setCelllayout( componentMetaData.getComponentStyle().getComponentLayout() );
                            compositeComponentStyle.setComponentLayout( componentMetaData.getComponentStyle().getComponentLayout() );
                            compositeComponentMetaData.setDataSourceId(uiComponent.dataSource.source);
                            compositeComponentMetaData.setSourceType(ComponentMetaData.DataSourceType.fromName(uiComponent.dataSource.type.name()));
                            compositeComponentStyle.setHideTabs( uiComponent.styles.hideTabs );
                            compositeComponentMetaData.setDefaultIndex(componentMetaData.getDefaultIndex());
                            compositeComponentMetaData.setTabOverlay(componentMetaData.isTabOverlay());
                            compositeComponentMetaData.setTabStyle(componentMetaData.getTabStyle());
                        } else if (component.getName().equals("SECTION_PICKER")) {

                            // The inner content comes from the family component named by
                            // cellBodyComponentType. Its top/bottom padding comes from the
                            // picker's own first cell at the current screen size, which must
                            // exist.
                            FamilyEntity.Component localComp = componentDataMapper.findComponent(uiComponent.styles.cellBodyComponentType, family);
                            ComponentMetaData metaData = componentDataMapper.createMetadataForSectionPickerInnerComponent(uiComponent, localComp);
                            metaData.setTopBottomPadding(component.getCell(uiComponent.styles.cellStyles.get(0)).getScreen(screenKey).getTopBottomPadding());
                            componentMetaData.addComponent(metaData);
                        }

                        // On favorites screens this replaces any source type set earlier with
                        // preloaded data.
                        if (zappScreen.screenType.equals( ZappScreen.ZappScreenType.FAVORITES)) {
                            componentMetaData.setSourceType(ComponentMetaData.DataSourceType.PRELOADED_DATA);
                        }
                        // Picker children are still added to the list as well as shaping the root.
                        componentDataList.add(componentMetaData);
                    }
                }

            }

            compositeComponentMetaData.setComponents(componentDataList);
        }

        compositeComponentMetaData.setComponentStyle( compositeComponentStyle );
        return compositeComponentMetaData;

    }

}
