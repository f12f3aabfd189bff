// Small replacement for haibin CalendarView (com.haibin.calendarview, not served), part of a
// plain month calendar; written from its callers, with the members as they call them.
// A month page that selects a range of days.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class RangeMonthView extends BaseMonthView {

    public RangeMonthView(Context context) {
        super(context);
    }

    /** Draws a selected day, knowing whether its neighbours are selected too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected,
            boolean isSelectedPre, boolean isSelectedNext);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    final void drawDay(Canvas canvas, Calendar day, int x, int y, int index) {
        boolean selected = mCalendarView != null && mCalendarView.isInSelectedRange(day);
        if (selected) {
            boolean pre = index > 0 && mCalendarView.isInSelectedRange(mItems.get(index - 1));
            boolean next = index + 1 < mItems.size() && mCalendarView.isInSelectedRange(mItems.get(index + 1));
            onDrawSelected(canvas, day, x, y, true, pre, next);
        }
        if (day.hasScheme()) {
            onDrawScheme(canvas, day, x, y, selected);
        }
        onDrawText(canvas, day, x, y, day.hasScheme(), selected);
    }
}
