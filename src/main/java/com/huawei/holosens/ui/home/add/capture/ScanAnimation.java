/*
 * Draws the scanner overlay: a full-view background fill, plus a line image that slides down the
 * screen frame by frame. Without a result, each onDraw moves the line and calls postInvalidate, so
 * drawing keeps going. The line's size and its vertical track come from the display width captured
 * in the constructor, not from the view size. The first onDraw sets where the line starts.
 * drawViewfinder clears any result and redraws.
 */
package com.huawei.holosens.ui.home.add.capture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import com.huawei.holosens.R;

/**
 * 二维码扫描动画
 */
public class ScanAnimation extends View {
    /**
     * How far the scan line moves down, in pixels, on each frame.
     */
    private static final int SPEEN_DISTANCE = 4;

    /**
     * Full alpha, set on the paint before a result bitmap is drawn.
     */
    private static final int OPAQUE = 0xFF;

    /**
     * Static, so each new instance overwrites it with its own screen density.
     */
    private static float density;

    private final int maskColor;

    private final int resultColor;

    private Bitmap resultBitmap;

    private final Paint mPaint = new Paint();

    private Paint mBorderPaint;

    /**
     * The fill colour when no result is shown. It starts as the mask colour, and setBgColor can
     * replace it.
     */
    private int bgColor;

    private final int resultCornerColor;

    private int strikePadding;
    /**
     * Set once in the constructor from the display. The width decides both the line's width and
     * the length of its track.
     */
    private int mScanWidth;
    private int mScanHeight;

    private Display display;

    private Paint paint;

    // 是否已完成首次绘制
    public boolean isFirst;

    // 是否滚动
    public boolean scrollType = true;

    /**
     * The scan line's current top in pixels. It is set on the first onDraw, not in the
     * constructor.
     */
    private int slideTop;

    // 动画自有参数
    private Bitmap progressBar;

    /**
     * Size of the scaled line bitmap. The height also shortens the track so the line stops before
     * the bottom limit.
     */
    public int progressBarHeight;

    public int progressBarWidth;

    // 动画自有参数 end

    public ScanAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 5 dp in pixels; for example, 15 at density 3.
        strikePadding = (int) (5 * context.getResources().getDisplayMetrics().density);
        density = context.getResources().getDisplayMetrics().density;

        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        // 背景色
        bgColor = maskColor;
        // 边角颜色
        resultCornerColor = resources.getColor(R.color.main);

        // 当前设备的WindowManager，
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = wm.getDefaultDisplay();

        // The whole display size is used, not the view size. It must be set before
        // initProgressBar, which scales the line to mScanWidth.
        mScanWidth = display.getWidth();
        mScanHeight = display.getHeight();

        // 动画自有参数
        initProgressBar();

        mBorderPaint = new Paint();
        mBorderPaint.setColor(resultCornerColor);
        mBorderPaint.setStyle(Paint.Style.FILL);// 填充风格
        mBorderPaint.setAntiAlias(true); // 抗锯齿
        // 动画自有参数end

    }

    /**
     * Stretches the line image to the display width and keeps its own height. For example, a
     * 300×20 image on a 1080 px display becomes 1080×20.
     */
    private void initProgressBar() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning off density scaling keeps the image at its raw pixel height, which later sets
        // the track limits.
        options.inScaled = false;
        // The decoded image is copied to a mutable ARGB_8888 bitmap before scaling.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.scan_animate_line, options)
                .copy(Bitmap.Config.ARGB_8888, true);
        progressBar = setImgSize(bitmap, mScanWidth, bitmap.getHeight());
        progressBarWidth = progressBar.getWidth();
        progressBarHeight = progressBar.getHeight();
    }

    // 清除结果并重绘
    public void drawViewfinder() {
        // With no result, onDraw goes back to the moving line and its postInvalidate loop.
        resultBitmap = null;
        invalidate();// 执行的是onDraw()
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Zero unless the display width has changed since construction. It shifts both the result
        // bitmap and the line sideways.
        int dis = (display.getWidth() - mScanWidth);
        // Half the display width, used as the track's reference point.
        int top = mScanWidth * 2 / 4;

        // The start position, about mScanWidth minus the line height. For width 1080 and height
        // 20: top is 540, giving (540 - 10) * 2 = 1060.
        int maxSpeedTop = (top - progressBarHeight / 2) * 2;
        // Runs on the first draw only, so the line begins at the start of its track.
        if (!isFirst) {
            isFirst = true;
            slideTop = maxSpeedTop;
        }

        int width = getWidth();
        int height = getHeight();

        // One paint is shared by the background and the bitmaps, so its colour is set again on
        // every frame.
        paint.setColor(resultBitmap != null ? resultColor : bgColor);
        // 绘制整个背景
        canvas.drawRect(0, 0, width, height, paint);

        // 如果有结果
        if (resultBitmap != null) {
            // 在扫面框中画结果
            paint.setAlpha(OPAQUE);
            canvas.drawBitmap(resultBitmap, dis, top, paint);

        } else {
            // 自定义的绘图代码
            if (scrollType) {
                slideTop += SPEEN_DISTANCE;
                // The bottom limit is top + mScanWidth - progressBarHeight, for example 540 + 1080
                // - 20 = 1600. Overshoot is clamped to that value, and the direction flag flips.
                if (slideTop >= top + mScanWidth - progressBarHeight) {
                    slideTop = top + mScanWidth - progressBarHeight;
                    scrollType = false;
                }
            } else {
                // On the frame after the line reaches the bottom, it jumps back to the start
                // without moving, then starts moving down again.
                slideTop = maxSpeedTop;
                scrollType = true;
            }
            if (progressBar != null && !progressBar.isRecycled()) {
                int progressBarTop = slideTop;
                // Centres the line between the dis margins. With dis 0, a 1080 px wide view and a
                // 1080 px line, left is 0.
                int progressBarLeft = dis + (width - dis - dis - progressBarWidth) / 2;
                canvas.drawBitmap(progressBar, progressBarLeft, progressBarTop, paint);
            }

            // Schedules the next frame. Redrawing continues as long as no result is shown.
            postInvalidate(0, 0, width, height);
        }
    }

    /**
     * Affects only the no-result background. When a result is present, resultColor is used
     * instead.
     */
    public void setBgColor(@ColorInt int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    /*
     * 功能：将资源中的一张图片作缩放
     */
    public Bitmap setImgSize(Bitmap bitmap, int SCREEN_WIDTH, int SCREEN_HEIGHT) {
        // Works out separate x and y scale factors from the source size. createBitmap with
        // filtering then produces a bitmap of exactly the requested size.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // 设置想要的大小
        int newWidth = SCREEN_WIDTH;
        int newHeight = SCREEN_HEIGHT;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / w;
        float scaleHeight = ((float) newHeight) / h;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }
}
