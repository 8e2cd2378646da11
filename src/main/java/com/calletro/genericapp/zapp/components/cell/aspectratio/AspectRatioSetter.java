package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

/**
 * Sets the image and cell aspect ratios of one cell layout; returns the changed metadata, which
 * may be a copy of the input.
 */
public interface AspectRatioSetter {
    ComponentMetaData apply(ComponentMetaData metaData, boolean isTablet);
}
