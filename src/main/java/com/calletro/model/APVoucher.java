package com.calletro.model;

/**
 * A voucher of the end user's profile (a purchase or grant).
 */
public class APVoucher extends APModel {
}
