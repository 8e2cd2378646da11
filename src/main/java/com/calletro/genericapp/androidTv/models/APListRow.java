/*
 * Extends leanback ListRow so the row also carries an APModel through the APRowI getter and
 * setter, plus a row count and a width that callers store and read back unchanged; nothing in this
 * class uses these values to change the list items.
 */
package com.calletro.genericapp.androidTv.models;

import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;

import com.calletro.model.APModel;
import com.calletro.zapproot.datatype.interfaces.APRowI;

/**
 * A list row bound to an {@link APModel}.
 */
public class APListRow extends ListRow implements APRowI{

    private static final String TAG = "APListRow";

    APModel parentAPModel;
    /**
     * Defaults to 1 and is stored exactly as given, with no check for zero or negative counts.
     */
    private int   mNumRows = 1;
    private float width    = 0;

    public APListRow(ObjectAdapter header, APModel apModel) {
        super(header);

        parentAPModel = apModel;
    }

    public void setNumRows(int numRows) {
        mNumRows = numRows;
    }

    public int getNumRows() {
        return mNumRows;
    }

    @Override
    public void setApModel(APModel apModel) {
        parentAPModel = apModel;
    }

    @Override
    public APModel getApModel() {
        return parentAPModel;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

}
