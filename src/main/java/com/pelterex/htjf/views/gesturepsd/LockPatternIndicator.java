/*
 * A View that draws a 3x3 grid of circles, filling in blue the cells passed to setIndicator and
 * outlining the rest in grey. Both setters clear the marks before redrawing, so
 * setDefaultIndicator leaves all nine cells outlined.
 */
package com.pelterex.htjf.views.gesturepsd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Small 3x3 preview of the pattern recorded first.
 */
public class LockPatternIndicator extends View {
    private final boolean[][] selected = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternIndicator(Context context) {
        this(context, null);
    }

    public LockPatternIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2);
    }

    public void setIndicator(List<LockPatternView.Cell> pattern) {
        clear();
        for (LockPatternView.Cell cell : pattern) {
            // Marks only record membership: a repeated cell is marked once and the drawing order
            // is lost.
            selected[cell.getRow()][cell.getColumn()] = true;
        }
        invalidate();
    }

    public void setDefaultIndicator() {
        clear();
        invalidate();
    }

    private void clear() {
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                selected[r][c] = false;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each circle is centred in its cell with 0.3 of the smaller cell side as its radius; for
        // a width of 90, cw = 30, column 1 sits at x = 45 and the radius is 9.
        float cw = getWidth() / 3f, ch = getHeight() / 3f;
        float radius = Math.min(cw, ch) * 0.3f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                paint.setStyle(selected[r][c] ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setColor(selected[r][c] ? Color.parseColor("#3F8CFF") : Color.parseColor("#C8C8C8"));
                canvas.drawCircle(cw * (c + 0.5f), ch * (r + 0.5f), radius, paint);
            }
        }
    }
}
