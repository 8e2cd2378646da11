/*
 * Holds a banner's ad unit id and its display size.
 */
package com.calletro.plugins.advertisement.model

import com.calletro.plugins.advertisement.view.AdViewSize

class AdConfig(
    var adUnitId: String,
    var adBannerSize: AdViewSize
)
