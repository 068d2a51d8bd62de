/*
 * Draws a ring whose segments are laid end to end from 12 o'clock, segment i spanning sweeps[i]
 * degrees in colors[i], with money as text centred inside. The setters only store values and none
 * calls invalidate, so new values appear on the next redraw.
 */
package com.pelterex.htjf.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring chart: one arc per sweep (degrees), clockwise from the top, with the total in the centre.
 */
public class CirclePerentView extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String money = "0";
    private float[] sweeps = new float[0];
    private int[] colors = new int[0];

    public CirclePerentView(Context context) {
        this(context, null);
    }

    public CirclePerentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setSweeps(float[] sweeps) {
        this.sweeps = sweeps;
    }

    /**
     * Resolves colour resource ids to colour ints immediately, so it expects resource ids and not
     * raw colour values.
     */
    public void setColors(int[] colorResIds) {
        colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fits the ring in the smaller side. The stroke is a tenth of that side and the radius is
        // pulled in by half a stroke, so the outer edge touches the bounds. Example: a 200x300
        // view gives size 200, stroke 20 and r 90, so the outer edge is 100 from the centre.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = (size - stroke) / 2;
        arcPaint.setStrokeWidth(stroke);
        rect.set(cx - r, cy - r, cx + r, cy + r);
        // -90 degrees is 12 o'clock in canvas angles, which grow clockwise.
        float start = -90;
        // Entries beyond the shorter of the two arrays are skipped; sweeps totalling more than 360
        // draw over earlier arcs.
        for (int i = 0; i < sweeps.length && i < colors.length; i++) {
            arcPaint.setColor(colors[i]);
            canvas.drawArc(rect, start, sweeps[i], false, arcPaint);
            start += sweeps[i];
        }
        textPaint.setTextSize(size / 8);
        // ascent is negative, so subtracting half of descent + ascent lowers the baseline until
        // the text's vertical middle sits on cy; text size is an eighth of the ring size.
        canvas.drawText(money, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
