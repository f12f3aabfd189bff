/*
 * Holds a batch result read with Gson: a count of failed channels plus one entry per channel,
 * naming its device and channel and carrying a code and message. The @SerializedName keys tie each
 * field to its JSON key, so renaming a Java field leaves the wire format alone but changing a key
 * does not.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 批量设置录像计划/配置的结果：失败数和每个通道的结果
 */
public class VideoPlayResultBean {
    /**
     * Stays 0 when the key is absent, because Gson leaves primitive fields that the JSON does not
     * list at their defaults.
     */
    @SerializedName("failed_num")
    private int failedNum;

    @SerializedName("channels")
    private List<ChannelResult> channels;

    public int getFailedNum() {
        return failedNum;
    }

    public void setFailedNum(int failedNum) {
        this.failedNum = failedNum;
    }

    public List<ChannelResult> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelResult> channels) {
        this.channels = channels;
    }

    public static class ChannelResult {
        @SerializedName("device_id")
        private String deviceId;

        @SerializedName("channel_id")
        private String channelId;

        /**
         * Null when the JSON has no "result" object for that channel.
         */
        @SerializedName("result")
        private Result result;

        public String getDeviceId() {
            return deviceId;
        }

        public String getChannelId() {
            return channelId;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }
    }

    public static class Result {
        @SerializedName("code")
        private String code;

        @SerializedName("message")
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
