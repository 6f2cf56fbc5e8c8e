/*
 * Stand-in for the jaaksi pickerview library's BasePickerView (org.jaaksi.pickerview.widget), written
 * for bxtrip: a wheel of items from a WheelAdapter, the selected one in the middle. Dragging moves the
 * selection one item per item size; a tap on an item selects it (when tapping is on).
 */
package org.jaaksi.pickerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.jaaksi.pickerview.adapter.WheelAdapter;

public abstract class BasePickerView<T> extends View {

    public interface Formatter {
        CharSequence format(BasePickerView pickerView, int position, CharSequence charSequence);
    }

    public interface CenterDecoration {
        void drawIndicator(BasePickerView pickerView, Canvas canvas, int left, int top, int right, int bottom);
    }

    public interface OnSelectedListener {
        void onSelected(BasePickerView pickerView, int position);
    }

    private WheelAdapter<? extends T> adapter;
    private int selectedPosition;
    private int visibleItemCount = 3;
    private int itemSize = 50;
    private boolean circulation;
    private boolean canTap = true;
    private boolean horizontal;
    private boolean disallowInterceptTouch;
    protected Formatter formatter;
    private CenterDecoration centerDecoration;
    private OnSelectedListener onSelectedListener;
    private float lastTouch;
    private float downTouch;
    private float offset;

    public BasePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelAdapter<? extends T> adapter) {
        this.adapter = adapter;
        selectedPosition = Math.max(0, Math.min(selectedPosition, getCount() - 1));
        invalidate();
    }

    public WheelAdapter<? extends T> getAdapter() {
        return adapter;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        requestLayout();
    }

    public void setIsCirculation(boolean circulation) {
        this.circulation = circulation;
    }

    public void setCanTap(boolean canTap) {
        this.canTap = canTap;
    }

    public void setDisallowInterceptTouch(boolean disallowInterceptTouch) {
        this.disallowInterceptTouch = disallowInterceptTouch;
    }

    public void setVisibleItemCount(int visibleItemCount) {
        this.visibleItemCount = visibleItemCount;
        requestLayout();
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
        requestLayout();
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setCenterDecoration(CenterDecoration centerDecoration) {
        this.centerDecoration = centerDecoration;
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public T getSelectedItem() {
        return getCount() == 0 ? null : adapter.getItem(selectedPosition);
    }

    public void setSelectedPosition(int position) {
        if (getCount() == 0) {
            return;
        }
        int count = getCount();
        int target = circulation ? ((position % count) + count) % count : Math.max(0, Math.min(position, count - 1));
        if (target != selectedPosition) {
            selectedPosition = target;
            if (onSelectedListener != null) {
                onSelectedListener.onSelected(this, target);
            }
        }
        invalidate();
    }

    protected int getCount() {
        return adapter == null ? 0 : adapter.getItemSize();
    }

    /** Draws the item at position with its centre at (x, y); fraction is its distance from the middle, 0..1. */
    protected abstract void drawItem(Canvas canvas, T item, int position, float x, float y, float fraction);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int length = itemSize * visibleItemCount;
        if (horizontal) {
            setMeasuredDimension(resolveSize(length, widthMeasureSpec), resolveSize(itemSize, heightMeasureSpec));
        } else {
            setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(length, heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (centerDecoration != null) {
            if (horizontal) {
                centerDecoration.drawIndicator(this, canvas, (int) (centerX - itemSize / 2f), 0, (int) (centerX + itemSize / 2f), getHeight());
            } else {
                centerDecoration.drawIndicator(this, canvas, 0, (int) (centerY - itemSize / 2f), getWidth(), (int) (centerY + itemSize / 2f));
            }
        }
        int count = getCount();
        int half = visibleItemCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int position = selectedPosition + i;
            if (circulation && count > 0) {
                position = ((position % count) + count) % count;
            } else if (position < 0 || position >= count) {
                continue;
            }
            float shift = i * itemSize + offset;
            float fraction = Math.min(1f, Math.abs(shift) / (itemSize * (visibleItemCount / 2f)));
            drawItem(canvas, adapter.getItem(position), position,
                    horizontal ? centerX + shift : centerX, horizontal ? centerY : centerY + shift, fraction);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touch = horizontal ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (disallowInterceptTouch && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downTouch = lastTouch = touch;
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += touch - lastTouch;
                lastTouch = touch;
                while (offset > itemSize / 2f && (circulation || selectedPosition > 0)) {
                    offset -= itemSize;
                    setSelectedPosition(selectedPosition - 1);
                }
                while (offset < -itemSize / 2f && (circulation || selectedPosition < getCount() - 1)) {
                    offset += itemSize;
                    setSelectedPosition(selectedPosition + 1);
                }
                invalidate();
                return true;
            // On release the drag offset is dropped at once and the wheel jumps straight to the
            // selected item; this stub has no fling and no settling scroll, both of which the
            // library animates.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                if (canTap && Math.abs(touch - downTouch) < itemSize / 4f) {
                    float center = (horizontal ? getWidth() : getHeight()) / 2f;
                    setSelectedPosition(selectedPosition + Math.round((touch - center) / itemSize));
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
