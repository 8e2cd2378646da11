/*
 * Wraps one image view and one holder; loadImage has Glide fetch the holder's url into that view,
 * passing the view's context to Glide.
 */
package com.calletro.genericapp.loaders;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calletro.loader.image.ImageLoader;

/**
 * Loads a holder's image into an image view.
 */
public class CustomImageLoader {
    private final ImageView imageView;
    private final ImageLoader.ImageHolder holder;

    public CustomImageLoader(ImageView imageView, ImageLoader.ImageHolder holder) {
        this.imageView = imageView;
        this.holder = holder;
    }

    public void loadImage() {
        Glide.with(imageView.getContext()).load(holder.getUrl()).into(imageView);
    }
}
