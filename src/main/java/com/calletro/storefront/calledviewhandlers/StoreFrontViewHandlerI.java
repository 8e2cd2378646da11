package com.calletro.storefront.calledviewhandlers;

import android.content.Context;
import android.content.Intent;

/**
 * The screen a store front is opened from: it shows the store front and gets its results.
 */
public interface StoreFrontViewHandlerI {
    Context getContext();

    /**
     * Returns true when the result belonged to the store front.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
