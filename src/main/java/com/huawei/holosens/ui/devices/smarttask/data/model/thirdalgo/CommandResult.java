/*
 * Gson target for one channel's algorithm command outcome; unlike the config classes, its keys are
 * camelCase and every field is mapped by @SerializedName. The constructors of the nested
 * AlgorithmResult and Result, together with setAlgorithmList, let code also build or replace these
 * outcomes locally, and RefreshAlgoInfoResp reuses Result for its per-device codes.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The outcome of one algorithm command on one channel: per algorithm, the result code ("IVM.0" is
 * success).
 */
public class CommandResult {
    @SerializedName("deviceId")
    private String mDeviceId;
    @SerializedName("channelId")
    private int mChannelId;
    @SerializedName("algorithmList")
    private List<AlgorithmResult> mAlgorithmList;

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public List<AlgorithmResult> getAlgorithmList() {
        return mAlgorithmList;
    }

    /**
     * The only setter; it replaces the whole list, for example with AlgorithmResult entries built
     * by hand.
     */
    public void setAlgorithmList(List<AlgorithmResult> algorithmList) {
        mAlgorithmList = algorithmList;
    }

    /** One algorithm and its result. */
    public static class AlgorithmResult {
        @SerializedName("algorithmName")
        private String mAlgorithmName;
        @SerializedName("result")
        private Result mResult;

        /**
         * Lets code build an entry directly, pairing a name with a Result.
         */
        public AlgorithmResult(String algorithmName, Result result) {
            mAlgorithmName = algorithmName;
            mResult = result;
        }

        public String getAlgorithmName() {
            return mAlgorithmName;
        }

        public Result getResult() {
            return mResult;
        }
    }

    /** A result code and its message. */
    public static class Result {
        @SerializedName("code")
        private String mCode;
        @SerializedName("msg")
        private String mMsg;

        public Result(String code, String msg) {
            mCode = code;
            mMsg = msg;
        }

        public String getCode() {
            return mCode;
        }

        public String getMsg() {
            return mMsg;
        }
    }
}
