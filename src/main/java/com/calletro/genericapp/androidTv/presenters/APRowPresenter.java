package com.calletro.genericapp.androidTv.presenters;

import android.support.v17.leanback.widget.bc;
import android.view.ViewGroup;

public class APRowPresenter extends bc {
    private static final String TAG = "APRowPresenter";

    @Override
    protected void initializeRowViewHolder(b vh) {
        super.initializeRowViewHolder(vh);
    }

    @Override
    protected b createRowViewHolder(ViewGroup parent) {

        return null;
    }
}
