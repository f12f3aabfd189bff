/*
 * Pairs a channel, given by device id and channel id, with its list of TimePolicy entries, in the
 * shape a set-time-policy request sends.
 */
package com.huawei.holosens.bean.videoplay;

import com.huawei.holobase.bean.TimePolicy;

import java.util.List;

/**
 * The storage time policies of one channel, as sent in a set-time-policy request.
 */
public class ChannelTimePolicy {
    private String device_id;
    private String channel_id;
    /**
     * Null until set; the setter keeps the list it is given and the getter returns that same list,
     * so later changes to it show in the request.
     */
    private List<TimePolicy> time_policies;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public List<TimePolicy> getTime_policies() {
        return time_policies;
    }

    public void setTime_policies(List<TimePolicy> time_policies) {
        this.time_policies = time_policies;
    }
}
