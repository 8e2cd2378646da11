/*
 * Returns a copy of the metadata with only the cell aspect ratio set, to 0.12; the hasHeader flag
 * is not read and no other setter is called.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio.family6;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.components.cell.aspectratio.AspectRatioSetter;

public class Family6List2AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData metaData, boolean hasHeader) {
        ComponentMetaData data = new ComponentMetaData(metaData);
        data.setCellAspectRatio(0.12f);
        return data;
    }
}
