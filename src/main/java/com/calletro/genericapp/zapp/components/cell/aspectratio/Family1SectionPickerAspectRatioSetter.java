/*
 * Sets the aspect ratio on the source itself: 0.04 on tablets, 0.12 on phones. It then takes the
 * last child out, styles that child with the FAMILY_1 setter for its cell layout, and appends it
 * to new metadata built from the source. The source must have at least one child, and that layout
 * must have a FAMILY_1 setter.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.ComponentStyle.CellLayout;
import com.calletro.genericapp.zapp.LayoutFamily;
import com.calletro.genericapp.zapp.components.cell.AspectRatioManager;

import java.util.Map;

public class Family1SectionPickerAspectRatioSetter implements AspectRatioSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData source, boolean isTablet) {
        source.setAspectRatio(isTablet ? 0.04f : 0.12f);

        int index = source.getComponents().size() - 1;

        // The removal changes the source's own list, so the source is left one child shorter.
        ComponentMetaData lastComponent = source.getComponents().remove(index);

        CellLayout componentLayout = lastComponent.getComponentStyle().getCellLayout();
        Map<Enum<?>, AspectRatioSetter> map = AspectRatioManager.getFamilyAspectRatioMap().get(LayoutFamily.FAMILY_1);
        AspectRatioSetter setter = map.get(componentLayout);
        lastComponent = setter.apply(lastComponent, isTablet);

        ComponentMetaData componentMetaData = new ComponentMetaData(source);
        componentMetaData.getComponents().add(lastComponent);
        return componentMetaData;
    }
}
