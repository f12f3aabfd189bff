/*
 * Adds a heat-map enable flag to the shared region parameters and fixes the limits at 8 regions
 * and 10 points per region, fewer regions than the other parameter classes here allow.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.crowd;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.RegionParamLimitChecker;
import com.huawei.holosens.ui.devices.smarttask.data.model.AreaDetectionBaseParam;

/**
 * 热力分析参数
 */
public class HeatMapParam extends AreaDetectionBaseParam implements RegionParamLimitChecker {
    private static final int MAX_AREA_COUNT = 8;
    private static final int MAX_POINT_COUNT = 10;
    @SerializedName("enable")
    private int mEnable;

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

    /**
     * True only for an enable value of 1.
     */
    public boolean isEnable() {
        return getEnable() == 1;
    }

    public void setEnable(int enable) {
        mEnable = enable;
    }
}
