/*
 * Draws the image and, over its bottom-right corner, a red filled circle that carries a white
 * count or an exclamation mark. setNum and setShowExclamationMark store a code in num and
 * invalidate the view, and onDraw reads that code. The start value -1 and any value below -2 show
 * no badge, -2 shows "!", and every other value shows the number capped at 99.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NumImageView extends ImageView {
    private int num = -1;
    private float radius;
    private float textSize;
    private int paddingRight;
    private int paddingTop;

    public NumImageView(Context context) {
        super(context);
    }

    public NumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String getText() {
        if (num == -2) {
            return "!";
        } else {
            // Values of 99 and above show as "99", so at most two digits are drawn; negatives
            // other than -2 never get here because onDraw returns first.
            return "" + (num >= 99 ? 99 : num);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (num == -1) {
            return;
        }
        if (num < -2) {
            return;
        }
        // badge radius is a quarter of the view width
        radius = getWidth() / 4;
        // Single digits use a font 5 px larger than the radius. For an 80 px wide view the radius
        // is 20, so "5" is drawn at size 25 while "42" is drawn at 20.
        if (num < 10) {
            textSize = radius + 5;
        } else {
            textSize = radius;
        }
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFF4646);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getWidth() - radius, getHeight() - radius, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        String text = getText();
        if (num < 10) {
            // Shifting x by a quarter of the text size (one digit) or a half (two digits) roughly
            // centres the text on the circle; for width 80 and "5", the text starts at 80 − 20 −
            // 6.25 = 53.75.
            canvas.drawText(text, getWidth() - radius - textSize / 4, getHeight() - radius + textSize / 3 + paddingTop / 2, paint);
        } else {
            canvas.drawText(text, getWidth() - radius - textSize / 2, getHeight() - radius + textSize / 3 + paddingTop / 2, paint);
        }
    }

    /**
     * set num of circle
     *
     * @param num
     */
    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    /**
     * 增加显示感叹号
     */
    public void setShowExclamationMark() {
        this.num = -2;
        invalidate();
    }
}
