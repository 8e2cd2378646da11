package com.calletro.feed.util.listeners;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.calletro.loader.image.ImageLoader;

/**
 * Puts a loaded image into its view, unless the view was meanwhile bound to another url (its tag).
 * With fadeIn the image fades in; with showWhenLoaded the view is made visible.
 */
public class ThumbnailLoaderListener implements ImageLoader.APImageListener {

    private final ImageView imageView;
    private final boolean fadeIn;
    private final boolean showWhenLoaded;
    private final String url;

    public ThumbnailLoaderListener(ImageView imageView, boolean fadeIn, boolean showWhenLoaded, String url) {
        this.imageView = imageView;
        this.fadeIn = fadeIn;
        this.showWhenLoaded = showWhenLoaded;
        this.url = url;
        imageView.setTag(url);
    }

    @Override
    public void onTaskStart() {
    }

    @Override
    public void onRequestSent(ImageLoader.ImageHolder imageHolder) {
    }

    @Override
    public void onTaskComplete(ImageLoader.ImageHolder[] result) {
        if (result == null || result.length == 0 || result[0].getDrawable() == null
                || (url != null && !url.equals(imageView.getTag()))) {
            return;
        }
        imageView.setImageDrawable(result[0].getDrawable());
        if (showWhenLoaded) {
            imageView.setVisibility(View.VISIBLE);
        }
        if (fadeIn) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(300);
            imageView.startAnimation(fade);
        }
    }

    @Override
    public void handleException(Exception e) {
    }
}
