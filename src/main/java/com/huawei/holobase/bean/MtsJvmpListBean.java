package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class MtsJvmpListBean implements Serializable {
    private List<MtsBean> devices;

    public List<MtsBean> getDevices() {
        return devices;
    }

    public void setDevices(List<MtsBean> devices) {
        this.devices = devices;
    }
}
