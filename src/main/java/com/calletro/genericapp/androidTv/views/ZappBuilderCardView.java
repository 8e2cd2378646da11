/*
 * Card view whose child views come from the inflated layout: onFinishInflate looks them up once by
 * id. Each setter changes its view only when that lookup found it, and does nothing otherwise.
 * Callers load images through the view that getMainImageView returns.
 */
package com.calletro.genericapp.androidTv.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v17.leanback.widget.BaseCardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.genericapp.R;

/**
 * Card view inflated from a card layout: main_image, item_primary_text (title) and card_badge.
 * Each of them may be missing from the layout.
 */
public class ZappBuilderCardView extends BaseCardView {

    private ImageView mainImageView;
    private TextView titleView;
    private ImageView badgeView;

    /**
     * The two-argument constructor is the one the layout inflater calls for XML.
     */
    public ZappBuilderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation finishes, so the fields stay null before this
        // runs and every setter does nothing.
        mainImageView = (ImageView) findViewById(R.id.main_image);
        titleView = (TextView) findViewById(R.id.item_primary_text);
        badgeView = (ImageView) findViewById(R.id.card_badge);
    }

    public void setMainImageDimensions(int width, int height) {
        if (mainImageView != null) {
            // The image already has layout params from its parent. Setting them back makes the new
            // size take effect on the next layout.
            ViewGroup.LayoutParams params = mainImageView.getLayoutParams();
            params.width = width;
            params.height = height;
            mainImageView.setLayoutParams(params);
        }
    }

    public void setTitleText(CharSequence text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public ImageView getMainImageView() {
        // Null when the layout has no main_image.
        return mainImageView;
    }

    /** A null drawable hides the badge. */
    public void setBadgeDrawable(Drawable drawable) {
        if (badgeView != null) {
            badgeView.setImageDrawable(drawable);
            badgeView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
        }
    }
}
