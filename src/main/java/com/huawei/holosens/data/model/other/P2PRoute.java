package com.huawei.holosens.data.model.other;

/**
 * Result of the P2P route probe, with the token the probe was sent with. failBean() stands for a
 * probe that did not answer.
 */
public class P2PRoute {
    private String token;
    private boolean failed;

    public static P2PRoute failBean() {
        P2PRoute route = new P2PRoute();
        route.failed = true;
        return route;
    }

    public boolean isFailed() {
        return failed;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
