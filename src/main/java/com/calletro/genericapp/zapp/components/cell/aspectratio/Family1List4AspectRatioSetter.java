/*
 * Builds new metadata from the source and sets its cell aspect ratio to a fixed 0.27 on both
 * tablet and phone.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

public class Family1List4AspectRatioSetter implements AspectRatioSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData source, boolean isTablet) {
        ComponentMetaData result = new ComponentMetaData(source);
        result.setCellAspectRatio(0.27f);
        return result;
    }
}
