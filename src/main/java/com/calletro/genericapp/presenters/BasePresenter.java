package com.calletro.genericapp.presenters;

import io.reactivex.android.b.a_2;
import io.reactivex.h;

public class BasePresenter<V extends BasePresenterView, R> {

    protected h uiScheduler;
    protected h ioScheduler;
    protected V componentView;
    protected R repository;

    public void inject(h uiScheduler, h ioScheduler, R repository) {
        this.uiScheduler = uiScheduler;
        this.ioScheduler = ioScheduler;
        this.repository = repository;
    }

    /**
     * Overload for callers that supply only a repository. Both schedulers come from the factories
     * called here.
     */
    public void inject(R repository) {
        inject(a_2.a(), io.reactivex.c.a_2.a(), repository);
    }

    public void register(V componentView) {
        // Only one view is held at a time. The old one is released through unregister, so
        // overrides of it run.
        if (this.componentView != null) {
            unregister();
        }
        this.componentView = componentView;
    }

    public void unregister() {
        this.componentView = null;
    }
}
