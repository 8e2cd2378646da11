/*
 * Converts a screen component's banner type into the AdViewSize used by the advertisement view.
 */
package com.calletro.plugins.advertisement.model

import com.calletro.genericapp.zapp.model.ZappScreen.ZappComponentBannerType
import com.calletro.plugins.advertisement.view.AdViewSize

object AdViewSizeMapper {

  /**
   * Because this `when` must cover every enum value, a new banner type needs a branch here.
   * INTERSTITIAL is never returned.
   */
  fun map(bannerType: ZappComponentBannerType): AdViewSize = when (bannerType) {
    ZappComponentBannerType.BANNER -> AdViewSize.STANDARD_BANNER
    ZappComponentBannerType.SMART_BANNER -> AdViewSize.SMART_BANNER
    ZappComponentBannerType.BOX_BANNER -> AdViewSize.BOX_BANNER
  }
}
