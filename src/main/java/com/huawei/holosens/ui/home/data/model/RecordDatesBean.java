/*
 * Keeps the days that have recordings as year-month-day strings split on '-', passes them between
 * Android components as a Parcelable, and turns them into a 31-character day mask. toBinaryString
 * builds the mask from the day part of each string only, hasNextDate and hasPreDate read a
 * neighbouring day from it, and getDate takes the year and month from the first entry.
 */
package com.huawei.holosens.ui.home.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * 回放日期类
 *
 */
public class RecordDatesBean implements Parcelable {
    @SerializedName("record_dates")
    private String[] recordDates;

    public RecordDatesBean(String[] recordDates) {
        // A null argument is replaced by an empty array, so objects built through this constructor
        // start with an array rather than null.
        if (recordDates == null) {
            recordDates = new String[0];
        }
        this.recordDates = recordDates;
    }

    public RecordDatesBean(Parcel in) {
        this.recordDates = in.createStringArray();
    }

    public static RecordDatesBean empty() {
        return new RecordDatesBean(new String[0]);
    }

    /**
     * Leaves recordDates null until it is set; getDate and toBinaryString both treat null as no
     * dates.
     */
    public RecordDatesBean() {
    }

    public static final Creator<RecordDatesBean> CREATOR = new Creator<RecordDatesBean>() {
        @Override
        public RecordDatesBean createFromParcel(Parcel in) {
            return new RecordDatesBean(in);
        }

        @Override
        public RecordDatesBean[] newArray(int size) {
            return new RecordDatesBean[size];
        }
    };

    public CalendarDay getDate() {
        if (recordDates == null || recordDates.length == 0) {
            return null;
        }
        // Points at day 1 of the first entry's month, with the month number passed minus one.
        return CalendarDay.from(Integer.parseInt(recordDates[0].split("-")[0]), Integer.parseInt(recordDates[0].split("-")[1]) - 1, 1);
    }

    public String[] getRecordDates() {
        return recordDates;
    }

    public void setRecordDates(String[] recordDates) {
        this.recordDates = recordDates;
    }

    public boolean hasNextDate(PlayBackDate currentDay) {
        // 当前日期已是本月最后一天
        if (currentDay.lastDayThisMonth() == currentDay.getDay()) {
            return false;
        }
        char[] recordChar = toBinaryString().toCharArray();
        // Mask index day-1 is the current day, so index day is the next one: for day 15 it reads
        // index 15, the 16th. The last-day check above keeps the index inside the 31 characters.
        return recordChar[currentDay.getDay()] == '1';
    }

    public boolean hasPreDate(PlayBackDate currentDay) {
        // 当前日期已是本月第一天
        if (currentDay.getDay() == 1) {
            return false;
        }
        char[] recordChar = toBinaryString().toCharArray();
        // Index day-2 is the previous day: day 15 reads index 13, the 14th. The day-1 check above
        // keeps the index from going negative.
        return recordChar[currentDay.getDay() - 2] == '1';
    }

    /**
     * 31 位字符串，下标 0 对应每月 1 日，'1' 表示当天有录像
     */
    public String toBinaryString() {
        int[] days = new int[recordDates == null ? 0 : recordDates.length];
        for (int i = 0; i < days.length; i++) {
            String[] value = recordDates[i].split("-");
            days[i] = Integer.parseInt(value[2]);
        }

        // 最高位置 1，保证二进制串固定为 32 位
        int result = Integer.MIN_VALUE;

        for (int i = 0; i < days.length; i++) {
            // Day d sets bit 31-d, so day 1 sets bit 30 and day 31 sets bit 0; days 1 and 3 give a
            // mask starting with 101 followed by zeros.
            result |= 1 << (31 - days[i]);
        }
        String resultString = Integer.toBinaryString(result);
        // Dropping the leading sign bit leaves 31 characters, with index 0 standing for day 1.
        return resultString.substring(1, resultString.length());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(recordDates);
    }

}
