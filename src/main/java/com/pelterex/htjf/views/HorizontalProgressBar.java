/*
 * Replaces ProgressBar's drawing with two rounded rectangles inside the padding: a full-width grey
 * track, then the reached part, whose width is progress/max of the track. setReachBarColor redraws
 * at once.
 */
package com.pelterex.htjf.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar (max 100): the reached part in the reach colour over a grey track.
 */
public class HorizontalProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int reachBarColor = Color.parseColor("#E8383D");

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute makes ProgressBar determinate, so getProgress is
        // meaningful.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setReachBarColor(int color) {
        reachBarColor = color;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        float top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
        // A corner radius of half the height makes both ends fully round.
        float r = (bottom - top) / 2;
        paint.setColor(Color.parseColor("#E5E5E5"));
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, r, r, paint);
        // Clamping into 0..max keeps the fill inside the track even for out-of-range progress.
        int progress = Math.max(0, Math.min(getProgress(), getMax()));
        if (progress > 0) {
            paint.setColor(reachBarColor);
            // Fill width is the track width times progress/max, e.g. a 300 px track at progress 40
            // gets a 120 px fill.
            rect.set(left, top, left + (right - left) * progress / getMax(), bottom);
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }
}
