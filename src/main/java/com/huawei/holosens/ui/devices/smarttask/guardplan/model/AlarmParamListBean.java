/*
 * Gson-mapped holder for the list under the "alarmParam" JSON key; its getter returns an empty,
 * unmodifiable list when that key was absent.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class AlarmParamListBean {
    @SerializedName("alarmParam")
    public List<AlarmParam> mAlarmParams;

    public List<AlarmParam> getAlarmParams() {
        return mAlarmParams == null ? Collections.emptyList() : mAlarmParams;
    }

    public void setAlarmParams(List<AlarmParam> mAlarmParams) {
        this.mAlarmParams = mAlarmParams;
    }
}
