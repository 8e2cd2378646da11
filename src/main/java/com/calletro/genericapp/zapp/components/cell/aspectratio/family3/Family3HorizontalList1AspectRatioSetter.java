/*
 * Returns a copy of the metadata with the per-cell ratio fixed at 0.66 and the image key set to
 * image_2. The component ratio follows only the hasHeader flag, 0.28 when set and 0.45 otherwise.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio.family3;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.components.cell.aspectratio.AspectRatioSetter;

public class Family3HorizontalList1AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData metaData, boolean hasHeader) {
        ComponentMetaData data = new ComponentMetaData(metaData);
        data.setCellAspectRatio(0.66f);
        data.setImageJsonKey("image_2");
        data.setAspectRatio(hasHeader ? 0.28f : 0.45f);
        return data;
    }
}
