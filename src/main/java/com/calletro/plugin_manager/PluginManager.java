/*
 * Process-wide registry that holds parsed plugins grouped by type and hands out lazily created
 * instances of them. The first getInstance builds the map from the bundled raw
 * plugin_configurations resource, narrowed by a stored remote configuration when one exists;
 * setRemotePluginConfiguration stores new remote JSON and rebuilds. Lookups go through
 * initiatePlugin, which creates each plugin once and caches it by identifier in
 * initializedPlugins, a cache that no rebuild clears. getHookPlugin and handlePluginScheme work on
 * those cached instances.
 */
package com.calletro.plugin_manager;

import android.content.Context;

import com.calletro.app.CustomApplication;
import com.calletro.plugin_manager.hook.ApplicationLoaderHookUpI;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {
    public static final String TAG = PluginManager.class.getSimpleName();

    private static PluginManager instance;
    /**
     * Maps each type to its plugins in configuration order; the constructor fills it, so the other
     * methods read it without a null check.
     */
    private Map<Plugin.Type, List<Plugin>> pluginsMap;
    /**
     * Keyed by identifier; ConcurrentHashMap rejects null keys, so a plugin without an identifier
     * throws NullPointerException in initiatePlugin.
     */
    private Map<String, InitiatedPlugin> initializedPlugins = new ConcurrentHashMap<>();

    public static final String REMOTE_PLUGIN_CONFIGURATIONS_KEY = "remote_plugin_configurations";
    public static final String PLUGIN_IDENTIFIER_KEY = "identifier";
    public static final String HAS_CHECKBOX = "1";

    private PluginManager() {
        if (pluginsMap == null) {
            initPluginsMap();
        }

    }

    public interface DefaultsBuilder {
        Plugin getDefaultPlugin(Plugin.Type type);
    }

    /**
     * Double-checked locking: only the first caller constructs the instance, and construction
     * parses the configurations.
     */
    public static PluginManager getInstance() {
        if(instance == null) {
            synchronized (PluginManager.class) {
                if(instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    private void initPluginsMap() {
        List<Plugin> plugins = parsePlugins(getStaticConfigurationsJson());
        // With remote JSON present, the result is the remote entries whose identifier also appears
        // in the static list. Example: static {a, b} and remote {b, c} give only the remote b, and
        // a is dropped even though it is bundled.
        setPlugins(isRemoteConfigurationDefined() ? intersectLists(plugins,  parsePlugins(getRemoteConfigurationsJson())) : plugins);
    }

    /**
     * Result order and any repeated identifiers follow the remote list; the static list only
     * supplies the allowed identifiers.
     */
    private List<Plugin> intersectLists(List<Plugin> staticPlugins, List<Plugin> remotePlugins) {
        final List<Plugin> resultPlugins = new ArrayList<>();
        final Set<String> identifiers = new HashSet<>();

        for (Plugin plugin : staticPlugins) {
            identifiers.add(plugin.identifier);
        }

        for (Plugin parsedPlugin : remotePlugins) {
            if(identifiers.contains(parsedPlugin.identifier)) {
                resultPlugins.add(parsedPlugin);
            }
        }

        return resultPlugins;
    }

    private List<Plugin> parsePlugins(String jsonInput){
        return new Parser().parsePlugins(jsonInput);
    }

    private boolean isRemoteConfigurationDefined() {
        return StringUtil.isNotEmpty(getRemoteConfigurationsJson());
    }

    private String getRemoteConfigurationsJson() {
        return AppData.getProperty(REMOTE_PLUGIN_CONFIGURATIONS_KEY, null);
    }

    private String getStaticConfigurationsJson() {
        int resId = OSUtil.getResourceIdentifier("plugin_configurations", "raw");
        return OSUtil.readRawTextFile(CustomApplication.getAppContext(), resId);
    }

    /**
     * Does nothing when the avoidRemotePluginConfigurationsFetching property is set; otherwise it
     * stores the JSON and rebuilds the map from both sources.
     */
    public void setRemotePluginConfiguration(String remotePluginConfigurations){
        if (!AppData.getBooleanProperty("avoidRemotePluginConfigurationsFetching")) {
            AppData.setProperty(REMOTE_PLUGIN_CONFIGURATIONS_KEY, remotePluginConfigurations);
            initPluginsMap();
        }
    }

    /**
     * Reuses the existing map object, and within each type the lists keep the input order.
     */
    public void setPlugins(List<Plugin> plugins) {
        if(pluginsMap == null){
            pluginsMap = new HashMap<>(Plugin.Type.values().length);
        } else {
            pluginsMap.clear();
        }

        for (Plugin plugin : plugins) {
            List<Plugin> pluginList = pluginsMap.get(plugin.type);
            if (pluginList == null) {
                pluginList = new ArrayList<>();
                pluginsMap.put(plugin.type, pluginList);
            }
            pluginList.add(plugin);
        }
    }

    public void clearPlugins() {
        pluginsMap.clear();
    }

    /**
     * Matches identifiers ignoring case, while getInitiatedPlugin(String) matches exactly.
     */
    public Plugin getPlugin(Plugin.Type pluginType, String identifier) {
        List<Plugin> plugins = pluginsMap.get(pluginType);
        if (plugins != null) {
            for (Plugin plugin : plugins) {
                if (plugin.identifier.equalsIgnoreCase(identifier)) {
                    return plugin;
                }
            }
        }

        return null;
    }

    public List<InitiatedPlugin> getInitiatedPlugins(Plugin.Type pluginType) {
        List<Plugin> plugins = pluginsMap.get(pluginType);

        List<InitiatedPlugin> initiatedPlugins = new ArrayList<>();
        if (plugins != null){
            for (Plugin plugin : plugins) {
                InitiatedPlugin p = initiatePlugin(plugin);
                if(p != null) {
                    initiatedPlugins.add(p);
                }
            }
        }

        return initiatedPlugins;
    }

    /**
     * Uses the first plugin of the type in configuration order; returns null when there is none or
     * it cannot be instantiated.
     */
    public InitiatedPlugin getInitiatedPlugin(Plugin.Type pluginType) {
        List<Plugin> plugins = pluginsMap.get(pluginType);

        InitiatedPlugin initiatedPlugin = null;
        Plugin plugin = (plugins != null && plugins.size() >0) ? plugins.get(0): null;
        if (plugin != null) {
            initiatedPlugin = initiatePlugin(plugin);
        }

        return initiatedPlugin;
    }

    /**
     * Instantiates every configured plugin as a side effect before searching.
     */
    public InitiatedPlugin getInitiatedPlugin(String identifier) {
        for (InitiatedPlugin p : getAllInitiatedPlugins()) {
            if (identifier.equals(p.plugin.identifier)) {
                return p;
            }
        }

        return null;
    }

    /**
     * A found identifier wins; an empty identifier or no match falls back to the first plugin of
     * the given type.
     */
    public InitiatedPlugin getInitiatedPluginByIdOrType(String identifier, Plugin.Type defaultPlugin) {
        InitiatedPlugin initiatedPlugin = null;
        if (StringUtil.isNotEmpty(identifier)){
            initiatedPlugin =  getInitiatedPlugin(identifier);
        }
        return initiatedPlugin != null ? initiatedPlugin: getInitiatedPlugin(defaultPlugin);
    }

    /**
     * HashMap iteration has no fixed type order, so callers that take the first match, such as
     * getHookPlugin, depend on it when several plugins qualify.
     */
    public List<InitiatedPlugin> getAllInitiatedPlugins() {
        List<InitiatedPlugin> allInitiatedPlugins = new ArrayList<>();
        for (Map.Entry<Plugin.Type, List<Plugin>> pluginListEntry : pluginsMap.entrySet()) {
            List<Plugin> pluginList = pluginListEntry.getValue();
            if(pluginList != null) {
                for (Plugin plugin : pluginList) {
                    InitiatedPlugin p = initiatePlugin(plugin);
                    if (p != null) {
                        allInitiatedPlugins.add(p);
                    }
                }
            }
        }

        return allInitiatedPlugins;
    }

    /**
     * Only successful instantiations are cached, so a class that fails to load is retried and
     * logged on every call. A cached entry keeps the Plugin it was first created from, even after
     * a rebuild.
     */
    private InitiatedPlugin initiatePlugin(Plugin plugin) {
        InitiatedPlugin initiatedPlugin;

        if(initializedPlugins.containsKey(plugin.identifier)) {
            initiatedPlugin = initializedPlugins.get(plugin.identifier);
        } else {
            Object instance = plugin.createNewInstance();
            initiatedPlugin = null;

            if (instance != null) {
                initiatedPlugin = new InitiatedPlugin();
                initiatedPlugin.instance = instance;
                initiatedPlugin.plugin = plugin;
                initiatedPlugin.configuration = plugin.configuration;
                initializedPlugins.put(plugin.identifier, initiatedPlugin);
            }
        }

        return initiatedPlugin;
    }

    /**
     * Takes the first loaded plugin whose require_startup_execution reads "true" and passes it its
     * configuration. An instance that does not implement ApplicationLoaderHookUpI throws
     * ClassCastException, which is logged, and the search moves on.
     */
    public ApplicationLoaderHookUpI getHookPlugin() {
        ApplicationLoaderHookUpI instance = null;
        try {
            List<InitiatedPlugin> loadedPlugins = PluginManager.getInstance().getAllInitiatedPlugins();
            for (InitiatedPlugin ip : loadedPlugins) {
                try {
                    if (Boolean.parseBoolean(ip.plugin.isRequireStartupExecution)) {
                        instance = (ApplicationLoaderHookUpI) ip.instance;
                        instance.setPluginConfigurationParams(ip.configuration);
                        break;
                    }
                } catch (Exception e) {
                    APLogger.error(TAG, "failed to load Hook Plugin", e);
                }
            }
        } catch (Exception e) {
            APLogger.error(TAG, "loading all initiated plugins failure", e);
        }
        return instance;
    }

    /**
     * Pairs a live instance with its Plugin; configuration refers to the same map object as
     * plugin.configuration.
     */
    public class InitiatedPlugin{
        @Deprecated
        public Map<String, String> configuration;
        public Object instance;
        public Plugin plugin;

        @SuppressWarnings("unchecked")
        public <T> T getInstance(){
            return (T) instance;
        }
    }

    /**
     * Returns the internal list itself, or null when no data source provider is configured.
     */
    public List<Plugin> getDataSourceProviders() {
        return pluginsMap.get(Plugin.Type.DATA_SOURCE_PROVIDER);
    }

    /**
     * An empty identifier matches every plugin of the type. The first matching PluginSchemeI
     * instance receives its configuration and decides the result, while GenericPluginI instances
     * met before it only receive their Plugin model. Returns false when nothing handles the scheme
     * or an exception occurs.
     */
    public boolean handlePluginScheme(Context context, Plugin.Type pluginType, String identifier, Map<String, String> params) {
        try {
            for (InitiatedPlugin ip : getInstance().getInitiatedPlugins(pluginType)) {
                if (!StringUtil.isNotEmpty(identifier) || identifier.equalsIgnoreCase(ip.plugin.identifier)) {
                    if (ip.instance instanceof PluginSchemeI) {
                        ((PluginI) ip.instance).setPluginConfigurationParams(ip.configuration);
                        return ((PluginSchemeI) ip.instance).handlePluginScheme(context, params);
                    } else if (ip.instance instanceof GenericPluginI) {
                        ((GenericPluginI) ip.instance).setPluginModel(ip.plugin);
                    }
                }
            }
        } catch (Exception e) {
            APLogger.error(TAG, "player plugin initialization failure", e);
        }

        return false;
    }
}
