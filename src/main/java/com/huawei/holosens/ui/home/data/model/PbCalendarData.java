/*
 * Caches which days have playback records, kept apart by source type (CLOUD or LOCAL) and by
 * month, so the calendar can mark days and answer whether the day before or after has records
 * without fetching again. Each month maps to a set of day numbers. A month present with an empty
 * set means it was fetched and holds nothing, while a missing month means it was never fetched.
 * Months are 0-based: getNextDay wraps at 11 and putAll subtracts 1 from the parsed month. The map
 * is the only state and is the only thing written to a Parcel.
 */
package com.huawei.holosens.ui.home.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.utils.DateUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class PbCalendarData implements Parcelable {
    public static final int CLOUD = 0;
    public static final int LOCAL = 1;
    public static final Creator<PbCalendarData> CREATOR = new Creator<PbCalendarData>() {
        @Override
        public PbCalendarData createFromParcel(Parcel in) {
            return new PbCalendarData(in);
        }

        @Override
        public PbCalendarData[] newArray(int size) {
            return new PbCalendarData[size];
        }
    };
    /**
     * Keyed by key(type, year, month); set to null by clear().
     */
    private Map<String, Set<Integer>> mCalenderData;


    public PbCalendarData() {
        mCalenderData = new HashMap<>();
    }

    /**
     * Tests only that the key exists, so a month stored by rememberEmptyYearAndMonth counts as
     * cached even with no days.
     */
    private boolean contains(int type, int year, int month) {
        return mCalenderData.containsKey(key(type, year, month));
    }

    /**
     * Rolls over when the day equals DateUtil.lastDayOf for its month: day 1 of the next month,
     * and month 11 wraps to month 0 of the next year. Otherwise the day just goes up by one.
     */
    private CalendarDay getNextDay(PlayBackDate playBackDate) {
        int day;
        int month;
        int year;
        year = playBackDate.getYear();
        month = playBackDate.getMonth();
        day = playBackDate.getDay();

        if (day == DateUtil.lastDayOf(year, month)) {
            day = 1;
            if (month == 11) {
                month = 0;
                year += 1;
            } else {
                month += 1;
            }
        } else {
            day += 1;
        }

        Timber.d("next day : %s-%s-%s", year, month, day);
        return CalendarDay.from(year, month, day);
    }

    /**
     * On day 1 the month and year are moved back first, so lastDayOf is asked about the target
     * month; swapping these steps would give the last day of the wrong month. Month 0 steps back
     * to month 11 of the previous year.
     */
    private CalendarDay getPreDay(PlayBackDate playBackDate) {
        int day;
        int month;
        int year;
        year = playBackDate.getYear();
        month = playBackDate.getMonth();
        day = playBackDate.getDay();

        if (day == 1) {
            if (month == 0) {
                year -= 1;
                month = 11;
            } else {
                month -= 1;
            }
            day = DateUtil.lastDayOf(year, month);
        } else {
            day -= 1;
        }

        Timber.d("pre day : %s-%s-%s", year, month, day);

        return CalendarDay.from(year, month, day);
    }

    /**
     * Returns false when the target month was never cached, not just when the day is missing.
     */
    private boolean hasPb(int type, CalendarDay day) {
        int year = day.getYear();
        int month = day.getMonth();
        int date = day.getDay();
        if (contains(type, year, month)) {
            return mCalenderData.get(key(type, year, month)).contains(date);
        }
        return false;
    }

    /**
     * year * 12 is computed as an int first, then type, '-', that product and month are joined as
     * text, not added: type 1, year 2000, month 3 gives "1-24000" followed by "3", which is
     * "1-240003".
     */
    private String key(int type, int year, int month) {
        return "" + type + '-' + year * 12 + month;
    }

    /**
     * Creates the month's set on its first day; a repeated day is absorbed by the HashSet.
     */
    private void put(int type, int year, int month, int day) {
        String key = key(type, year, month);
        if (!mCalenderData.containsKey(key)) {
            mCalenderData.put(key, new HashSet<>());
        }
        mCalenderData.get(key).add(day);
    }

    /**
     * Nulls the map after emptying it, so no other method may be called on this object afterwards.
     */
    public void clear() {
        mCalenderData.clear();
        mCalenderData = null;
    }

    /**
     * True for any month stored so far, including months remembered as empty, so callers can skip
     * a fetch.
     */
    public boolean hasCache(int type, PlayBackDate date) {
        return contains(type, date.getYear(), date.getMonth());
    }

    /**
     * Both neighbour checks ask about the adjacent calendar day, which may lie in a different
     * month or year than the one passed in.
     */
    public boolean hasNextPb(int type, PlayBackDate day) {
        return hasPb(type, getNextDay(day));
    }

    public boolean hasPrePb(int type, PlayBackDate day) {
        return hasPb(type, getPreDay(day));
    }

    public boolean hasRecord(int type, int year, int month, int day) {
        if (contains(type, year, month)) {
            return mCalenderData.get(key(type, year, month)).contains(day);
        }
        return false;
    }


    /**
     * Each string is split on "-" into year, month and day, and the month is reduced by 1 to match
     * the 0-based months: parts 2000, 03, 07 are stored as year 2000, month 2, day 7. A
     * non-numeric part throws NumberFormatException partway through the loop, and the entries
     * stored before it stay in the map.
     */
    public void putAll(int type, RecordDatesBean data) {
        for (String date : data.getRecordDates()) {
            put(type, Integer.parseInt(date.split("-")[0]),
                    Integer.parseInt(date.split("-")[1]) - 1,
                    Integer.parseInt(date.split("-")[2]));
        }
        Timber.d(toString());
    }

    /**
     * Expects exactly [year, month], with the month used as given and no 1 subtracted; null or any
     * other length is ignored. An existing set for that month is kept, not emptied.
     */
    public void rememberEmptyYearAndMonth(int type, int[] data) {
        if (data == null || data.length != 2) {
            return;
        }
        String key = key(type, data[0], data[1]);
        if (!mCalenderData.containsKey(key)) {
            mCalenderData.put(key, new HashSet<>());
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (String key : mCalenderData.keySet()) {
            Set<Integer> keyData = mCalenderData.get(key);

            StringBuilder value = new StringBuilder();
            for (Integer datum : keyData) {
                value.append(datum).append(", ");
            }

            result.append("key : ").append(key).append(", value : ").append(value.toString());
        }
        return "PbCalendarData{" + result.toString() + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below reads this map back into a new HashMap, using the HashSet class
        // loader for the day sets.
        dest.writeMap(mCalenderData);
    }

    public PbCalendarData(Parcel in) {
        mCalenderData = new HashMap<>();
        in.readMap(mCalenderData, HashSet.class.getClassLoader());
    }

}
