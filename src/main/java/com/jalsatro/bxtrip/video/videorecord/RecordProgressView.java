/*
 * Draws a horizontal recording-progress bar made of segments, with a blinking cursor at its end.
 * While recording, setProgress feeds in the running total. That grows the live segment and freezes
 * the blink. commitSegment moves the live segment into the list, follows it with a zero-length
 * divider and restarts the blink. markPendingSegment recolours the last committed segment and
 * undoSegment removes it with its divider. A later setProgress turns a marked segment back to
 * recorded. Every width is a fraction of maxDuration, so it must be set before drawing, and
 * release stops the handler's callbacks.
 */
package com.jalsatro.bxtrip.video.videorecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.jalsatro.bxtrip.R;

import java.util.ArrayList;

public class RecordProgressView extends View{
    private final String TAG = "RecordProgressView";

    private Paint
            progressPaint,
            pendingPaint,
            cursorPaint;

    private int
            backgroundColor,
            progressColor,
            pendingColor,
            cursorColor;

    private int
            maxDuration,
            minDuration;

    private boolean cursorVisible = false;

    private boolean recording = false;

    /**
     * Sum of committed segment durations; setProgress subtracts it from the running progress to
     * get the live segment's length.
     */
    private int totalDuration;

    /**
     * Committed segments, added in pairs of a recorded segment and a type-3 divider, so the last
     * recorded segment sits second from the end; markPendingSegment and undoSegment rely on that
     * pairing.
     */
    private ArrayList<Segment> segments;

    /**
     * Segment still being recorded; it is drawn after the list and is not counted in totalDuration
     * until committed.
     */
    private Segment currentSegment;

    /**
     * Set while a segment is marked type 2, so the next setProgress knows to restore it.
     */
    private boolean hasPendingSegment;

    private Handler handler;

    public RecordProgressView(Context context) {
        super(context);
        init();
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        progressPaint = new Paint();
        pendingPaint = new Paint();
        cursorPaint = new Paint();
        progressPaint.setAntiAlias(true);
        pendingPaint.setAntiAlias(true);
        cursorPaint.setAntiAlias(true);

        backgroundColor = getResources().getColor(R.color.record_progress_bg);
        progressColor = getResources().getColor(R.color.record_progress);
        pendingColor = getResources().getColor(R.color.record_progress_pending);
        cursorColor = getResources().getColor(R.color.white);

        progressPaint.setColor(progressColor);
        pendingPaint.setColor(pendingColor);
        cursorPaint.setColor(cursorColor);

        segments = new ArrayList<>();
        currentSegment = new Segment();
        hasPendingSegment = false;

        handler = new Handler();

        startBlink();
    }

    /**
     * Toggles the cursor and reposts itself every 500 ms, so it keeps running until stopBlink or
     * release clears the handler's queue.
     */
    private Runnable blinkTask = new Runnable() {
        @Override
        public void run() {
            cursorVisible = !cursorVisible;
            handler.postDelayed(blinkTask, 500);
            invalidate();
        }
    };

    private void startBlink(){
        if(handler != null){
            // Removing first keeps a repeated start from queuing a second loop that would toggle
            // twice per tick.
            handler.removeCallbacks(blinkTask);
            handler.postDelayed(blinkTask, 500);
        }
    }

    private void stopBlink(){
        if(handler != null){
            // Passing null clears every pending callback, blinkTask included.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Example: totalDuration 3000 and live 2000 give totalDuration 5000, and the list gains
     * [recorded 2000, divider 0] before a fresh live segment starts.
     */
    public void commitSegment(){
        recording = false;
        totalDuration += currentSegment.duration;
        segments.add(currentSegment);
        Segment divider = new Segment();
        divider.type = 3;
        divider.duration = 0;
        segments.add(divider);
        currentSegment = new Segment();
        startBlink();
        invalidate();
    }

    /**
     * Index size-2 is the last recorded segment, just before its trailing divider; with fewer than
     * two entries nothing is committed and nothing changes.
     */
    public void markPendingSegment(){
        if(segments.size() >= 2){
            segments.get(segments.size() - 2).type = 2;
            hasPendingSegment = true;
            invalidate();
        }
    }

    public void undoSegment(){
        if(segments.size() >= 2){
            // The trailing divider is removed first, then the segment before it, whose duration is
            // taken back out of totalDuration.
            segments.remove(segments.size() - 1);
            Segment deletedSegment = segments.remove(segments.size() - 1);
            totalDuration -= deletedSegment.duration;
        }
        invalidate();
    }

    public void release(){
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        float offsetX = 0.0f;
        float right = 0.0f;
        int currentTime = 0;
        for(Segment segment : segments){
            // right is the cumulative time mapped to pixels, e.g. maxDuration 10000 on a 1000 px
            // view with segments ending at 2500 ms gives right 250.
            right = (segment.duration + currentTime) / (float)maxDuration * getWidth();
            switch (segment.type){
                case 1:
                    canvas.drawRect(offsetX, 0, right, getHeight(), progressPaint);
                    break;
                case 2:
                    canvas.drawRect(offsetX, 0, right, getHeight(), pendingPaint);
                    break;
                case 3:
                    // A divider has zero duration, so right equals the previous end; shifting
                    // offsetX left by the divider dimension draws it as a thin cursor-coloured
                    // strip over the segment's tail.
                    offsetX -= getResources().getDimension(R.dimen.ugc_progress_divider);
                    canvas.drawRect(offsetX, 0, right, getHeight(), cursorPaint);
                    break;
            }
            currentTime += segment.duration;
            offsetX = right;
        }
        // The live segment starts where the committed ones end and moves offsetX so the cursor
        // follows it.
        if(currentSegment != null && currentSegment.duration != 0){
            float nextRight = offsetX + currentSegment.duration / (float)maxDuration * getWidth();
            canvas.drawRect(offsetX, 0, nextRight, getHeight(), progressPaint);
            offsetX = nextRight;
        }
        // Below minDuration a marker shows where the minimum falls, e.g. 3000 of 10000 on a 1000
        // px bar puts it at 300 px.
        if(totalDuration + currentSegment.duration < minDuration){
            canvas.drawRect(
                    minDuration / (float)maxDuration * getWidth(),
                    0,
                    minDuration / (float)maxDuration * getWidth() + getResources().getDimension(R.dimen.ugc_progress_min_pos),
                    getHeight(),
                    cursorPaint);
        }
        // recording forces the cursor on, since stopBlink has frozen cursorVisible at whatever
        // value it last had.
        if(cursorVisible || recording){
            canvas.drawRect(offsetX, 0, offsetX + getResources().getDimension(R.dimen.ugc_progress_cursor), getHeight(), cursorPaint);
        }
    }

    public void setMaxDuration(int duration){
        this.maxDuration = duration;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    /**
     * progress is total elapsed time across all segments, e.g. totalDuration 5000 and progress
     * 6200 give the live segment 1200; the first type-2 segment found is turned back to type 1.
     */
    public void setProgress(int progress){
        recording = true;
        stopBlink();
        if (hasPendingSegment) {
            for (Segment segment : segments) {
                if (segment.type == 2) {
                    segment.type = 1;
                    hasPendingSegment = false;
                    break;
                }
            }
        }

        currentSegment.type = 1;
        currentSegment.duration = progress - totalDuration;
        invalidate();
    }

    // type: 1 = recorded, 2 = marked for deletion, 3 = divider
    private class Segment{
        public int type;
        public int duration;
    }

}
