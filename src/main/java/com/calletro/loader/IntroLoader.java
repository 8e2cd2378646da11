/*
 * Starts the account request for the intro screen and forwards its outcome to the activity unless
 * cancel was called first. cancel only sets a flag: the request keeps running, and each callback
 * checks that flag before reaching the activity.
 */
package com.calletro.loader;

import com.calletro.activities.base.AppIntroActivity;
import com.calletro.loader.json.APAccountLoader;
import com.calletro.model.APAccount;
import com.calletro.model.APModel;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.APAccountLoaderListener;

/**
 * Loads the account of the intro screen and tells the activity when the core data is in or has
 * failed. After cancel, results are dropped.
 */
public class IntroLoader {

    private final AppIntroActivity activity;
    private boolean cancelled;

    public IntroLoader(AppIntroActivity activity) {
        this.activity = activity;
    }

    public void load() {
        // Clearing the shared flag here means calling load after cancel also revives delivery from
        // any request started before the cancel.
        cancelled = false;
        new APAccountLoader(new APAccountLoaderListener(activity) {
            @Override
            public void onTaskComplete(APModel model) {
                if (!cancelled) {
                    super.onTaskComplete(model);
                }
            }

            @Override
            protected void handleApplicationDataLoaded(APAccount account) {
                if (!cancelled) {
                    activity.onCoreDataLoaded();
                }
            }

            @Override
            protected void handleApplicationDataLoadFailed(Exception e) {
                if (!cancelled) {
                    activity.onApplicationDataLoadFailed(e);
                }
            }
        }, AppData.getProperty("accountId")).loadBean();
    }

    public void cancel() {
        cancelled = true;
    }
}
