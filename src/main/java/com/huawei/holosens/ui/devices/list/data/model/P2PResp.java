/*
 * Holds the p2p_connections list from a P2P connection query, with one item per device.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import java.util.List;

/**
 * P2P 连接查询结果：每个设备一项
 */
public class P2PResp {
    private List<P2PDevicesResp> p2p_connections;

    public List<P2PDevicesResp> getP2p_connections() {
        return p2p_connections;
    }

    public void setP2p_connections(List<P2PDevicesResp> p2p_connections) {
        this.p2p_connections = p2p_connections;
    }
}
