/*
 * Returns a copy of the metadata whose ratio and image key follow the hasHeader flag alone, with
 * no header check: 0.4 and image_1 when set, 1 and image_base otherwise.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio.family6;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.components.cell.aspectratio.AspectRatioSetter;

public class Family6Hero1AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData metaData, boolean hasHeader) {
        ComponentMetaData data = new ComponentMetaData(metaData);
        data.setAspectRatio(hasHeader? 0.4f : 1);
        data.setImageJsonKey(hasHeader? "image_1" : "image_base");
        return data;
    }
}
