/*
 * Keeps one list of push providers and sends app calls out to it: init, registration id, tag add
 * and remove, and tag listing each loop over that list and reach every provider, or only those of
 * the requested types. The list is built lazily on first use from a built-in default provider, and
 * each initiated PUSH plugin then replaces the provider of its own type. All methods are static
 * and share that one cached list.
 */
package com.calletro.plugin_manager.push_plugin;

import android.content.Context;

import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.push_plugin.calletroProvider.CalletroPushProvider;
import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType;
import com.calletro.plugin_manager.push_plugin.listeners.PushTagLoadedI;
import com.calletro.plugin_manager.push_plugin.listeners.PushTagRegistrationI;
import com.calletro.util.APLogger;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
	public static final String TAG = "PushManager";
	/**
	 * Built once by getPushProviders and never reset, so PUSH plugins initiated after the first
	 * call are not picked up.
	 */
	private static List<PushContract> pushProviders;


	public static void initPushProviders(Context context) {
		APLogger.debug(TAG, "init push provider");
		for (PushContract pushContract : getPushProviders())
			pushContract.initPushProvider(context);
	}


	public static void registerPushProviders(Context context, String regId) {
		APLogger.debug(TAG, "register push providers with registration id = "+regId);
		for (PushContract pushContract : getPushProviders())
			pushContract.registerPushProvider(context,regId);
	}
	/**
	 * Get list of all push providers configured for application.
	 * <p/>
	 * The default providers are extended with the initiated PUSH plugins; a plugin replaces the
	 * default provider of its type.
	 *
	 * @return list of push providers
	 */
	private static List<PushContract> getPushProviders() {
		if (pushProviders == null) {
			pushProviders = getDefaultPushProviders();
			try {
				// If reading the plugin list fails, the defaults stay cached; since the field is
				// no longer null, the read is not retried.
				for (PluginManager.InitiatedPlugin plugin : PluginManager.getInstance().getInitiatedPlugins(Plugin.Type.PUSH)) {
					try {
						// A failing cast or setPluginParams skips only this plugin; removeIf has
						// not yet run, so the provider it would have replaced stays.
						PushContract pushContract = (PushContract) plugin.instance;
						pushContract.setPluginParams(plugin.configuration);
						// Holds at most one provider per type: a plugin of type calletro removes
						// the default provider, and a later plugin of the same type removes the
						// earlier one.
						pushProviders.removeIf(provider -> provider.getPluginType() == pushContract.getPluginType());
						pushProviders.add(pushContract);
					} catch (Exception e) {
						APLogger.error(TAG, "fail to add push  provider", e);
					}
				}

			} catch (Exception e) {
				APLogger.error(TAG, "fail to read PUSH plugins list", e);
			}
		}
		return pushProviders;
	}


	/**
	 * Get default list of push providers.
	 *
	 * @return default list of push providers
	 */
	private static List<PushContract> getDefaultPushProviders() {
		List<PushContract> providers = new ArrayList<>();
		providers.add(new CalletroPushProvider());
		return providers;
	}

	/**
	 * Matches the enum constant name exactly, so "calletro" finds the default provider; returns
	 * null if no type name matches.
	 */
	public static PushContract getProvider(String type) {
		PushContract result=null;
		for (PushContract pushProvider : getPushProviders())
			if(pushProvider.getPluginType().name().equals(type)) result=pushProvider;

		return result;
	}

	public static void addTagToPlugins(Context context,PushPluginsType type, List<String> value, PushTagRegistrationI pushTagAddedI) {
		List <PushPluginsType> plugins = new ArrayList<>();
		plugins.add(type);
		addTagToPlugins(context,plugins,value,pushTagAddedI);
	}

	/**
	 * Providers whose type is not in typeList are skipped; the same listener goes to every
	 * matching provider, so it can be called once per match.
	 */
	public static void addTagToPlugins(Context context,List<PushPluginsType> typeList, List<String> value, PushTagRegistrationI pushTagAddedI) {
		for (PushContract pushProvider : getPushProviders())
			if(typeList.contains(pushProvider.getPluginType())) {
				pushProvider.addTagToProvider(context,value,pushTagAddedI);
			}
	}

	public static void removeTagToPlugins(Context context,PushPluginsType type, List<String> value, PushTagRegistrationI pushTagAddedI) {
		List <PushPluginsType> plugins = new ArrayList<>();
		plugins.add(type);
		removeTagToPlugins(context,plugins,value,pushTagAddedI);
	}

	public static void removeTagToPlugins(Context context,List<PushPluginsType> typeList, List<String> value, PushTagRegistrationI pushTagAddedI) {
		for (PushContract pushProvider : getPushProviders())
			if(typeList.contains(pushProvider.getPluginType())) {
				pushProvider.removeTagToProvider(context,value,pushTagAddedI);
			}
	}

	public static void getPluginTagList(Context context,PushPluginsType type, PushTagLoadedI listener){
		for (PushContract pushProvider : getPushProviders()) {
			if(type == pushProvider.getPluginType()) {
				pushProvider.getTagList(context,listener);
			}
		}
	}

}
