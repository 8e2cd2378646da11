/*
 * Forwards player lifecycle events to each initiated analytics plugin that implements
 * PlayerAnalyticsAgent, then reports the event name and the receiving agents to APDebugUtil. Each
 * public function reads the plugin list once, calls the matching agent method on every entry, and
 * then logs. No call order is enforced here.
 */
@file:JvmName("PlayerAnalyticsUtil")

package com.calletro.analytics

import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.PluginManager
import com.calletro.util.APDebugUtil

/**
 * Recomputed on every access, so each call sees the plugins initiated at that moment; a
 * NullPointerException during lookup gives an empty list, and the callers then only log.
 */
private val playerAnalyticsPlugins: List<PlayerAnalyticsAgent>
    get() = try {
        filterPlayerAnalyticsPlugins(
            PluginManager.getInstance().getInitiatedPlugins(Plugin.Type.ANALYTICS)
        )
    } catch (e: NullPointerException) {
        ArrayList()
    }

private fun filterPlayerAnalyticsPlugins(initiatedPlugins: List<PluginManager.InitiatedPlugin>): List<PlayerAnalyticsAgent> {
    // Plugins whose instance is not a PlayerAnalyticsAgent, including null instances, are dropped
    // before the cast.
    return initiatedPlugins.filter { it.instance is PlayerAnalyticsAgent }
        .map { it.instance as PlayerAnalyticsAgent }
}

private fun log(eventName: String, agents: List<PlayerAnalyticsAgent>) {
    APDebugUtil.displayAnalyticsEventData(AnalyticsAgentUtil.DataTypes.PLAYER_EVENT, agents, eventName, eventName)
}

fun init(player: Any, playerListener: Any) {
    // Read into a local once, so the agents that are logged are the same agents that received the
    // call.
    val agents = playerAnalyticsPlugins
    agents.forEach { plugin ->
        plugin.init(player, playerListener)
    }

    log(PlayerAnalyticsAgent.EventName.INIT.getName(), agents)
}

fun tearDown() {
    val agents = playerAnalyticsPlugins
    agents.forEach { plugin ->
        plugin.tearDown()
    }
    log(PlayerAnalyticsAgent.EventName.TEAR_DOWN.getName(), agents)
}

fun startStreaming(url: String) {
    val agents = playerAnalyticsPlugins
    agents.forEach { plugin ->
        plugin.startStreaming(url)
    }

    log(PlayerAnalyticsAgent.EventName.START_STREAMING.getName(), agents)
}

fun stopStreaming() {
    val agents = playerAnalyticsPlugins
    agents.forEach { plugin ->
        plugin.stopStreaming()
    }

    log(PlayerAnalyticsAgent.EventName.STOP_STREAMING.getName(), agents)
}
