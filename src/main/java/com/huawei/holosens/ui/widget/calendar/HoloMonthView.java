/*
 * Draws each day cell of the calendar library's month view. onPreviewHook sizes a circle and a dot
 * from the cell size, and the three draw methods then paint the selection circle, the scheme dot
 * and the day number, all centred horizontally at x + mItemWidth / 2. The circle radius and dot
 * radius are the only state the draw methods share.
 */
package com.huawei.holosens.ui.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * Month view for picking one day: the selected day as a filled circle, days with a scheme (e.g.
 * with records) with a small dot under the number.
 */
public class HoloMonthView extends MonthView {
    private int mRadius;
    private int mDotRadius;

    public HoloMonthView(Context context) {
        super(context);
        // Every day number draws at normal weight, whichever of these paints its state picks.
        mSelectTextPaint.setFakeBoldText(false);
        mCurDayTextPaint.setFakeBoldText(false);
        mCurMonthTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setFakeBoldText(false);
    }

    @Override
    public void onPreviewHook() {
        // The division comes before the multiplication, so the radius is two fifths of the shorter
        // side, rounded down to a fifth first: for a 100 by 80 px cell, 80 / 5 = 16 and 16 * 2 =
        // 32 px.
        mRadius = Math.min(this.mItemWidth, this.mItemHeight) / 5 * 2;
        // One eighth of the circle radius, at least 2 px: a 32 px circle gives a 4 px dot.
        mDotRadius = Math.max(2, mRadius / 8);
        mSchemePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
        // True lets the scheme dot draw on a selected day too.
        return true;
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // The dot sits inside the bottom of the circle; with radius 32 and dot 4 its centre is 24
        // px below the cell centre.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2 + mRadius - mDotRadius * 2, mDotRadius, mSchemePaint);
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float baseLine = y + mTextBaseLine;
        int cx = x + mItemWidth / 2;
        // Days the intercept rejects fall through to the other-month paint, like days outside the
        // shown month.
        boolean isEnable = !onCalendarIntercept(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine, mSelectTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() && isEnable
                            ? (hasScheme ? mSchemeTextPaint : mCurMonthTextPaint) : mOtherMonthTextPaint);
        }
    }
}
