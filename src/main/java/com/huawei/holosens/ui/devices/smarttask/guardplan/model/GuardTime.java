package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One guard time range, in seconds of the day (0 to 86400). period is a weekday bit mask, bit 0
 * Monday to bit 6 Sunday; cycle 1 with enable 1 marks a weekly range in force.
 */
public class GuardTime implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("startTime")
    private int mStartTime;
    @SerializedName("endTime")
    private int mEndTime;
    @SerializedName("period")
    private int mPeriod;
    @SerializedName("cycle")
    private int mCycle;
    @SerializedName("enable")
    private int mEnable;
    /** Selection in the editing list only; never sent. */
    private transient boolean mSelected;

    public GuardTime() {
    }

    public GuardTime(int startTime, int endTime, int period) {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mPeriod = period;
        this.mCycle = 1;
        this.mEnable = 1;
    }

    /** A copy of the range that shares nothing with the source. */
    public static GuardTime newInstance(GuardTime source) {
        GuardTime guardTime = new GuardTime(source.mStartTime, source.mEndTime, source.mPeriod);
        guardTime.mCycle = source.mCycle;
        guardTime.mEnable = source.mEnable;
        return guardTime;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public void setStartTime(int startTime) {
        this.mStartTime = startTime;
    }

    public int getEndTime() {
        return mEndTime;
    }

    public void setEndTime(int endTime) {
        this.mEndTime = endTime;
    }

    public int getPeriod() {
        return mPeriod;
    }

    public void setPeriod(int period) {
        this.mPeriod = period;
    }

    public int getCycle() {
        return mCycle;
    }

    public void setCycle(int cycle) {
        this.mCycle = cycle;
    }

    public int getEnable() {
        return mEnable;
    }

    public void setEnable(int enable) {
        this.mEnable = enable;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }
}
