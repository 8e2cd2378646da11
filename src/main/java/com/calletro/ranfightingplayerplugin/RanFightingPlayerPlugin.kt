/*
 * Video player wrapper that adds auth query parameters to a playable's content URL just before
 * fullscreen playback. init wraps an APAtomEntryPlayable in a WrapperPlayable and passes the
 * wrapper to the parent player, so it is the same object whose URL playInFullscreen later changes.
 * The token and expiry come from the playback configuration.
 */
package com.calletro.ranfightingplayerplugin

import android.content.Context
import com.calletro.atom.model.APAtomEntry.APAtomEntryPlayable
import com.calletro.player.defaultplayer.DefaultPlayerWrapper
import com.calletro.plugin_manager.playersmanager.Playable
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration
import com.calletro.ranfightingplayerplugin.url.AuthQueryParams
import com.calletro.ranfightingplayerplugin.model.WrapperPlayable

class RanFightingPlayerPlugin : DefaultPlayerWrapper() {

    /**
     * Stays null when init got any other kind of playable, so playInFullscreen then leaves the URL
     * unchanged.
     */
    private var wrappedPlayable: WrapperPlayable? = null

    override fun init(playable: Playable, context: Context) {
        // Only an APAtomEntryPlayable can be wrapped (and signed); any other playable, e.g. a VOD
        // item, plays as it is.
        wrappedPlayable = (playable as? APAtomEntryPlayable)?.let { WrapperPlayable(it) }

        super.init(wrappedPlayable ?: playable, context)
    }

    override fun playInFullscreen(configuration: PlayableConfiguration, requestCode: Int, context: Context) {
        // If a value is missing or is not a String, it becomes null.
        val playerToken = configuration.customConfiguration?.get("player_token") as? String
        val expiresAt = configuration.customConfiguration?.get("expires_at") as? String

        val authQueryParams = AuthQueryParams()
        // When addAuthParams returns null, the content URL keeps its current value.
        wrappedPlayable?.let { wrapped ->
            val contentUrl = authQueryParams.addAuthParams(wrapped.contentVideoURL, playerToken, expiresAt)

            contentUrl?.let { wrapped.setContentUrl(it) }
        }

        // This runs after the URL update, so the parent plays the wrapped playable with the signed
        // URL.
        super.playInFullscreen(configuration, requestCode, context)
    }
}
