package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The powers the server offers for one function type.
 */
public class PowerInfoBean {
    @SerializedName("powers")
    private List<PowerBean> powers;

    public List<PowerBean> getPowers() {
        return powers;
    }

    public void setPowers(List<PowerBean> powers) {
        this.powers = powers;
    }
}
