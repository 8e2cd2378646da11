/*
 * Plugin adapter that builds and starts a ReactNativeViewLoader from the given props. The React
 * packages it passes in are created by reflection from class names in the plugin configuration.
 * The adapter holds one loader at a time, because each load first cancels the previous one. The
 * caller's listener is wrapped so that the adapter can keep the view controller when loading
 * finishes, which showDevOptions needs later, and then pass every event on.
 */
package com.calletro.reactnative.plugins;

import android.util.Log;

import com.calletro.plugin_manager.reactnative.ReactNativeBasePlugin;
import com.calletro.plugin_manager.reactnative.ReactNativePluginProps;
import com.calletro.plugin_manager.reactnative.ReactNativeViewController;
import com.calletro.reactnative.ReactNativeViewLoader;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

public class APReactNativeAdapter extends ReactNativeBasePlugin {
    protected final String TAG = getClass().getSimpleName();
    protected ReactNativeViewLoader currentLoader;
    private ReactNativeViewController viewController;

    @Override
    public void loadReactNativeView(ReactNativePluginProps props) {
        // Cancel any loader still in progress before replacing it, so this adapter never holds two
        // loaders at once.
        destroyReactView();

        List<ReactPackage> packages = getPackagesFromPluginConfiguration();
        // The wrapper records the controller on finish before forwarding, and it tolerates a null
        // caller listener.
        ForwardingLoaderListener proxyListener = new ForwardingLoaderListener(props.getListener());

        currentLoader = new ReactNativeViewLoader.ReactNativeViewLoaderBuilder(props.getActivity())
                .setJsBundleFile(props.getBundleURL())
                .setViewLoaderListener(proxyListener)
                .setModuleName(props.getModuleName())
                .setPackages(packages)
                .setExtraProps(props.getExtraProps())
                .setInstanceEventListener(props.getReactInstanceEventListener())
                .setUseDeveloperSupport(props.shouldLoadLocalBundle())
                .build();

        currentLoader.load();
    }

    @Override
    public void destroyReactView() {
        // The field is cleared after cancel so that a repeated destroy call, or the next load,
        // does nothing more.
        if (currentLoader != null) {
            currentLoader.cancel();
            currentLoader = null;
        }
    }

    @Override
    public void showDevOptions() {
        // The controller only arrives through onLoadFinished, so this call does nothing until a
        // load has finished.
        if (viewController != null) {
            viewController.showDevOptions();
        }
    }

    //region Helpers

    protected List<ReactPackage> getPackagesFromPluginConfiguration() {
        List<ReactPackage> packages = new ArrayList<>();

        // Each configured entry is trimmed and treated as a fully qualified class name; any entry
        // that cannot be instantiated is skipped, so the list may be shorter than the
        // configuration.
        for (String reactPackage : getPlugin().reactPackages) {
            ReactPackage instance = instantiatePackage(reactPackage.trim());

            if (instance != null) {
                packages.add(instance);
            }
        }

        return packages;
    }

    private ReactPackage instantiatePackage(String packageName) {
        try {
            // Needs an accessible no-argument constructor. Any failure, such as an unknown class
            // or a failed cast, is logged and turns into null.
            return (ReactPackage) Class.forName(packageName).newInstance();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    //endregion

    private class ForwardingLoaderListener implements ReactViewLoaderListener {
        private ReactViewLoaderListener listener;

        public ForwardingLoaderListener(ReactViewLoaderListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLoadStart() {
            if (listener != null) {
                listener.onLoadStart();
            }
        }

        @Override
        public void onLoadFinished(ReactNativeViewController controller) {
            // The controller is stored before the caller is notified, so showDevOptions already
            // works inside the caller's onLoadFinished.
            viewController = controller;

            if (listener != null) {
                listener.onLoadFinished(controller);
            }
        }

        @Override
        public void onLoadCanceled() {
            if (listener != null) {
                listener.onLoadCanceled();
            }
        }

        @Override
        public void onError(Exception ex) {
            if (listener != null) {
                listener.onError(ex);
            }
        }
    }
}
