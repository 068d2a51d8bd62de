/*
 * An EditText that takes up to six digits and draws its own look instead of the text: a
 * grey-bordered strip split into six cells, with a black dot in each cell that holds a character.
 * Every text change triggers a redraw, and reaching the sixth character calls the registered
 * listener. getPasswordString returns the typed digits as a plain string.
 */
package com.pelterex.htjf.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit pay-password box: six cells, a dot for each digit entered.
 */
public class PasswordView extends EditText {
    private static final int LENGTH = 6;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private fullTextListener listener;

    public interface fullTextListener {
        void fullText();
    }

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        dotPaint.setColor(Color.BLACK);
        setBackgroundColor(Color.WHITE);
        setCursorVisible(false);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter keeps the text at no more than LENGTH characters, so onDraw never
        // draws more than six dots.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraw on every change so a dot appears or disappears with each digit typed or
                // deleted.
                invalidate();
                // The listener fires on any change that leaves exactly six characters, not only on
                // the sixth keystroke; a null listener is skipped.
                if (s.length() == LENGTH && listener != null) {
                    listener.fullText();
                }
            }
        });
    }

    public void setFullTextListener(fullTextListener listener) {
        this.listener = listener;
    }

    public String getPasswordString() {
        return getText().toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw does not call super.onDraw, so the digits themselves never show. Example: a width
        // of 600 gives cells 100 wide.
        float w = getWidth(), h = getHeight(), cell = w / LENGTH;
        // The border is inset by one pixel so the two-pixel stroke is not half clipped at the
        // view's edges.
        canvas.drawRect(1, 1, w - 1, h - 1, borderPaint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, h, borderPaint);
        }
        // The dot radius is an eighth of the smaller of cell width and height: for cells 100 wide
        // and a height of 80, r = 10.
        float r = Math.min(cell, h) / 8;
        // Dot i is centred in cell i; with cells 100 wide, the first dot is at x = 50.
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(cell * i + cell / 2, h / 2, r, dotPaint);
        }
    }
}
