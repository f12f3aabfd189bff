/*
 * Seek bar that, when showRuler is set, paints nine evenly spaced dots dividing the track into ten
 * parts, skipping any dot the thumb covers. In both modes it covers the track's two end points
 * with white circles unless the thumb sits there.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

/**
 * 自定义带有刻度的进度条
 */
public class RulerSeekBar extends androidx.appcompat.widget.AppCompatSeekBar {
    public boolean showRuler = false;
    public Paint paint;

    public RulerSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    /**
     * 绘制同背景的圆点, 以隐藏背景的小圆点
     */
    public final void drawEdgeDots(Canvas canvas, int halfSeekBarHeight) {
        paint.setColor(Color.WHITE);
        int leftEnd = getPaddingLeft() + ScreenUtils.dp2px(5);
        int rightEnd = getWidth() - getPaddingRight() - ScreenUtils.dp2px(5);
        // Each end circle has radius 8, so the thumb is checked against the 16-pixel span centred
        // on it.
        if (!isThumbInRange(leftEnd - 8, leftEnd + 8)) {
            canvas.drawCircle(leftEnd, halfSeekBarHeight, 8, paint);
        }
        if (!isThumbInRange(rightEnd - 8, rightEnd + 8)) {
            canvas.drawCircle(rightEnd, halfSeekBarHeight, 8, paint);
        }
    }

    public void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        setSplitTrack(false);
    }

    /**
     * 判断瞄点是否与指定的区间重叠
     *
     * @param left  指定的区间左端
     * @param right 指定的区间右端
     * @return true if 瞄点与指定的区间重叠
     */
    public final boolean isThumbInRange(int left, int right) {
        if (getThumb() == null) {
            return false;
        }
        // Closed-interval overlap test: true when the thumb's right edge is at or past left and
        // its left edge is at or before right.
        return getThumb().getBounds().right >= left && getThumb().getBounds().left <= right;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Despite its name, seekBarHeight holds half the view height, used as the vertical centre
        // of every dot.
        int seekBarHeight = getHeight() / 2;
        if (!showRuler) {
            drawEdgeDots(canvas, seekBarHeight);
            return;
        }
        // view还没绘制出来
        if (getWidth() <= 0) {
            return;
        }
        paint.setColor(getContext().getColor(R.color.blue_22));
        int startDrawLocation = getWidth() - getPaddingLeft() - getPaddingRight();
        // 分成10等份的标尺
        int offset = startDrawLocation / 10;
        for (int i = 1; i <= 9; i++) {
            int pivot = (offset * i) + getPaddingLeft();
            // 瞄点在此处，会重叠，不绘制
            if (!isThumbInRange(pivot, pivot + 8)) {
                // A radius-4 dot centred at pivot+4 fills exactly the span pivot to pivot+8 that
                // was checked against the thumb.
                canvas.drawCircle(pivot + 4, seekBarHeight, 4f, paint);
            }
        }
        drawEdgeDots(canvas, seekBarHeight);
    }

    public void setShowRuler(boolean showRuler) {
        this.showRuler = showRuler;
    }
}
