/*
 * Wraps the crowd-density parameter object found under the JSON key crowdDensityParam. It exposes
 * that object both by its own type and as the shared AreaDetectionBaseParam.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.crowd;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.AreaDetectionBaseParamGetter;
import com.huawei.holosens.ui.devices.smarttask.AreaEmptyChecker;
import com.huawei.holosens.ui.devices.smarttask.data.model.AreaDetectionBaseParam;

/**
 * 拥挤检测分析结果
 */
public class CrowdDensityResp implements AreaEmptyChecker, AreaDetectionBaseParamGetter {
    @SerializedName("crowdDensityParam")
    private CrowdDensityParam mCrowdDensityParam;

    @Override
    public AreaDetectionBaseParam getAreaDetectionBaseParam() {
        return getCrowdDensityParam();
    }

    public CrowdDensityParam getCrowdDensityParam() {
        return mCrowdDensityParam;
    }

    @Override
    public boolean isAreaEmpty() {
        // A missing parameter object counts as empty; the null test comes first, so the delegate
        // call never runs on null.
        return mCrowdDensityParam == null || mCrowdDensityParam.isAreaEmpty();
    }

    public void setCrowdDensityParam(CrowdDensityParam crowdDensityParam) {
        mCrowdDensityParam = crowdDensityParam;
    }
}
