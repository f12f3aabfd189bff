package com.huawei.holosens.ui.devices.smarttask.data.model;

/**
 * Region people-count config of a channel as the device returns it.
 */
public class RegionStatisticsBean {
    private CrowdBaseResult result;

    public CrowdBaseResult getResult() {
        return result;
    }

    public void setResult(CrowdBaseResult result) {
        this.result = result;
    }
}
