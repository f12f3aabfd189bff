/*
 * Wraps a CalendarDay whose month is zero-based (0 to 11). From it the class derives playback time
 * strings, neighbouring days and shifted months or years. Formatters add 1 to print the month. The
 * RFC 3339 variants all use a fixed +08:00 offset. nextDate and preDate return new instances
 * marked as switched by hand. Only the CalendarDay goes into a Parcel, so a restored date reads
 * switchByHand as false.
 */
package com.huawei.holosens.ui.home.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.huawei.holosens.utils.DateUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Calendar;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/*
 * 回放日期实体类
 */
public class PlayBackDate implements Parcelable {
    private final CalendarDay mCalendarDay;
    /**
     * Defaults to false and is not parceled, so it is lost when the date passes through a Parcel.
     */
    private boolean mSwitchByHand = false;

    public PlayBackDate(CalendarDay calendarDay) {
        mCalendarDay = calendarDay;
    }

    public PlayBackDate(CalendarDay calendarDay, boolean switchByHand) {
        mCalendarDay = calendarDay;
        mSwitchByHand = switchByHand;
    }

    /**
     * Expects year-month-day text with a one-based month, e.g. month "05" is stored as index 4;
     * text with fewer than three dash-separated parts or non-numeric parts throws.
     */
    public PlayBackDate(String day, boolean switchByHand) {
        String[] values = day.split("-");
        int year = Integer.parseInt(values[0]);
        int month = Integer.parseInt(values[1]);
        int date = Integer.parseInt(values[2]);
        mCalendarDay = CalendarDay.from(year, month - 1, date);
        mSwitchByHand = switchByHand;
    }

    /**
     * Reads only the CalendarDay that writeToParcel wrote; mSwitchByHand keeps its false default.
     */
    public PlayBackDate(Parcel source) {
        mCalendarDay = source.readParcelable(CalendarDay.class.getClassLoader());
    }

    public String getBeginTimeInHms() {
        // %02d pads month and day to two digits, so month index 4 and day 7 print as "-05-07".
        return String.format(Locale.ROOT, "%s-%02d-%02d 00:00:00", getYear(), getDisplayMonth(),
                getDay());
    }

    public String getBeginTimeInRFC3339Format() {
        // The +08:00 offset is fixed text and does not follow the device time zone.
        return String.format(Locale.ROOT, "%s-%02d-%02dT00:00:00.000+08:00", getYear(),
                getDisplayMonth(), getDay());
    }

    public CalendarDay getCalendarDay() {
        return mCalendarDay;
    }

    public String getCurrentDay() {
        return String.format(Locale.ROOT, "%s-%02d-%02d", getYear(), getDisplayMonth(),
                getDay());
    }

    public int getDay() {
        return mCalendarDay.getDay();
    }

    public int getDisplayMonth() {
        return getMonth() + 1;
    }

    public String getEndTimeInHms() {
        return String.format(Locale.ROOT, "%s-%02d-%02d 23:59:59", getYear(), getDisplayMonth(),
                getDay());
    }

    public String getEndTimeInRFC3339Format() {
        // Ends at the last millisecond of the day, pairing with the 00:00:00.000 start above.
        return String.format(Locale.ROOT, "%s-%02d-%02dT23:59:59.999+08:00", getYear(),
                getDisplayMonth(), getDay());
    }

    public String getFirstDayThisMonth() {
        return String.format(Locale.ROOT, "%s-%02d-%02d", getYear(), getDisplayMonth(), 1);
    }

    public String getFirstDayThisMonthInRFC3339Format() {
        return String.format(Locale.ROOT, "%s-%02d-%02dT00:00:00.000+08:00", getYear(),
                getDisplayMonth(), 1);
    }

    /**
     * Returns midnight on the first day of the month after this one; month index 11 rolls to the
     * following year, so it prints as month 01.
     */
    public String getLastDayInRFC3339Format() {
        int lastMonthYear;
        int lastMonth;
        if (getMonth() == 11) {
            lastMonthYear = getYear() + 1;
            lastMonth = 0;
        } else {
            lastMonthYear = getYear();
            lastMonth = getMonth() + 1;
        }

        // lastMonth is zero-based, so the +1 converts it to the printed month.
        return String.format(Locale.ROOT, "%s-%02d-%02dT00:00:00.000+08:00", lastMonthYear,
                lastMonth + 1, 1);
    }

    public String getLastDayThisMonth() {
        // The day comes from lastDayThisMonth, 28 to 31 depending on month and year.
        return String.format(Locale.ROOT, "%s-%02d-%02d", getYear(), getMonth() + 1,
                lastDayThisMonth());
    }

    public String getLastDayThisMonthInRFC3339Format() {
        return String.format(Locale.ROOT, "%s-%02d-%02dT00:00:00.000+08:00", getYear(),
                getMonth() + 1, lastDayThisMonth());
    }

    public int getMonth() {
        return mCalendarDay.getMonth();
    }

    public String getNextDayBeginTimeInHms() {
        int nextYear;
        int nextMonth;
        int nextDay;
        // The end-of-year case is tested first; any other last day of a month moves to day 1 of
        // the next month, e.g. if DateUtil.lastDayOf reports 30 for month index 3, day 30 becomes
        // month index 4, day 1.
        if (getMonth() == 11 && getDay() == 31) {
            nextYear = getYear() + 1;
            nextMonth = 0;
            nextDay = 1;
        } else if (getDay() == DateUtil.lastDayOf(getYear(), getMonth())) {
            nextYear = getYear();
            nextMonth = getMonth() + 1;
            nextDay = 1;
        } else {
            nextYear = getYear();
            nextMonth = getMonth();
            nextDay = getDay() + 1;
        }

        return String.format(Locale.ROOT, "%s-%02d-%02d 00:00:00", nextYear,
                nextMonth + 1, nextDay);
    }

    public int getYear() {
        return mCalendarDay.getYear();
    }

    public boolean isSwitchByHand() {
        return mSwitchByHand;
    }

    public int lastDayThisMonth() {
        // Day is set to 1 before year and month so that today's day of month, such as 31, cannot
        // carry the date into the following month when Calendar recomputes a shorter month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, getYear());
        calendar.set(Calendar.MONTH, getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public CalendarDay lastYear() {
        // Keeps month and day as they are and only subtracts one from the year.
        return CalendarDay.from(getYear() - 1, getMonth(), getDay());
    }

    public PlayBackDate nextDate() {
        int nextYear;
        int nextMonth;
        int nextDay;
        // A day that is the last of month index 11 rolls to January 1 of the next year; any other
        // last day rolls to day 1 of the next month; otherwise the day just increases by one.
        if (getDay() == DateUtil.lastDayOf(getYear(), getMonth())) {
            if (getMonth() == 11) {
                nextYear = getYear() + 1;
                nextMonth = 0;
                nextDay = 1;
            } else {
                nextYear = getYear();
                nextMonth = getMonth() + 1;
                nextDay = 1;
            }
        } else {
            nextYear = getYear();
            nextMonth = getMonth();
            nextDay = getDay() + 1;
        }

        return new PlayBackDate(CalendarDay.from(nextYear, nextMonth, nextDay), true);
    }

    /**
     * Wraps month index 11 to 0 of the next year; the day of month is copied unchanged.
     */
    public CalendarDay nextMonth() {
        int nextYear = getYear();
        int nextMonth = getMonth();
        if (nextMonth == 11) {
            nextYear = nextYear + 1;
            nextMonth = 0;
        } else {
            nextMonth = nextMonth + 1;
        }

        return CalendarDay.from(nextYear, nextMonth, getDay());
    }

    /**
     * Adds one to the year and keeps month and day.
     */
    public CalendarDay nextYear() {
        int nextYear = getYear();
        int month = getMonth();
        return CalendarDay.from(nextYear + 1, month, getDay());
    }

    public PlayBackDate preDate() {
        int preYear;
        int preMonth;
        int preDay;
        // Day 1 steps back to the last day of the previous month as reported by
        // DateUtil.lastDayOf, and from month index 0 into month 11 of the previous year.
        if (getDay() == 1) {
            if (getMonth() == 0) {
                preYear = getYear() - 1;
                preMonth = 11;
                preDay = DateUtil.lastDayOf(preYear, preMonth);
            } else {
                preYear = getYear();
                preMonth = getMonth() - 1;
                preDay = DateUtil.lastDayOf(preYear, preMonth);
            }
        } else {
            preYear = getYear();
            preMonth = getMonth();
            preDay = getDay() - 1;
        }

        return new PlayBackDate(CalendarDay.from(preYear, preMonth, preDay), true);
    }

    public CalendarDay previousMonth() {
        int nextYear = getYear();
        int nextMonth = getMonth();
        // Month index 0 wraps to 11 of the previous year; the day of month is copied unchanged.
        if (nextMonth == 0) {
            nextYear = nextYear - 1;
            nextMonth = 11;
        } else {
            nextMonth = nextMonth - 1;
        }

        return CalendarDay.from(nextYear, nextMonth, getDay());
    }

    public void setSwitchByHand(boolean switchByHand) {
        mSwitchByHand = switchByHand;
    }

    @NotNull
    @Override
    public String toString() {
        // The year is printed only when it differs from the device's current calendar year;
        // otherwise only month and day appear, both without zero padding.
        if (getYear() != Calendar.getInstance().get(Calendar.YEAR)) {
            return String.format(Locale.ROOT, "%s年%s月%s日", getYear(), getDisplayMonth(),
                    getDay());
        } else {
            return String.format(Locale.ROOT, "%s月%s日", getDisplayMonth(), getDay());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Only the CalendarDay is written; the Parcel constructor reads it back with CalendarDay's
        // class loader.
        dest.writeParcelable(mCalendarDay, flags);
    }

    public static final Creator<PlayBackDate> CREATOR = new Creator<PlayBackDate>() {
        @Override
        public PlayBackDate createFromParcel(Parcel source) {
            return new PlayBackDate(source);
        }

        @Override
        public PlayBackDate[] newArray(int size) {
            return new PlayBackDate[size];
        }
    };
}
