/*
 * A Drawable that draws a bitmap resource with a text label below it, centered in its bounds. The
 * label is blue when selected and dark otherwise. createIcon marks an icon as first when its title
 * is null, and a first icon that is also selected draws only the bitmap, centered. The bitmap is
 * decoded from resources on every draw call, and alpha and color filters have no effect.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

/**
 * 绘制图标与文字标签的 Drawable
 */
public class DrawerIcon extends Drawable {
    private int mResId;
    private Context mContext;
    /**
     * True only for icons built with a null title through createIcon. Together with mSelected it
     * picks the bitmap-only path in draw.
     */
    private boolean mIsFirst;
    private boolean mSelected;
    private Paint mTextPaint;
    private Paint mBmpPaint;
    private String mLabel;

    public static DrawerIcon createIcon(Context context, String title, int iconRes, boolean selected) {
        // A null title both marks the icon as first and becomes an empty label in setText.
        DrawerIcon icon = new DrawerIcon(context, iconRes, title == null, selected);
        icon.setText(title);
        return icon;
    }

    public DrawerIcon(Context context, int resId, boolean isFirst, boolean selected) throws ClassCastException {
        super();
        mContext = context;
        mIsFirst = isFirst;
        mSelected = selected;
        mResId = resId;

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(ScreenUtils.sp2px(10));

        mBmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void setText(String title) {
        mLabel = title == null ? "" : title;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Both flags are fixed at construction, so an icon takes the same path on every draw.
        if (mSelected && mIsFirst) {
            Rect rect = getBounds();
            int h = rect.height();
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mResId);
            int bmpLeft = (rect.width() - bmp.getWidth()) / 2;
            int bmpTop = (h - bmp.getHeight()) / 2;
            canvas.drawBitmap(bmp, bmpLeft, bmpTop, mBmpPaint);
        } else {
            drawItem(canvas, mSelected);
        }
    }

    private void drawItem(Canvas canvas, boolean selected) {
        Rect rect = getBounds();

        // 将 icon 与 text 合并成一个整体，再居中
        // 1. 计算 bitmap 宽高
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mResId);
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        // 2. 计算 text 宽高
        int textPadding = ScreenUtils.dip2px(4);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float textWidth = mTextPaint.measureText(mLabel);
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // 3. 计算 bitmap 开始绘制的左和上位置
        int bmpLeft = (rect.width() - bmpWidth) / 2;
        // Bitmap, padding and text height are stacked, and the whole block is centered vertically.
        // Bounds 100 high, a bitmap of 40, padding 8 and text height 12 give a top of (100 - 40 -
        // 8 - 12) / 2 = 20.
        float bmpTop = (rect.height() - bmpHeight - textPadding - textHeight) / 2f;
        // Truncated so the bitmap starts on a whole pixel.
        bmpTop = (int) bmpTop;
        // 4. 绘制 bitmap
        canvas.drawBitmap(bmp, bmpLeft, bmpTop, mBmpPaint);
        // 5. 计算 text 开始绘制的左和下位置
        int bmpBottom = (int) (bmpTop + bmpHeight);
        float textLeft = (rect.width() - textWidth) / 2f;
        // drawText takes a baseline, and fontMetrics.top is negative, so subtracting it puts the
        // text's top edge textPadding below the bitmap. In the example, with top = -10, the
        // baseline is 60 + 8 + 10 = 78.
        float textBottom = bmpBottom + textPadding - fontMetrics.top;
        textBottom = (int) textBottom;
        textLeft = (int) textLeft;
        // 6. 绘制 text
        if (selected) {
            // The color is set on every draw, because one paint serves both states.
            mTextPaint.setColor(ResUtils.getColor(R.color.blue_2));
        } else {
            mTextPaint.setColor(ResUtils.getColor(R.color.black_2));
        }
        canvas.drawText(mLabel, textLeft, textBottom, mTextPaint);
    }

    /**
     * Left empty, like setColorFilter, so alpha and color filters set on this drawable change
     * nothing.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
