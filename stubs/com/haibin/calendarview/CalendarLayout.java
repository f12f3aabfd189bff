// Small replacement for haibin CalendarView (com.haibin.calendarview, not served), part of a
// plain month calendar; written from its callers, with the members as they call them.
// The layout around a CalendarView: shows or hides it, and expands it to whole months or
// shrinks it to the selected day's week.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    private boolean mExpand = true;

    public CalendarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private CalendarView findCalendarView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarView) {
                return (CalendarView) child;
            }
            if (child instanceof ViewGroup) {
                CalendarView found = findCalendarView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void showCalendarView() {
        CalendarView view = findCalendarView(this);
        if (view != null) {
            view.setVisibility(VISIBLE);
        }
    }

    public void hideCalendarView() {
        CalendarView view = findCalendarView(this);
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    public boolean isExpand() {
        return mExpand;
    }

    /** Shows whole months; false if it already did. */
    public boolean expand() {
        return setExpand(true);
    }

    /** Shows only the selected day's week; false if it already did. */
    public boolean shrink() {
        return setExpand(false);
    }

    private boolean setExpand(boolean expand) {
        if (mExpand == expand) {
            return false;
        }
        mExpand = expand;
        CalendarView view = findCalendarView(this);
        if (view != null) {
            view.setExpanded(expand);
        }
        return true;
    }
}
