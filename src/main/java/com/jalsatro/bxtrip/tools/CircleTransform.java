/*
 * Picasso transformation that draws the source through a clamped bitmap shader into a
 * round-cornered rectangle of the same size on a new ARGB_8888 bitmap, so the corners stay
 * transparent.
 */
package com.jalsatro.bxtrip.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the image's corners with a radius in pixels; a radius of half
 * the side gives a circle.
 */
public class CircleTransform implements Transformation {

    private final int radius;

    public CircleTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // Picasso requires the source of a new bitmap to be recycled, and drawing must finish
        // before it is.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so including the radius keeps images rounded to different
        // radii apart.
        return "CircleTransform(" + radius + ")";
    }
}
