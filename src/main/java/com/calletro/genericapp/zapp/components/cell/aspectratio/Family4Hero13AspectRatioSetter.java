/*
 * Returns new component metadata built from the given one, with the cell aspect ratio set to
 * 0.40234375 when isTablet is true and 1.0 otherwise.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

/**
 * Create an aspect ratio setter for the Family 4 Layout: Hero 13
 */
public class Family4Hero13AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet) {
        ComponentMetaData componentMetaData = new ComponentMetaData(data);
        // Both values are specific to this layout; the other hero setters here share neither.
        float cellAspectRatio = isTablet? 0.40234375f : 1.0f;
        componentMetaData.setCellAspectRatio(cellAspectRatio);
        return componentMetaData;
    }
}
