package com.calletro.util.ui.banner;

import com.calletro.loader.image.ImageLoader;

/**
 * Replaces the default click handling of a local (Calletro) banner.
 */
public interface APLocalBannerOnClickCallback extends APLocalBannerView.OnClickCallback {
    void onClick(ImageLoader.ImageHolder imageHolder);
}
