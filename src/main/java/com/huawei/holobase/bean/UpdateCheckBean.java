package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class UpdateCheckBean implements Serializable {
    private String curFirmware;

    public String getCurFirmware() {
        return curFirmware;
    }

    public void setCurFirmware(String curFirmware) {
        this.curFirmware = curFirmware;
    }
}
