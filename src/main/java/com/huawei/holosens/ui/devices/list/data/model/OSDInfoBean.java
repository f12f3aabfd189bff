/*
 * Wraps the list of OSD items sent as the attr parameter of an OSD setting command.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import java.util.List;

/**
 * OSD 设置命令参数：各 OSD 项
 */
public class OSDInfoBean {
    private List<OsdBean.OSD> attr;

    public List<OsdBean.OSD> getAttr() {
        return attr;
    }

    public void setAttr(List<OsdBean.OSD> attr) {
        this.attr = attr;
    }
}
