package com.calletro.ranfightingplayerplugin.model

import com.calletro.atom.model.APAtomEntry.APAtomEntryPlayable
import java.io.Serializable

/**
 * A Wrapper class for Playable to be able to change its url.
 */
open class WrapperPlayable(playable: APAtomEntryPlayable) : APAtomEntryPlayable(playable.entry), Serializable {

    /**
     * Accepts null and overwrites the inherited contentUrl.
     */
    fun setContentUrl(contentUrl: String?) {
        this.contentUrl = contentUrl
    }

}
