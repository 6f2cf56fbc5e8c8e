/*
 * Glide bitmap transformation that center-crops an image to the requested size and redraws it with
 * rounded corners. transform crops first, then drawRoundedBitmap paints the cropped bitmap through
 * a shader into a same-size ARGB_8888 bitmap, so only the rounded rectangle receives image pixels.
 * The corner radius is fixed in pixels at construction.
 */
package com.jalsatro.bxtrip.tools.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedCornerTransform extends BitmapTransformation {
    private float radius = 0f;

    public RoundedCornerTransform() {
        // Defaults to a 4 dp radius.
        this(4);
    }

    public RoundedCornerTransform(int dp) {
        // Converts dp to pixels with the system display density; 4 dp at density 2.0 gives an 8 px
        // radius.
        this.radius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    private Bitmap drawRoundedBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // Reuses a pooled bitmap of matching size when available, otherwise allocates a new one.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The shader maps source pixels one-to-one onto the canvas, so drawRoundRect fills the
        // rounded area with the image itself.
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return bitmap;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return drawRoundedBitmap(pool, source);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
