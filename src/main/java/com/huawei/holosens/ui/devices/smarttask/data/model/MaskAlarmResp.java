/*
 * Holds a mask-detection alarm configuration read by Gson, storing each flag as an int 0 or 1
 * behind boolean getters and setters. Equality and hashing use only enable, alarm type and the
 * standard-mask flag. The copy constructor copies exactly these three fields.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 口罩信息返回的数据.
 *
 */
public class MaskAlarmResp {
    @SerializedName("isSendPic")
    private int mIsSendPic;

    @SerializedName("alarmOsdEnable")
    private int mAlarmOsdEnable;

    /**
     * 口罩使能开关
     */
    @SerializedName("enable")
    private int mEnable;

    /**
     * 告警类型(1:未戴口罩)
     */
    @SerializedName("alarmType")
    private int mAlarmType;

    /**
     * 告警类型(1:是0:否)
     */
    @SerializedName("standardMask")
    private Integer mStandardMask;

    /**
     * 构造函数.
     *
     * @param alarmResp 原始数据
     */
    public MaskAlarmResp(MaskAlarmResp alarmResp) {
        // Copies only the three fields that equals compares, so a fresh copy equals its source
        // until either one is changed.
        mEnable = alarmResp.getEnable();
        mAlarmType = alarmResp.getAlarmType();
        mStandardMask = alarmResp.getStandardMask();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        MaskAlarmResp that = (MaskAlarmResp) o;
        // mStandardMask is a nullable Integer, so it is compared with Objects.equals rather than
        // ==.
        return mEnable == that.mEnable && mAlarmType == that.mAlarmType && Objects.equals(mStandardMask, that.mStandardMask);
    }

    public int getAlarmType() {
        return mAlarmType;
    }

    public int getEnable() {
        return mEnable;
    }

    public Integer getStandardMask() {
        return mStandardMask;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mEnable, mAlarmType, mStandardMask);
    }

    public boolean isEnable() {
        return mEnable == 1;
    }

    public boolean isNonStandardMaskWearingAlarm() {
        // The null check comes first because unboxing a missing standardMask would throw, so an
        // absent value reads as false.
        return mStandardMask != null && mStandardMask == 1;
    }

    public boolean isWearMaskAlarm() {
        return mAlarmType == 1;
    }

    public void setAlarmType(int alarmType) {
        mAlarmType = alarmType;
    }

    public void setEnable(int enable) {
        mEnable = enable;
    }

    public void setNoStandardMask(boolean noStandardMask) {
        // true maps to 1 and false to 0, which is the value isNonStandardMaskWearingAlarm tests
        // for.
        mStandardMask = noStandardMask ? 1 : 0;
    }

    /**
     * Stores the raw int with no range check, so values other than 0 and 1 are kept as given.
     */
    public void setStandardMask(int noStandardMask) {
        mStandardMask = noStandardMask;
    }

    public void setWearMaskAlarm(boolean enable) {
        mAlarmType = enable ? 1 : 0;
    }

    public void setEnable(boolean enable) {
        mEnable = enable ? 1 : 0;
    }
}
