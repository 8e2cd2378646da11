/*
 * Builds new metadata from the source and sets its aspect ratio to the tablet or phone value given
 * at construction, e.g. built with 0.5 and 0.8, a phone gets 0.8.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

public class CustomAspectRatioSetter  implements AspectRatioSetter{
    float tabletRatio;
    float phoneRatio;

    public CustomAspectRatioSetter(float tabletRatio, float phoneRatio) {
        this.tabletRatio = tabletRatio;
        this.phoneRatio = phoneRatio;
    }

    @Override
    public ComponentMetaData apply(ComponentMetaData source, boolean isTablet) {
        ComponentMetaData result = new  ComponentMetaData(source);
        result.setAspectRatio(isTablet ? tabletRatio : phoneRatio);
        return result;
    }
}
