package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

/**
 * Create an aspect ratio setter for the Family 4 Layout: List 7
 */
public class Family4List7AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet) {
        if(!isTablet){ //we don't need an aspect ratio override for the default phone version of this layout
            // Phone returns data itself, not a copy, so later changes to the result reach the
            // caller's object.
            return data;
        }
        ComponentMetaData componentMetaData = new ComponentMetaData(data);
        // Shared with List 1, 5 and 8.
        float cellAspectRatio = 0.29523027f;
        componentMetaData.setCellAspectRatio(cellAspectRatio);
        return componentMetaData;
    }
}
