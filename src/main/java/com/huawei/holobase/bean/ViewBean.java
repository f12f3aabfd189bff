package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class ViewBean implements Serializable {
    private String view_name;
    private String view_id;
    private List<ViewChannelBean> video_channels;

    public List<ViewChannelBean> getVideo_channels() {
        return video_channels;
    }

    public void setVideo_channels(List<ViewChannelBean> video_channels) {
        this.video_channels = video_channels;
    }

    public String getView_id() {
        return view_id;
    }

    public void setView_id(String view_id) {
        this.view_id = view_id;
    }

    public String getView_name() {
        return view_name;
    }

    public void setView_name(String view_name) {
        this.view_name = view_name;
    }
}
