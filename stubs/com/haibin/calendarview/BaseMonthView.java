// Small replacement for haibin CalendarView (com.haibin.calendarview, not served), part of a
// plain month calendar; written from its callers, with the members as they call them.
// One month page: a 7-column grid of days (weeks start on Sunday) drawn through the subclass's
// hooks. Its paints and cell sizes are the fields subclasses draw with.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Weeks here always start on Sunday, and the paint colors and the 14dp text size are fixed. The
 * library can instead start weeks on Monday or Saturday, and it takes these colors from the
 * CalendarView's XML attributes.
 */
public abstract class BaseMonthView extends View {

    protected final Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSchemeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    CalendarView mCalendarView;
    int mYear;
    int mMonth;
    protected List<Calendar> mItems = new ArrayList<>();

    public BaseMonthView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        Paint[] texts = {mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSelectTextPaint, mSchemeTextPaint};
        for (Paint p : texts) {
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(14 * density);
            p.setFakeBoldText(true);
        }
        mCurMonthTextPaint.setColor(Color.rgb(51, 51, 51));
        mOtherMonthTextPaint.setColor(Color.rgb(190, 190, 190));
        mCurDayTextPaint.setColor(Color.rgb(0, 122, 255));
        mSelectTextPaint.setColor(Color.WHITE);
        mSchemeTextPaint.setColor(Color.rgb(51, 51, 51));
        mSchemePaint.setColor(Color.rgb(0, 122, 255));
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(Color.rgb(0, 122, 255));
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mItemHeight = (int) (48 * density);
    }

    void setup(CalendarView calendarView, int year, int month) {
        mCalendarView = calendarView;
        mYear = year;
        mMonth = month;
        mItems = new ArrayList<>();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        do {
            for (int i = 0; i < 7; i++) {
                Calendar day = Calendar.of(c);
                day.setCurrentMonth(day.getMonth() == month && day.getYear() == year);
                Calendar scheme = calendarView.schemeOf(day);
                if (scheme != null) {
                    day.setScheme(scheme.getScheme());
                    day.setSchemeColor(scheme.getSchemeColor());
                }
                mItems.add(day);
                c.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
        } while (c.get(java.util.Calendar.MONTH) == month - 1);
        requestLayout();
        invalidate();
    }

    /** Rows shown: all weeks, or only the selected day's week while the layout is shrunk. */
    private int firstRow() {
        // When shrunk, this stub draws only one row of the month page, while the library switches
        // to a separate week pager.
        if (mCalendarView == null || mCalendarView.isExpanded()) {
            return 0;
        }
        int index = mItems.indexOf(mCalendarView.getSelectedCalendar());
        return index < 0 ? 0 : index / 7;
    }

    private int rowCount() {
        return mCalendarView == null || mCalendarView.isExpanded() ? mItems.size() / 7 : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(mItemHeight * Math.max(1, rowCount()), heightMeasureSpec));
    }

    public boolean isInRange(Calendar calendar) {
        return mCalendarView == null || mCalendarView.isInRange(calendar);
    }

    /** Whether a day is blocked from being chosen; none is. */
    protected boolean onCalendarIntercept(Calendar calendar) {
        // The library answers here from the CalendarView's intercept listener; this stub never
        // blocks a day.
        return false;
    }

    /** Called before each drawing, after the cell sizes are known. */
    protected void onPreviewHook() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems.isEmpty()) {
            return;
        }
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        onPreviewHook();
        int first = firstRow();
        for (int row = 0; row < rowCount(); row++) {
            for (int col = 0; col < 7; col++) {
                Calendar day = mItems.get((first + row) * 7 + col);
                drawDay(canvas, day, col * mItemWidth, row * mItemHeight, (first + row) * 7 + col);
            }
        }
    }

    abstract void drawDay(Canvas canvas, Calendar day, int x, int y, int index);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            int col = Math.min(6, (int) (event.getX() / mItemWidth));
            int row = firstRow() + (int) (event.getY() / mItemHeight);
            int index = row * 7 + col;
            if (index >= 0 && index < mItems.size()) {
                Calendar day = mItems.get(index);
                if (!onCalendarIntercept(day)) {
                    mCalendarView.onDayClicked(day);
                }
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
