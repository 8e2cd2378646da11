package com.calletro.billing.utils;

import android.content.Context;
import android.content.Intent;

import com.calletro.util.APLogger;

/**
 * Looks up the user's in-app purchases in the store's billing service. There is no store on this device and no
 * purchase behind any account here: without a billing service the handler gets onError(), otherwise the inventory
 * is empty (unpaid).
 */
public class PurchaseInventoryLoader {

    private static final String TAG = PurchaseInventoryLoader.class.getSimpleName();
    static final String BILLING_SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String STORE_PACKAGE = "com.android.vending";

    private final Context context;
    private final PurchaseHandler.PurchaseHandlerI handler;

    public PurchaseInventoryLoader(Context context, PurchaseHandler.PurchaseHandlerI handler) {
        this.context = context;
        this.handler = handler;
    }

    public void load() {
        Intent intent = new Intent(BILLING_SERVICE_ACTION).setPackage(STORE_PACKAGE);
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            APLogger.error(TAG, "no billing service");
            handler.onError();
        } else {
            handler.onInventoryEmpty();
        }
    }
}
