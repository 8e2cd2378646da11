package com.calletro.ranfightingplayerplugin

import android.content.Context
import com.calletro.atom.model.APAtomEntry.APAtomEntryPlayable
import com.calletro.player.defaultplayer.DefaultPlayerWrapper
import com.calletro.plugin_manager.playersmanager.Playable
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration
import com.calletro.ranfightingplayerplugin.url.AuthQueryParams
import com.calletro.ranfightingplayerplugin.model.WrapperPlayable

class RanFightingPlayerPlugin : DefaultPlayerWrapper() {

    private lateinit var wrappedPlayable: WrapperPlayable

    override fun init(playable: Playable, context: Context) {
        // Only an APAtomEntryPlayable can be wrapped; any other type leaves wrappedPlayable unset,
        // and the access below throws.
        if (playable is APAtomEntryPlayable) {
            wrappedPlayable = WrapperPlayable(playable)
        }

        super.init(wrappedPlayable, context)
    }

    override fun playInFullscreen(configuration: PlayableConfiguration, position: Int, context: Context) {
        // Missing or non-String values become null instead of failing the cast.
        val playerToken = configuration.customConfiguration?.get("player_token") as? String
        val expiresAt = configuration.customConfiguration?.get("expires_at") as? String

        val authQueryParams = AuthQueryParams()
        val contentUrl =
            authQueryParams.addAuthParams(wrappedPlayable.contentVideoURL, playerToken, expiresAt)

        // A null result keeps the existing URL; it is set before super starts playback.
        contentUrl?.let { wrappedPlayable.setContentUrl(it) }

        super.playInFullscreen(configuration, position, context)
    }
}
