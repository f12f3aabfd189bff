/*
 * Holds leave-detection settings on top of the shared region parameters: an enable flag, an
 * on-screen alarm flag, the on-duty head count and the leave duration. It reports limits of 10
 * regions and 10 points per region.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.crowd;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.RegionParamLimitChecker;
import com.huawei.holosens.ui.devices.smarttask.data.model.AreaDetectionBaseParam;

/**
 * 离岗人员参数
 */
public class LeaveDetectParam extends AreaDetectionBaseParam implements RegionParamLimitChecker {
    private static final int MAX_AREA_COUNT = 10;
    private static final int MAX_POINT_COUNT = 10;
    @SerializedName("enable")
    private int mEnable;

    @SerializedName("alarmOsdEnable")
    private int mAlarmOsdEnable;

    /**
     * This field and leaveDurTime both start at 1, and Gson, using the no-argument constructor,
     * keeps 1 when the key is absent; the setters accept any int.
     */
    @SerializedName("onDutyNum")
    private int mOnDutyNum = 1;

    @SerializedName("leaveDurTime")
    private int mLeaveDurTime = 1;

    public int getAlarmOsdEnable() {
        return mAlarmOsdEnable;
    }

    public int getEnable() {
        return mEnable;
    }

    public int getLeaveDurTime() {
        return mLeaveDurTime;
    }

    @Override
    public int getMaxAreaCount() {
        return MAX_AREA_COUNT;
    }

    @Override
    public int getMaxPointCount() {
        return MAX_POINT_COUNT;
    }

    public int getOnDutyNum() {
        return mOnDutyNum;
    }

    /**
     * Exactly 1 means enabled; 0 and every other value read as off.
     */
    public boolean isEnable() {
        return getEnable() == 1;
    }

    public void setAlarmOsdEnable(int alarmOsdEnable) {
        mAlarmOsdEnable = alarmOsdEnable;
    }

    public void setEnable(int enable) {
        mEnable = enable;
    }

    public void setLeaveDurTime(int leaveDurTime) {
        mLeaveDurTime = leaveDurTime;
    }

    public void setOnDutyNum(int onDutyNum) {
        mOnDutyNum = onDutyNum;
    }
}
