/*
 * Builds a new ComponentMetaData from the input and sets both ratios by mode. With updateStyle the
 * aspect ratio is .49 and the cell aspect ratio is 1.3; without it they are .82 and 1.0. Setters
 * are called only on the new object.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio.family7;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.components.cell.aspectratio.AspectRatioSetter;

public class Family7HorizontalList2AspectRatioSetter implements AspectRatioSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData metaData, boolean updateStyle) {
        ComponentMetaData imageMetaData = new ComponentMetaData(metaData);

        if (updateStyle) {
            imageMetaData.setAspectRatio(.49f);
            imageMetaData.setCellAspectRatio(1.3f);
        } else {
            imageMetaData.setAspectRatio(.82f);
            imageMetaData.setCellAspectRatio(1.0f);
        }

        return imageMetaData;
    }
}
