/*
 * Lets the user pan and pinch-zoom an image, loaded from the path in the "pic" extra, beneath a
 * ClipView frame, then cuts a square from a capture of the whole window and returns the saved file
 * path as the "pic" result. displayMatrix is the image's live transform and savedMatrix a snapshot
 * taken when a gesture starts; every move rebuilds displayMatrix from the snapshot so deltas do
 * not compound. The crop relies on the decor view's drawing cache, which is switched off after
 * saving and again in onStop.
 */
package com.jalsatro.bxtrip.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.BitmapUtil;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.widget.ClipView;

public class ClipPictureActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    ImageView sourceImageView;
    ClipView clipView;
    Matrix displayMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    /**
     * One of NONE, DRAG or ZOOM; set on finger down, cleared on any finger up.
     */
    private int touchMode = 0;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger spacing when the pinch began; zoom factors are ratios against it.
     */
    float oldDistance = 1f;

    int statusBarHeight = 0;
    int titleBarHeight = 0;

    /**
     * 计算两点之间的距离
     */
    private float spacing(MotionEvent event) {
        // Needs at least two pointers; fingers at (0,0) and (30,40) give a spacing of 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两点之间的中间点
     */
    private void calcMidPoint(PointF point, MotionEvent event) {
        // Fingers at (0,0) and (30,40) give a midpoint of (15,20).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private Bitmap captureClipBitmap() {
        // Bar heights are measured now so the crop offset matches the current layout.
        updateBarHeights();
        Bitmap tmp = captureDecorView();
        clipView = (ClipView) findViewById(R.id.clipview);
        // The square side is the frame width less 20 and is centered vertically; a 700x900 frame
        // gives 680 and a top margin of 110, and with a 60 status bar and a 120 title bar y is
        // 291, so a 679x679 square is cut starting at x 11.
        int clipWidth = clipView.getWidth()-20;
        int clipHeight = clipView.getHeight();
        int clipMarginTop = (clipHeight-clipWidth)/2;
        int y = titleBarHeight + statusBarHeight + clipMarginTop + 1;

        Bitmap rs = Bitmap.createBitmap(tmp,11,y,clipWidth-1,clipWidth-1);
        return rs;
    }

    private void updateBarHeights() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top edge equals the height taken by the status bar.
        statusBarHeight = frame.top;
        View titleBar = findViewById(R.id.clip_title_bar);
        titleBarHeight = titleBar.getHeight();
    }

    private Bitmap captureDecorView() {
        View view = this.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        // The cached bitmap holds the whole window as drawn, including the bars above the frame.
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        Intent data = null;
        switch (v.getId()) {
            case R.id.btn_top_finish:
                Bitmap bmp = captureClipBitmap();
                String savePath = AppUtils.saveBitmap(this, bmp);
                data = new Intent();
                data.putExtra("pic", savePath);
                setResult(Activity.RESULT_OK, data);
                // There is no break here, so after the result is set the case continues into the
                // back case and the activity finishes.
                disableDrawingCache();
            case R.id.btn_back_layout:// 返回
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clip_main);
        View statusBar = findViewById(R.id.frg_status_bar);
        AppUtils.fitStatusBarView(this, statusBar);
        sourceImageView = (ImageView) findViewById(R.id.src_pic);
        sourceImageView.setOnTouchListener(this);
        findViewById(R.id.btn_back_layout).setOnClickListener(this);

        String path = getIntent().getStringExtra("pic");
        final int screenWidth =  AppUtils.getDeviceWidth(this);
        final int screenHeight = DensityUtils.getScreenHeight(this);

        Bitmap bitmap = BitmapUtil.decodeSampledFile(path, screenWidth, screenHeight);
        sourceImageView.setImageBitmap(bitmap);
        // Initial placement of the image, shifted 10 right and 100 down.
        displayMatrix.setTranslate(10, 100);
        sourceImageView.setImageMatrix(displayMatrix);
        findViewById(R.id.btn_top_finish).setOnClickListener(this);
        clipView = (ClipView) findViewById(R.id.clipview);
        clipView.setScale(1.0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the window capture once the screen is no longer visible.
        disableDrawingCache();
    }

    private void disableDrawingCache() {
        View view = this.getWindow().getDecorView();
        view.setDrawingCacheEnabled(false);
        sourceImageView.setDrawingCacheEnabled(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // MATRIX scale type is what lets setImageMatrix position the image.
        sourceImageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Masking drops the pointer index so a second finger matches ACTION_POINTER_DOWN.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 主点按下
            case MotionEvent.ACTION_DOWN:
                // Snapshot taken so each move is measured from where the drag began.
                savedMatrix.set(displayMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = DRAG;
                break;
            // 副点按下
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event);
                // Pinches starting under 10 px apart are ignored, which keeps the ratio from
                // blowing up on a tiny divisor.
                if (oldDistance > 10f) {
                    savedMatrix.set(displayMatrix);
                    calcMidPoint(midPoint, event);
                    touchMode = ZOOM;
                }
                break;
            // 抬起
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; the remaining finger only drags again after
                // a fresh down.
                touchMode = NONE;
                break;
            // 滑动
            case MotionEvent.ACTION_MOVE:
                // 单指滑动事件
                if (touchMode == DRAG) {
                    // 是一个手指拖动
                    displayMatrix.set(savedMatrix);
                    // The offset is the total movement since the down event, applied to the
                    // snapshot.
                    displayMatrix.postTranslate(event.getX() - startPoint.x, event.getY()
                            - startPoint.y);
                }
                // 双指滑动事件
                else if (touchMode == ZOOM) {
                    // 两个手指滑动
                    float newDistance = spacing(event);
                    if (newDistance > 10f) {
                        displayMatrix.set(savedMatrix);
                        // Spacing growing from 100 to 150 scales by 1.5 around the midpoint.
                        float scale = (newDistance / oldDistance);
                        displayMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }
        view.setImageMatrix(displayMatrix);
        // Returning true consumes the events so move and up events keep arriving.
        return true;
    }

}
