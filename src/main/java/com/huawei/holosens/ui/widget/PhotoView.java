/*
 * Lets the user pan and pinch-zoom an ImageView by editing a Matrix. onTouch snapshots the image
 * matrix when a gesture starts. On each move it rebuilds matrix from that snapshot plus a
 * translation or scale, then checkBorder clamps scale and position so the image covers the drag
 * rectangle. The result is applied with setImageMatrix after every event. setCanDragRect replaces
 * the default screen-sized rectangle and, after a delay, runs a first checkBorder pass that fits
 * the image to the view width.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.huawei.holosens.utils.ScreenUtils;

import timber.log.Timber;

/**
 * 可以平移 缩放的ImageView
 */
public class PhotoView extends ImageView implements View.OnTouchListener {
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    /**
     * 0 means no gesture. ACTION_DOWN sets MODE_DRAG, a second pointer sets MODE_ZOOM, and any
     * pointer lifting resets it to 0.
     */
    private int mode = 0; // 初始状态
    private float startDis;
    /**
     * Pivot for pinch scaling and for the fitting scales in checkBorder. mid() sets it at pinch
     * start, and the first checkBorder pass replaces it with half the mapped image size.
     */
    private PointF midPoint = new PointF();
    private PointF startPoint = new PointF();
    private Matrix matrix = new Matrix();
    /**
     * Snapshot of the image matrix taken when a gesture starts. Each move rebuilds matrix from it,
     * so dx, dy and scale are totals since the start rather than per-event steps.
     */
    private Matrix currentMatrix = new Matrix();

    private float minScale = 1f;
    private float maxScale = 10f;
    private float initHeight;

    /**
     * Rectangle, in view coordinates, that the drawn image must cover. init defaults it to the
     * screen size and setCanDragRect replaces it.
     */
    private int canDragLeft;
    private int canDragTop;
    private int canDragRight;
    private int canDragBottom;

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnTouchListener(this);
        init();
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context) {
        this(context, null);
    }

    /**
     * 调整矩阵的缩放和平移，使图片保持在可拖动范围内
     */
    private void checkBorder(boolean isFirst) {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's intrinsic bounds through matrix to get where the image is drawn now.
        matrix.mapRect(rect);
        if (isFirst) {
            initHeight = rect.bottom - rect.top;
            midPoint = new PointF((rect.right - rect.left) / 2, (rect.bottom - rect.top) / 2);
            if (rect.right - rect.left != getWidth()) {
                //先将图片缩放到与控件宽度一致
                float s = getWidth() / (rect.right - rect.left);
                matrix.postScale(s, s, midPoint.x, midPoint.y);
                // rect still holds pre-scale values, so the bounds are mapped again before reading
                // the new left edge.
                rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                matrix.mapRect(rect);
                float l = rect.left;
                if (l > 0) {
                    // 左边对齐
                    matrix.postTranslate(0 - l, 0);
                    rect.offset(0 - l, 0);
                }
            }
        }
        float l = rect.left;
        float r = rect.right;
        float t = rect.top;
        float b = rect.bottom;
// 如果缩放后小于可拖动范围的
        if (r - l < canDragRight - canDragLeft) {
            float s = (canDragRight - canDragLeft) / (r - l);
            matrix.postScale(s, s, midPoint.x, midPoint.y);
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        t = rect.top;
        b = rect.bottom;
        if (b - t < canDragBottom - canDragTop) {
            float s = (canDragBottom - canDragTop) / (b - t);
            matrix.postScale(s, s, midPoint.x, midPoint.y);
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }

// 如果缩放后大于最大缩放比例
        l = rect.left;
        r = rect.right;
        // Caps the width at maxScale times the drag width; with 0..1080 and maxScale 10, anything
        // wider than 10800 px is scaled back to 10800.
        if (r - l > (canDragRight - canDragLeft) * maxScale) {
            float s = (canDragRight - canDragLeft) * maxScale / (r - l);
            matrix.postScale(s, s, midPoint.x, midPoint.y);
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        l = rect.left;
        r = rect.right;
        t = rect.top;
        b = rect.bottom;

        // Shifts the image so no gap opens inside the rectangle. A left edge right of canDragLeft
        // moves left, a right edge left of canDragRight moves right, and likewise for top and
        // bottom, all measured on the rect mapped before these shifts.
        if (l > canDragLeft) {
            matrix.postTranslate(canDragLeft - l, 0);
        }
        if (r < canDragRight) {
            matrix.postTranslate(canDragRight - r, 0);
        }
        if (t > canDragTop) {
            matrix.postTranslate(0, canDragTop - t);
        }
        if (b < canDragBottom) {
            matrix.postTranslate(0, canDragBottom - b);
        }
    }

    /**
     * 计算当前两个手指之间的距离
     */
    private float distance(MotionEvent event) {
        // Indexes 0 and 1 need two pointers. It is only called on POINTER_DOWN and in MODE_ZOOM,
        // which any pointer lift clears.
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);

// 使用勾股定律返回两点之间的距离
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void init() {
        canDragLeft = 0;
        canDragTop = 0;
        canDragRight = ScreenUtils.getScreenWidth(getContext());
        canDragBottom = ScreenUtils.getScreenHeight(getContext());
    }

    /**
     * 计算两个手指间的中间点
     */
    private PointF mid(MotionEvent event) {
        float midx = (event.getX(1) + event.getX(0)) / 2;
        float midy = (event.getY(1) + event.getY(0)) / 2;
        return new PointF(midx, midy);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK drops the pointer index bits, so any extra finger's down or up matches the
        // POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 主点按下
            case MotionEvent.ACTION_DOWN:
                mode = MODE_DRAG;
                currentMatrix.set(getImageMatrix()); // 记录ImageView当前的移动位置
                startPoint.set(event.getX(), event.getY()); // 开始点
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After any finger lifts, the gesture stops until a new ACTION_DOWN, so a
                // remaining finger does not pan.
                mode = 0;
                break;
            case MotionEvent.ACTION_UP:
                mode = 0;
                break;
            // 副点按下
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = MODE_ZOOM;
                startDis = distance(event);
                // A pinch only takes a new pivot and snapshot when the fingers are more than 10 px
                // apart.
                if (startDis > 10f) { // 避免由于除法查出现的不可预料的错误
                    midPoint = mid(event);
                    currentMatrix.set(getImageMatrix()); // 记录ImageView当前的缩放倍数
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // Offset from the down point, applied to the snapshot; a 30 px drag to the
                    // right gives postTranslate(30, 0) on currentMatrix.
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    matrix.set(currentMatrix);// 从缓存中取出当前ImageView的移动距离
                    matrix.postTranslate(dx, dy);
                    checkBorder(false);
                } else if (mode == MODE_ZOOM) {
                    float endDis = distance(event);// 结束距离
                    if (endDis > 10f) { // 两指距离过小时不缩放
                        // Ratio to the start distance; fingers moving from 200 to 300 px apart
                        // scale the snapshot by 1.5 around midPoint.
                        float scale = endDis / startDis;
                        matrix.set(currentMatrix);
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        checkBorder(false);
                    }
                }
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
        // Applied after every event, including down and up. Returning true keeps the rest of the
        // gesture coming to this view.
        setImageMatrix(matrix);
        return true;
    }

    public void setCanDragRect(int canDragLeft, int canDragTop, int canDragRight, int canDragBottom) {
        this.canDragLeft = canDragLeft;
        this.canDragTop = canDragTop;
        this.canDragRight = canDragRight;
        this.canDragBottom = canDragBottom;
        // The first fitting pass runs 300 ms later on the UI thread. checkBorder(true) reads
        // getWidth() and the drawable, so the view should be laid out with an image set by then.
        // Each call posts another pass.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                checkBorder(true);
                setImageMatrix(matrix);
            }
        }, 300);
    }
}
