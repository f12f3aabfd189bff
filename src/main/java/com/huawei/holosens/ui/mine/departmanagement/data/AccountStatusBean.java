package com.huawei.holosens.ui.mine.departmanagement.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether a phone number already has an account (and is in the enterprise): one per number asked.
 */
public class AccountStatusBean implements Serializable {
    @SerializedName("account")
    private String phone;
    @SerializedName("status")
    private int status;

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }
}
