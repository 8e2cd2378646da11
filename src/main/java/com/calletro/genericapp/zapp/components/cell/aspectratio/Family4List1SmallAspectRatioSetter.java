/*
 * Builds new component metadata from the input and returns it with the cell aspect ratio set to
 * 0.26677853 for tablets or 0.3109756 for phones.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

/**
 * Create an aspect ratio setter for the Family 4 Layout: List 1 Small
 */
public class Family4List1SmallAspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet) {
        ComponentMetaData componentMetaData = new ComponentMetaData(data);
        // Unlike most setters here, the tablet and phone values differ only slightly, by about
        // 0.044.
        float cellAspectRatio = isTablet? 0.26677853f : 0.3109756f;
        componentMetaData.setCellAspectRatio(cellAspectRatio);
        return componentMetaData;
    }
}
