/*
 * Draws a translucent mask around a centred crop window edged by a 1-pixel white border. The
 * window spans the view width minus padding on each side, its height follows from the width/height
 * ratio given to setScale, and it is centred vertically with four dark rectangles covering the
 * rest.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalsatro.bxtrip.R;

/**
 * 裁剪区域遮罩view
 */
public class ClipView extends View {

    private int padding = 10;//左右边距
    private int offsetY;
    private double scale = 1;//宽高比例

    public ClipView(Context context) {
        super(context);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        int clipWidth = width - padding * 2;
        // Example: a 720 px wide view gives clipWidth 700, and scale 1.75 gives clipHeight 400.
        int clipHeight = (int) (clipWidth / scale);
        // If clipHeight exceeds the view height, offsetY goes negative and the top and bottom mask
        // bands get no height.
        offsetY = (height - clipHeight) / 2;

        Paint paint = new Paint();
        // The 0xAA alpha keeps the content behind the mask partly visible.
        paint.setColor(0xAA000000);
        canvas.drawRect(0, 0, width, offsetY, paint);
        canvas.drawRect(0, offsetY, padding, clipHeight + offsetY, paint);
        canvas.drawRect(clipWidth + padding, offsetY, width, clipHeight + offsetY, paint);
        canvas.drawRect(0, clipHeight + offsetY, width, height, paint);

        paint.setColor(this.getResources().getColor(R.color.white));
        // Border thickness in pixels; the top, bottom and left strips lie inside the window, while
        // the right strip lies just outside clipWidth.
        int m = 1;
        canvas.drawRect(padding, offsetY, padding + clipWidth, offsetY + m, paint);
        canvas.drawRect(padding, offsetY + clipHeight - m, padding + clipWidth, offsetY + clipHeight, paint);
        canvas.drawRect(padding + clipWidth, offsetY, padding + clipWidth + m, offsetY + clipHeight, paint);
        canvas.drawRect(padding, offsetY, padding + m, offsetY + clipHeight, paint);
    }

    /**
     * 设置裁剪宽高比例
     *
     * @param scale 宽/高
     */
    public void setScale(double scale) {
        this.scale = scale;
    }
}
