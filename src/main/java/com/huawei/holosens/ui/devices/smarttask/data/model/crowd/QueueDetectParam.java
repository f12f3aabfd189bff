/*
 * Holds queue-detection settings on top of the shared region parameters: an enable flag, an
 * average time per person and a time threshold, the last two starting at 1. It reports limits of
 * 10 regions and 10 points per region.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.crowd;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.RegionParamLimitChecker;
import com.huawei.holosens.ui.devices.smarttask.data.model.AreaDetectionBaseParam;

/**
 * 排队检测参数
 */
public class QueueDetectParam extends AreaDetectionBaseParam implements RegionParamLimitChecker {
    private static final int MAX_AREA_COUNT = 10;
    private static final int MAX_POINT_COUNT = 10;
    @SerializedName("enable")
    private int mEnable;
    /**
     * The defaults of 1 remain when Gson finds no matching key, since it builds this object
     * through its no-argument constructor.
     */
    @SerializedName("averTimePerCapita")
    private int mAverTimePerCapita = 1;
    @SerializedName("timeThreshold")
    private int mTimeThreshold = 1;

    public int getAverTimePerCapita() {
        return mAverTimePerCapita;
    }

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

    public int getTimeThreshold() {
        return mTimeThreshold;
    }

    /**
     * Returns true only for the value 1.
     */
    public boolean isEnable() {
        return getEnable() == 1;
    }

    public void setAverTimePerCapita(int averTimePerCapita) {
        mAverTimePerCapita = averTimePerCapita;
    }

    public void setEnable(int enable) {
        mEnable = enable;
    }

    public void setTimeThreshold(int timeThreshold) {
        mTimeThreshold = timeThreshold;
    }
}
