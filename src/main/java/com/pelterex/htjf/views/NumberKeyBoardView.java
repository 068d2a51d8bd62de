/*
 * Builds a 4x3 grid of keys in code and reports taps to an optional OnKeyboardListener. Digit keys
 * send their label text, and the delete key calls onDeleteKeyEvent. The blank slot is a plain View
 * with no listener, so 0 stays in the middle column.
 */
package com.pelterex.htjf.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Digit pad: 1-9, 0 and a delete key ("删除"), built in code.
 */
public class NumberKeyBoardView extends LinearLayout implements View.OnClickListener {
    private static final String DELETE = "删除";
    /**
     * Order fills rows left to right; the empty string marks the blank spacer cell at the bottom
     * left.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
    private OnKeyboardListener listener;

    public interface OnKeyboardListener {
        void onInsertKeyEvent(String text);

        void onDeleteKeyEvent();
    }

    public NumberKeyBoardView(Context context) {
        this(context, null);
    }

    public NumberKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 50dp converted to pixels for the current density, e.g. 150 px at density 3.
        int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row starts every three keys, so 12 entries make four rows; index 0 always
            // creates one, so row is set before first use.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight));
            }
            View key;
            if (KEYS[i].length() == 0) {
                key = new View(context);
            } else {
                Button button = new Button(context);
                button.setText(KEYS[i]);
                // The content description lets accessibility services read the key aloud.
                button.setContentDescription(KEYS[i]);
                button.setOnClickListener(this);
                key = button;
            }
            // Width 0 with weight 1 shares each row's width equally among its three cells.
            row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The label decides the action, so a button's text must equal DELETE to delete; the cast
        // holds because only Buttons get this listener.
        String text = ((Button) v).getText().toString();
        if (DELETE.equals(text)) {
            listener.onDeleteKeyEvent();
        } else {
            listener.onInsertKeyEvent(text);
        }
    }
}
