package com.calletro.plugin_manager.reactnative;

import com.calletro.plugin_manager.GenericPluginI;
import com.calletro.plugin_manager.Plugin;
import com.calletro.zapp.model.APAppMetaData;

/**
 * Base of the plugins that load React Native views. The plugin entry (bundle url, react packages,
 * configuration) is handed in through setPluginModel.
 */
public abstract class ReactNativeBasePlugin implements GenericPluginI {
    private static final String REACT_NATIVE_BUNDLES_PATH = "react_native";

    private Plugin plugin;

    @Override
    public void setPluginModel(Plugin plugin) {
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public abstract void loadReactNativeView(ReactNativePluginProps props);

    public abstract void destroyReactView();

    public abstract void showDevOptions();

    /**
     * The url of a bundle hosted with the app's assets, e.g. "epg" gives ".../react_native/epg.js".
     */
    public static String getBundleURL(String bundleName) {
        return APAppMetaData.buildUrl(REACT_NATIVE_BUNDLES_PATH, bundleName + ".js");
    }

    public interface ReactViewLoaderListener {
        void onLoadStart();

        void onLoadFinished(ReactNativeViewController viewController);

        void onLoadCanceled();

        void onError(Exception e);
    }
}
