/*
 * Shared base for presenters that hold Rx schedulers, a repository and at most one registered
 * view; the one-argument inject uses the Android main thread and Schedulers.io().
 */
package com.calletro.genericapp.presenters;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BasePresenter<V extends BasePresenterView, R> {

    protected Scheduler uiScheduler;
    protected Scheduler ioScheduler;
    protected V componentView;
    protected R repository;

    public void inject(Scheduler uiScheduler, Scheduler ioScheduler, R repository) {
        this.uiScheduler = uiScheduler;
        this.ioScheduler = ioScheduler;
        this.repository = repository;
    }

    public void inject(R repository) {
        inject(AndroidSchedulers.mainThread(), Schedulers.io(), repository);
    }

    /**
     * An existing view is released through unregister first, so an override of unregister also
     * runs when the view is replaced.
     */
    public void register(V componentView) {
        if (this.componentView != null) {
            unregister();
        }
        this.componentView = componentView;
    }

    public void unregister() {
        this.componentView = null;
    }
}
