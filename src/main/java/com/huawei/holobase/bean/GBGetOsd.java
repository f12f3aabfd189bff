package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * OSD (on-screen text) state of a GB28181 channel, as the device reports it: the text and
 * whether it is shown ("true"/"false").
 */
public class GBGetOsd implements Serializable {
    private String text;
    private String osd_enable;

    public boolean isOpened() {
        return "true".equalsIgnoreCase(osd_enable);
    }

    public void setOsdEnable(String osdEnable) {
        this.osd_enable = osdEnable;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
