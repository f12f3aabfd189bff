/*
 * One time window of a recording plan, as ChannelBindRecordPlan lists them: a start and end time
 * kept as strings, and a day-of-week number.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class TimeSection implements Serializable {
    /**
     * Times are stored as received; nothing here parses them or checks that start comes before
     * end.
     */
    private String start_time;
    private String end_time;
    private int day_of_week;

    public int getDay_of_week() {
        return day_of_week;
    }

    public void setDay_of_week(int day_of_week) {
        this.day_of_week = day_of_week;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
}
