/*
 * Draws a horizontal track with a filled part and a round thumb, and maps a time range onto a
 * fixed scale of 0 to PROGRESS_COUNT steps. setProgressRange turns a play time into a step.
 * onLayout fixes the pixel track that onDraw and touch handling scale steps against. A drag writes
 * its step straight into progress, reports each move to OnProgressListener as a 0 to 1 fraction,
 * and reports the end to OnDragListener as a time from getAbsoluteProgress.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

import timber.log.Timber;

public class DragProgressView extends View {
    //进度条区间大小
    private static final int PROGRESS_COUNT = 1800;

    public Context context;

    //背景画笔，进度画笔，按钮画笔
    public Paint backgroundPaint, progressPaint, thumbPaint;

    //背景颜色，进度颜色，按钮颜色
    public int backgroundColor, progressColor, thumbColor;

    //小圆球半径，直线宽度
    public int thumbRadius, strokeWidth;

    //当前进度值
    public int progress;

    /**
     * Pixel length between the effective left and right paddings; it stays 0 until onLayout runs.
     */
    public float trackLength;

    /**
     * Together with rangeLength, -1 means no valid range is set; getAbsoluteProgress then returns
     * -1, and OnProgressListener receives -1 as rangeLength.
     */
    public int rangeStart;

    public int rangeLength;

    /**
     * When true, onLayout raises each side's padding to at least thumbRadius, so a thumb at either
     * end is not cut off.
     */
    public boolean keepMinPadding;

    public int viewWidth;

    public int viewHeight;

    public int paddingLeft;

    public int paddingRight;

    /**
     * Uses the initDefaults colours and the 8dp/4dp sizes, and reads no XML attributes.
     */
    public DragProgressView(Context context, boolean keepMinPadding) {
        super(context);
        this.keepMinPadding = keepMinPadding;
        initDefaults(context);
        initPaints();
    }

    /**
     * The delegated call runs readAttributes with zero sizes. initDefaults then sets 8dp/4dp, and
     * readAttributes runs again, so the sizes default to those values. The colours fall back to
     * white, black and purple_700 rather than the initDefaults colours, and the paints are rebuilt
     * from the final values.
     */
    public DragProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initDefaults(context);
        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * Used directly, both sizes stay 0 unless the XML sets them.
     */
    public DragProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        keepMinPadding = true;
        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * Colours fall back to the resource colours when an attribute is absent, but both dimensions
     * keep their current values (0 unless initDefaults ran). Attributes are read by their index in
     * the styleable array.
     */
    public final void readAttributes(Context context, @Nullable AttributeSet attrs) {
        this.context = context;
        backgroundColor = ContextCompat.getColor(context, R.color.white);
        progressColor = ContextCompat.getColor(this.context, R.color.black);
        thumbColor = ContextCompat.getColor(this.context, R.color.purple_700);
        if (null != attrs) {
            TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.DragProgressView);
            thumbRadius = attrArray.getLayoutDimension(1, thumbRadius);
            strokeWidth = attrArray.getLayoutDimension(4, strokeWidth);
            backgroundColor = attrArray.getColor(2, backgroundColor);
            progressColor = attrArray.getColor(3, progressColor);
            thumbColor = attrArray.getColor(0, thumbColor);
            attrArray.recycle();
        }
    }

    public final void initDefaults(Context context) {
        this.context = context;
        thumbColor = ContextCompat.getColor(context, R.color.blue_minor_btn);
        backgroundColor = ContextCompat.getColor(this.context, R.color.gray_bg);
        progressColor = ContextCompat.getColor(this.context, R.color.blue_12);
        thumbRadius = ScreenUtils.dp2px(8.0f);
        strokeWidth = ScreenUtils.dp2px(4.0f);
    }

    /**
     * Each Paint copies the colour and stroke width at build time, so later changes to those
     * fields do not reach drawing unless this runs again.
     */
    public final void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Both range fields are reset first, so an empty or reversed range leaves them at -1 but keeps
     * the old progress. Example: start 0, end 3600, play 1799 gives (1799 + 1) * 1800 / 3600 =
     * 900. A play time past the end pins the thumb to the end. A play time far enough before the
     * start gives a negative step, which setProgress ignores.
     */
    public void setProgressRange(int startTime, int endTime, int playTime) {
        rangeStart = -1;
        rangeLength = -1;
        if (endTime <= startTime) {
            return;
        }
        rangeStart = startTime;
        rangeLength = endTime - startTime;
        if (playTime > endTime) {
            setProgress(PROGRESS_COUNT);
            return;
        }
        setProgress((playTime - startTime + 1) * PROGRESS_COUNT / rangeLength);
    }

    /**
     * Truncates back to a time: rangeStart 0, rangeLength 3600 and step 900 give 900 * 3600 / 1800
     * = 1800.
     */
    public final int getAbsoluteProgress(int progress) {
        if (rangeStart == -1) {
            return rangeStart;
        }
        return (int) (rangeStart + progress * rangeLength * 1.0f / PROGRESS_COUNT);
    }

    /**
     * Values outside 0..PROGRESS_COUNT are dropped and the previous step is kept; postInvalidate
     * allows calls off the UI thread.
     */
    private void setProgress(int progress) {
        if (progress > PROGRESS_COUNT || progress < 0) {
            return;
        }
        this.progress = progress;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Timber.d("onDraw: " + System.currentTimeMillis() +
                ", progress : " + progress + ", paddingLeft : "
                + paddingLeft + ", height : " + viewHeight + ", width : " + viewWidth + ", paddingRight : " + paddingRight);
        //画当前进度
        float currentProgress = progress * trackLength * 1.0f / PROGRESS_COUNT;
        // Clamping keeps the thumb inside the track.
        currentProgress = Math.min(Math.max(0f, currentProgress), trackLength);
        Timber.d("onDraw currentProgress : %s, mMaxProgress %s", currentProgress, trackLength);

        //画Line
        canvas.drawLine(paddingLeft, viewHeight / 2f, viewWidth - paddingRight, viewHeight / 2f, backgroundPaint);
        canvas.drawLine(paddingLeft, viewHeight / 2f, paddingLeft + currentProgress, viewHeight / 2f, progressPaint);
        canvas.drawCircle(paddingLeft + currentProgress, getHeight() / 2f, thumbRadius, thumbPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
        paddingLeft = getPaddingLeft();
        // Example: width 300, no padding and thumbRadius 24 give paddings of 24 and 24 and a
        // trackLength of 252.
        if (keepMinPadding && getPaddingLeft() < thumbRadius) {
            paddingLeft = thumbRadius;
        }
        paddingRight = getPaddingRight();
        if (keepMinPadding && getPaddingRight() < thumbRadius) {
            paddingRight = thumbRadius;
        }
        trackLength = (viewWidth - paddingLeft - paddingRight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int thumbDiameter = 2 * thumbRadius;
        // The width is taken from the spec as is. For the height, resolveSize keeps the thumb
        // diameter for wrap_content when it fits, or uses an exact height instead.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(thumbDiameter, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Without a drag listener, DOWN falls through to super.onTouchEvent, whose result
            // decides whether later events of the gesture arrive here.
            case MotionEvent.ACTION_DOWN:
                if (null != dragListener) {
                    dragListener.onDragStart();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                setMotionProgress(event);
                return true;
            // ACTION_CANCEL lands in default, so a cancelled drag reports no end.
            case MotionEvent.ACTION_UP:
                if (null != dragListener) {
                    dragListener.onDragEnd(getAbsoluteProgress(progress));
                }
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Clamps x into the track and scales it to a step: paddingLeft 24, trackLength 252 and x 150
     * give 126 * 1800 / 252 = 900, so the listener receives 0.5. progress is assigned directly,
     * bypassing setProgress.
     */
    private void setMotionProgress(MotionEvent event) {
        float pointX = event.getX();
        int motionProgress = (int) ((Math.min(Math.max((float) paddingLeft, pointX), viewWidth - paddingRight)
                - paddingLeft) * PROGRESS_COUNT / trackLength);
        this.progress = motionProgress;
        if (null != progressListener) {
            progressListener.onProgressChanged(motionProgress * 1.0f / PROGRESS_COUNT, rangeLength);
        }
        invalidate();
    }

    public void setOnDragListener(DragProgressView.OnDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setOnProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface OnDragListener {
        void onDragStart();

        void onDragEnd(int position);
    }

    public interface OnProgressListener {
        void onProgressChanged(float progress, int rangeLength);
    }

    public DragProgressView.OnDragListener dragListener;

    public OnProgressListener progressListener;
}
