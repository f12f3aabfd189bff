// Small replacement for haibin CalendarView (com.haibin.calendarview, not served), part of a
// plain month calendar; written from its callers, with the members as they call them.
// A month page that selects single days.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseMonthView {

    public MonthView(Context context) {
        super(context);
    }

    /** Draws the selection; true lets the scheme be drawn as well. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    final void drawDay(Canvas canvas, Calendar day, int x, int y, int index) {
        boolean selected = mCalendarView != null && day.equals(mCalendarView.getSelectedCalendar());
        boolean drawScheme = true;
        if (selected) {
            drawScheme = onDrawSelected(canvas, day, x, y, day.hasScheme());
        }
        if (day.hasScheme() && drawScheme) {
            onDrawScheme(canvas, day, x, y);
        }
        onDrawText(canvas, day, x, y, day.hasScheme(), selected);
    }
}
