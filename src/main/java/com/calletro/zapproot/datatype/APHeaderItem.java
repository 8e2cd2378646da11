/*
 * A leanback header item titled with its model's name, or with null when the model is null; the
 * model itself stays reachable through getApModel.
 */
package com.calletro.zapproot.datatype;

import android.support.v17.leanback.widget.HeaderItem;

import com.calletro.model.APModel;

/**
 * A row header named after its model.
 */
public class APHeaderItem extends HeaderItem {

    private APModel apModel;

    public APHeaderItem(APModel apModel) {
        super(apModel != null ? apModel.getName() : null);
        this.apModel = apModel;
    }

    public APModel getApModel() {
        return apModel;
    }
}
