/*
 * Gson model of the alarm push schedule: an on/off switch, the weekdays as a digit string, and a
 * list of time ranges. isAllPeriod decides whether that schedule covers every day and the whole of
 * each day. It does this by sorting the ranges through TimeListBean.compareTo and merging them.
 * TimeListBean also feeds time pickers through timeAry and carries a selection flag that stays out
 * of serialized form.
 */
package com.huawei.holosens.ui.mine.settings.push.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.DateUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class AlarmSwitch implements Serializable {
    @SerializedName("switch")
    private String switchX;

    private String week;

    @SerializedName("time_list")
    private List<TimeListBean> timeList;

    public String getSwitch() {
        return switchX;
    }

    public List<TimeListBean> getTimeList() {
        return timeList;
    }

    public String getWeek() {
        return week;
    }

    /**
     * Returns true when week is null or "1234567", the switch is not "close", and the ranges are
     * either missing or join without gaps from 00:00:00 to 23:59:59. Example: 00:00:00–12:00:00
     * and 11:00:00–23:59:59 sort in that order. The second start is not after the running end, so
     * end grows to 23:59:59 and the result is true.
     */
    public boolean isAllPeriod() {
        if (getWeek() != null && !getWeek().equals("1234567")) {
            return false;
        }
        if (getSwitch().equals("close")) {
            return false;
        }
        if (timeList == null || timeList.isEmpty()) {
            return true;
        }
        // Sorts the stored list in place, so callers see the reordered ranges afterwards; sorting
        // by start is what lets a single pass merge overlaps.
        Collections.sort(getTimeList());
        String begin = getTimeList().get(0).getBeginTime();
        String end = getTimeList().get(0).getEndTime();
        for (int i = 0; i < timeList.size() - 1; i++) {
            TimeListBean timeB = timeList.get(i + 1);
            // A next start that falls after the running end leaves a gap, so the day is not fully
            // covered.
            if (DateUtil.TimeCompare(end, timeB.getBeginTime(), "HH:mm:ss") < 0) {
                return false;
            }
            if (DateUtil.TimeCompare(timeB.getEndTime(), end, "HH:mm:ss") == 1) {
                end = timeB.getEndTime();
            }
        }
        if (begin.equals("00:00:00") && end.equals("23:59:59")) {
            return true;
        }
        return false;
    }

    public void setSwitch(String switchX) {
        this.switchX = switchX;
    }

    public void setTimeList(List<TimeListBean> timeList) {
        this.timeList = timeList;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    @Override
    public String toString() {
        return "AlarmSwitch{"
                + "switchX='"
                + switchX
                + '\''
                + ", week='"
                + week
                + '\''
                + ", timeList="
                + (timeList == null ? "null" : timeList.toString())
                + '}';
    }

    public static class TimeListBean implements Serializable, Comparable<TimeListBean> {
        @SerializedName("begin_time")
        private String beginTime;

        @SerializedName("end_time")
        private String endTime;

        // 避免序列化
        private transient boolean selected = false;

        public TimeListBean(String begin, String end) {
            beginTime = begin;
            endTime = end;
            selected = false;
        }

        public String getBeginTime() {

            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        /**
         * True only when both times are blank; a range with just one side set is not empty.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(beginTime) && TextUtils.isEmpty(endTime);
        }

        public boolean isSelected() {
            return selected;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Splits an HH:mm:ss string into {hour, minute} and drops the seconds; for example,
         * "08:30:00" gives {8, 30}. A part that is not a number makes parseInt throw
         * NumberFormatException.
         */
        public int[] timeAry(boolean isBegin) {
            int[] time = new int[2];
            String[] srcTime;
            if (isBegin) {
                srcTime = beginTime.split(":");
            } else {
                srcTime = endTime.split(":");
            }
            time[0] = Integer.parseInt(srcTime[0]);
            time[1] = Integer.parseInt(srcTime[1]);
            return time;
        }

        @Override
        public String toString() {
            return "TimeListBean{" + "beginTime='" + beginTime + '\'' + ", endTime='" + endTime + '\'' + '}';
        }

        /**
         * Orders by begin time, then by end time when the begin times are equal, comparing both as
         * HH:mm:ss.
         */
        @Override
        public int compareTo(TimeListBean another) {
            int result = DateUtil.TimeCompare(beginTime, another.beginTime, "HH:mm:ss");
            if (result == 0) {
                result = DateUtil.TimeCompare(endTime, another.endTime, "HH:mm:ss");
            }

            return result;
        }
    }

    /**
     * Which devices raise reminders: "ALL" or "CUSTOMIZATION" (the chosen devices).
     */
    @SerializedName("reminder_device")
    private String reminderDevice;

    public String getReminderDevice() {
        return reminderDevice;
    }

    public void setReminderDevice(String reminderDevice) {
        this.reminderDevice = reminderDevice;
    }
}
