package com.pelterex.htjf.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * Crops the centre square of bitmap to a circle. The caller also passes a border width and a
     * colour resource id; with no Context here the resource cannot be resolved, so no border is
     * drawn. A null bitmap gives null.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, float borderWidth, int colorResId) {
        if (bitmap == null) {
            return null;
        }
        return CircleImageTransformation.circle(bitmap);
    }
}
