/*
 * A single-line TextView that cycles through a list of strings. startScroll shows the current
 * entry and, when there are two or more, schedules next. next advances index with wraparound,
 * slides the new text up from below, and reposts itself. stopScroll, or detaching from the window,
 * removes the pending runnable.
 */
package com.pelterex.htjf.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows a list of notices one line at a time: each stays for the static time, then the next one
 * scrolls in from below over the scroll time.
 */
public class UpdownTextView extends TextView {
    private ArrayList<String> textList = new ArrayList<String>();
    private int staticTime = 1000;
    private int scrollTime = 500;
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Modulo wraps the index: with three entries, index 2 goes back to 0.
            index = (index + 1) % textList.size();
            setText(textList.get(index));
            // A Y delta of 1 relative to self makes the text start one view-height lower and end
            // in place.
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            in.setDuration(scrollTime);
            startAnimation(in);
            // The next switch comes after scrollTime plus staticTime, 500 + 1000 = 1500 ms with
            // the defaults.
            postDelayed(this, scrollTime + staticTime);
        }
    };

    public UpdownTextView(Context context) {
        this(context, null);
    }

    public UpdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public UpdownTextView setTextList(ArrayList<String> textList) {
        this.textList = textList;
        // A new list starts from its first entry; a cycle already running keeps its pending post
        // until startScroll or stopScroll.
        index = 0;
        return this;
    }

    public UpdownTextView setStaticTime(int staticTime) {
        this.staticTime = staticTime;
        return this;
    }

    public UpdownTextView setScrollTime(int scrollTime) {
        this.scrollTime = scrollTime;
        return this;
    }

    public void startScroll() {
        // Removing the pending runnable first keeps repeated starts from stacking several cycles.
        removeCallbacks(next);
        if (textList == null || textList.isEmpty()) {
            return;
        }
        // Guards an index left beyond the end of a list that has since shrunk.
        if (index >= textList.size()) {
            index = 0;
        }
        setText(textList.get(index));
        // A single entry is shown and stays still.
        if (textList.size() > 1) {
            postDelayed(next, staticTime);
        }
    }

    public void stopScroll() {
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }
}
