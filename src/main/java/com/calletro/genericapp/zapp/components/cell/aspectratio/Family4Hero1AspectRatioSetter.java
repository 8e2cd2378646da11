/*
 * Returns new component metadata built from the input with the cell aspect ratio set to 0.39296874
 * on tablets and 1.1055555 on phones; Hero 2 shares the phone value.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

public class Family4Hero1AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet) {
        ComponentMetaData componentMetaData = new ComponentMetaData(data);
        float cellAspectRatio = isTablet? 0.39296874f : 1.1055555f;
        componentMetaData.setCellAspectRatio(cellAspectRatio);
        return componentMetaData;
    }
}
