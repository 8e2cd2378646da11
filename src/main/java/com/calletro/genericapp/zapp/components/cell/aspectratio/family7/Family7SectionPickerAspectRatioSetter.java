/*
 * Builds a new ComponentMetaData from the input and sets its aspect ratio to .04 when updateStyle
 * is true or .12 otherwise. The ticker setter uses this same pair of values.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio.family7;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.components.cell.aspectratio.AspectRatioSetter;

public class Family7SectionPickerAspectRatioSetter implements AspectRatioSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData metaData, boolean updateStyle) {
        ComponentMetaData imageMetaData = new ComponentMetaData(metaData);
        imageMetaData.setAspectRatio(updateStyle ? .04f : .12f);
        return imageMetaData;
    }
}
