/*
 * Returns a copy of the metadata with cell ratio 1.3 in both branches. The component ratio is
 * picked from the hasHeader flag and from whether the input's header is null.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio.family6;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.components.cell.aspectratio.AspectRatioSetter;

public class Family6HorizontalList2AspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData metaData, boolean hasHeader) {
        ComponentMetaData data = new ComponentMetaData(metaData);
        if (hasHeader) {
            // For example, the flag set with no header gives 0.275 and a header raises it to
            // 0.311; without the flag the values are 0.55 and 0.66.
            data.setAspectRatio(metaData.getHeader() == null ? 0.275f : 0.311f);
            data.setCellAspectRatio(1.3f);
        } else {
            data.setAspectRatio(metaData.getHeader() == null ? 0.55f : 0.66f);
            data.setCellAspectRatio(1.3f);
        }
        return data;
    }
}
