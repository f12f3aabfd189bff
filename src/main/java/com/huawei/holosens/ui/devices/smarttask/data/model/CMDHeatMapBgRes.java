package com.huawei.holosens.ui.devices.smarttask.data.model;

/**
 * A channel snapshot as a device command returns it: the picture, Base64 encoded, in "data".
 */
public class CMDHeatMapBgRes {
    private int channel_id;
    private String data;

    public int getChannel_id() {
        return channel_id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
