package com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The outcome of refreshing the algorithm information of devices: how many failed, and each
 * device's result code.
 */
public class RefreshAlgoInfoResp {
    @SerializedName("successNum")
    private int mSuccessNum;
    @SerializedName("failNum")
    private int mFailNum;
    @SerializedName("devices")
    private List<DeviceResult> mDevices;

    public int getSuccessNum() {
        return mSuccessNum;
    }

    public int getFailNum() {
        return mFailNum;
    }

    public List<DeviceResult> getDevices() {
        return mDevices;
    }

    /** One device and its refresh result. */
    public static class DeviceResult {
        @SerializedName("deviceId")
        private String mDeviceId;
        @SerializedName("result")
        private CommandResult.Result mResult;

        public String getDeviceId() {
            return mDeviceId;
        }

        public CommandResult.Result getResult() {
            return mResult;
        }
    }
}
