/*
 * Builds new metadata from the source and sets its cell aspect ratio to 0.566 on tablets and 0.567
 * on phones.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

public class Family1Grid3AspectRatioSetter implements AspectRatioSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData source, boolean isTablet) {
        ComponentMetaData result = new ComponentMetaData(source);
        result.setCellAspectRatio(isTablet ? 0.566f :0.567f);
        return result;
    }
}
