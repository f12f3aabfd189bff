/*
 * Keeps a single shared record of whether Wi-Fi and mobile data are usable. The record is written
 * by the network callbacks and read elsewhere through the getters. Alongside the flags it keeps a
 * status code that changes only in resetStatus. preMobileAvailable therefore reports the state as
 * of the last reset, not the current flags.
 */
package com.huawei.holosens.utils.networktrack;

public enum PhoneNetwork {
    STATUS;

    private boolean isMobileAvailable;
    private boolean isWifiAvailable;
    /**
     * Holds 10 when Wi-Fi was up at the last reset, 1 when only mobile was up, and 0 when neither
     * was.
     */
    private int status;

    public boolean isMobileAvailable() {
        return isMobileAvailable;
    }

    public boolean isNetworkAvailable() {
        return isWifiAvailable || isMobileAvailable;
    }

    public boolean isWifiAvailable() {
        return isWifiAvailable;
    }

    public boolean preMobileAvailable() {
        return status == 1;
    }

    public void resetStatus() {
        // Wi-Fi wins, so both flags true gives 10, not 1.
        if (isWifiAvailable) {
            status = 10;
        } else if (isMobileAvailable) {
            status = 1;
        } else {
            status = 0;
        }
    }

    public void setMobileAvailable(boolean mobileAvailable) {
        isMobileAvailable = mobileAvailable;
    }

    public void setWifiAvailable(boolean wifiAvailable) {
        isWifiAvailable = wifiAvailable;
    }
}
