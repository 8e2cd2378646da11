package com.calletro.zapproot.datatype;

import android.support.v17.leanback.widget.PageRow;

import com.calletro.model.APModel;
import com.calletro.zapproot.datatype.interfaces.APRowI;

/**
 * A browse page row (one per menu item) bound to the item's model.
 */
public class APPageRow extends PageRow implements APRowI {

    private APModel apModel;

    public APPageRow(APHeaderItem headerItem, APModel apModel) {
        super(headerItem);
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
