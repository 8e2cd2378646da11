/*
 * Returns the given metadata instance unchanged for both device types, so no aspect ratio is set.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

public class EmptyAspectRatioSetter implements AspectRatioSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData source, boolean isTablet) {
        return source;
    }
}
