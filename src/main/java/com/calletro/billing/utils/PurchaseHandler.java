package com.calletro.billing.utils;

/**
 * Handles the result of a look-up of the user's purchases in the store.
 */
public class PurchaseHandler {

    public interface PurchaseHandlerI {
        /** The store holds no purchase of this user. */
        void onInventoryEmpty();

        /** The store could not be asked. */
        void onError();
    }
}
