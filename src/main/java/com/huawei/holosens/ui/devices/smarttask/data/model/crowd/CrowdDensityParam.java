/*
 * Adds crowd-density settings, an enable flag and a people-count threshold, to the shared region
 * parameters of AreaDetectionBaseParam. It reports fixed limits of 10 regions and 10 points per
 * region through RegionParamLimitChecker.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.crowd;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.RegionParamLimitChecker;
import com.huawei.holosens.ui.devices.smarttask.data.model.AreaDetectionBaseParam;

/**
 * 拥挤检测参数
 */
public class CrowdDensityParam extends AreaDetectionBaseParam implements RegionParamLimitChecker {
    private static final int MAX_AREA_COUNT = 10;
    private static final int MAX_POINT_COUNT = 10;
    @SerializedName("enable")
    private int mEnable;

    @SerializedName("peopleNumThreshold")
    private int mPeopleNumThreshold;

    public int getEnable() {
        return mEnable;
    }

    @Override
    public int getMaxAreaCount() {
        return MAX_AREA_COUNT;
    }

    @Override
    public int getMaxPointCount() {
        return MAX_POINT_COUNT;
    }

    public int getPeopleNumThreshold() {
        return mPeopleNumThreshold;
    }

    /**
     * Only an enable value of exactly 1 counts as on; 0 or any other number gives false.
     */
    public boolean isEnable() {
        return getEnable() == 1;
    }

    public void setEnable(int enable) {
        mEnable = enable;
    }

    public void setPeopleNumThreshold(int peopleNumThreshold) {
        mPeopleNumThreshold = peopleNumThreshold;
    }
}
