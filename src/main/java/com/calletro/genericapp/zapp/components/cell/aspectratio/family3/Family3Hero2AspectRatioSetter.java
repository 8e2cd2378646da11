/*
 * Returns a copy of the metadata whose component aspect ratio and image key depend on both the
 * hasHeader flag and whether the copy carries a header object.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio.family3;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.components.cell.aspectratio.AspectRatioSetter;

public class Family3Hero2AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData metaData, boolean hasHeader) {
        ComponentMetaData data = new ComponentMetaData(metaData);
        // With the flag set, a non-null header gives 0.3 and a null one 0.25; without it, 0.66 and
        // 0.56.
        if (hasHeader) {
            data.setAspectRatio(data.getHeader() != null ? 0.3f : 0.25f);
            data.setImageJsonKey("image_1");
        } else {
            data.setAspectRatio(data.getHeader() != null ? 0.66f : 0.56f);
            data.setImageJsonKey("image_base");
        }
        return data;
    }
}
