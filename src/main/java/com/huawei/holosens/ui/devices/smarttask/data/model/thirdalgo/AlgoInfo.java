package com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo;

import com.google.gson.annotations.SerializedName;

/**
 * Information of one algorithm application on a gateway: name, version and run state.
 */
public class AlgoInfo {
    @SerializedName("app_name")
    private String mAppName;
    @SerializedName("version")
    private String mVersion;
    @SerializedName("status")
    private String mStatus;

    public String getAppName() {
        return mAppName;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getStatus() {
        return mStatus;
    }
}
