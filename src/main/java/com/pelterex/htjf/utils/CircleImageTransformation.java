/*
 * Crops a bitmap's centre square and draws it as an anti-aliased circle on a new ARGB bitmap.
 * Picasso calls transform, which recycles the source; circle alone leaves the source untouched for
 * callers such as BitmapUtils.
 */
package com.pelterex.htjf.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image's centre square to a circle.
 */
public class CircleImageTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = circle(source);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso uses this key when caching results, so it must differ from other
        // transformations' keys.
        return "circle";
    }

    static Bitmap circle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 200x100 source, size is 100 and x is 50, so the middle 100x100 square is used.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        // Shifting the shader by the offset moves that square to the result's origin.
        m.setTranslate(-x, -y);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }
}
