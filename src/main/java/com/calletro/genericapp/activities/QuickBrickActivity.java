package com.calletro.genericapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.calletro.genericapp.quickbrick.QuickBrickManager;

/**
 * Hosts the QuickBrick React Native app. A progress bar shows until JS reports it is ready; then
 * the app's root view replaces it. Back presses go to React Native first.
 */
public class QuickBrickActivity extends Activity implements QuickBrickManager.QBEventsListener {
    private static final String TAG = QuickBrickActivity.class.getSimpleName();

    private QuickBrickManager quickBrickManager;
    /** Set while React Native handles a back press, so its default action reaches the activity. */
    private boolean handlingBackPress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        quickBrickManager = new QuickBrickManager(this);
        quickBrickManager.setQBEventsListener(this);
        quickBrickManager.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        quickBrickManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        quickBrickManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        quickBrickManager.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (handlingBackPress) {
            super.onBackPressed();
        } else {
            handlingBackPress = true;
            try {
                quickBrickManager.onBackPressed();
            } finally {
                handlingBackPress = false;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            quickBrickManager.showDevMenuDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onShowQuickBrickView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setContentView(quickBrickManager.getReactRootView());
            }
        });
    }

    @Override
    public void onError(Exception ex) {
        Log.e(TAG, "QuickBrick failed to start", ex);
        finish();
    }
}
