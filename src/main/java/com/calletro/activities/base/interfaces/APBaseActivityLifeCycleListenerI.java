package com.calletro.activities.base.interfaces;

import android.app.Activity;
import android.os.Bundle;

/**
 * App-supplied listener told of the life cycle of every APBaseFragmentActivity; set through
 * APDynamicConfiguration.
 */
public interface APBaseActivityLifeCycleListenerI {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);
}
