package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The guard plan of one alarm: its source (alarm name), guard times and linked actions. day (1
 * Monday to 7 Sunday) and cycleMode (0 weekly, 1 daily, 2 workday, 3 full time) only travel
 * between the plan screens.
 */
public class AlarmParam implements Serializable {
    private static final long serialVersionUID = 1L;
    /** Monday to Friday, bits 0 to 4. */
    private static final int WORKDAY_PERIOD = 0x1F;
    /** Every day of the week. */
    private static final int ALL_DAYS_PERIOD = 0x7F;
    private static final int DAY_SECONDS = 86400;

    @SerializedName("sourceParam")
    private SourceParam mSourceParam;
    @SerializedName("guardTime")
    private List<GuardTime> mGuardTimes;
    @SerializedName("action")
    private List<ActionBean> mAction;
    private int mDay;
    private int mCycleMode;

    public AlarmParam(String source, List<GuardTime> guardTimes) {
        this.mSourceParam = new SourceParam(source, null);
        this.mGuardTimes = guardTimes;
    }

    public AlarmParam(int cycleMode, String source, List<GuardTime> guardTimes) {
        this(source, guardTimes);
        this.mCycleMode = cycleMode;
    }

    public AlarmParam(int day, int cycleMode, String source, List<GuardTime> guardTimes) {
        this(cycleMode, source, guardTimes);
        this.mDay = day;
    }

    /** The whole day from Monday to Friday. */
    public static AlarmParam getAlarmParam2SetWorkdayMode(String source) {
        List<GuardTime> guardTimes = new ArrayList<>();
        guardTimes.add(new GuardTime(0, DAY_SECONDS, WORKDAY_PERIOD));
        return new AlarmParam(2, source, guardTimes);
    }

    /** The whole day on every day. */
    public static AlarmParam getAlarmParam2SetFullTimeMode(String source) {
        List<GuardTime> guardTimes = new ArrayList<>();
        guardTimes.add(new GuardTime(0, DAY_SECONDS, ALL_DAYS_PERIOD));
        return new AlarmParam(3, source, guardTimes);
    }

    public SourceParam getSourceParam() {
        return mSourceParam;
    }

    public void setSourceParam(SourceParam sourceParam) {
        this.mSourceParam = sourceParam;
    }

    /** Never null. */
    public List<GuardTime> getGuardTimes() {
        if (mGuardTimes == null) {
            mGuardTimes = new ArrayList<>();
        }
        return mGuardTimes;
    }

    public void setGuardTimes(List<GuardTime> guardTimes) {
        this.mGuardTimes = guardTimes;
    }

    public List<ActionBean> getAction() {
        return mAction;
    }

    public void setAction(List<ActionBean> action) {
        this.mAction = action;
    }

    public int getDay() {
        return mDay;
    }

    public int getCycleMode() {
        return mCycleMode;
    }
}
