/*
 * Read-only data parsed by Gson from the keys named in SerializedName; fields missing from the
 * JSON stay null.
 */
package com.huawei.holosens.ui.mine.settings.logindevicemanage.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One client (phone or browser) the account has logged in from.
 */
public class LoginDeviceBean {
    @SerializedName("client_id")
    private String clientId;

    @SerializedName("client_name")
    private String clientName;

    /**
     * Kept as the server's string; no date parsing is done here.
     */
    @SerializedName("modify_time")
    private String modifyTime;

    public String getClientId() {
        return clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public String getModifyTime() {
        return modifyTime;
    }
}
