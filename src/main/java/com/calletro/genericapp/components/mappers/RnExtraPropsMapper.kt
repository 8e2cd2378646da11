/*
 * Serializes the first feed entry with Gson as the value of data_source_model in a JSON object
 * string, or returns null without entries.
 */
package com.calletro.genericapp.components.mappers

import com.calletro.atom.model.APAtomFeed
import com.google.gson.Gson

object RnExtraPropsMapper {
    fun map(atomFeed: APAtomFeed): String? {
        return if (atomFeed.entries == null || atomFeed.entries.size == 0) {
            null
        } else {
            val gson = Gson()
            "{\"data_source_model\":${gson.toJson(atomFeed.entries.first())}}"
        }
    }
}
