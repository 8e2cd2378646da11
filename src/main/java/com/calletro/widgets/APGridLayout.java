package com.calletro.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calletro.genericapp.R;

/**
 * A row of a dynamic list: a relative layout split into a grid of android:rowCount rows and
 * android:columnCount columns (1 each when unset). Its cells are placed by the relative layout's
 * rules and sized from the grid by the code that fills it.
 */
public class APGridLayout extends RelativeLayout {

    private int rowCount = 1;
    private int columnCount = 1;

    public APGridLayout(Context context) {
        super(context);
    }

    public APGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public APGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.APGridLayout, defStyleAttr, 0);
        rowCount = a.getInt(R.styleable.APGridLayout_android_rowCount, 1);
        columnCount = a.getInt(R.styleable.APGridLayout_android_columnCount, 1);
        a.recycle();
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }
}
