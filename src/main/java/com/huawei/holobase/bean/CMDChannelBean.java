package com.huawei.holobase.bean;

/**
 * Parameter of a device command that names one channel.
 */
public class CMDChannelBean {
    private String channel_id;

    public CMDChannelBean(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_id() {
        return channel_id;
    }
}
