/*
 * Computes an ad Size in dp for each AdViewSize from system display metrics. Banner heights are
 * fixed and are chosen by the tablet check and, on phones, by orientation.
 */
package com.calletro.dfpplugin

import android.content.res.Resources
import android.util.DisplayMetrics

import com.calletro.plugins.advertisement.view.AdViewSize
import com.calletro.plugins.advertisement.view.Size
import com.calletro.util.OSUtil
import com.google.android.gms.ads.AdSize

object DfpAdSizeCalculator {
    private val tabletBannerHeight = 90
    private val portraitBannerHeight = 50
    private val landscapeBannerHeight = 32

    fun resolveSize(adviewSize: AdViewSize): Size {
        // Metrics come from the system Resources, not from a Context.
        val displayWidthPx = Resources.getSystem().displayMetrics.widthPixels
        val displayHeightPx = Resources.getSystem().displayMetrics.heightPixels
        // Pixels are divided by densityDpi/160 and truncated, e.g. 1080 px at 480 dpi gives 1080 /
        // 3 = 360 dp.
        val displayWidthDp =
            (displayWidthPx / (Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).toInt()
        val displayHeightDp =
            (displayHeightPx / (Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).toInt()

        return when (adviewSize) {
            AdViewSize.STANDARD_BANNER ->
                if (OSUtil.isTablet())
                    Size(AdSize.LEADERBOARD.width, AdSize.LEADERBOARD.height)
                else
                    Size(AdSize.BANNER.width, AdSize.BANNER.height)
            AdViewSize.SMART_BANNER ->
                if (OSUtil.isTablet()) {
                    Size(displayWidthDp, tabletBannerHeight)
                } else {
                    // Orientation is judged from raw pixels, so a square display takes the
                    // landscape height.
                    if (displayHeightPx > displayWidthPx) {
                        Size(displayWidthDp, portraitBannerHeight)
                    } else {
                        Size(displayWidthDp, landscapeBannerHeight)
                    }
                }
            AdViewSize.BOX_BANNER -> Size(300, 250)
            // An interstitial covers the whole display in dp.
            AdViewSize.INTERSTITIAL -> Size(displayWidthDp, displayHeightDp)
        }
    }
}
