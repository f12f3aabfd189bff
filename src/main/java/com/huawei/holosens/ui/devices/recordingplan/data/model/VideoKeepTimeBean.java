/*
 * Gson reads a device's recording storage durations into a list of TimePolicy entries.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设备录像存储时长
 */
public class VideoKeepTimeBean {
    @SerializedName("time_policies")
    private List<TimePolicy> timePolicies;

    public List<TimePolicy> getTimePolicies() {
        return timePolicies;
    }

    public void setTimePolicies(List<TimePolicy> timePolicies) {
        this.timePolicies = timePolicies;
    }
}
