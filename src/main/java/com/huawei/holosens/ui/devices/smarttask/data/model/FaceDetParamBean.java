package com.huawei.holosens.ui.devices.smarttask.data.model;

/**
 * Face detection config of a channel as the device returns it.
 */
public class FaceDetParamBean {
    private FaceDetParam result;

    public FaceDetParam getResult() {
        return result;
    }

    public void setResult(FaceDetParam result) {
        this.result = result;
    }
}
