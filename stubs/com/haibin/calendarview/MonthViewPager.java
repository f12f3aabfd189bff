// Small replacement for haibin CalendarView (com.haibin.calendarview, not served), part of a
// plain month calendar; written from its callers, with the members as they call them.
// The pager of month pages, one page per month of the calendar's range.
package com.haibin.calendarview;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

public class MonthViewPager extends ViewPager {

    public MonthViewPager(Context context) {
        super(context);
    }
}
