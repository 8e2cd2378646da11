/*
 * Maps an AdViewSize onto a Google Mobile Ads AdSize, with fixed sizes except for interstitials,
 * which take the screen size from DfpAdSizeCalculator.
 */
package com.calletro.dfpplugin

import com.calletro.plugins.advertisement.view.AdViewSize
import com.calletro.util.OSUtil
import com.google.android.gms.ads.AdSize

object AdSizeMapper {
    fun map(adviewSize: AdViewSize): AdSize {
        return when (adviewSize) {
            // Tablets get the wider leaderboard, and other devices get the standard banner.
            AdViewSize.STANDARD_BANNER -> if (OSUtil.isTablet()) AdSize.LEADERBOARD else AdSize.BANNER
            AdViewSize.SMART_BANNER -> AdSize.SMART_BANNER
            AdViewSize.BOX_BANNER -> AdSize(300, 250)
            AdViewSize.INTERSTITIAL -> DfpAdSizeCalculator.resolveSize(adviewSize).let { AdSize(it.width, it.height) }
        }
    }
}
