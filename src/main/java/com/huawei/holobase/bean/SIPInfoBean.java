/*
 * Holds SIP registration settings for a device as strings: SIP server identity, domain, address
 * and port, plus the access gateway's address and port, each read and written through its own
 * getter and setter. Nothing is validated or converted on the way in or out, and every field stays
 * null until a setter or deserializer fills it.
 */
package com.huawei.holobase.bean;

public class SIPInfoBean {

    /**
     * Both codes are stored verbatim; their accessors sit at the end of the class rather than
     * beside the other fields.
     */
    private String video_channel_code;
    private String device_code;
    // sip服务注册域
    private String sip_server_domain;
    // sip服务编号
    private String sip_server_id;

    //前端设备编码
    private String device_id;
    //后端设备编码
    private String server_id;
    //域名
    private String server_domain;
    //SIP服务地址
    private String sip_server;
    //SIP服务端口
    private String sip_port;
    // 接入网关域名
    private String access_gw;
    //接入网关端口
    private String access_port;

    public String getSip_server_domain() {
        return sip_server_domain;
    }

    public void setSip_server_domain(String sip_server_domain) {
        this.sip_server_domain = sip_server_domain;
    }

    public String getSip_server_id() {
        return sip_server_id;
    }

    public void setSip_server_id(String sip_server_id) {
        this.sip_server_id = sip_server_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_domain() {
        return server_domain;
    }

    public void setServer_domain(String server_domain) {
        this.server_domain = server_domain;
    }

    public String getSip_server() {
        return sip_server;
    }

    public void setSip_server(String sip_server) {
        this.sip_server = sip_server;
    }

    /**
     * Returns the port exactly as stored, for example "5060", without parsing, so a malformed
     * value only fails where a caller converts it to a number.
     */
    public String getSip_port() {
        return sip_port;
    }

    public void setSip_port(String sip_port) {
        this.sip_port = sip_port;
    }

    public String getAccess_gw() {
        return access_gw;
    }

    public void setAccess_gw(String access_gw) {
        this.access_gw = access_gw;
    }

    /**
     * Like sip_port, the gateway port is kept as text and is returned as stored, possibly null,
     * with no range check.
     */
    public String getAccess_port() {
        return access_port;
    }

    public void setAccess_port(String access_port) {
        this.access_port = access_port;
    }

    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public String getVideo_channel_code() {
        return video_channel_code;
    }

    public void setVideo_channel_code(String video_channel_code) {
        this.video_channel_code = video_channel_code;
    }
}
