package com.huawei.holosens.ui.devices.smarttask.data.model;

/**
 * Perimeter line-crossing config of a channel as the device returns it.
 */
public class PerimeterLineBean {
    private PerimeterLineResult result;

    public PerimeterLineResult getResult() {
        return result;
    }

    public void setResult(PerimeterLineResult result) {
        this.result = result;
    }
}
