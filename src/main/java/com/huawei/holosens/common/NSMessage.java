package com.huawei.holosens.common;

/**
 * Network state posted on the "NETWORK_STATE" bus: whether Wi-Fi or mobile data is connected,
 * and, while the network is handed over, a message saying which network it is switching to.
 */
public class NSMessage {
    private final boolean wifiConnected;
    private final boolean mobileConnected;
    private final String message;

    private NSMessage(boolean wifiConnected, boolean mobileConnected, String message) {
        this.wifiConnected = wifiConnected;
        this.mobileConnected = mobileConnected;
        this.message = message;
    }

    public static NSMessage of(boolean wifiConnected, boolean mobileConnected) {
        return new NSMessage(wifiConnected, mobileConnected, null);
    }

    public static NSMessage of(boolean wifiConnected, boolean mobileConnected, String message) {
        return new NSMessage(wifiConnected, mobileConnected, message);
    }

    public boolean isWifiConnected() {
        return wifiConnected;
    }

    public boolean isMobileConnected() {
        return mobileConnected;
    }

    /**
     * True while a handover to Wi-Fi is under way, the only case that carries a message.
     */
    public boolean isWifiConnecting() {
        return message != null;
    }
}
