/*
 * Adjusts a cell's metadata in place and returns that same object; side padding is zeroed either
 * way, and the compact flag picks which other fields change.
 */
package com.calletro.genericapp.zapp.components.cell.padding;

import com.calletro.genericapp.components.model.ComponentMetaData;

public class Family5PaddingSetter implements PaddingSetter {

        @Override
        public ComponentMetaData apply(ComponentMetaData data, boolean isTablet, boolean isCompact) {

            if(isCompact) {
                data.setSidePadding(0);
                if(data.getHeader() != null){
                    data.getHeader().setSidePadding(0);
                }
            } else {
                data.setSidePadding(0);
                data.setTopBottomPadding(0);
                // Non-compact cells get a 10-unit divider and have bottom padding shown, even
                // though their top and bottom padding were just set to zero.
                data.getComponentStyle().setDividerHeight(10);
                data.getComponentStyle().setShowBottomPadding(true);
            }

            return data;
        }
}
