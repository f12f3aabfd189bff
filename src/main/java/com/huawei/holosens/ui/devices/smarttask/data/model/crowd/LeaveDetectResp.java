/*
 * Carries the leave-detection parameters from the JSON key leaveDetectParam and offers them as the
 * shared base type as well as by their own type.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.crowd;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.AreaDetectionBaseParamGetter;
import com.huawei.holosens.ui.devices.smarttask.AreaEmptyChecker;
import com.huawei.holosens.ui.devices.smarttask.data.model.AreaDetectionBaseParam;

/**
 * 离岗人员接口响应
 */
public class LeaveDetectResp implements AreaEmptyChecker, AreaDetectionBaseParamGetter {
    @SerializedName("leaveDetectParam")
    private LeaveDetectParam mLeaveDetectParam;

    @Override
    public AreaDetectionBaseParam getAreaDetectionBaseParam() {
        return getLeaveDetectParam();
    }

    public LeaveDetectParam getLeaveDetectParam() {
        return mLeaveDetectParam;
    }

    @Override
    public boolean isAreaEmpty() {
        // Treats an absent parameter object as having no regions; otherwise the answer comes from
        // the parameter object's own isAreaEmpty.
        return mLeaveDetectParam == null || mLeaveDetectParam.isAreaEmpty();
    }

    public void setLeaveDetectParam(LeaveDetectParam leaveDetectParam) {
        mLeaveDetectParam = leaveDetectParam;
    }
}
