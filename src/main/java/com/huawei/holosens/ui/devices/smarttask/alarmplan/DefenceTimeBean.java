/*
 * Holds one defence time slot, read from JSON through the Gson field names, with start and end
 * strings shaped as a date part, a space, then HH:mm:ss, plus a comma-separated week string. Every
 * time comparison takes only the text after the first space, so the date part never affects
 * ordering, equality, merging or containment. compareTo sorts by the first listed day, then start,
 * then end. extendIfOverlapping and isContainedBy parse those times into milliseconds to test how
 * two slots relate.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.DateUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import timber.log.Timber;

public class DefenceTimeBean implements Serializable, Comparable<DefenceTimeBean> {
    private static final long serialVersionUID = 3222703301798554782L;
    /**
     * Transient, so Java serialization skips it and Gson skips it by default; both constructors
     * leave it false.
     */
    public transient boolean selected;

    @SerializedName(value = "start_time")
    public String startTime;

    @SerializedName(value = "end_time")
    public String endTime;

    @SerializedName(value = "week")
    public String week;

    /**
     * Loaded from app resources for each instance; its order sets the day order in compareTo.
     */
    public List<String> weekNames = Arrays.asList(App.getInstance().getResources().getStringArray(R.array.week_array_en));

    public DefenceTimeBean() {
        this.selected = false;
    }

    /**
     * declaredWeeks is accepted but not stored, matching setDeclaredWeeks.
     */
    public DefenceTimeBean(String startTime, String endTime, String declaredWeeks, String week) {
        this();
        this.startTime = startTime;
        this.endTime = endTime;
        this.week = week;
    }

    @Override
    public int compareTo(DefenceTimeBean o) {
        // Only the first comma-separated day is used, upper-cased with Locale.ROOT; a day not in
        // weekNames gives -1 and sorts before every listed day.
        int selfWeekIndex = weekNames.indexOf(getWeek().toUpperCase(Locale.ROOT).split(",")[0]);
        int compareWeekIndex = weekNames.indexOf(o.getWeek().toUpperCase(Locale.ROOT).split(",")[0]);
        if (selfWeekIndex == compareWeekIndex) {
            // A time string without a space throws ArrayIndexOutOfBoundsException here, as in
            // every other split(" ")[1] call.
            String selfStartTime = this.startTime.split(" ")[1];
            String compareStartTime = o.startTime.split(" ")[1];
            int rtn = DateUtil.compareTime(selfStartTime, compareStartTime, "HH:mm:ss");
            if (rtn == 0) {
                return DateUtil.compareTime(this.endTime.split(" ")[1], o.endTime.split(" ")[1], "HH:mm:ss");
            }
            return rtn;
        } else {
            // Both operands are small list indices, so the subtraction cannot overflow.
            return selfWeekIndex - compareWeekIndex;
        }
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getWeek() {
        return week;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DefenceTimeBean)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        DefenceTimeBean defenceTimeBean = (DefenceTimeBean) obj;
        // Week and date parts are ignored, so slots on different days with the same hours count as
        // equal.
        return Objects.equals(startTime.split(" ")[1], defenceTimeBean.startTime.split(" ")[1])
                && Objects.equals(endTime.split(" ")[1], defenceTimeBean.endTime.split(" ")[1]);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int hashCode() {
        // Hashes the same two time parts equals compares, keeping both consistent.
        return Objects.hash(startTime.split(" ")[1], endTime.split(" ")[1]);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    /**
     * 和另一个布防时间段部分重叠时,将另一个布防时间段的结束时间扩展为当前布防时间段的结束时间.
     *
     * @param that 另一个布防时间段
     */
    public boolean extendIfOverlapping(DefenceTimeBean that) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            Long thatStartTime = simpleDateFormat.parse(that.startTime.split(" ")[1]).getTime();
            Long thatEndTime = simpleDateFormat.parse(that.endTime.split(" ")[1]).getTime();
            Long thisStartTime = simpleDateFormat.parse(this.startTime.split(" ")[1]).getTime();
            Long thisEndTime = simpleDateFormat.parse(this.endTime.split(" ")[1]).getTime();

            // Only a start inside that slot, bounds included, counts; for example that 08:00-10:00
            // with this 09:00-12:00 makes that end at 12:00 and returns true, while this
            // 09:00-09:30 returns true and leaves that unchanged.
            if (thisStartTime.compareTo(thatStartTime) >= 0
                    && thisStartTime.compareTo(thatEndTime) <= 0) {
                if (thisEndTime.compareTo(thatEndTime) >= 0) {
                    // Keeps that slot's own date part and swaps in this slot's end time.
                    that.setEndTime(that.endTime.split(" ")[0] + " " + this.endTime.split(" ")[1]);
                }
                return true;
            }
        } catch (ParseException e) {
            // A parse failure is logged and the method returns false.
            Timber.d(e);
        }

        return false;
    }

    @SuppressWarnings("StringSplitter")
    public int[] getHourMinute(boolean start) {
        int[] hourMinute = new int[2];
        // For an end time of "x 08:30:00" this yields {8, 30}; seconds are dropped.
        String[] splitTime = (start ? startTime.split(" ")[1] : endTime.split(" ")[1]).split(":");
        hourMinute[0] = Integer.parseInt(splitTime[0]);
        hourMinute[1] = Integer.parseInt(splitTime[1]);
        return hourMinute;
    }

    /**
     * 是否被另一个布防时间段包含.
     *
     * @param that 另一个布防时间段
     */
    public boolean isContainedBy(DefenceTimeBean that) {
        // 当前布防时间段的周期不属于另一个布防时间段的周期则一定不被另一个布防时间段包含.
        if (!that.getWeek().equals("EVERYDAY") && !that.getWeek().contains(this.getWeek())) {
            // Any other week string matches by substring, so "MON,TUE" holds "MON"; "EVERYDAY"
            // matches any day.
            return false;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        try {
            Long thatStartTime = simpleDateFormat.parse(that.startTime.split(" ")[1]).getTime();
            Long thatEndTime = simpleDateFormat.parse(that.endTime.split(" ")[1]).getTime();
            Long thisStartTime = simpleDateFormat.parse(this.startTime.split(" ")[1]).getTime();
            Long thisEndTime = simpleDateFormat.parse(this.endTime.split(" ")[1]).getTime();

            // Bounds are inclusive, so a slot contains an identical slot.
            return thatStartTime.compareTo(thisStartTime) <= 0 && thatEndTime.compareTo(thisEndTime) >= 0;
        } catch (ParseException e) {
            Timber.d(e);
        }

        return false;
    }

    public void setDeclaredWeeks(String declaredWeeks) {
        // The declared weeks are not stored.
    }
}
