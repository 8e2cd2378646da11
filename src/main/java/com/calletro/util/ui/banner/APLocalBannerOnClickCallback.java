package com.calletro.util.ui.banner;

import com.calletro.loader.image.ImageLoader;

/**
 * Replaces the default click handling of a local (Calletro) banner.
 */
public interface APLocalBannerOnClickCallback {
    void onClick(ImageLoader.ImageHolder imageHolder);
}
