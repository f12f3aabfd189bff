/*
 * Holds one P2P forwarding node as an ip string and an int port.
 */
package com.huawei.holosens.ui.devices.list.data.model;

/**
 * P2P 转发节点
 */
public class P2PMTSListResp {
    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
