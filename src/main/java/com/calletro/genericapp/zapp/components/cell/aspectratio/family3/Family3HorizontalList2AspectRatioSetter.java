/*
 * Returns a copy of the metadata with the cell ratio at 1.8 in both branches, so only the
 * component ratio depends on hasHeader; no image key is set here.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio.family3;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.components.cell.aspectratio.AspectRatioSetter;

public class Family3HorizontalList2AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData metaData, boolean hasHeader) {
        ComponentMetaData data = new ComponentMetaData(metaData);
        if (hasHeader) {
            data.setCellAspectRatio(1.8f);
            // The flag set gives 0.18; without it the component ratio is 0.4.
            data.setAspectRatio(0.18f);
        } else {
            data.setCellAspectRatio(1.8f);
            data.setAspectRatio(0.4f);
        }
        return data;
    }
}
