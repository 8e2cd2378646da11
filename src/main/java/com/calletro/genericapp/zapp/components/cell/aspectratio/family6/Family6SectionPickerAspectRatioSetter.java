/*
 * Sizes a section picker and the component it wraps. The picker gets a component ratio of 0.04 or
 * 0.12 from hasHeader. Its last child is taken out, passed to the family 6 setter registered for
 * that child's cell layout, and the result is added to a copy of the picker.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio.family6;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.LayoutFamily;
import com.calletro.genericapp.zapp.components.cell.AspectRatioManager;
import com.calletro.genericapp.zapp.components.cell.aspectratio.AspectRatioSetter;

public class Family6SectionPickerAspectRatioSetter implements AspectRatioSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData metaData, boolean hasHeader) {

        // Not a copy: the ratio set below and the removal change the caller's object too.
        ComponentMetaData data = metaData;

        data.setAspectRatio(hasHeader ? 0.04f : 0.12f);
        // The last component is the picker's content; it is sized by the setter of its own cell layout.
        int lastIndex = metaData.getComponents().size() - 1;
        ComponentMetaData innerComponent = metaData.getComponents().remove(lastIndex);
        // The lookup must find a setter for the child's cell layout, since its result is called
        // with no check.
        AspectRatioSetter aspectRatioSetter = AspectRatioManager.getFamilyAspectRatioMap().get(LayoutFamily.FAMILY_6).get(innerComponent.getComponentStyle().getCellLayout());

        innerComponent = aspectRatioSetter.apply(innerComponent, hasHeader);

        data = new ComponentMetaData(data);
        data.getComponents().add(innerComponent);
        return data;
    }

}
