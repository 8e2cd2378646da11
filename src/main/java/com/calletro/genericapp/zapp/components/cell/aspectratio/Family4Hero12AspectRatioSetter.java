/*
 * Returns new component metadata built from the input with the cell aspect ratio set to 0.39296874
 * on tablets or 1.0194445 on phones.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

/**
 * Create an aspect ratio setter for the Family 4 layout: Hero 12
 */
public class Family4Hero12AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet) {
        ComponentMetaData componentMetaData = new ComponentMetaData(data);
        // These are the same two values the Hero 11 setter uses.
        float cellAspectRatio = isTablet? 0.39296874f : 1.0194445f;
        componentMetaData.setCellAspectRatio(cellAspectRatio);
        return componentMetaData;
    }
}
