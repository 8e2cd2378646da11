/*
 * Turns a component type into an identifier string: the thirteen listed types give their enum name
 * in lower case, and every other type gives null.
 */
package com.calletro.genericapp.components.mappers

import com.calletro.genericapp.components.model.ComponentMetaData
import java.util.Locale

object PluginIdMapper {
    fun map(componentType: ComponentMetaData.ComponentType): String? {
        return when (componentType) {
            ComponentMetaData.ComponentType.STANDINGS,
            ComponentMetaData.ComponentType.FIXTURES,
            ComponentMetaData.ComponentType.LIVE_TICKER,
            ComponentMetaData.ComponentType.SQUAD,
            ComponentMetaData.ComponentType.TOP_PLAYER,
            ComponentMetaData.ComponentType.TRANSFERS,
            ComponentMetaData.ComponentType.LIVE_MATCH,
            ComponentMetaData.ComponentType.INFO,
            ComponentMetaData.ComponentType.STATS,
            ComponentMetaData.ComponentType.FIXTURES_MOTORSPORT_CALENDAR,
            ComponentMetaData.ComponentType.FIXTURES_MOTORSPORT_SCHEDULE,
            ComponentMetaData.ComponentType.FIXTURES_TENNIS_CALENDAR,
            ComponentMetaData.ComponentType.FIXTURES_TENNIS_GRAND_SLAM_CALENDAR
            -> componentType.name.toLowerCase(Locale.ROOT)
            else -> null
        }
    }
}
