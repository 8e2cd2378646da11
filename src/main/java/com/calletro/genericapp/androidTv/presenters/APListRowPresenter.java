/*
 * A list row presenter with the select effect turned off. Before each bind it sets the grid's
 * number of rows from the APListRow being shown.
 */
package com.calletro.genericapp.androidTv.presenters;

import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.RowPresenter;

import com.calletro.genericapp.androidTv.models.APListRow;

public class APListRowPresenter extends ListRowPresenter{
    private static final String TAG = "APListRowPresenter";

    public APListRowPresenter() {
        setSelectEffectEnabled(false);
    }

    /**
     * The zoom factor goes to ListRowPresenter as its focus highlight. APClassPresenterSelector
     * passes 0, 2 or 4.
     */
    public APListRowPresenter(int zoomFactor) {
        super(zoomFactor);
        setSelectEffectEnabled(false);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
        // Every item bound here must be an APListRow, otherwise the cast throws.
        APListRow listRow =  (APListRow)item;
        int numRows = listRow.getNumRows();
        ((ListRowPresenter.ViewHolder) vh).getGridView().setNumRows(numRows);
        // The row count is applied to the grid before the superclass binds the row's items.
        super.onBindRowViewHolder(vh, item);
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder vh) {
        super.initializeRowViewHolder(vh);
    }
}
