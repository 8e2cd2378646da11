/*
 * Copies per-screen-size cell layout values from a family cell onto component metadata: paddings,
 * divider, spacing, aspect ratios, image key and web scrolling. The cell's screen entry is chosen
 * by the ScreenSizeHelper's name. A cell aspect ratio is worked out from a fixed cell height and
 * either an explicit or a computed cell width. On tablets a LIST component is switched to GRID.
 */
package com.calletro.genericapp.zapp.uibuilder.mapper;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

public class CellDataMapper {

    private final ScreenSizeHelper screenSizeHelper;

    public CellDataMapper(ScreenSizeHelper screenSizeHelper) {
        this.screenSizeHelper = screenSizeHelper;
    }

    /**
     * Mutates and returns the passed-in metadata, and the cell must not be null. If the cell has
     * no entry for the current screen size, only the LIST-to-GRID switch and the tab flag are
     * applied.
     */
    ComponentMetaData decorateWithCellMetadata(ComponentMetaData metaData, FamilyEntity.Cell cell) {
        ComponentMetaData componentMetaData=new ComponentMetaData(metaData);
        ComponentStyle style = componentMetaData.getComponentStyle();

        FamilyEntity.Screen screen = cell.getScreen(screenSizeHelper.getName());
        if (screen != null) {
            int sidePadding = screen.getSidePadding();
            int cellWidth = screen.getCellWidth();
            int cellHeight = screen.getCellHeight();
            int cellDivider = screen.getDivider();
            int innerSpacing = screen.getInnerSpacing();

            metaData.setSidePadding(sidePadding);
            style.setDividerHeight(cellDivider);
            metaData.setInnerSpacing(screen.getInnerSpacing());
            metaData.setAspectRatio(screen.getAspectRatio());
            metaData.setClipToPadding(screen.getClipToPadding());
            float aspectRatioValue;
            // A non-zero height wins over the configured ratio. Example on a phone with
            // sidePadding 16, two columns, innerSpacing 8 and no width: the width is (360 - 32 -
            // 8) / 2 = 160, so a height of 200 gives 200 / 160 = 1.25.
            if (cellHeight != 0) {
                aspectRatioValue = calculateAspectCellRatio(
                        cellHeight,
                        cellWidth != 0 ?
                                cellWidth :
                                calculateCellWidth(sidePadding, screen.getColumnsFromCell(), innerSpacing));
            } else {
                // With no fixed height, the ratio configured on the screen entry is used as it is.
                aspectRatioValue = screen.getAspectCellRatio();
            }

            metaData.setCellAspectRatio(aspectRatioValue);

            if (screen.getImageJsonKey() != null) {
                metaData.setImageJsonKey(screen.getImageJsonKey());
            }
            metaData.setWebviewInternalSctoll(cell.isWebScrollable());

            metaData.setBottomPadding(screen.getBottomPadding());
            metaData.setLeftPadding(screen.getLeftPadding());
            metaData.setRightPadding(screen.getRightPadding());
        }

        // This runs whether or not a screen entry was found, so on tablets any LIST becomes a
        // GRID.
        if (metaData.getComponentType() == ComponentMetaData.ComponentType.LIST) {
            if (screenSizeHelper.isTablet()) {
                metaData.setComponentType(ComponentMetaData.ComponentType.GRID);
            }
        }

        style.setHideTabs( false );
        componentMetaData.setComponentStyle(style);
        return metaData;
    }

    /**
     * Estimates one column's width from a fixed reference width (1280 on tablets, 360 on phones).
     * It subtracts both side paddings and the gaps between columns, then divides by the column
     * count. A zero or negative count is treated as one column.
     */
    private float calculateCellWidth(int sidePadding, int columnsFromCell, int innerSpacing) {
        int columnNum = columnsFromCell > 0 ? columnsFromCell : 1;
        int maxWidth;
        if (screenSizeHelper.isTablet()) {
            maxWidth = 1280;
        } else {
            maxWidth = 360;
        }

        int minusPadding = 2 * sidePadding;
        // Example on a tablet with three columns, sidePadding 24 and innerSpacing 16: 1280 - 48 -
        // 32 = 1200, so each column is 1200 / 3 = 400.
        int active_width = maxWidth - minusPadding - ((columnNum - 1) * innerSpacing);
        return (float) active_width / (float) columnNum;
    }

    /**
     * Divides the first argument by the second. The caller passes the height first, so the result
     * is height over width.
     */
    private float calculateAspectCellRatio(float cellWidth, float cellHeight) {
        return cellWidth / cellHeight;
    }
}
