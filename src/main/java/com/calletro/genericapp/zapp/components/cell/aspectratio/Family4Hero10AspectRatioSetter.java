/*
 * Builds new metadata from the input and sets its cell aspect ratio, despite the local name
 * parent, to 0.39296874 on tablets or 0.975 on phones.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

/**
 * Create an aspect ratio setter for Family 4 layout: Hero 10
 */
public class Family4Hero10AspectRatioSetter implements AspectRatioSetter{
    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet) {
        // The phone value here matches the Hero 9 setter's.
        ComponentMetaData parent = new ComponentMetaData(data);
        float aspectRatio = isTablet ? 0.39296874f : 0.975f;
        parent.setCellAspectRatio(aspectRatio);
        return parent;
    }
}
