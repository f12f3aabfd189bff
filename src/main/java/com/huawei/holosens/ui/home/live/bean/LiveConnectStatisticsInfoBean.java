/*
 * Parses a JSON string of live-play connection statistics into a bean and stamps it with the play
 * start time. toParams then turns the bean into an ordered parameter map. Several getters
 * translate numeric codes into names: NAT types, connect type and play type. getEnterpriseId falls
 * back to the locally stored current enterprise. toParams always puts some keys, even with null
 * values. Optional keys go in only when their getter returns non-null, so callers see the
 * translated values, not the raw codes.
 */
package com.huawei.holosens.ui.home.live.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import timber.log.Timber;

/**
 * 实时直播性能统计信息
 */
public class LiveConnectStatisticsInfoBean {

    /**
     * 企业id
     */
    @SerializedName("enterprise_id")
    private String enterpriseId;
    /**
     * 设备id
     */
    @SerializedName("device_id")
    private String deviceId;
    /**
     * 开始播放时间
     */
    @SerializedName("begin_play_time")
    private long beginPlayTime;
    /**
     * 通道id
     */
    @SerializedName("channel_id")
    private String channelId;
    /**
     * 设备端ip
     */
    @SerializedName("device_ip")
    private String deviceIp;
    /**
     * 客户端NAT类型（0-UNKNOWN）
     */
    @SerializedName("client_nat_type")
    private String clientNatType;
    /**
     * 设备端NAT类型（0-UNKNOWN）
     */
    @SerializedName("device_nat_type")
    private String deviceNatType;
    /**
     * 播放类型，取值范围：0-实时直播、1-录像检索、2-录像回放、3-录像日期检索、4-语音对讲
     */
    @SerializedName("play_type")
    private String playType;
    /**
     * 连接方式：0-P2P穿透、2-转发
     */
    @SerializedName("connect_type")
    private String connectType;
    /**
     * 所在时区
     */
    @SerializedName("time_zone")
    private String timeZone;
    /**
     * 开始连接的时间
     */
    @SerializedName("connect_start_time")
    private String connectStartTime;
    /**
     * 出图时间
     */
    @SerializedName("video_appear_success_time")
    private String videoAppearSuccessTime;
    /**
     * 开始尝试P2P穿透的时间
     */
    @SerializedName("p2p_connect_start_time")
    private String p2pConnectStartTime;
    /**
     * P2P穿透成功时间
     */
    @SerializedName("p2p_connect_success_time")
    private String p2pConnectSuccessTime;
    /**
     * 停止连接的时间
     */
    @SerializedName("connect_end_time")
    private String connectEndTime;

    /**
     * Returns null for null or empty text and for text StringUtils rejects as JSON; otherwise
     * parses it, and the given beginPlayTime overwrites any begin time parsed from the text.
     */
    public static LiveConnectStatisticsInfoBean parse(String res, long beginPlayTime) {
        if (TextUtils.isEmpty(res)) {
            return null;
        }
        boolean jsonValid = StringUtils.isJSONValid(res);
        if (!jsonValid) {
            return null;
        }

        return JSON.parseObject(res, LiveConnectStatisticsInfoBean.class)
                .setBeginPlayTime(beginPlayTime);
    }

    /**
     * Private and returns this so parse can chain it straight onto the parsed object.
     */
    private LiveConnectStatisticsInfoBean setBeginPlayTime(long beginPlayTime) {
        this.beginPlayTime = beginPlayTime;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getClientNatType() {
        // Only the code "0" is translated, to "UNKNOWN"; any other value, including null, is
        // returned unchanged.
        if ("0".equals(clientNatType)) {
            return "UNKNOWN";
        }
        return clientNatType;
    }

    public String getConnectEndTime() {
        return connectEndTime;
    }

    public String getConnectStartTime() {
        return connectStartTime;
    }

    public String getConnectType() {
        // Example: "0" becomes "P2P", "2" becomes "FORWARDING", and an unlisted code such as "1"
        // or null comes back as is.
        if ("0".equals(connectType)) {
            return "P2P";
        } else if ("2".equals(connectType)) {
            return "FORWARDING";
        }

        return connectType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getDeviceNatType() {
        if ("0".equals(deviceNatType)) {
            return "UNKNOWN";
        }
        return deviceNatType;
    }

    public String getEnterpriseId() {
        // An empty id is replaced with the locally stored value and cached in the field, so later
        // calls skip LocalStore once a non-empty id is found; empty in both places gives null.
        if (TextUtils.isEmpty(enterpriseId)) {
            enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        }
        return TextUtils.isEmpty(enterpriseId) ? null : enterpriseId;
    }

    public String getP2pConnectStartTime() {
        return p2pConnectStartTime;
    }

    public String getP2pConnectSuccessTime() {
        return p2pConnectSuccessTime;
    }

    public String getPlayType() {
        // Checked first because a switch on a null String throws NullPointerException.
        if (playType == null) {
            return null;
        }
        switch (playType) {
            case "0":
                return "LIVE_BROADCAST";
            case "1":
                return "RECORDING_SEARCH";
            case "2":
                return "RECORDING_PLAYBACK";
            case "3":
                return "RECORDING_DATE_SEARCH";
            case "4":
                return "VOICE_INTERCOM";
            default:
                // Unmapped codes are logged and passed through, so "7" stays "7".
                Timber.d("unknown condition");
                return playType;
        }
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getVideoAppearSuccessTime() {
        return videoAppearSuccessTime;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setClientNatType(String clientNatType) {
        this.clientNatType = clientNatType;
    }

    public void setConnectEndTime(String connectEndTime) {
        this.connectEndTime = connectEndTime;
    }

    public void setConnectStartTime(String connectStartTime) {
        this.connectStartTime = connectStartTime;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setDeviceNatType(String deviceNatType) {
        this.deviceNatType = deviceNatType;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setP2pConnectStartTime(String p2pConnectStartTime) {
        this.p2pConnectStartTime = p2pConnectStartTime;
    }

    public void setP2pConnectSuccessTime(String p2pConnectSuccessTime) {
        this.p2pConnectSuccessTime = p2pConnectSuccessTime;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setVideoAppearSuccessTime(String videoAppearSuccessTime) {
        this.videoAppearSuccessTime = videoAppearSuccessTime;
    }

    public HashMap<String, Object> toParams() {
        // LinkedHashMap keeps keys in insertion order, so the map lists parameters in the order
        // they are put below; it is still a HashMap, matching the return type.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // enterprise_id is left out when no id is found; the second getEnterpriseId call reads the
        // value cached by the first.
        if (getEnterpriseId() != null) {
            map.put("enterprise_id", getEnterpriseId());
        }
        // These four keys are always put, even when their values are null; begin_play_time is
        // boxed, and is 0 if parse never set it.
        map.put("device_id", getDeviceId());
        map.put("begin_play_time", beginPlayTime);
        map.put("channel_id", getChannelId());
        map.put("device_ip", getDeviceIp());

        // NAT keys are skipped only when null; a stored "0" is sent as "UNKNOWN".
        if (getClientNatType() != null) {
            map.put("client_nat_type", getClientNatType());
        }
        if (getDeviceNatType() != null) {
            map.put("device_nat_type", getDeviceNatType());
        }

        // Always put, holding the translated names from the getters or the raw code when no name
        // matches.
        map.put("play_type", getPlayType());
        map.put("connect_type", getConnectType());
        if (getTimeZone() != null) {
            map.put("time_zone", getTimeZone());
        }
        map.put("connect_start_time", getConnectStartTime());

        // The success and P2P timing keys are added only when a value is present.
        if (getVideoAppearSuccessTime() != null) {
            map.put("video_appear_success_time", getVideoAppearSuccessTime());
        }
        if (getP2pConnectStartTime() != null) {
            map.put("p2p_connect_start_time", getP2pConnectStartTime());
        }
        if (getP2pConnectSuccessTime() != null) {
            map.put("p2p_connect_success_time", getP2pConnectSuccessTime());
        }
        // connect_end_time is always put last, even when null.
        map.put("connect_end_time", getConnectEndTime());
        return map;
    }
}
