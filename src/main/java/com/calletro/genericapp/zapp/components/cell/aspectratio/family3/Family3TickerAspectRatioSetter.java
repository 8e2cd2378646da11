/*
 * Returns a copy of the metadata with the component aspect ratio 0.04 when hasHeader is set and
 * 0.12 otherwise; no cell ratio or image key is set.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio.family3;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.components.cell.aspectratio.AspectRatioSetter;

public class Family3TickerAspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData metaData, boolean hasHeader) {

        ComponentMetaData data = new ComponentMetaData(metaData);
        data.setAspectRatio(hasHeader ? 0.04f : 0.12f);
        return data;
    }
}
