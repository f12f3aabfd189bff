/*
 * Pairs two switches with two arrays of face group ids, each keyed for Gson by its @SerializedName
 * name.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The face groups an NVR treats as blacklist and as VIP, with each list's switch.
 */
public class FaceGroupVipConfig {
    @SerializedName("blacklist_enable")
    private boolean blacklistEnable;
    /**
     * The arrays stay null when their keys are missing from the JSON, and an empty array is a
     * different value from null here.
     */
    @SerializedName("blacklist")
    private long[] blackList;
    @SerializedName("vip_enable")
    private boolean vipEnable;
    @SerializedName("vip")
    private long[] vipList;

    public boolean isBlacklistEnable() {
        return blacklistEnable;
    }

    public void setBlacklistEnable(boolean blacklistEnable) {
        this.blacklistEnable = blacklistEnable;
    }

    /**
     * Returns the stored array rather than a copy, so writing into it changes this config.
     */
    public long[] getBlackList() {
        return blackList;
    }

    public void setBlackList(long[] blackList) {
        this.blackList = blackList;
    }

    public boolean isVipEnable() {
        return vipEnable;
    }

    public void setVipEnable(boolean vipEnable) {
        this.vipEnable = vipEnable;
    }

    public long[] getVipList() {
        return vipList;
    }

    public void setVipList(long[] vipList) {
        this.vipList = vipList;
    }
}
