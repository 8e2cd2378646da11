/*
 * Builds new component metadata from the given one and returns it with the cell aspect ratio set
 * to 0.5625 on tablets or 0.5638889 on phones.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

/**
 * Create an aspect ratio setter for the Family 5 Layout: List 3
 */
public class Family5List3AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet) {
        ComponentMetaData componentMetaData = new ComponentMetaData(data);
        // The two values differ by only about 0.0014, so both device types end up nearly the same.
        float cellAspectRatio = isTablet? 0.5625f : 0.5638889f;
        componentMetaData.setCellAspectRatio(cellAspectRatio);
        return componentMetaData;
    }
}
