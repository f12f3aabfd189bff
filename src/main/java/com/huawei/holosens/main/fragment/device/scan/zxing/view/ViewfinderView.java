/*
 * Draws the scanning overlay over the camera preview: a tinted mask, a square frame with thick
 * corner marks, a scan-line bitmap that bounces up and down inside the frame, and finally a layer
 * of bgColor with the frame's square cut out. The constructor fixes the square's side at two
 * thirds of the display width and prepares the scan-line bitmap at that width. Each live onDraw
 * moves the scan line and posts another redraw, so the animation keeps running until
 * drawResultBitmap supplies an image; drawViewfinder clears it and resumes the live display.
 */
package com.huawei.holosens.main.fragment.device.scan.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.ResultPoint;
import com.huawei.holosens.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial transparency outside it, as well as the laser
 * scanner animation.
 *
 */
public final class ViewfinderView extends View {

    private static final int CORNER_WIDTH = 4;
    /**
     * Pixels the scan line moves on each drawn frame.
     */
    private static final int SPEEN_DISTANCE = 4;
    private static final int OPAQUE = 0xFF;
    private static final int TEXT_SIZE = 16;
    private static final int TEXT_PADDING_TOP = 30;
    private static final int MIDDLE_LINE_WIDTH = 4;
    private static final int MIDDLE_LINE_PADDING = 5;

    /**
     * Static, so every instance shares it and each constructor overwrites it with its own
     * context's display density.
     */
    private static float density;

    /**
     * Length in pixels of each arm of the corner marks: 20dp converted, e.g. 60 px at density 3.
     */
    private int ScreenRate;
    private int strikePadding;

    private Paint paint;
    private final Paint mPaint = new Paint();
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultCornerColor;
    private final int resultColor;
    private int bgColor;
    private final int resultPointColor;
    private Collection<ResultPoint> possibleResultPoints;
    private Collection<ResultPoint> lastPossibleResultPoints;

    private Display display;
    /**
     * Side length in pixels of the square scan window, two thirds of the display width with
     * integer truncation; e.g. 1080 * 2 / 3 = 720. It is read once, so later changes in display
     * width do not resize the square.
     */
    private int mScanWidth;
    private Paint mBorderPaint;
    /**
     * Current y of the scan line's top edge, carried across frames so the animation continues
     * where it left off.
     */
    private int slideTop;
    private int slideBottom;
    private Bitmap progressBar;
    /**
     * Latches after the first onDraw so the slide bounds are set once and not reset on every
     * frame.
     */
    boolean isFirst;
    /**
     * True while the scan line moves down, false while it moves up.
     */
    boolean scrollType = true;
    int progressBarWidth, progressBarHeight;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // 将dp转换成像素
        ScreenRate = (int) (20 * density);
        strikePadding = (int) (5 * density);

        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        bgColor = resources.getColor(R.color.color_device_offline);
        resultPointColor = resources.getColor(R.color.possible_result_points);
        possibleResultPoints = new HashSet<>(5);
        resultCornerColor = resources.getColor(R.color.main);

        display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mScanWidth = display.getWidth() * 2 / 3;
        // Must run after mScanWidth is set, since the scan-line bitmap is stretched to that width.
        initProgressBar();

        mBorderPaint = new Paint();
        mBorderPaint.setColor(resultCornerColor);
        mBorderPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setAntiAlias(true);
    }

    /**
     * Loads the scan-line drawable at its raw pixel size (inScaled off skips density scaling),
     * makes a mutable ARGB_8888 copy, then stretches only its width to mScanWidth and caches the
     * resulting size.
     */
    private void initProgressBar() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        progressBar = (BitmapFactory.decodeResource(getResources(), R.drawable.camera_scan_line, options)).copy(Bitmap.Config.ARGB_8888, true);
        progressBar = setImgSize(progressBar, mScanWidth, progressBar.getHeight());
        progressBarWidth = progressBar.getWidth();
        progressBarHeight = progressBar.getHeight();
    }

    /**
     * Scales by separate x and y factors with filtering; e.g. a 360x12 bitmap asked for 720x12
     * gets factors 2.0 and 1.0.
     */
    public Bitmap setImgSize(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float)newWidth) / width;
        float scaleHeight = ((float)newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Candidate points are not drawn, so each frame starts with a fresh set.
        possibleResultPoints = new HashSet<>(5);
        // Worked example for a 1080-wide display and a 20-px-high scan line: mScanWidth 720, left
        // (1080-720)/2 = 180, top 720*2/5 = 288, pastTop 288-10 = 278.
        int screenWidth = display.getWidth();
        int left = (screenWidth - mScanWidth) / 2;
        int top = mScanWidth * 2 / 5;
        int pastTop = top - progressBarHeight / 2;
        if (!isFirst) {
            isFirst = true;
            // The line starts half its height above the frame top, so its centre sits on the top
            // edge.
            slideTop = pastTop;
            slideBottom = pastTop + mScanWidth;
        }

        // 获取控件的宽和高
        int width = getWidth();
        int height = getHeight();

        // With a result image present the whole view is filled with resultColor instead of the
        // mask colour.
        if (resultBitmap != null) {
            paint.setColor(resultColor);
            canvas.drawRect(0, 0, width, height, paint);
        }else {
            // 绘制遮罩层
            paint.setColor(maskColor);
            canvas.drawRect(0, 0, width, height, paint);
        }

        if (resultBitmap != null) {
            // 绘制扫描结果图片
            paint.setAlpha(OPAQUE);
            // The setAlpha(OPAQUE) call just above forces full opacity, overriding the alpha of
            // resultColor, before the result image is drawn at the frame's top-left corner.
            canvas.drawBitmap(resultBitmap, left, top, paint);
        } else {
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            paint.setStyle(Paint.Style.STROKE);

            // 扫描样式 绘制边线
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(resultCornerColor);
            drawViewFinderBorder(canvas, left, top);

            // 绘制可移动的扫描线
            // 往下移动
            if (scrollType) {
                // Downward pass: once the top reaches the frame bottom minus the line height
                // (288+720-20 = 988 in the example) it is clamped there and the direction flips.
                slideTop += SPEEN_DISTANCE;
                if (slideTop >= top + mScanWidth - progressBarHeight) {
                    slideTop = top + mScanWidth - progressBarHeight;
                    scrollType = false;
                }
                // 往上移动
            } else {
                // Upward pass: back to pastTop (278 in the example), then the direction flips
                // again.
                slideTop -= SPEEN_DISTANCE;
                if (slideTop <= pastTop) {
                    slideTop = pastTop;
                    scrollType = true;
                }
            }
            // 画扫描条动画
            if (progressBar != null && !progressBar.isRecycled()) {
                // x centres the bitmap between left and width-left: (1080-180-180-720)/2+180 = 180
                // in the example, which equals left when the bitmap is exactly mScanWidth wide.
                canvas.drawBitmap(progressBar, (width - left - left - progressBarWidth) / 2 + left, slideTop, paint);
            }

            // 持续刷新以驱动扫描线动画
            postInvalidate(0, 0, width, height);
        }

        // 绘制镂空透明部分
        mPaint.setAntiAlias(true);
        // DST_OUT erases existing destination pixels wherever this paint draws, so the rectangle
        // drawn below becomes a hole.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        //设置背景透明
        this.setBackgroundColor(Color.TRANSPARENT);
        // The offscreen layer confines the DST_OUT erase to what is drawn into the layer, the
        // bgColor fill, leaving the mask, frame and scan line drawn earlier untouched by it.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        //绘制背景色
        canvas.drawColor(bgColor);
        //绘制镂空的矩形
        Rect transparentRect = new Rect();
        // The hole is the same mScanWidth square as the frame: (180,288) to (900,1008) in the
        // example.
        transparentRect.left = left;
        transparentRect.top = top;
        transparentRect.right = left + mScanWidth;
        transparentRect.bottom = top + mScanWidth;
        canvas.drawRect(transparentRect, mPaint);
    }

    /**
     * 绘制边线
     * @param canvas 画布
     */
    public void drawViewFinderBorder(Canvas canvas, int left, int top) {
        // Draws a 2-px outline of the square, then eight 10-px strokes forming an L at each
        // corner. The thick strokes are offset 5 px inward, half their width, so each one spans
        // from the frame edge 10 px into the square instead of straddling the edge.
        int right = left + mScanWidth;
        int bottom = top + mScanWidth;


        mBorderPaint.setStrokeWidth(2);
        canvas.drawLine(left, top, left, bottom, mBorderPaint);
        canvas.drawLine(left, top, right, top, mBorderPaint);
        canvas.drawLine(right, top, right, bottom, mBorderPaint);
        canvas.drawLine(left, bottom, right, bottom, mBorderPaint);

        mBorderPaint.setStrokeWidth(10);

        // 左上角
        canvas.drawLine(left + 5, top, left + 5, top + ScreenRate, mBorderPaint);
        canvas.drawLine(left, top + 5, left + ScreenRate, top + 5, mBorderPaint);

        //左下角
        canvas.drawLine(left + 5, bottom, left + 5, bottom - ScreenRate, mBorderPaint);
        canvas.drawLine(left, bottom - 5, left + ScreenRate, bottom - 5, mBorderPaint);

        // 右上角
        canvas.drawLine(right - 5, top, right - 5, top + ScreenRate, mBorderPaint);
        canvas.drawLine(right, top + 5, right - ScreenRate, top + 5, mBorderPaint);

        // 右下角
        canvas.drawLine(right - 5, bottom, right - 5, bottom - ScreenRate, mBorderPaint);
        canvas.drawLine(right, bottom - 5, right - ScreenRate, bottom - 5, mBorderPaint);
    }

    /**
     * Clears any result image so the next draw returns to the animated scanning display.
     */
    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Takes effect on the next draw; this setter does not invalidate the view.
     */
    public void setBgColor(int color) {
        this.bgColor = color;
    }

    /**
     * Draw a bitmap with the result points highlighted instead of the live scanning display.
     *
     * @param barcode An image of the decoded barcode.
     */
    public void drawResultBitmap(Bitmap barcode) {
        // While this is set, onDraw skips the scan line and posts no further redraw, so the
        // animation stops.
        resultBitmap = barcode;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // The set is replaced at the start of every onDraw, so points added here last only until
        // the next frame.
        possibleResultPoints.add(point);
    }

    private void drawMask(Canvas canvas) {}

    private void drawScanProgressBar(Canvas canvas) {}

    private void drawScanRect(Canvas canvas) {}

}
