/*
 * Plain leanback Row holding one APModel, exposed through the APRowI getter and setter so the
 * model can be replaced after construction; nothing here checks it for null.
 */
package com.calletro.genericapp.androidTv.models;

import android.support.v17.leanback.widget.Row;

import com.calletro.model.APModel;
import com.calletro.zapproot.datatype.interfaces.APRowI;

/**
 * A {@link android.support.v17.leanback.widget.Row} bound to an {@link APModel}.
 */
public class APRow extends Row implements APRowI {

    private APModel apModel;

    public APRow(APModel apModel){
        this.apModel = apModel;
    }

    @Override
    public void setApModel(APModel apModel) {
        this.apModel = apModel;
    }

    @Override
    public APModel getApModel() {
        return apModel;
    }
}
