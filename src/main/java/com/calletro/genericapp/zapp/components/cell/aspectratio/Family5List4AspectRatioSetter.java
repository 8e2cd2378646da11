/*
 * Builds new component metadata from the given one and returns it with the cell aspect ratio set
 * to 0.23114754 on tablets or 41/180 on phones.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

/**
 * Create an aspect ratio setter for the Family 5 Layout: List 4
 */
public class Family5List4AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet) {
        ComponentMetaData componentMetaData = new ComponentMetaData(data);
        // The phone ratio is computed in float as 41f/180f, about 0.2277778, just below the tablet
        // value.
        float cellAspectRatio = isTablet? 0.23114754f : (41f/180f);
        componentMetaData.setCellAspectRatio(cellAspectRatio);
        return componentMetaData;
    }
}
