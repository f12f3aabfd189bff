/*
 * Gson-mapped response body for one device channel: device_id and channel_id name the channel,
 * failed_num holds a count, and records lists one DelCloudRecordResult per record entry.
 */
package com.huawei.holosens.data.model.record;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DelCloudRecordResults {
    @SerializedName("channel_id")
    private String channelId;

    @SerializedName("device_id")
    private String deviceId;

    /**
     * Primitive int, so a response without failed_num leaves it at 0 rather than null.
     */
    @SerializedName("failed_num")
    private int failedNum;

    @SerializedName("records")
    private List<DelCloudRecordResult> records;

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getFailedNum() {
        return failedNum;
    }

    /**
     * Returns the stored list itself, not a copy, and null when the JSON had no records array.
     */
    public List<DelCloudRecordResult> getRecords() {
        return records;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFailedNum(int failedNum) {
        this.failedNum = failedNum;
    }

    public void setRecords(List<DelCloudRecordResult> records) {
        this.records = records;
    }
}
