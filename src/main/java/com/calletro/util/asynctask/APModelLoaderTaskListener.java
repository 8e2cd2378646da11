package com.calletro.util.asynctask;

import android.content.Context;

import com.calletro.model.APModel;

/**
 * Listener of a loader that delivers an APModel; keeps the context the result is handled in.
 */
public abstract class APModelLoaderTaskListener implements AsyncTaskListener<APModel> {

    protected Context mContext;

    public APModelLoaderTaskListener(Context context) {
        mContext = context;
    }

    @Override
    public void onTaskStart() {
    }
}
