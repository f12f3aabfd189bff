/*
 * One row of the plan list, grouping the time sections that fall on one day of the week.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 按星期几归并的录像时间段，列表的一行。同一天的两个对象相等。
 */
public class TimeSectionSortByDay {
    private final int dayOfWeek;
    /**
     * The list is final and starts empty, so callers add sections through the returned list.
     */
    private final List<TimeSection> timeSections = new ArrayList<>();

    public TimeSectionSortByDay(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public List<TimeSection> getTimeSections() {
        return timeSections;
    }

    @Override
    public boolean equals(Object o) {
        // Sections are ignored here, so new TimeSectionSortByDay(3) matches an existing row for
        // day 3 and a list indexOf finds it.
        return o instanceof TimeSectionSortByDay && ((TimeSectionSortByDay) o).dayOfWeek == dayOfWeek;
    }

    @Override
    public int hashCode() {
        // The day itself is the hash, so a HashMap or HashSet keyed by rows agrees with equals.
        return dayOfWeek;
    }
}
