/*
 * Builds an AdConfig from component metadata, turning the style's banner type into an AdViewSize.
 */
package com.calletro.plugins.advertisement.model

import com.calletro.genericapp.components.model.ComponentMetaData

object AdConfigMapper {

  fun map(metaData: ComponentMetaData): AdConfig =
    AdConfig(
      adBannerSize = AdViewSizeMapper.map(metaData.componentStyle.bannerType),
      adUnitId = metaData.adUnitId)
}
