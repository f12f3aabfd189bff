package com.huawei.holosens.ui.application.model;

import com.google.gson.annotations.SerializedName;

/**
 * The enterprise's device counts shown on the application tab. The opened and closed counts are
 * shown as they come, so they are kept as text.
 */
public class EnterpriseDeviceStatistics {
    @SerializedName("total")
    private int totalCount;
    @SerializedName("online")
    private int onlineCount;
    @SerializedName("offline")
    private int offlineCount;
    @SerializedName("abnormal")
    private int abnormalCount;
    @SerializedName("opened")
    private String openedCount;
    @SerializedName("closed")
    private String closedCount;

    public int getTotalCount() {
        return totalCount;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public int getOfflineCount() {
        return offlineCount;
    }

    public int getAbnormalCount() {
        return abnormalCount;
    }

    public String getOpenedCount() {
        return openedCount;
    }

    public String getClosedCount() {
        return closedCount;
    }
}
