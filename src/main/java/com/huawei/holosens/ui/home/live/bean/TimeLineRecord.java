/*
 * Pairs an hour range with a record list for a timeline; from takes the list from RecordData's
 * copied records and resets the range when that list is empty.
 */
package com.huawei.holosens.ui.home.live.bean;

import com.huawei.holosens.ui.home.data.model.Record;

import java.util.List;

public class TimeLineRecord {

    private final List<Record> mRecords;
    private final int mStartHour;
    private final int mEndHour;

    public static TimeLineRecord from(int startHour, int endHour, RecordData recordData) {
        List<Record> cleanRecords = recordData.getCleanRecords();
        if (cleanRecords.size() == 0) {// 无录像时起止小时均置为0
            startHour = 0;
            endHour = 0;
        }

        // Keeps the very list getCleanRecords returns, so later changes to it show through.
        return new TimeLineRecord(startHour, endHour, cleanRecords);
    }

    /**
     * This public constructor does no zeroing; only from resets the hours.
     */
    public TimeLineRecord(int startHour, int endHour, List<Record> records) {
        mStartHour = startHour;
        mEndHour = endHour;
        mRecords = records;
    }

    public List<Record> getRecords() {
        return mRecords;
    }

    public int getStartHour() {
        return mStartHour;
    }

    public int getEndHour() {
        return mEndHour;
    }
}
