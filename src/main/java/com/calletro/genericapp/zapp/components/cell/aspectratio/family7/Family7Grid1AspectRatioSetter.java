/*
 * Builds a new ComponentMetaData from the given one and sets its cell aspect ratio to 1 when
 * updateStyle is true and 1.45 otherwise. In both modes its image key is set to "image_2".
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio.family7;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.components.cell.aspectratio.AspectRatioSetter;

public class Family7Grid1AspectRatioSetter implements AspectRatioSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData metaData, boolean updateStyle) {
        ComponentMetaData imageMetaData = new ComponentMetaData(metaData);
        imageMetaData.setCellAspectRatio(updateStyle ? 1.f : 1.45f);
        imageMetaData.setImageJsonKey("image_2");
        return imageMetaData;
    }
}
