package com.calletro.genericapp.zapp.components.cell.icon;

import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;

/**
 * Sets a cell's icons and button visibility for the kind of item it shows.
 */
public interface IconSetter {
    void apply(GenericAppConstants.CellItemType cellItemType, ComponentsUtil.CellViewHolder holder);
}
