package com.calletro.genericapp.androidTv.models;

import com.calletro.model.APModel;

/**
 * A {@link android.support.v17.leanback.widget.Row} containing Full Content Screen
 */
public class APDetailRow extends APRow {

    public APDetailRow(APModel apModel){

        // Only passes the model through; it adds no state of its own.
        super(apModel);

    }

}
