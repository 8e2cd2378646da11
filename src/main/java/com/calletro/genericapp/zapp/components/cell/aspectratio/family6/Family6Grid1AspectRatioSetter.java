/*
 * Returns a copy of the given metadata with the cell aspect ratio fixed at 1.5 and the image key
 * set to image_2; the hasHeader flag is not read.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio.family6;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.components.cell.aspectratio.AspectRatioSetter;

public class Family6Grid1AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData metaData, boolean hasHeader) {
        ComponentMetaData data = new ComponentMetaData(metaData);
        data.setCellAspectRatio(1.5f);
        data.setImageJsonKey("image_2");
        return data;
    }
}
