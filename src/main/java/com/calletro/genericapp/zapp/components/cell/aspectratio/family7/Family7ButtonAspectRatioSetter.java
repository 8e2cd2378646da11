/*
 * Builds a new ComponentMetaData from the given one and sets its cell aspect ratio to 0.3.
 * updateStyle is ignored, so both style modes get the same value.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio.family7;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.components.cell.aspectratio.AspectRatioSetter;

public class Family7ButtonAspectRatioSetter implements AspectRatioSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData metaData, boolean updateStyle) {
        ComponentMetaData imageMetaData = new ComponentMetaData(metaData);
        imageMetaData.setCellAspectRatio(0.3f);
        return imageMetaData;
    }
}
