/*
 * Returns new component metadata built from the input, with the cell aspect ratio set to
 * 0.05870021 on tablets and 0.17073171 on phones; the input gets no setter call.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

public class Family4List2AspectRatioSetter implements AspectRatioSetter{
    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet) {
        ComponentMetaData componentMetaData = new ComponentMetaData(data);
        float cellAspectRatio = isTablet? 0.05870021f : 0.17073171f;
        componentMetaData.setCellAspectRatio(cellAspectRatio);
        return componentMetaData;
    }
}
