/*
 * Builds new metadata from the source with a cell aspect ratio of 0.56 on all devices. A top
 * padding of 48 is set only when the maximum item count is exactly 10000.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

public class Family1List10AspectRatioSetter implements AspectRatioSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData source, boolean isTablet) {
        ComponentMetaData result = new ComponentMetaData(source);
        result.setCellAspectRatio(0.56f);
        if(result.getMaxItemsNum() == 10000){
            result.setTopPadding(48);
        }

        return result;
    }
}
