package com.huawei.holosens.ui.message.data;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按月缓存告警日历：每月里有告警的日期及其是否已读
 */
public class MessageCalendar {
    /**
     * month -> (day of month -> read)
     */
    private final Map<MonthSpec, Map<Integer, Boolean>> months = new HashMap<>();

    /**
     * Replaces the cached month with the server's dates. Dates are "yyyy-MM-dd"; a date of another
     * month or in another form is skipped.
     */
    public synchronized void update(MonthSpec spec, MsgMonthCalendar calendar) {
        Map<Integer, Boolean> days = new HashMap<>();
        if (calendar != null && calendar.getDates() != null) {
            for (MsgMonthCalendar.DayStatus status : calendar.getDates()) {
                String[] parts = status.getDate() == null ? new String[0] : status.getDate().split("-");
                if (parts.length != 3) {
                    continue;
                }
                try {
                    if (Integer.parseInt(parts[0]) == spec.getYear() && Integer.parseInt(parts[1]) - 1 == spec.getMonth()) {
                        days.put(Integer.parseInt(parts[2]), status.isRead());
                    }
                } catch (NumberFormatException e) {
                    // not a date: skipped
                }
            }
        }
        months.put(spec, days);
    }

    public synchronized boolean isCached(MonthSpec spec) {
        return months.containsKey(spec);
    }

    public boolean isCachedMonth(int year, int month) {
        return isCached(new MonthSpec(year, month));
    }

    /**
     * One entry per day of the month, day 1 first; a day is enabled when it has alarms and unread
     * when any of them is unread. The list is new on every call.
     */
    public synchronized List<CalendarDayWithStatus> getDays(int year, int month) {
        MonthSpec spec = new MonthSpec(year, month);
        Map<Integer, Boolean> days = months.get(spec);
        List<CalendarDayWithStatus> result = new ArrayList<>();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(spec.getYear(), spec.getMonth(), 1);
        int count = calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= count; day++) {
            Boolean read = days == null ? null : days.get(day);
            result.add(new CalendarDayWithStatus(CalendarDay.from(spec.getYear(), spec.getMonth(), day),
                    read != null, read != null && !read, false));
        }
        return result;
    }

    /**
     * Days of the month with unread alarms.
     */
    public synchronized List<CalendarDay> getEventDays(int year, int month) {
        List<CalendarDay> result = new ArrayList<>();
        MonthSpec spec = new MonthSpec(year, month);
        Map<Integer, Boolean> days = months.get(spec);
        if (days != null) {
            for (Map.Entry<Integer, Boolean> entry : days.entrySet()) {
                if (!entry.getValue()) {
                    result.add(CalendarDay.from(spec.getYear(), spec.getMonth(), entry.getKey()));
                }
            }
        }
        return result;
    }

    /**
     * Days of the month with any alarm.
     */
    public synchronized List<CalendarDay> getDecoratedDays(int year, int month) {
        List<CalendarDay> result = new ArrayList<>();
        MonthSpec spec = new MonthSpec(year, month);
        Map<Integer, Boolean> days = months.get(spec);
        if (days != null) {
            for (Integer day : days.keySet()) {
                result.add(CalendarDay.from(spec.getYear(), spec.getMonth(), day));
            }
        }
        return result;
    }

    public synchronized void clear() {
        months.clear();
    }
}
