/*
 * Builds a new ComponentMetaData from the input with a cell aspect ratio of 1 in both modes. The
 * aspect ratio is 0.56 without updateStyle. With it, the ratio is .28 when the input's header is
 * null and .311 when a header is present.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio.family7;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.components.cell.aspectratio.AspectRatioSetter;

public class Family7HorizontalList1AspectRatioSetter implements AspectRatioSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData metaData, boolean updateStyle) {
        ComponentMetaData imageMetaData = new ComponentMetaData(metaData);

        if (updateStyle) {
            imageMetaData.setAspectRatio(metaData.getHeader() == null ? .28f : .311f);
            imageMetaData.setCellAspectRatio(1.0f);
        } else {
            imageMetaData.setAspectRatio(.56f);
            imageMetaData.setCellAspectRatio(1.0f);
        }

        return imageMetaData;
    }
}
