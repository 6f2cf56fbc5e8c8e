/*
 * Stand-in for the jaaksi pickerview library's DefaultCenterDecoration (org.jaaksi.pickerview.widget),
 * written for bxtrip: marks a picker's middle item with a filled band and a line above and below it.
 */
package org.jaaksi.pickerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class DefaultCenterDecoration implements BasePickerView.CenterDecoration {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint();
    private int marginLeft, marginTop, marginRight, marginBottom;

    public DefaultCenterDecoration(Context context) {
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(1f);
        fillPaint.setColor(Color.TRANSPARENT);
    }

    public DefaultCenterDecoration setLineColor(int color) {
        linePaint.setColor(color);
        return this;
    }

    public DefaultCenterDecoration setLineWidth(float width) {
        linePaint.setStrokeWidth(width);
        return this;
    }

    public DefaultCenterDecoration setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    public DefaultCenterDecoration setDrawable(int color) {
        fillPaint.setColor(color);
        return this;
    }

    @Override
    public void drawIndicator(BasePickerView pickerView, Canvas canvas, int left, int top, int right, int bottom) {
        float l = left + marginLeft, t = top + marginTop, r = right - marginRight, b = bottom - marginBottom;
        canvas.drawRect(l, t, r, b, fillPaint);
        canvas.drawLine(l, t, r, t, linePaint);
        canvas.drawLine(l, b, r, b, linePaint);
    }
}
