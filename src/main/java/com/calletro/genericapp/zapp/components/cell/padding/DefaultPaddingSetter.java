/*
 * Resets a component to no spacing: side, top and top-bottom padding go to zero, the divider goes
 * to 8, and both padding flags are turned off. The tablet and last-item flags are ignored.
 */
package com.calletro.genericapp.zapp.components.cell.padding;

import com.calletro.genericapp.components.model.ComponentMetaData;

public class DefaultPaddingSetter implements PaddingSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet, boolean isLast) {

        data.setSidePadding(0);
        data.setTopPadding(0);
        data.setTopBottomPadding(0);

        data.getComponentStyle().setDividerHeight(8);
        data.getComponentStyle().setTopPadding(false);
        data.getComponentStyle().setShowBottomPadding(false);

        return data;
    }
}
