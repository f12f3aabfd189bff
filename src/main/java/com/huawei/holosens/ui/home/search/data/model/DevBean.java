/*
 * Carries one device's id, name, type, online state and a channel id, all set once by the
 * constructor and read through getters only. The channel list is the one field that can change,
 * through setChannel_list. Gson maps each field by its SerializedName, and Serializable lets the
 * object pass between screens.
 */
package com.huawei.holosens.ui.home.search.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A device with its channels as the smart-task screens pass it between each other; channel_id is
 * the channel the task runs on.
 */
public class DevBean implements Serializable {
    @SerializedName("device_id")
    private String device_id;

    @SerializedName("device_name")
    private String device_name;

    @SerializedName("device_type")
    private String device_type;

    /**
     * An int field, so a missing key reads as 0, as does channel_id.
     */
    @SerializedName("online_state")
    private int online_state;

    @SerializedName("channel_id")
    private int channel_id;

    /**
     * Not set by the constructor, so it stays null until setChannel_list or Gson fills it.
     */
    @SerializedName("channel_list")
    private List<ChannelBean> channel_list;

    public DevBean(String device_id, String device_name, String device_type, int online_state, int channel_id) {
        this.device_id = device_id;
        this.device_name = device_name;
        this.device_type = device_type;
        this.online_state = online_state;
        this.channel_id = channel_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public int getOnline_state() {
        return online_state;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public List<ChannelBean> getChannel_list() {
        return channel_list;
    }

    public void setChannel_list(List<ChannelBean> channel_list) {
        this.channel_list = channel_list;
    }
}
