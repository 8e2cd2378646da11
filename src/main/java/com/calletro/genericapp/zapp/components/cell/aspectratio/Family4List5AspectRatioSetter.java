/*
 * Builds new component metadata from the input and returns it with the cell aspect ratio set to
 * 0.29523027 on tablets or 0.9756098 on phones.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

/**
 * Create an aspect setter for the Family 4 Layout: List 5
 */
public class Family4List5AspectRatioSetter implements AspectRatioSetter{
    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet) {
        ComponentMetaData componentMetaData = new ComponentMetaData(data);
        // The tablet value matches the List 1 setter's; only the phone value sets this layout
        // apart.
        float cellAspectRatio = isTablet? 0.29523027f : 0.9756098f;
        componentMetaData.setCellAspectRatio(cellAspectRatio);
        return componentMetaData;
    }
}
