/*
 * Gson-mapped reply listing the days of one month that have alarms, with each day's date string
 * and read flag.
 */
package com.huawei.holosens.ui.message.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一个月里有告警的日期，date 为 yyyy-MM-dd，read 为该日告警是否都已读
 */
public class MsgMonthCalendar {

    /**
     * Gson leaves this null when the reply has no dates key.
     */
    @SerializedName("dates")
    private List<DayStatus> dates;

    public List<DayStatus> getDates() {
        return dates;
    }

    public static class DayStatus {
        @SerializedName("date")
        private String date;

        @SerializedName("read")
        private boolean read;

        public String getDate() {
            return date;
        }

        public boolean isRead() {
            return read;
        }
    }
}
