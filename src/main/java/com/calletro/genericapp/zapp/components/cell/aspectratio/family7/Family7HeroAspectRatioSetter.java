/*
 * Builds a new ComponentMetaData from the input and sets its aspect ratio, not its cell aspect
 * ratio, to 0.4 under updateStyle or 1 otherwise. It always selects the image key "image_base".
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio.family7;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.components.cell.aspectratio.AspectRatioSetter;

public class Family7HeroAspectRatioSetter implements AspectRatioSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData metaData, boolean updateStyle) {
        ComponentMetaData imageMetaData = new ComponentMetaData(metaData);
        imageMetaData.setAspectRatio(updateStyle ? .4f : 1.f);
        imageMetaData.setImageJsonKey("image_base");
        return imageMetaData;
    }
}
