/*
 * Builds new metadata from the source and sets its component aspect ratio, not the cell ratio, to
 * 0.387 on tablets and 0.8 on phones.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

public class Family1Hero5AspectRatioSetter implements AspectRatioSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData source, boolean isTablet) {
        ComponentMetaData result = new ComponentMetaData(source);
        result.setAspectRatio(isTablet ? 0.387f : 0.8f);
        return result;
    }
}
