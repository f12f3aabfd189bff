package com.huawei.holosens.ui.devices.smarttask.data.model;

/**
 * Line people-count config of a channel as the device returns it.
 */
public class LineStatisticsBean {
    private LineStatisticsResult result;

    public LineStatisticsResult getResult() {
        return result;
    }

    public void setResult(LineStatisticsResult result) {
        this.result = result;
    }
}
