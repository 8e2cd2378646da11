/*
 * Turns a JSON array of plugin descriptors into Plugin objects. parsePlugins has Gson read the
 * array as raw elements and binds each one to the private JsonPlugin shape. It then hands each one
 * to getConvertedPlugin, which copies the fields and maps the type string through
 * parseJsonPluginType. An exception in one element drops only that element, so one bad entry does
 * not hide the valid ones, while a failure reading the array itself yields an empty list.
 */
package com.calletro.plugin_manager;

import com.calletro.util.APLogger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Parser {

    private static final String LOG_TAG = "PluginManagerParser";

    /**
     * Accepted values of the JSON "type" field, each matched in parseJsonPluginType; note that
     * "menu" maps to ROOT_ACTIVITY_MANAGER rather than a same-named type.
     */
    private interface JsonPluginTypes {
        String PLAYER_TYPE = "player";
        String LOGIN = "login";
        String ANALYTICS = "analytics";
        String MENU_TYPE = "menu";
        String PUSH = "push_provider";
        String NAVIGATION = "navigation";
        String GENERAL = "general";
        String BROADCASTER_SELECTOR = "broadcaster_selector";
        String AUTH = "auth_provider";
        String ADVERTISEMENT = "advertisement";
        String DATA_SOURCE_PROVIDER = "data_source_provider";
        String NAV_BAR = "nav_bar";
        String UI_COMPONENT = "ui_component";
        String ARTICLE = "article";
        String AUDIO = "audio";
        String PHOTO_GALLERY = "photo_gallery";
    }

    public List<Plugin> parsePlugins(String pluginsJson){
        List<Plugin> plugins = new ArrayList<>();
        try {
            Gson gson = new Gson();

            // The array is read as raw JsonElement items first so each entry can be bound and
            // converted inside its own try block.
            Type type = new TypeToken<ArrayList<JsonElement>>() {}.getType();
            List<JsonElement> rawPlugins = gson.fromJson(pluginsJson, type);
            // A null input leaves rawPlugins null and a non-array input makes the read above
            // throw; both land in the outer catch, returning the list empty.
            for (JsonElement rawPlugin : rawPlugins) {
                try{
                    JsonPlugin jsonPlugin = gson.fromJson(rawPlugin, JsonPlugin.class);
                    plugins.add(getConvertedPlugin(jsonPlugin));
                } catch (Exception e){
                    APLogger.error(LOG_TAG, "Error parsing plugin from plugins json, will continue to next element");
                }
            }
        } catch (Exception e) {
            APLogger.error(LOG_TAG, "Error parsing plugins list json, abort with empty list");
        }
        return plugins;
    }

    /**
     * A missing "plugin" or "api" object throws NullPointerException here, and an absent or
     * unknown type throws in parseJsonPluginType; parsePlugins catches either and skips the entry.
     */
    private Plugin getConvertedPlugin(JsonPlugin jsonPlugin) throws Exception {
        Plugin plugin = new Plugin();
        plugin.className = jsonPlugin.plugin.api.class_name;
        // Kept as the raw string; PluginManager.getHookPlugin parses it with Boolean.parseBoolean,
        // so only "true" in any case counts as set.
        plugin.isRequireStartupExecution = jsonPlugin.plugin.api.require_startup_execution;
        plugin.type = parseJsonPluginType(jsonPlugin.plugin.type);

        // UI components may omit class_name and then get the React Native adapter class, so
        // createNewInstance still has a class to load; other types keep a null class name.
        if(plugin.className == null && plugin.type == Plugin.Type.UI_COMPONENT) {
            plugin.className = "com.calletro.reactnative.plugins.APReactNativeAdapter";
        }

        plugin.identifier = jsonPlugin.plugin.identifier;
        plugin.configuration = jsonPlugin.configuration_json;
        plugin.name = jsonPlugin.plugin.name;

        // react_bundle_url may be a plain string or an object of per-platform URLs, which Gson
        // binds to LinkedTreeMap for an Object field; only its "android" value is used. A
        // non-string "android" value throws ClassCastException and the entry is skipped, and any
        // other shape leaves reactBundleUrl null.
        if(jsonPlugin.plugin.reactBundleUrl != null) {
            if (jsonPlugin.plugin.reactBundleUrl instanceof String) {
                plugin.reactBundleUrl = (String)jsonPlugin.plugin.reactBundleUrl;
            } else if (jsonPlugin.plugin.reactBundleUrl instanceof LinkedTreeMap) {
                plugin.reactBundleUrl = (String)((LinkedTreeMap)jsonPlugin.plugin.reactBundleUrl).get("android");
            }
        }

        String[] reactPackages = jsonPlugin.plugin.api.reactPackages;
        if (reactPackages != null) {
            // Arrays.asList gives a fixed-size view over the array, so this list cannot grow,
            // unlike the empty fallback below.
            plugin.reactPackages = Arrays.asList(reactPackages);
        } else {
            plugin.reactPackages = new ArrayList<>();
        }

        return plugin;
    }

    private Plugin.Type parseJsonPluginType(String type) throws Exception {
        Plugin.Type pluginType;

        // Matching is exact and case-sensitive: "Player" throws just like an unknown name, and a
        // null type throws NullPointerException from the string switch.
        switch (type){
            case JsonPluginTypes.MENU_TYPE:
                pluginType = Plugin.Type.ROOT_ACTIVITY_MANAGER;
                break;
            case JsonPluginTypes.PLAYER_TYPE:
                pluginType = Plugin.Type.PLAYER;
                break;
            case JsonPluginTypes.LOGIN:
                pluginType = Plugin.Type.LOGIN;
                break;
            case JsonPluginTypes.ANALYTICS:
                pluginType = Plugin.Type.ANALYTICS;
                break;
            case JsonPluginTypes.NAVIGATION:
                pluginType = Plugin.Type.NAVIGATION;
                break;
            case JsonPluginTypes.PUSH:
                pluginType = Plugin.Type.PUSH;
                break;
            case JsonPluginTypes.GENERAL:
                pluginType = Plugin.Type.GENERAL;
                break;
            case JsonPluginTypes.AUTH:
                pluginType = Plugin.Type.AUTH;
                break;
            case JsonPluginTypes.ADVERTISEMENT:
                pluginType = Plugin.Type.ADVERTISEMENT;
                break;
            case JsonPluginTypes.BROADCASTER_SELECTOR:
                pluginType = Plugin.Type.BROADCASTER_SELECTOR;
                break;
            case JsonPluginTypes.NAV_BAR:
                pluginType = Plugin.Type.NAV_BAR;
                break;
            case JsonPluginTypes.UI_COMPONENT:
                pluginType = Plugin.Type.UI_COMPONENT;
                break;
            case JsonPluginTypes.AUDIO:
                pluginType = Plugin.Type.AUDIO;
                break;
            case JsonPluginTypes.ARTICLE:
                pluginType = Plugin.Type.ARTICLE;
                break;
            case JsonPluginTypes.PHOTO_GALLERY:
                pluginType = Plugin.Type.PHOTO_GALLERY;
                break;
            case JsonPluginTypes.DATA_SOURCE_PROVIDER:
                pluginType = Plugin.Type.DATA_SOURCE_PROVIDER;
                break;
            default:
                throw new Exception("Bad plugin type");
        }

        return pluginType;
    }

    /**
     * Mirror of one JSON element: plugin holds the descriptor fields, and configuration_json holds
     * flat string settings copied as-is into Plugin.configuration.
     */
    private class JsonPlugin {
        public JsonInnerPlugin plugin;
        public Map<String, String> configuration_json;

        public class JsonInnerPlugin {
            public String name;
            public String identifier;
            public String type;
            @SerializedName("react_bundle_url")
            public Object reactBundleUrl;
            public JsonApi api;
            public class JsonApi {
                public String class_name;
                public String require_startup_execution;
                @SerializedName("react_packages")
                public String[] reactPackages;
            }
        }
    }
}
