package com.huawei.holosens.ui.home.live.bean;

import java.util.HashMap;

/**
 * One stage of a live start, posted on "play_delay_report": the stream request (request id and
 * begin time), the first data received, and the first frame played. The stages are merged and
 * reported to the server once the frame plays.
 */
public class PlayDelayReportBean {
    private String requestId;
    private String deviceId;
    private String channelId;
    private long beginTime;
    private long receiveDataTime;
    private long playTime;

    public String getRequestId() {
        return requestId;
    }

    public PlayDelayReportBean setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public PlayDelayReportBean setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public PlayDelayReportBean setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public PlayDelayReportBean setBeginTime(long beginTime) {
        this.beginTime = beginTime;
        return this;
    }

    public long getReceiveDataTime() {
        return receiveDataTime;
    }

    public PlayDelayReportBean setReceiveDataTime(long receiveDataTime) {
        this.receiveDataTime = receiveDataTime;
        return this;
    }

    public long getPlayTime() {
        return playTime;
    }

    public PlayDelayReportBean setPlayTime(long playTime) {
        this.playTime = playTime;
        return this;
    }

    /**
     * Takes over the stages that the other bean has and this one lacks.
     */
    public PlayDelayReportBean merge(PlayDelayReportBean other) {
        if (requestId == null) {
            requestId = other.requestId;
            deviceId = other.deviceId;
            channelId = other.channelId;
            beginTime = other.beginTime;
        }
        if (receiveDataTime == 0) {
            receiveDataTime = other.receiveDataTime;
        }
        if (playTime == 0) {
            playTime = other.playTime;
        }
        return this;
    }

    /**
     * Complete once the request was sent and the first frame played.
     */
    public boolean isComplete() {
        return requestId != null && beginTime > 0 && playTime > 0;
    }

    public HashMap<String, Object> toParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("request_id", requestId);
        params.put("request_delay", receiveDataTime > 0 ? receiveDataTime - beginTime : 0);
        params.put("play_delay", playTime - beginTime);
        return params;
    }
}
