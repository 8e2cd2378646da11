package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

/**
 * Create a new aspect ratio setter instance for the Family 2 ticker layout.
 */
public class Family2TickerAspectRatioSetter implements AspectRatioSetter {
    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet) {
        ComponentMetaData parent = new ComponentMetaData(data);
        // Sets the component aspect ratio, not the cell one: 96/2400 = 0.04 on tablet, 96/800 =
        // 0.12 on phone.
        float aspectRatio = isTablet ? 96f/2400 : 96f/800;
        parent.setAspectRatio(aspectRatio);
        return parent;
    }
}
