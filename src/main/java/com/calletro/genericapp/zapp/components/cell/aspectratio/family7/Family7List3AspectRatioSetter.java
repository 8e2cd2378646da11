/*
 * Builds a new ComponentMetaData from the input and sets only its cell aspect ratio: .27 when
 * updateStyle is true and .38 otherwise. Other fields keep whatever the constructor gives them.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio.family7;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.components.cell.aspectratio.AspectRatioSetter;

public class Family7List3AspectRatioSetter implements AspectRatioSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData metaData, boolean updateStyle) {
        ComponentMetaData imageMetaData = new ComponentMetaData(metaData);
        imageMetaData.setCellAspectRatio(updateStyle ? .27f : .38f);
        return imageMetaData;
    }
}
