package com.huawei.holosens.ui.devices.smarttask.data.model.config;

/**
 * Perimeter alarm config of a channel as the device returns it.
 */
public class PerimeterStatisticsBean {
    private PerimeterBaseResult result;

    public PerimeterBaseResult getResult() {
        return result;
    }

    public void setResult(PerimeterBaseResult result) {
        this.result = result;
    }
}
