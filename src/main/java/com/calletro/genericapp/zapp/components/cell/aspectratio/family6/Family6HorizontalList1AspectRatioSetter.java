/*
 * Returns a copy of the metadata with image key image_2 and cell ratio 0.66 in both branches. The
 * component ratio is picked from the hasHeader flag and from whether the input's header is null.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio.family6;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.components.cell.aspectratio.AspectRatioSetter;

public class Family6HorizontalList1AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData metaData, boolean hasHeader) {
        ComponentMetaData data = new ComponentMetaData(metaData);
        data.setImageJsonKey("image_2");

        if (hasHeader) {
            // With the flag set, a null header gives 0.28 and a present one 0.311; without the
            // flag, 0.45 and 0.55.
            data.setAspectRatio(metaData.getHeader() == null ? 0.28f : 0.311f);
            data.setCellAspectRatio(0.66f);
        } else {
            data.setAspectRatio(metaData.getHeader() == null ? 0.45f : 0.55f);
            data.setCellAspectRatio(0.66f);
        }
        return data;
    }

}
