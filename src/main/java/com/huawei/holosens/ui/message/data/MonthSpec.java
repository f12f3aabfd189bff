/*
 * Holds one calendar month as a normalized year and zero-based month, with value equality so specs
 * for the same month compare and hash alike. The constructor passes its input through a lenient
 * Calendar, and previous and next rely on that rollover.
 */
package com.huawei.holosens.ui.message.data;

import java.util.Calendar;
import java.util.Objects;

/**
 * 一个自然月，month 与 Calendar.MONTH 一样从 0 开始
 */
public class MonthSpec {
    private final int year;
    private final int month;

    public MonthSpec(int year, int month) {
        // The default Calendar is lenient, so month 12 of year Y becomes month 0 of Y+1, and month
        // -1 becomes month 11 of Y-1.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
    }

    public static MonthSpec previous(int year, int month) {
        return new MonthSpec(year, month - 1);
    }

    public static MonthSpec next(int year, int month) {
        return new MonthSpec(year, month + 1);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MonthSpec)) {
            return false;
        }
        MonthSpec other = (MonthSpec) o;
        return year == other.year && month == other.month;
    }

    @Override
    public int hashCode() {
        return Objects.hash(year, month);
    }
}
