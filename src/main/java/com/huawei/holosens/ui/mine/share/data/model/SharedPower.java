package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A power granted on a channel shared with this user.
 */
public class SharedPower {
    @SerializedName("power_id")
    private int powerId;

    public int getPowerId() {
        return powerId;
    }

    public void setPowerId(int powerId) {
        this.powerId = powerId;
    }
}
