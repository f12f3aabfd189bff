/*
 * Holds one device's peer-to-peer connection reply: the device id and state strings, a list of
 * P2PMTSListResp nodes, a Result and a token. The field names are snake_case, so Gson's default
 * naming maps them to the same JSON keys. Each accessor reads or writes one field.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import java.util.List;

public class P2PDevicesResp {

    private String device_id;
    private String device_state;
    private List<P2PMTSListResp>
            p2p_nodes;
    private Result result;
    private String token;

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_state() {
        return device_state;
    }

    public List<P2PMTSListResp> getP2p_nodes() {
        return p2p_nodes;
    }

    public Result getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_state(String device_state) {
        this.device_state = device_state;
    }

    public void setP2p_nodes(List<P2PMTSListResp> p2p_nodes) {
        this.p2p_nodes = p2p_nodes;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
