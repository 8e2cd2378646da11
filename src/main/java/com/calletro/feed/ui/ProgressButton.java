/*
 * Draws a white stroked arc that starts at twelve o'clock and sweeps clockwise in proportion to
 * progress over max. Both setters store the value and invalidate, so onDraw repaints with it.
 */
package com.calletro.feed.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that drains as time runs out: the arc covers progress / max of the circle.
 */
public class ProgressButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side, but never under 2px; for example, a 100x60
        // view gets a 6px stroke.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        // Insetting the oval by the stroke width keeps the thick line inside the view's edges.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Progress above max is clamped, and a non-positive max draws nothing; for example,
        // progress 30 of max 120 sweeps 90 degrees.
        float sweep = max > 0 ? 360f * Math.min(progress, max) / max : 0f;
        canvas.drawArc(bounds, -90f, sweep, false, paint);
    }
}
