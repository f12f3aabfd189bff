/*
 * Holds a device's id, type and name, together with one channel id and a list of ViewChannelBean
 * channels, as a plain mutable bean.
 */
package com.huawei.holosens.ui.home.data.model;

import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;

import java.util.List;

/**
 * 设备实体类
 *
 */
public class mockDeviceBean {
    /**
     * Leaves every field null, for callers that fill the bean through its setters.
     */
    public mockDeviceBean(){

    }

    /**
     * Sets every field except device_name, which stays null until setDevice_name is called.
     */
    public mockDeviceBean(String device_id, String channel_id, String device_type, List<ViewChannelBean> channelList) {
        this.device_id = device_id;
        this.channel_id = channel_id;
        this.device_type = device_type;
        this.channelList = channelList;
    }

    private String device_id;
    private String channel_id;
    private String device_type;
    private String device_name;

    public List<ViewChannelBean> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ViewChannelBean> channelList) {
        this.channelList = channelList;
    }

    /**
     * The list reference is stored and returned as given, without copying, so changes made through
     * either side show up in both.
     */
    private List<ViewChannelBean> channelList;


    public String getChannel_id() {
        return channel_id;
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

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

}
