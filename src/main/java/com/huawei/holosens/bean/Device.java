package com.huawei.holosens.bean;

/**
 * A device as the older player connects to it: its serial number, login and access protocol.
 */
public class Device {
    private String sn;
    private String user;
    private String pwd;
    private String access_protocol;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getAccess_protocol() {
        return access_protocol;
    }

    public void setAccess_protocol(String access_protocol) {
        this.access_protocol = access_protocol;
    }

    /**
     * GB28181 devices are played through their JVMP URL only.
     */
    public boolean isGB28181Device() {
        return "GB28181".equalsIgnoreCase(access_protocol);
    }
}
