package com.huawei.holosens.ui.devices.smarttask.data.model;

/**
 * Face attribute (mask) config of a channel as the device returns it.
 */
public class FaceAttrParamBean {
    private FaceAttrParam result;

    public FaceAttrParam getResult() {
        return result;
    }

    public void setResult(FaceAttrParam result) {
        this.result = result;
    }
}
