/*
 * Carries the results of a SIP server query as plain string fields, each with a getter and a
 * setter: the access gateway and port, device and video channel codes, the device id, and the SIP
 * server address, port, domain and id. There is no logic beyond storing and returning the values.
 */
package com.huawei.holosens.ui.home.data.model;

/**
 * 查询 SIP服务器 信息实体
 *
 */
public class SIPInfoBean {
    /**
     * Every value, the ports included, is held as a String, so any numeric use needs parsing by
     * the caller.
     */
    private String access_gw;
    private String access_port;
    private String device_code;
    private String device_id;
    /**
     * server_domain and server_id sit alongside the separate sip_server_domain and sip_server_id
     * fields. Each of these is set and read on its own, with no link between them.
     */
    private String server_domain;
    private String server_id;
    private String sip_port;
    private String sip_server;
    private String sip_server_domain;
    private String sip_server_id;
    private String video_channel_code;

    public String getAccess_gw() {
        return access_gw;
    }

    public String getAccess_port() {
        return access_port;
    }

    public String getDevice_code() {
        return device_code;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getServer_domain() {
        return server_domain;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getSip_port() {
        return sip_port;
    }

    public String getSip_server() {
        return sip_server;
    }

    public String getSip_server_domain() {
        return sip_server_domain;
    }

    public String getSip_server_id() {
        return sip_server_id;
    }

    public String getVideo_channel_code() {
        return video_channel_code;
    }

    public void setAccess_gw(String access_gw) {
        this.access_gw = access_gw;
    }

    public void setAccess_port(String access_port) {
        this.access_port = access_port;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setServer_domain(String server_domain) {
        this.server_domain = server_domain;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setSip_port(String sip_port) {
        this.sip_port = sip_port;
    }

    public void setSip_server(String sip_server) {
        this.sip_server = sip_server;
    }

    public void setSip_server_domain(String sip_server_domain) {
        this.sip_server_domain = sip_server_domain;
    }

    public void setSip_server_id(String sip_server_id) {
        this.sip_server_id = sip_server_id;
    }

    public void setVideo_channel_code(String video_channel_code) {
        this.video_channel_code = video_channel_code;
    }
}
