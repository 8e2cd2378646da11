/*
 * Builds new component metadata from the input and returns it with the cell aspect ratio set to
 * 0.825 on tablets.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

/**
 * Create an aspect ratio setter for the Family 5 Layout: List 1
 */
public class Family5List1AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet) {
        ComponentMetaData componentMetaData = new ComponentMetaData(data);
        // On phones the ratio is set to 0f rather than left as the input had it.
        float cellAspectRatio = isTablet? 0.825f : 0f;
        componentMetaData.setCellAspectRatio(cellAspectRatio);
        return componentMetaData;
    }
}
