/*
 * Wraps a CalendarDay with the three flags the date strip is drawn from. The full constructor sets
 * every flag. The offset constructor moves a copy of the calendar by whole days and leaves unread
 * and selected false. compareTo orders by date alone, so two entries for the same day compare
 * equal whatever their flags.
 */
package com.huawei.holosens.ui.message.data;

import androidx.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期条上的一天：是否可选（当天有告警）、是否有未读、是否选中。按日期排序。
 */
public class CalendarDayWithStatus implements Comparable<CalendarDayWithStatus> {
    private final CalendarDay calendarDay;
    private boolean enabled;
    private boolean unread;
    private boolean selected;

    public CalendarDayWithStatus(CalendarDay calendarDay, boolean enabled, boolean unread, boolean selected) {
        this.calendarDay = calendarDay;
        this.enabled = enabled;
        this.unread = unread;
        this.selected = selected;
    }

    /**
     * The day offsetDays away from the given day; its status is not known yet, so it can be picked.
     */
    public CalendarDayWithStatus(Calendar calendar, int offsetDays) {
        // Cloned so that the caller's calendar is not shifted.
        Calendar day = (Calendar) calendar.clone();
        // Adding to DAY_OF_MONTH rolls over months and years: 31 January plus 1 gives 1 February.
        day.add(Calendar.DAY_OF_MONTH, offsetDays);
        this.calendarDay = CalendarDay.from(day);
        this.enabled = true;
    }

    public CalendarDay getCalendarDay() {
        return calendarDay;
    }

    /**
     * "y-m-d" with the month counted from 1 and no padding, e.g. "2024-5-3".
     */
    public String getDateText() {
        // The month is zero-based here, hence the +1: May is stored as 4 and prints as 5.
        return calendarDay.getYear() + "-" + (calendarDay.getMonth() + 1) + "-" + calendarDay.getDay();
    }

    /**
     * Ids use the same unpadded text, so "2024-5-3" and "2024-05-03" are different ids.
     */
    public String getDayId() {
        return getDateText();
    }

    public String getWeek() {
        // The weekday name follows the device locale at each call.
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(calendarDay.getDate());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasUnread() {
        return unread;
    }

    public void setRead(boolean read) {
        // Stored inverted: setRead(true) clears the unread flag.
        unread = !read;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(@NonNull CalendarDayWithStatus other) {
        if (calendarDay.isBefore(other.calendarDay)) {
            return -1;
        }
        return calendarDay.isAfter(other.calendarDay) ? 1 : 0;
    }
}
