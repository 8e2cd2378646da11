// Stand-in for leanback-v17 BaseCardView: a focusable frame for a card's views.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseCardView extends FrameLayout {

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }
}
