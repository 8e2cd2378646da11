package com.calletro.loader.json;

import com.calletro.model.APVoucher;

/**
 * Element of a profile's "vouchers" list: {"voucher": {...}}.
 */
public class APVoucherLoader {

    public APVoucher voucher;
}
