/*
 * Builds new component metadata from the given one and returns it with the cell aspect ratio set
 * to 0.43125 on tablets or 0.975 on phones.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

/**
 * Create an aspect ratio setter for the Family 4 Layout: Hero 9
 */
public class Family4Hero9AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet) {
        ComponentMetaData componentMetaData = new ComponentMetaData(data);
        // The tablet value is shared with Hero 2 and Hero 6, the phone value with Hero 10.
        float cellAspectRatio = isTablet? 0.43125f : 0.975f;
        componentMetaData.setCellAspectRatio(cellAspectRatio);
        return componentMetaData;
    }
}
