/*
 * Sets a drawable on an ImageView and fades the view in from transparent to opaque.
 */
package com.calletro.util.ui.anim;

import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public class AnimationsUtil {

    /**
     * In milliseconds, the unit AlphaAnimation.setDuration takes.
     */
    private static final long FADE_IN_DURATION = 300;

    /**
     * Shows the drawable in the image view, fading it in.
     */
    public static void startFadeInAnimation(ImageView imageView, Drawable drawable) {
        // The image is set before the animation starts, so the fade covers the new image.
        imageView.setImageDrawable(drawable);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(FADE_IN_DURATION);
        imageView.startAnimation(fadeIn);
    }
}
