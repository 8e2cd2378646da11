package com.calletro.genericapp.components.utils;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.views.DynamicComponentListLayout;

/**
 * A row of a dynamic list inside a composite list: its cells, its position among the list's rows
 * and its view type, offset by the row definitions of the dynamic lists before it so each list's
 * row kinds get view types of their own.
 */
public class CompositeDynamicRowHolder extends CompositeRowHolder {

    private final DynamicListComponentUtil.CellHolderList<DynamicComponentListLayout.CellHolder> cells;
    private final int relativePosition;
    private final int prevRowsCount;

    public CompositeDynamicRowHolder(ComponentMetaData metaData,
                                     DynamicListComponentUtil.CellHolderList<DynamicComponentListLayout.CellHolder> cells,
                                     int relativePosition, int prevRowsCount) {
        super(cells.size(), metaData);
        this.cells = cells;
        this.relativePosition = relativePosition;
        this.prevRowsCount = prevRowsCount;
    }

    public DynamicListComponentUtil.CellHolderList<DynamicComponentListLayout.CellHolder> getCells() {
        return cells;
    }

    public int getRelativePosition() {
        return relativePosition;
    }

    public int getRowViewType() {
        return prevRowsCount + cells.getRowViewType();
    }
}
