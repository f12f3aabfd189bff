/*
 * Holds one channel's id, name, state, device type and ability list as Gson reads and writes them
 * under their JSON keys, plus a checked flag for selection. Being Serializable, it can travel
 * between screens in an Intent or Bundle. Each field has a plain getter and setter with no checks.
 */
package com.huawei.holosens.ui.home.search.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One channel of an NVR as the smart-task screens pass it between each other, with whether the
 * user has picked it.
 */
public class ChannelBean implements Serializable {
    /**
     * An int field, so a missing key leaves 0; channel_state behaves the same.
     */
    @SerializedName("channel_id")
    private int channel_id;

    @SerializedName("channel_name")
    private String channel_name;

    @SerializedName("channel_state")
    private int channel_state;

    @SerializedName("device_type")
    private String device_type;

    /**
     * Stays null when the JSON has no such key, and the getter then returns null.
     */
    @SerializedName("channel_ability")
    private List<String> channel_ability;

    /**
     * Has no SerializedName and is not transient, so Gson writes it under the key "checked"; it
     * starts false.
     */
    private boolean checked;

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public int getChannel_state() {
        return channel_state;
    }

    public void setChannel_state(int channel_state) {
        this.channel_state = channel_state;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public List<String> getChannel_ability() {
        return channel_ability;
    }

    public void setChannel_ability(List<String> channel_ability) {
        this.channel_ability = channel_ability;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
