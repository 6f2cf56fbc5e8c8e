/*
 * An EditText that, after its normal drawing, paints a line along its bottom edge and a red text
 * of the form length/10/lineCount near the last line.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class EditTextTip extends AppCompatEditText {

    private Paint paint = new Paint();

    public EditTextTip(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    public EditTextTip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int length = getText().length();
        int lineCount = getLineCount();
        // y is two-thirds of the way into the last line's share of the height, e.g. height 300
        // with 3 lines gives 100*2/3 + 100*2 = 266; one line gives two-thirds of the full height.
        int y = getMeasuredHeight()*2 / 3;
        if (lineCount < 2) {
            y = getMeasuredHeight()*2 / 3  ;
         }else {
            y = getMeasuredHeight()/lineCount*2 / 3  +  getMeasuredHeight()/lineCount    * (lineCount - 1);
         }
        int scrollX = getScrollX();
         int measuredWidth = getMeasuredWidth();
        System.out.println("----------->>start=" + getText());
        // The line extends by scrollX so it still spans the visible width when the text scrolls
        // horizontally.
        canvas.drawLine(0, getMeasuredHeight() + 0,
                measuredWidth + scrollX, getMeasuredHeight() + 0, paint);
        // The text size is copied on each draw so the overlay matches the field's current text
        // size.
        paint.setTextSize(getTextSize());
        paint.setColor(Color.RED);
        canvas.drawText(length + "/10/" + lineCount, 0, y, paint);
    }

}
