package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import com.huawei.holosens.ui.devices.smarttask.data.model.PerimeterResult;

/**
 * Perimeter switch config of a channel as the device returns it.
 */
public class PerimeterBean {
    private PerimeterResult result;

    public PerimeterResult getResult() {
        return result;
    }

    public void setResult(PerimeterResult result) {
        this.result = result;
    }
}
