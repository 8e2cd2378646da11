package com.calletro.reactnative.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the native views a React Native view manager hosts. React Native lays out only the views
 * it knows, so a layout request from a child (a player attaching its surface) is carried out here.
 */
public class VMBaseRelativeLayout extends RelativeLayout {
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    public VMBaseRelativeLayout(Context context) {
        super(context);
    }

    public VMBaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VMBaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        post(measureAndLayout);
    }
}
