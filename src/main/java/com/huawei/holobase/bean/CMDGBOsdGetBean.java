package com.huawei.holobase.bean;

/**
 * Parameters of the command that reads the OSD of a GB28181 channel.
 */
public class CMDGBOsdGetBean {
    private String channel_id;
    private String device_id;

    public CMDGBOsdGetBean(String channel_id, String device_id) {
        this.channel_id = channel_id;
        this.device_id = device_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getDevice_id() {
        return device_id;
    }
}
