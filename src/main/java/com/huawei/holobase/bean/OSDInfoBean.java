package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class OSDInfoBean implements Serializable {
    private List<OsdBean.OSD> attr;

    public List<OsdBean.OSD> getAttr() {
        return attr;
    }

    public void setAttr(List<OsdBean.OSD> attr) {
        this.attr = attr;
    }
}
