/*
 * Narrows application-wide activity lifecycle events down to one activity. Each callback forwards
 * to the wrapped delegate only when the event's activity is the very instance captured at
 * construction and a delegate is present. Because that activity is held weakly, once it is
 * collected no event matches and the delegate stops hearing anything. Registering and
 * unregistering the wrapper with the Application is left to the caller.
 */
package com.calletro.reactnative;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ActivityScopedCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Weak so that this wrapper, once registered on the long-lived Application, does not keep the
     * activity alive.
     */
    private WeakReference<Activity> activityRef;
    private Application.ActivityLifecycleCallbacks delegate;

    public ActivityScopedCallbacks(Activity activity, Application.ActivityLifecycleCallbacks delegate) {
        activityRef = new WeakReference<>(activity);
        this.delegate = delegate;
    }

    @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (isDelegateActive(activity)) delegate.onActivityCreated(activity, savedInstanceState);

        }

    @Override
        public void onActivityStarted(Activity activity) {
            if (isDelegateActive(activity)) delegate.onActivityStarted(activity);

        }

    @Override
        public void onActivityResumed(Activity activity) {
            if (isDelegateActive(activity)) delegate.onActivityResumed(activity);

        }

    @Override
        public void onActivityPaused(Activity activity) {
            if (isDelegateActive(activity)) delegate.onActivityPaused(activity);


        }

    @Override
        public void onActivityStopped(Activity activity) {
            if (isDelegateActive(activity)) delegate.onActivityStopped(activity);

        }

    @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (isDelegateActive(activity)) delegate.onActivitySaveInstanceState(activity, outState);

        }

    @Override
        public void onActivityDestroyed(Activity activity) {
            if (isDelegateActive(activity)) delegate.onActivityDestroyed(activity);

        }


    /**
     * Uses identity (==), not equals: a recreated activity, such as one rebuilt after a
     * configuration change, is a new instance, so its events are dropped. A collected activity
     * makes get() return null, which never equals a real activity.
     */
    private boolean isDelegateActive(Activity activity) {
        return (activity == activityRef.get() && delegate != null);
    }
}
