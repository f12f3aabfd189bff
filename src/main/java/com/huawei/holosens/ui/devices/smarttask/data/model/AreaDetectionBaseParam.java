/*
 * Abstract base for detection parameters that carry a Gson-mapped "guardAreaList" and answer the
 * AreaEmptyChecker question from it.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.AreaEmptyChecker;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.GuardAreaList;

public abstract class AreaDetectionBaseParam implements AreaEmptyChecker {
    /**
     * 所有布防区域
     */
    @SerializedName("guardAreaList")
    private GuardAreaList mGuardAreaList;

    public GuardAreaList getGuardAreaList() {
        return mGuardAreaList;
    }

    @Override
    public boolean isAreaEmpty() {
        // A missing list counts as empty; otherwise the answer comes from
        // GuardAreaList.isAreaEmpty.
        return mGuardAreaList == null || mGuardAreaList.isAreaEmpty();
    }

    public void setGuardAreaList(GuardAreaList mGuardAreaList) {
        this.mGuardAreaList = mGuardAreaList;
    }
}
