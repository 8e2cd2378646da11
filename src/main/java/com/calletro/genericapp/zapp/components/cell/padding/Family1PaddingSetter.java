/*
 * Sets one family's spacing according to whether the component is the last one. The tablet flag is
 * ignored and the same data object is returned.
 */
package com.calletro.genericapp.zapp.components.cell.padding;

import com.calletro.genericapp.components.model.ComponentMetaData;

public class Family1PaddingSetter implements PaddingSetter {

    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet, boolean isLast) {

        // The last component gets only a side padding of 12; its top-bottom padding, divider and
        // bottom flag keep whatever they held.
        if(isLast){
            data.setSidePadding(12);
        } else {
            data.setSidePadding(0);
            data.setTopBottomPadding(12);
            data.getComponentStyle().setDividerHeight(12);

            data.getComponentStyle().setShowBottomPadding(true);
        }

        return data;
    }
}
