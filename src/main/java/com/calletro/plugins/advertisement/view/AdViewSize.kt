/*
 * Size categories for an ad; the banner mapper returns only the first three.
 */
package com.calletro.plugins.advertisement.view

enum class AdViewSize {
  STANDARD_BANNER,
  BOX_BANNER,
  SMART_BANNER,
  INTERSTITIAL //Fullscreen
}
