/*
 * Stand-in for the jaaksi pickerview library's PickerView (org.jaaksi.pickerview.widget), written for
 * bxtrip: a BasePickerView that shows each item as text (an OptionDataSet by its getCharSequence),
 * larger and darker the nearer it is to the middle.
 */
package org.jaaksi.pickerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import org.jaaksi.pickerview.dataset.OptionDataSet;

public class PickerView<T> extends BasePickerView<T> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int minTextSize = 24;
    private int maxTextSize = 32;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextSize(int minText, int maxText) {
        minTextSize = minText;
        maxTextSize = maxText;
        invalidate();
    }

    @Override
    protected void drawItem(Canvas canvas, T item, int position, float x, float y, float fraction) {
        CharSequence text = item instanceof OptionDataSet ? ((OptionDataSet) item).getCharSequence() : String.valueOf(item);
        if (formatter != null) {
            text = formatter.format(this, position, text);
        }
        if (text == null) {
            return;
        }
        paint.setTextSize(maxTextSize - (maxTextSize - minTextSize) * fraction);
        paint.setColor(fraction < 0.5f ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
        canvas.drawText(text.toString(), x, y - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
