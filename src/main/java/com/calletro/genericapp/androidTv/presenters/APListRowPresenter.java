package com.calletro.genericapp.androidTv.presenters;

import android.support.v17.leanback.widget.ae;
import android.support.v17.leanback.widget.bc;

import com.calletro.genericapp.androidTv.models.APListRow;

/**
 * Row presenter with the select effect turned off in both constructors.
 */
public class APListRowPresenter extends ae{
    private static final String TAG = "APListRowPresenter";

    public APListRowPresenter() {
        setSelectEffectEnabled(false);
    }

    /**
     * zoomFactor is passed straight to the superclass.
     */
    public APListRowPresenter(int zoomFactor) {
        super(zoomFactor);
        setSelectEffectEnabled(false);
    }

    @Override
    protected void onBindRowViewHolder(bc.b vh, Object item) {
        // Only APListRow items are accepted. The row count is set on the holder before super binds
        // the row.
        APListRow listRow =  (APListRow)item;
        int numRows = listRow.getNumRows();
        ((ae.b) vh).a().setNumRows(numRows);
        super.onBindRowViewHolder(vh, item);
    }

    @Override
    protected void initializeRowViewHolder(bc.b vh) {
        super.initializeRowViewHolder(vh);
    }
}
