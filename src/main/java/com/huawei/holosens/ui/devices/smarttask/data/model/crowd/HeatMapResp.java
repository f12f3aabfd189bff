/*
 * Wraps the heat-map parameters found under the JSON key heatMapPara and returns them as the
 * shared base type, so code can handle all region detections alike.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.crowd;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.AreaDetectionBaseParamGetter;
import com.huawei.holosens.ui.devices.smarttask.AreaEmptyChecker;
import com.huawei.holosens.ui.devices.smarttask.data.model.AreaDetectionBaseParam;

public class HeatMapResp implements AreaEmptyChecker, AreaDetectionBaseParamGetter {
    @SerializedName("heatMapPara")
    private HeatMapParam mHeatMapParam;

    @Override
    public AreaDetectionBaseParam getAreaDetectionBaseParam() {
        return getHeatMapParam();
    }

    public HeatMapParam getHeatMapParam() {
        return mHeatMapParam;
    }

    @Override
    public boolean isAreaEmpty() {
        // Null parameters count as empty, so callers need no separate null check, though
        // getAreaDetectionBaseParam can still return null.
        return mHeatMapParam == null || mHeatMapParam.isAreaEmpty();
    }

    public void setHeatMapParam(HeatMapParam heatMapParam) {
        mHeatMapParam = heatMapParam;
    }
}
