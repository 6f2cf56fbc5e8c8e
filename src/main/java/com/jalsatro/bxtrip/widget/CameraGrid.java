/*
 * Draws a three-by-three grid of semi-transparent white lines, 1dp thick, across the whole view,
 * and while drawing records how much taller than wide the view is, which getTopWidth returns.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalsatro.bxtrip.tools.DensityUtils;

/**
 * CameraGrid
 * 相机网格
 */

public class CameraGrid extends View {
    private Context context;

    public CameraGrid(Context context) {
        this(context, null);
        this.context = context;
    }

    public CameraGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    private Paint paint;
    private int topWidth = 0;
    private boolean showGrid = true;//是否显示九宫格

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAlpha(120);
        paint.setStrokeWidth(DensityUtils.dp2px(context, 1));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // topWidth changes only while a portrait-shaped view is drawn; otherwise it keeps its last
        // value, 0 before any such draw. A 1080x1440 view gives 360.
        if (width < height) {
            topWidth = (height - width);
        }
        // showGrid is read only here, so setShowGrid takes effect on the next draw; a 1080x1440
        // view gets lines at x 360 and 720 and at y 480 and 960.
        if (showGrid) {
            canvas.drawLine(width / 3, 0, width / 3, height, paint);
            canvas.drawLine(width * 2 / 3, 0, width * 2 / 3, height, paint);
            canvas.drawLine(0, height / 3, width, height / 3, paint);
            canvas.drawLine(0, height * 2 / 3, width, height * 2 / 3, paint);
        }
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public int getTopWidth() {
        return topWidth;
    }
}
