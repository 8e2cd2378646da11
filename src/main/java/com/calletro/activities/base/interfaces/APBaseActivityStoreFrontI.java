package com.calletro.activities.base.interfaces;

import com.calletro.storefront.calledviewhandlers.StoreFrontViewHandlerI;

/**
 * An activity that hands its activity results to a store front handler.
 */
public interface APBaseActivityStoreFrontI {
    void onUpdateStoreFrontViewHandler(StoreFrontViewHandlerI storeFrontViewHandlerI);

    /** Whether the parent lock was passed in this activity. */
    boolean getParentLockPassed();

    void setParentLockPassed(boolean parentLockPassed);
}
