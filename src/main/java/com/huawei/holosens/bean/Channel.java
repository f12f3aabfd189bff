package com.huawei.holosens.bean;

/**
 * A channel as the older player connects to it: its zero-based number, its device and the media
 * server data (MTS list, token, JVMP URL, working key) the connect call needs.
 */
public class Channel {
    private int channel;
    private String ipc_device_channel_id;
    private Device parent;
    private String mts;
    private String token;
    private String jvmpUrl;
    private String workIngKey;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getIpc_device_channel_id() {
        return ipc_device_channel_id;
    }

    public void setIpc_device_channel_id(String ipc_device_channel_id) {
        this.ipc_device_channel_id = ipc_device_channel_id;
    }

    public Device getParent() {
        return parent;
    }

    public void setParent(Device parent) {
        this.parent = parent;
    }

    public String getMts() {
        return mts;
    }

    public void setMts(String mts) {
        this.mts = mts;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJvmpUrl() {
        return jvmpUrl;
    }

    public void setJvmpUrl(String jvmpUrl) {
        this.jvmpUrl = jvmpUrl;
    }

    public String getWorkIngKey() {
        return workIngKey;
    }

    public void setWorkIngKey(String workIngKey) {
        this.workIngKey = workIngKey;
    }
}
