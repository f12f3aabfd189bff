/*
 * Centers a left compound drawable and the text as one block. Before the normal TextView drawing,
 * onDraw shifts the canvas right by half of the free width, and restores it afterwards. Without a
 * left drawable the drawing is unchanged.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 支持设置内容（左侧图标 + 文字）水平居中的 TextView
 */
public class DrawableTextView extends AppCompatTextView {
    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable icon = getCompoundDrawables()[0];
        if (icon != null) {
            // 计算内容的总宽度
            int textWidth = (int) getPaint().measureText(getText().toString().trim());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = icon.getIntrinsicWidth();
            int bodyWidth = textWidth + drawableWidth + drawablePadding;
            // 绘制时使内容居中
            canvas.save();
            // Example: a view 300 px wide with text 100, icon 24 and padding 8 gives a body of 132
            // and a shift of (300 - 132) / 2 = 84 px. Integer division drops any half pixel, and a
            // body wider than the view gives a negative shift.
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
        if (icon != null) {
            // Restore runs only when the matching save ran, so the two stay paired.
            canvas.restore();
        }
    }
}
