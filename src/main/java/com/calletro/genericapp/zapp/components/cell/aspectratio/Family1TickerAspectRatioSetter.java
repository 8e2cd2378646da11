/*
 * Builds new metadata from the source and sets its component aspect ratio to 0.04 on tablets and
 * 0.12 on phones.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

public class Family1TickerAspectRatioSetter implements AspectRatioSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData source, boolean isTablet) {
        ComponentMetaData result = new ComponentMetaData(source);
        result.setAspectRatio(isTablet ? 0.04f : 0.12f);
        return result;
    }
}
