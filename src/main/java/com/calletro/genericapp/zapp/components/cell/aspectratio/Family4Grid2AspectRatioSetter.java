/*
 * Returns new component metadata built from the input, with the cell aspect ratio set to 1.1398602
 * for tablets and 1.5316455 for phones.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

/**
 * Create an aspect ratio setter for the Family 4 Layout: Grid 2
 */
public class Family4Grid2AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet) {
        // The ratio is written only to this new object, so the caller's metadata gets no setter
        // call.
        ComponentMetaData componentMetaData = new ComponentMetaData(data);
        float cellAspectRatio = isTablet? 1.1398602f : 1.5316455f;
        componentMetaData.setCellAspectRatio(cellAspectRatio);
        return componentMetaData;
    }
}
