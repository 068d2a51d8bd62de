/*
 * Builds horizontal slide animations: one moves a view out to the left, the other brings it in
 * from the right, both through one shared helper with the same duration and accelerating
 * interpolator.
 */
package com.pelterex.htjf.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides used when SetpsdActivity moves from the first entry to the second.
 */
public class AnimUtil {

    private static final long DURATION = 300;

    public static Animation outToLeftAnimation() {
        return slide(0.0f, -1.0f);
    }

    public static Animation inFromRightAnimation() {
        return slide(1.0f, 0.0f);
    }

    private static Animation slide(float fromX, float toX) {
        // Offsets are fractions of the parent's size, so 1.0 is one full parent width; Y stays at
        // 0.
        Animation a = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        a.setDuration(DURATION);
        a.setInterpolator(new AccelerateInterpolator());
        return a;
    }
}
