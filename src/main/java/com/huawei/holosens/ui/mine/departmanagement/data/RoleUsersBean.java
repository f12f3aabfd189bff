package com.huawei.holosens.ui.mine.departmanagement.data;

import com.google.gson.annotations.SerializedName;

/**
 * The enterprise's quota of managers: how many there may be and how many there are.
 */
public class RoleUsersBean {
    @SerializedName("max_count")
    private int maxCount;
    @SerializedName("current_count")
    private int currentCount;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }
}
