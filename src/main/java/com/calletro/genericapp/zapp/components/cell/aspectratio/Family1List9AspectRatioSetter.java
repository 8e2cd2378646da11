/*
 * Builds new metadata from the source and sets its cell aspect ratio to 0.8 on tablets and 1.6 on
 * phones.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

public class Family1List9AspectRatioSetter implements AspectRatioSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData source, boolean isTablet) {
        ComponentMetaData result = new ComponentMetaData(source);
        result.setCellAspectRatio(isTablet ? 0.8f : 1.6f);
        return result;
    }
}
