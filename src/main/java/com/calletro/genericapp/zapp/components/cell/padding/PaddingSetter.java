/*
 * Contract for adjusting a cell's metadata by device type and compactness, then returning it.
 */
package com.calletro.genericapp.zapp.components.cell.padding;

import com.calletro.genericapp.components.model.ComponentMetaData;

public interface PaddingSetter {
    ComponentMetaData apply(ComponentMetaData data, boolean isTablet, boolean isCompact);
}
