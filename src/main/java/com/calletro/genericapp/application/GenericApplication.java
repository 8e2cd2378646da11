/*
 * Sets up the application when the process starts. It builds the Dagger component that other
 * classes inject through, points Glide's view tag at a resource id, starts either the TV or the
 * phone screen manager, and starts the track manager. After an account loads, handleAccountLoaded
 * decides whether the user must pick a broadcaster, stores the chosen or cached broadcaster's id
 * under "broadcasterId" in AppData, and then tells the caller's listener to continue. A static
 * flag keeps the first-launch prompt from being shown twice in one process when a broadcaster is
 * already cached.
 */
package com.calletro.genericapp.application;

import android.content.Intent;

import com.calletro.app.CustomApplication;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.genericapp.androidTv.TvScreensManager;
import com.calletro.genericapp.internal.di.components.DaggerGenericApplicationComponent;
import com.calletro.genericapp.internal.di.components.GenericApplicationComponent;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.model.APBroadcaster;
import com.calletro.player.audio.manager.TrackManager;
import com.calletro.plugin_manager.broadcastersmanager.BroadcasterSelectedListener;
import com.calletro.plugin_manager.broadcastersmanager.BroadcasterSelectorInterface;
import com.calletro.plugin_manager.broadcastersmanager.BroadcasterSelectorManager;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.bumptech.glide.request.target.ViewTarget;

public class GenericApplication extends CustomApplication {

    private static final String TAG = "GenericApplication";

    /**
     * Callback passed to handleAccountLoaded and invoked once loading may continue.
     */
    public interface AccountLoadHandledListener {
        void proceedAfterAccountLoadHandled();
    }

    private GenericApplicationComponent genericApplicationComponent;

    /**
     * Static, so it keeps its value across calls for the life of the process. It is set before the
     * selector is shown, so later calls on first launch skip the prompt unless no broadcaster is
     * cached.
     */
    private static boolean didChangeFirstLaunchLanguage = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Built first so the component exists before anything else starts; RecyclerBaseAdapter
        // injects itself through it in its constructor.
        initializeInjector();

        initializeScreenManager();

    }

    private void initializeInjector() {
        genericApplicationComponent = DaggerGenericApplicationComponent
                .builder()
                .application(this)
                .build();
    }


    public GenericApplicationComponent getGenericApplicationComponent() {
        return genericApplicationComponent;
    }

    private void initializeScreenManager() {
        initGlide();
        initScreenManager();
        TrackManager.init();
    }

    private void initGlide() {
        // Glide keeps its request on each view under this id, which leaves the view's default tag
        // free for other code.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    private void initScreenManager() {
        // Only one of the two screen managers is initialised, chosen by whether the device is a
        // TV.
        if (OSUtil.isTv()) {
            TvScreensManager.init(this);
        } else {
            ScreensManager.init(this);
        }
    }

    public void handleAccountLoaded(final AccountLoadHandledListener listener) {
        BroadcasterSelectorManager broadcasterSelectorManager = BroadcasterSelectorManager.getInstance();

        final BroadcasterSelectorInterface broadcasterSelector = broadcasterSelectorManager.getBroadcasterSelector();

        if (broadcasterSelector != null) {
            APBroadcaster cachedBroadcaster = broadcasterSelector.getCachedBroadcaster();

            if (cachedBroadcaster == null) {
                APLogger.warn(TAG, getString(R.string.warning_current_local_no_broadcaster_found));
            }

            // Prompts when nothing is cached, or on first launch even with a cached broadcaster,
            // but only if no prompt has been shown yet. Example: on first launch with a cached
            // broadcaster, the first call prompts and a second call takes the else branch.
            if (cachedBroadcaster == null ||
                    (isFirstLaunchOfTheApp() &&
                            !didChangeFirstLaunchLanguage)) {
                didChangeFirstLaunchLanguage = true;
                broadcasterSelector.selectBroadcaster(new BroadcasterSelectedListener() {
                    @Override
                    public void onBroadcasterSelected(APBroadcaster broadcaster, boolean close) {

                        if (broadcaster != null) {
                            broadcasterSelector.setCachedBroadcaster(broadcaster);
                            AppData.setProperty("broadcasterId", broadcaster.getId());
                        }
                        // Loading continues only when the selector reports close; a selection
                        // without close just updates the cache and the stored id.
                        if (close) {
                            proceedWithAppLoading(listener);
                        }

                    }
                });

            } else {
                AppData.setProperty("broadcasterId", cachedBroadcaster.getId());
                proceedWithAppLoading(listener);
            }
        } else {
            // Without a selector no broadcaster id is written, and loading continues at once.
            proceedWithAppLoading(listener);
        }
    }


    /**
     * A null listener is allowed; the account flow then ends without a callback.
     */
    private void proceedWithAppLoading(AccountLoadHandledListener listener) {
        if (listener != null) {
            listener.proceedAfterAccountLoadHandled();
        }
    }

    public static GenericApplication getApplication() {
        // The cast relies on the running application instance being a GenericApplication.
        return (GenericApplication) CustomApplication.getApplication();
    }

    @Override
    public Intent getRootActivityIntent() {
        Intent mainIntent = new Intent(getApplicationContext(), GenericMainFragmentActivity.class);

        return mainIntent;
    }
}
