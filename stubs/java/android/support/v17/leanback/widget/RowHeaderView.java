// Stand-in for leanback-v17 RowHeaderView: the text view of a row header.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RowHeaderView extends TextView {

    public RowHeaderView(Context context) {
        super(context);
    }

    public RowHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
