/*
 * Contract for an ad provider: it is bound to an AdView, loads an ad from an AdConfig, and can
 * reload at another AdViewSize.
 */
package com.calletro.plugins.advertisement.presenter

import com.calletro.plugins.advertisement.model.AdConfig
import com.calletro.plugins.advertisement.view.AdView
import com.calletro.plugins.advertisement.view.AdViewSize
import com.calletro.plugins.advertisement.view.Size

interface AdViewPresenter {

  val providerName: String
  val size: Size

  fun init(adView: AdView)
  fun loadAd(adConfig: AdConfig)
  fun reloadAdWithSize(adViewSize: AdViewSize)
}
