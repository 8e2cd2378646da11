package com.calletro.storefront.calledviewhandlers;

import android.content.Context;

/**
 * Handler for a player that opened the store front because its item has no stream.
 */
public class StoreFrontPlayerHandler extends StoreFrontDefaultHandler {

    public StoreFrontPlayerHandler(Context context) {
        super(context);
    }
}
