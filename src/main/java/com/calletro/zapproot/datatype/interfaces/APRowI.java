package com.calletro.zapproot.datatype.interfaces;

import com.calletro.model.APModel;

/**
 * A browse row bound to a model.
 */
public interface APRowI {
    void setApModel(APModel apModel);

    APModel getApModel();
}
