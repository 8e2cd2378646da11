/*
 * Builds a new ComponentMetaData from the given one and returns it with its cell aspect ratio set
 * to 1.0839161 on tablets or 1.3797468 on phones; the setter never touches the input.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

/**
 * Create an aspect ratio setter for the Family 4 layout: Grid 1
 */
public class Family4Grid1AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet) {
        ComponentMetaData componentMetaData = new ComponentMetaData(data);
        float cellAspectRatio = isTablet? 1.0839161f : 1.3797468f;
        componentMetaData.setCellAspectRatio(cellAspectRatio);
        return componentMetaData;
    }
}
