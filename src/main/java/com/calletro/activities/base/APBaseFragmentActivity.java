/*
 * Base activity that installs a StoreFrontDefaultHandler on each create and forwards create,
 * resume, pause and destroy to the listener from APDynamicConfiguration. The listener is looked up
 * afresh in each callback, so one that is set or cleared later takes effect from the next
 * callback. It also keeps a per-instance parent-lock flag that starts false.
 */
package com.calletro.activities.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calletro.activities.base.interfaces.APBaseActivityLifeCycleListenerI;
import com.calletro.activities.base.interfaces.APBaseActivityStoreFrontI;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.storefront.calledviewhandlers.StoreFrontDefaultHandler;
import com.calletro.storefront.calledviewhandlers.StoreFrontViewHandlerI;

/**
 * Base of the app's screens: keeps a store front handler for activity results and tells the
 * configured life cycle listener, if any, of the life cycle.
 */
public class APBaseFragmentActivity extends AppCompatActivity implements APBaseActivityStoreFrontI {

    /**
     * Replaced through onUpdateStoreFrontViewHandler; subclasses read the field directly.
     */
    protected StoreFrontViewHandlerI storeFrontHandler;

    /**
     * Not saved in the instance state, so a recreated activity starts with false again.
     */
    private boolean parentLockPassed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default handler is set before the listener runs, so the listener, or a subclass
        // after super.onCreate, can still replace it.
        onUpdateStoreFrontViewHandler(new StoreFrontDefaultHandler(this));
        APBaseActivityLifeCycleListenerI listener = APDynamicConfiguration.getCustomActivityLifeCycleListener();
        if (listener != null) {
            listener.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        APBaseActivityLifeCycleListenerI listener = APDynamicConfiguration.getCustomActivityLifeCycleListener();
        if (listener != null) {
            listener.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        APBaseActivityLifeCycleListenerI listener = APDynamicConfiguration.getCustomActivityLifeCycleListener();
        if (listener != null) {
            listener.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        // As in the other callbacks, super runs first and the listener second.
        super.onDestroy();
        APBaseActivityLifeCycleListenerI listener = APDynamicConfiguration.getCustomActivityLifeCycleListener();
        if (listener != null) {
            listener.onDestroy(this);
        }
    }

    @Override
    public void onUpdateStoreFrontViewHandler(StoreFrontViewHandlerI storeFrontViewHandlerI) {
        storeFrontHandler = storeFrontViewHandlerI;
    }

    @Override
    public boolean getParentLockPassed() {
        return parentLockPassed;
    }

    @Override
    public void setParentLockPassed(boolean parentLockPassed) {
        this.parentLockPassed = parentLockPassed;
    }
}
