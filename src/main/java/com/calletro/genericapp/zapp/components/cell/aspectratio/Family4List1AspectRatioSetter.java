/*
 * Builds new component metadata from the input and sets its cell aspect ratio to 0.29523027 on
 * tablets or 0.902439 on phones before returning it.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

/**
 * Create an aspect ratio setter for the Family 4 Layout: List 1
 */
public class Family4List1AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet) {
        ComponentMetaData componentMetaData = new ComponentMetaData(data);
        // List 5 uses the same tablet value but a different phone value.
        float cellAspectRatio = isTablet ? 0.29523027f : 0.902439f;
        componentMetaData.setCellAspectRatio(cellAspectRatio);
        return componentMetaData;
    }
}
