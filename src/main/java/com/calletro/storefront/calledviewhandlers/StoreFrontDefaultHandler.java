package com.calletro.storefront.calledviewhandlers;

import android.content.Context;
import android.content.Intent;

/**
 * Handler for screens that stay as they are after the store front.
 */
public class StoreFrontDefaultHandler implements StoreFrontViewHandlerI {

    private final Context context;

    public StoreFrontDefaultHandler(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The store front is a dialog and starts no activity, so no result is its own.
        return false;
    }
}
