/*
 * Hosts a React Native view inside a support fragment, configured entirely through string
 * arguments. The static factories turn a URL scheme's query parameters, plus optional extra
 * arguments, into ReactConfigurationOptions and then into the fragment's argument Bundle.
 * onCreateView reads those arguments back and applies the plugin's background colour, and the
 * first onResume looks up the plugin and asks it to load the view. ReactViewLoaderListener toggles
 * the progress bar and attaches the loaded view, keeping its controller so onDestroyView can
 * destroy it and reset didLoadReact. Between onAttach and onDetach, a host implementing
 * ReactNativeFragmentListener routes key events here, so a menu key release can open the plugin's
 * dev options in debug mode.
 */
package com.calletro.genericapp.fragments;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.views.KeyEventListener;
import com.calletro.plugin_manager.reactnative.ReactNativeBasePlugin;
import com.calletro.plugin_manager.reactnative.ReactNativePluginManager;
import com.calletro.plugin_manager.reactnative.ReactNativePluginProps;
import com.calletro.plugin_manager.reactnative.ReactNativeViewController;
import com.calletro.util.APDebugUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReactNativeFragment extends Fragment implements KeyEventListener {

    private static final String TAG = ReactNativeFragment.class.getName();
    /**
     * Argument Bundle keys written by getArguments and read back in onCreateView; the title key is
     * used there as a literal instead of a constant.
     */
    private static final String EXTRA_PLUGIN_NAME = "plugin_name";
    private static final String EXTRA_PRESENTATION_TYPE = "extra_presentation";
    private static final String EXTRA_BUNDLE_URL = "bundle_url";
    private static final String EXTRA_MODULE_NAME = "module_name";
    private static final String EXTRA_BUNDLE_NAME = "bundle_name";
    private static final String EXTRA_PROPS = "extra_paops";
    /**
     * Query parameters whose names start with this prefix are copied into the extra props, keyed
     * by the text inside their first pair of square brackets.
     */
    private static final String EXTRA_REACT_PROPS_PREFIX = "reactProps";
    /**
     * Plugin configuration key holding a hex colour written without the leading '#'.
     */
    private static final String PLUGIN_BG_COLOR = "backgroundViewColor";

    /**
     * A scheme naming the default plugin is redirected to this EPG plugin name by
     * mapToNewPluginNameIfApplicable.
     */
    private static final String RN_EPG_PLUGIN_NAME = "ReactNativeMultiChannelEPG";
    private static final String RN_DEFAULT_PLUGIN_NAME = "ReactNativeDefault";

    private RelativeLayout reactNativeViewContainer;
    private View progressBar;
    private ReactNativeFragmentListener reactNativeFragmentListener;
    /**
     * Makes loadReactView run once per created view: set in onResume, cleared in onDestroyView.
     */
    private boolean didLoadReact = false;
    private String title;
    private String pluginName;
    private String bundleURL;
    private String moduleName;
    private String bundleName;
    private String extraProps;
    /**
     * Set only when the plugin reports a finished load; destroyed and cleared in onDestroyView.
     */
    private ReactNativeViewController reactNativeViewController;
    /**
     * Resolved in loadReactView; onKey needs it to open dev options, and it stays null when no
     * plugin matches pluginName.
     */
    private ReactNativeBasePlugin reactPlugin;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is kept only when the host implements the interface; otherwise hideTopBar
        // is never requested.
        if (context instanceof ReactNativeFragmentListener) {
            reactNativeFragmentListener = (ReactNativeFragmentListener) context;
        }

        // Registering here and unregistering in onDetach routes key events to this fragment only
        // while it is attached.
        if (context instanceof ReactNativeFragmentListener) {
            ((ReactNativeFragmentListener) context).addKeyEventHandler(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View relativeLayout = inflater.inflate(R.layout.react_native_fragment, container, false);

        // Without arguments every field stays null and no background colour is applied.
        Bundle extras = getArguments();
        if (extras != null) {
            title = extras.getString("title");
            bundleName = extras.getString(EXTRA_BUNDLE_NAME);
            pluginName = extras.getString(EXTRA_PLUGIN_NAME);
            bundleURL = extras.getString(EXTRA_BUNDLE_URL);
            moduleName = extras.getString(EXTRA_MODULE_NAME);
            extraProps = extras.getString(EXTRA_PROPS);

            if (extras.getString(EXTRA_PRESENTATION_TYPE) != null) {
                String presentationType = extras.getString(EXTRA_PRESENTATION_TYPE);
                // Relies on onAttach having stored the listener, which the fragment lifecycle runs
                // before onCreateView.
                if (presentationType.equalsIgnoreCase("presentNoNavigation") && reactNativeFragmentListener != null) {
                    reactNativeFragmentListener.hideTopBar();
                }
            }

            handlePluginConfiguration(relativeLayout);
        }

        // These views are looked up after the arguments are read; loading starts only in onResume,
        // and the loader listener null-checks both views.
        progressBar = relativeLayout.findViewById(R.id.progress_bar);
        reactNativeViewContainer = (RelativeLayout) relativeLayout.findViewById(R.id.react_native_view_container);

        return relativeLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading only on the first resume keeps a pause and resume cycle from adding a second
        // React view; after onDestroyView the flag is cleared, so a recreated view loads again.
        if (!didLoadReact) {
            didLoadReact = true;
            loadReactView();
        }

        // The screen is reported to analytics only when a non-empty title was passed.
        if (StringUtil.isNotEmpty(title)) {
            AnalyticsAgentUtil.setScreenView((title));
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;

        // Returns true only for a menu key release in debug mode with a resolved plugin; every
        // other event, including the key press itself, returns false and keeps propagating.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_MENU && APDebugUtil.getIsInDebugMode() && reactPlugin != null) {
                reactPlugin.showDevOptions();
                result = true;
            }
        }

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the React view together with the fragment's view; clearing didLoadReact lets
        // the next onResume load a fresh one into the new container.
        if (reactNativeViewController != null) {
            reactNativeViewController.destroyView();
            reactNativeViewController = null;
        }
        didLoadReact = false;
    }

    @Override
    public void onDetach() {
        // Undoes the key handler registration made in onAttach.
        FragmentActivity activity = getActivity();
        if (activity instanceof ReactNativeFragmentListener) {
            ((ReactNativeFragmentListener) activity).removeKeyEventHandler(this);
        }
        super.onDetach();
    }




    /**
     * Same as the two-argument factory with no extra arguments.
     */
    public static ReactNativeFragment createFromUrlScheme(Uri uri) {
        return createFromUrlScheme(uri, null);
    }

    public static ReactNativeFragment createFromUrlScheme(Uri uri, HashMap<String, Object> extraArguments) {
        ReactConfigurationOptions reactConfigurationOptions = getReactConfigurationFromScheme(uri, extraArguments);
        return createReactNativeFragment(reactConfigurationOptions);
    }

    /**
     * The arguments are attached before the fragment is added, so onCreateView can read them.
     */
    public static ReactNativeFragment createReactNativeFragment(ReactConfigurationOptions reactConfigurationOptions) {
        ReactNativeFragment fragment = new ReactNativeFragment();
        fragment.setArguments(getArguments(reactConfigurationOptions));
        return fragment;
    }

    /**
     * Whenever no plugin is registered under pluginName, the fallback is returned unchanged, null
     * included.
     */
    public static String getReactNativeBundle(String pluginName, String fallbackBundleUrl) {
        ReactNativeBasePlugin rnPlugin = ReactNativePluginManager.getReactNativePlugin(pluginName);

        /**
         * Will resolve to: RN_Bundle_URL from RN's plugin configuration, or if not exist will resolve to Fallback Bundle URL
         */
        String tempRbn = null != rnPlugin ?
                (null != rnPlugin.getPlugin().reactBundleUrl && StringUtil.isNotEmpty(rnPlugin.getPlugin().reactBundleUrl) ? rnPlugin.getPlugin().reactBundleUrl : fallbackBundleUrl)
                : fallbackBundleUrl;

        return tempRbn;
    }

    private void loadReactView() {

        // pluginName is tried as an id first and then as a name; with neither match nothing loads
        // and the progress bar is never shown.
        reactPlugin = ReactNativePluginManager.getReactNativePluginById(pluginName);

        if (reactPlugin == null) {
            reactPlugin = ReactNativePluginManager.getReactNativePlugin(pluginName);
        }

        if (reactPlugin == null) {
            return;
        }

        // An explicit URL and module take precedence. Otherwise a bundle name is turned into a URL
        // by the plugin base class and loaded with module RNRoot. With neither, nothing loads.
        // Schemes always default the module to RNRoot, so a scheme that resolved a bundle URL
        // takes the first branch.
        if (StringUtil.isNotEmpty(bundleURL) && StringUtil.isNotEmpty(moduleName)) {
            // Each load gets a fresh listener; as an inner class it reaches this fragment's views.
            ReactNativePluginProps props = new ReactNativePluginProps.ReactNativePluginPropsBuilder(getActivity())
                    .setBundleURL(bundleURL)
                    .setModuleName(moduleName)
                    .setListener(new ReactViewLoaderListener())
                    .setExtraProps(extraProps)
                    .setShouldLoadLocalBundle(APDebugUtil.shouldLoadReactNativeLocalBundle())
                    .build();

            reactPlugin.loadReactNativeView(props);
        }else if (StringUtil.isNotEmpty(bundleName)){
            ReactNativePluginProps props = new ReactNativePluginProps.ReactNativePluginPropsBuilder(getActivity())
                    .setBundleURL(ReactNativeBasePlugin.getBundleURL(bundleName))
                    .setModuleName("RNRoot")
                    .setListener(new ReactViewLoaderListener())
                    .setExtraProps(extraProps)
                    .setShouldLoadLocalBundle(APDebugUtil.shouldLoadReactNativeLocalBundle())
                    .build();

            reactPlugin.loadReactNativeView(props);
        }
    }

    /**
     * With no plugin, no configuration or no colour entry, the layout's own background stays. A
     * value such as FF0000 becomes #FF0000, and one Color.parseColor cannot read makes it throw
     * IllegalArgumentException.
     */
    private void handlePluginConfiguration(View relativeLayout) {
        ReactNativeBasePlugin reactNativeBasePlugin = ReactNativePluginManager.getReactNativePlugin(pluginName);

        if (reactNativeBasePlugin != null && reactNativeBasePlugin.getPlugin() != null) {
            Map<String, String> config = reactNativeBasePlugin.getPlugin().configuration;

            if (config == null) {
                return;
            }
            String bgColor = config.get(PLUGIN_BG_COLOR);
            if (bgColor != null) {
                relativeLayout.setBackgroundColor(Color.parseColor("#" + bgColor));
            }
        }
    }


    /**
     * Stores the options under the same keys onCreateView reads; null values are stored as null
     * and read back as null.
     */
    private static Bundle getArguments(ReactConfigurationOptions reactConfigurationOptions) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PLUGIN_NAME, reactConfigurationOptions.getPluginName());
        bundle.putString(EXTRA_PRESENTATION_TYPE, reactConfigurationOptions.getPresentation());
        bundle.putString(EXTRA_BUNDLE_URL, reactConfigurationOptions.getBundleUrl());
        bundle.putString(EXTRA_MODULE_NAME, reactConfigurationOptions.getModuleName());
        bundle.putString(EXTRA_BUNDLE_NAME, reactConfigurationOptions.getBundleName());
        bundle.putString("title", reactConfigurationOptions.getTitle());
        bundle.putString(EXTRA_PROPS, reactConfigurationOptions.getExtraProps());
        return bundle;
    }

    /**
     * The plugin name is remapped before the bundle URL is resolved, so that lookup uses the new
     * name. A missing or empty module parameter becomes RNRoot.
     */
    private static ReactConfigurationOptions getReactConfigurationFromScheme(Uri uri, HashMap<String, Object> extraArguments) {
        ReactConfigurationOptions reactConfigurationOptions = new ReactConfigurationOptions();
        reactConfigurationOptions.setPluginName(uri.getQueryParameter("plugin"));
        reactConfigurationOptions.setPresentation(uri.getQueryParameter("presentation"));

        /**
         * Handling old plugin name scheme, it should be changed to the updated plugin name.
         */
        String newPluginName = mapToNewPluginNameIfApplicable(reactConfigurationOptions.getPluginName());
        reactConfigurationOptions.setPluginName(newPluginName);

        reactConfigurationOptions.setBundleUrl(getReactNativeBundle(reactConfigurationOptions.getPluginName(), uri.getQueryParameter("url")));
        String moduleNameFromScheme = uri.getQueryParameter("module");
        reactConfigurationOptions.setModuleName(StringUtil.isEmpty(moduleNameFromScheme) ? "RNRoot" : moduleNameFromScheme);
        reactConfigurationOptions.setBundleName(uri.getQueryParameter("bundle"));
        reactConfigurationOptions.setTitle(uri.getQueryParameter("title"));
        reactConfigurationOptions.setExtraProps(getArgumentsExtraParams(uri, extraArguments));
        return reactConfigurationOptions;
    }

    /**
     * Maps the old default plugin name to the multi channel EPG plugin name.
     */
    private static String mapToNewPluginNameIfApplicable(String pluginName) {
        return RN_DEFAULT_PLUGIN_NAME.equals(pluginName) ? RN_EPG_PLUGIN_NAME : pluginName;
    }

    /**
     * Builds a JSON object from the extra arguments and the "reactProps[key]" query parameters.
     */
    private static String getArgumentsExtraParams(Uri uri, HashMap<String, Object> extraArguments) {
        // Extra arguments are copied first, so a reactProps parameter with the same key replaces
        // the caller's value.
        Map<String, Object> extraParams = new HashMap<>();


        if(extraArguments != null) {
            extraParams.putAll(extraArguments);
        }

        Map<String, String> queryParamMap = null;
        // A query that splitQuery rejects is logged and skipped, leaving only the extra arguments.
        try {
            queryParamMap = UrlSchemeUtil.splitQuery(uri);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (queryParamMap != null && queryParamMap.size() > 0) {

            for (Map.Entry<String, String> param : queryParamMap.entrySet()) {
                String paramName = param.getKey();
                if (paramName.startsWith(EXTRA_REACT_PROPS_PREFIX)) {

                    // A matching name without brackets is stored under an empty-string key. Only
                    // the first bracket pair counts. For example, a parameter named
                    // reactProps[channel] with value 7 adds the entry channel: "7", kept as a
                    // string.
                    String key = "";
                    Pattern p = Pattern.compile("\\[(.*?)\\]");
                    Matcher m = p.matcher(paramName);
                    if (m.find()) {
                        key = m.group(1);
                    }

                    extraParams.put(key, param.getValue());
                }
            }

        }

        // The explicit map type makes Gson write the entries as one JSON object; an empty map
        // gives {}.
        Type mapType = new TypeToken< Map<String, Object> >(){}.getType();
        return new Gson().toJson(extraParams, mapType);
    }

    /**
     * Holds the seven options carried from a URL scheme into the argument Bundle; getArguments
     * copies each field as a separate string.
     */
    public static class ReactConfigurationOptions implements Serializable {
        private String pluginName;
        private String presentation;
        private String bundleUrl;
        private String moduleName;
        private String bundleName;
        private String title;
        private String extraProps;

        public String getPluginName() {
            return pluginName;
        }

        public void setPluginName(String pluginName) {
            this.pluginName = pluginName;
        }

        public String getPresentation() {
            return presentation;
        }

        public void setPresentation(String presentation) {
            this.presentation = presentation;
        }

        public String getBundleUrl() {
            return bundleUrl;
        }

        public void setBundleUrl(String bundleUrl) {
            this.bundleUrl = bundleUrl;
        }

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public String getBundleName() {
            return bundleName;
        }

        public void setBundleName(String bundleName) {
            this.bundleName = bundleName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getExtraProps() {
            return extraProps;
        }

        public void setExtraProps(String extraProps) {
            this.extraProps = extraProps;
        }
    }

    /**
     * Implemented by the hosting activity; a host without it gets no key events and no top-bar
     * hiding.
     */
    public interface ReactNativeFragmentListener {
        void addKeyEventHandler(KeyEventListener keyEventListener);

        void removeKeyEventHandler(KeyEventListener keyEventListener);

        void hideTopBar();
    }


    private class ReactViewLoaderListener implements ReactNativeBasePlugin.ReactViewLoaderListener {
        @Override
        public void onLoadStart() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadFinished(ReactNativeViewController reactNativeViewController) {
            // The controller is stored even when the container is null, so onDestroyView can still
            // destroy it.
            ReactNativeFragment.this.reactNativeViewController = reactNativeViewController;
            if (reactNativeViewContainer != null) {
                View view = reactNativeViewController.getView();
                // The view is added first and then sized to fill the container.
                reactNativeViewContainer.addView(view);
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Cancellation and errors are only logged; the progress bar is left as onLoadStart set it.
         */
        @Override
        public void onLoadCanceled() {
            Log.e(TAG, "React loading was canceled.");
        }

        @Override
        public void onError(Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
