package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class ViewChannelBean implements Serializable {
    private String sceneId;
    private int position;
    private String groupId;
    private String device_id;
    private String deviceChannelId;
    private String channel_name;
    private String channel_id;
    private List<String> channel_ability;


    public ViewChannelBean() {
    }

    /**
     * A channel of a view: device, channel id and name, online state (1 online), scene and
     * position in the view's window grid.
     */
    public ViewChannelBean(String device_id, String channel_id, String channel_name, int channel_state, String sceneId, int position) {
        this.device_id = device_id;
        this.channel_id = channel_id;
        this.channel_name = channel_name;
        this.channel_state = channel_state;
        this.sceneId = sceneId;
        this.position = position;
    }

    public List<String> getChannel_ability() {
        return channel_ability;
    }

    public void setChannel_ability(List<String> channel_ability) {
        this.channel_ability = channel_ability;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getDeviceChannelId() {
        return deviceChannelId;
    }

    public void setDeviceChannelId(String deviceChannelId) {
        this.deviceChannelId = deviceChannelId;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
    private String connect_type;

    public boolean isGB28181Device() {
        return "GB28181".equalsIgnoreCase(connect_type);
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    private int channel_state;

    public boolean isOnline() {
        return channel_state == 1;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}
