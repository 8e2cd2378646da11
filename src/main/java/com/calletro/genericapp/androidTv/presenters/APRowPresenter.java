/*
 * Extends the leanback RowPresenter. Initialization of the row view holder is passed straight to
 * the superclass.
 */
package com.calletro.genericapp.androidTv.presenters;

import android.support.v17.leanback.widget.RowPresenter;
import android.view.ViewGroup;

public class APRowPresenter extends RowPresenter {
    private static final String TAG = "APRowPresenter";

    @Override
    protected void initializeRowViewHolder(ViewHolder vh) {
        super.initializeRowViewHolder(vh);
    }

    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {

        return null;
    }
}
