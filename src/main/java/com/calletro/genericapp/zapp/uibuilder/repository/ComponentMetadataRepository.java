/*
 * Builds UI metadata from a layout family. Each public method asks the store factory for a store
 * for a family key, calls getFamily with that same key, and maps every FamilyEntity it emits into
 * screen metadata, banner metadata, an icon setter or banner layout ids. getIconSetter goes
 * through the private helpers in a fixed order: it picks the component name, reads that
 * component's display rules for the cell layout, resolves the rule for the cell type, and then
 * fills in views from the "GENERIC" rule.
 */
package com.calletro.genericapp.zapp.uibuilder.repository;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;
import com.calletro.genericapp.zapp.uibuilder.FamilyIntegration;
import com.calletro.genericapp.zapp.uibuilder.mapper.ActionMapper;
import com.calletro.genericapp.zapp.uibuilder.mapper.ScreenDataMapper;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;
import com.calletro.genericapp.zapp.uibuilder.repository.datastore.FamilyDataStoreFactory;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import org.simpleframework.xml.util.Dictionary;

public class ComponentMetadataRepository implements ComponentRepository {

    private final ScreenDataMapper screenDataMapper;

    private final FamilyDataStoreFactory dataStoreFactory;

    ComponentMetadataRepository(FamilyDataStoreFactory dataStoreFactory, ScreenDataMapper screenDataMapper) {
        this.dataStoreFactory = dataStoreFactory;
        this.screenDataMapper = screenDataMapper;
    }

    @Override
    public Observable<ComponentMetaData> getComponentMetadata(final ZappScreen zappScreen) {
        // The family key comes from the screen's styles, and the same key both selects the store
        // and names the family to load.
        return dataStoreFactory
                .create(zappScreen.styles.family)
                .getFamily(zappScreen.styles.family)
                .map(new Function<FamilyEntity, ComponentMetaData>() {
                    @Override
                    public ComponentMetaData apply(FamilyEntity familyEntity) throws Exception {
                        return screenDataMapper.transform(zappScreen, familyEntity);
                    }
                });

    }

    @Override
    public Observable<ComponentMetaData> getBannerComponentMetadata(final ComponentMetaData metaData) {
        return dataStoreFactory.create(metaData.getLayoutFamily())
                .getFamily(metaData.getLayoutFamily())
                .map(new Function<FamilyEntity, ComponentMetaData>() {
                    @Override
                    public ComponentMetaData apply(FamilyEntity family) throws Exception {
                        // The component type is passed by its enum name as a string, so the mapper
                        // receives "BANNER" and not the enum constant.
                        return screenDataMapper.createComponentMetaData(
                            ComponentMetaData.ComponentType.BANNER.name(), metaData, family);
                    }
                });
    }

    @Override
    public Observable<IconSetter> getIconSetter(final ComponentMetaData metaData, final GenericAppConstants.CellItemType cellType) {
        return dataStoreFactory.create(metaData.getLayoutFamily())
                .getFamily(metaData.getLayoutFamily())
                .map(new Function<FamilyEntity, IconSetter>() {
                    @Override
                    public IconSetter apply(FamilyEntity family) throws Exception {
                        // The rule stays null when the family is not integrated, when the cell has
                        // no rules, or when the cell type has no rule, and ActionMapper is then
                        // built with null.
                        FamilyEntity.DisplayRule displayRule = null;
                        if (FamilyIntegration.isFamilyIntegrated(metaData.getLayoutFamily())) {
                            Dictionary<FamilyEntity.DisplayRule> displayRuleList = getDisplayRuleList(family, metaData);
                            if (displayRuleList != null && !displayRuleList.isEmpty()) {

                                // May return the rule that this cell type's rule names through
                                // copyOf, not the rule stored under the cell type's own name.
                                displayRule = getDisplayRule(displayRuleList, cellType);

                                //converting generic display rule if the target display does not specify arguments like label and so on...
                                if (displayRule != null && displayRule.isGeneric()) {
                                    // Views that the "GENERIC" rule has and the target rule lacks
                                    // are added to the target rule. Views the target already names
                                    // are kept as they are.
                                    FamilyEntity.DisplayRule genericRule = displayRuleList.get("GENERIC");
                                    // The rule object held by the family entity is changed in
                                    // place, so the merged views stay on that object after this
                                    // call.
                                    displayRule = getDisplayRuleFromGeneric(genericRule, displayRule);
                                }
                            }
                        }


                        return new ActionMapper(displayRule);
                    }
                });
    }

    @Override
    public Observable<String> getBannerLayout(ComponentMetaData data, final String bannerSizeKey) {
        // Emits one layout id per inline banner component, in the order of the component list. For
        // example, with two inline banners where only the first maps bannerSizeKey to "x", the
        // stream emits "x" and then "banner_1". It emits "banner_1" once if no inline banner
        // exists.
        return dataStoreFactory.create(data.getLayoutFamily())
                .getFamily(data.getLayoutFamily())
                .flatMapIterable(new Function<FamilyEntity, Iterable<FamilyEntity.Component>>() {
                    @Override
                    public Iterable<FamilyEntity.Component> apply(FamilyEntity familyEntity) throws Exception {
                        return familyEntity.getComponentList();
                    }
                })
                .filter(new Predicate<FamilyEntity.Component>() {
                    @Override
                    public boolean test(FamilyEntity.Component component) throws Exception {
                        return component instanceof FamilyEntity.InlineBannerComponent;
                    }
                })
                .map(new Function<FamilyEntity.Component, String>() {
                    @Override
                    public String apply(FamilyEntity.Component component) throws Exception {
                        FamilyEntity.BannerSizeLayout sizeLayout = ((FamilyEntity.InlineBannerComponent) component).getBannerSizeLayouts().get(bannerSizeKey);
                        return sizeLayout != null ? sizeLayout.getLayoutId() : "banner_1";
                    }
                })
                .defaultIfEmpty("banner_1");
    }

    private Dictionary<FamilyEntity.DisplayRule> getDisplayRuleList(FamilyEntity family, ComponentMetaData metaData) {
        // Components are looked up by the name from getComponentName, such as "LIST" or "GRID".
        FamilyEntity.Component component = family.getComponentList().get(getComponentName(metaData));
        return component.getCell(metaData.getCellLayout()).getDisplayRuleList();
    }

    private String getComponentName(ComponentMetaData metaData) {
        ComponentMetaData.ComponentType componentType;
        // On a tablet, a GRID whose cell layout enum name contains "LIST_" uses the LIST
        // component's rules instead. On a phone, the same metadata keeps GRID.
        if (OSUtil.isTablet() &&
                metaData.getComponentType().name().equals(ComponentMetaData.ComponentType.GRID.name()) &&
                metaData.getComponentStyle().getCellLayout().name().contains("LIST_")) {
            componentType = ComponentMetaData.ComponentType.LIST;
        } else {
            componentType = metaData.getComponentType();
        }
        return componentType.name();
    }

    private FamilyEntity.DisplayRule getDisplayRule(Dictionary<FamilyEntity.DisplayRule> displayRuleList, GenericAppConstants.CellItemType name) {
        FamilyEntity.DisplayRule displayRule;
        // A cell type with no rule of its own yields null, and getIconSetter then keeps a null
        // rule.
        if (displayRuleList.get(name.name()) == null) {
            return null;
        }
        // copyOf is followed one level only. If A names B, B is returned even if B has its own
        // copyOf, and a copyOf naming an absent rule yields null.
        if (StringUtil.isNotEmpty(displayRuleList.get(name.name()).getCopyOf())) {
            displayRule = displayRuleList.get(displayRuleList.get(name.name()).getCopyOf());
        } else {
            displayRule = displayRuleList.get(name.name());
        }
        return displayRule;
    }

    private FamilyEntity.DisplayRule getDisplayRuleFromGeneric(FamilyEntity.DisplayRule genericRule, FamilyEntity.DisplayRule targetDisplayRule) {

        Dictionary<FamilyEntity.View> views;

        // The target's own view list is reused and grows in place. A fresh list is made only when
        // the target has none.
        if (targetDisplayRule.getViewList() != null) {
            views = targetDisplayRule.getViewList();
        } else {
            views = new Dictionary<>();
        }

        for (FamilyEntity.View genericView : genericRule.getViewList()) {
            FamilyEntity.View target = views.get(genericView.getName());

            // A name clash keeps the target's view. For example, a target with "label" and a
            // generic rule with "label" and "icon" ends with its own "label" plus the generic
            // "icon".
            if (target == null) {
                views.add(genericView);
            }
        }

        // This is needed for the freshly created list case, where the target would otherwise keep
        // no views.
        targetDisplayRule.setViewList(views);

        return targetDisplayRule;
    }
}
