/*
 * Holds the inputs for ReactNativeBasePlugin.loadReactNativeView. It can only be built through
 * ReactNativePluginPropsBuilder, which takes the activity up front and every other value through
 * chained setters. Once built, the props cannot change, because all fields are final and have no
 * setters.
 */
package com.calletro.plugin_manager.reactnative;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;

/**
 * What a React Native plugin needs to load a view: the host activity, the bundle, the JS module
 * name, the listener and the extra props (a JSON string) handed to JS.
 */
public class ReactNativePluginProps {
    private final Activity activity;
    private final String bundleURL;
    private final String moduleName;
    private final ReactNativeBasePlugin.ReactViewLoaderListener listener;
    private final String extraProps;
    /**
     * False unless the builder sets it; it is passed to the plugin as is.
     */
    private final boolean shouldLoadLocalBundle;
    private final ReactInstanceManager.ReactInstanceEventListener reactInstanceEventListener;

    /**
     * Copies the builder's values at build time, so later setter calls on the same builder do not
     * affect props already built.
     */
    private ReactNativePluginProps(ReactNativePluginPropsBuilder builder) {
        activity = builder.activity;
        bundleURL = builder.bundleURL;
        moduleName = builder.moduleName;
        listener = builder.listener;
        extraProps = builder.extraProps;
        shouldLoadLocalBundle = builder.shouldLoadLocalBundle;
        reactInstanceEventListener = builder.reactInstanceEventListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getBundleURL() {
        return bundleURL;
    }

    public String getModuleName() {
        return moduleName;
    }

    public ReactNativeBasePlugin.ReactViewLoaderListener getListener() {
        return listener;
    }

    public String getExtraProps() {
        return extraProps;
    }

    public boolean shouldLoadLocalBundle() {
        return shouldLoadLocalBundle;
    }

    public ReactInstanceManager.ReactInstanceEventListener getReactInstanceEventListener() {
        return reactInstanceEventListener;
    }

    public static class ReactNativePluginPropsBuilder {
        private final Activity activity;
        private String bundleURL;
        private String moduleName;
        private ReactNativeBasePlugin.ReactViewLoaderListener listener;
        private String extraProps;
        private boolean shouldLoadLocalBundle;
        private ReactInstanceManager.ReactInstanceEventListener reactInstanceEventListener;

        /**
         * The activity is the only value the builder requires. Strings and listeners left unset
         * stay null, and shouldLoadLocalBundle stays false.
         */
        public ReactNativePluginPropsBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Returns this, so calls chain, e.g. new
         * ReactNativePluginPropsBuilder(activity).setBundleURL(ReactNativeBasePlugin.getBundleURL("epg")).setModuleName(name).build().
         */
        public ReactNativePluginPropsBuilder setBundleURL(String bundleURL) {
            this.bundleURL = bundleURL;
            return this;
        }

        public ReactNativePluginPropsBuilder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public ReactNativePluginPropsBuilder setListener(ReactNativeBasePlugin.ReactViewLoaderListener listener) {
            this.listener = listener;
            return this;
        }

        public ReactNativePluginPropsBuilder setExtraProps(String extraProps) {
            this.extraProps = extraProps;
            return this;
        }

        public ReactNativePluginPropsBuilder setShouldLoadLocalBundle(boolean shouldLoadLocalBundle) {
            this.shouldLoadLocalBundle = shouldLoadLocalBundle;
            return this;
        }

        public ReactNativePluginPropsBuilder setReactInstanceEventListener(ReactInstanceManager.ReactInstanceEventListener listener) {
            this.reactInstanceEventListener = listener;
            return this;
        }

        /**
         * Can be called more than once; each call gives a new snapshot of the builder's current
         * values.
         */
        public ReactNativePluginProps build() {
            return new ReactNativePluginProps(this);
        }
    }
}
