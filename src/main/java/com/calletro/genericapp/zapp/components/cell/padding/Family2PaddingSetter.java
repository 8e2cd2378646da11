/*
 * Touches only the component style, setting the divider to 8 and turning off top and bottom
 * padding. The padding values on the data itself are left as they were.
 */
package com.calletro.genericapp.zapp.components.cell.padding;

import com.calletro.genericapp.components.model.ComponentMetaData;

public class Family2PaddingSetter implements PaddingSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet, boolean isLast) {

        data.getComponentStyle().setDividerHeight(8);
        data.getComponentStyle().setTopPadding(false);
        data.getComponentStyle().setShowBottomPadding(false);

        return data;
    }
}
