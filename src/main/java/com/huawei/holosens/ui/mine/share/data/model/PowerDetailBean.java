package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The powers and expiry of one existing share.
 */
public class PowerDetailBean {
    @SerializedName("expiration_time")
    private String expirationTime;

    @SerializedName("powers")
    private List<PowerBean> powers;

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public List<PowerBean> getPowers() {
        return powers;
    }

    public void setPowers(List<PowerBean> powers) {
        this.powers = powers;
    }

    /**
     * The ids of the powers, in order, skipping null entries; empty when there are none.
     */
    public ArrayList<Integer> getPowerIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        if (powers != null) {
            for (PowerBean power : powers) {
                if (power != null) {
                    ids.add(power.getPowerId());
                }
            }
        }
        return ids;
    }
}
