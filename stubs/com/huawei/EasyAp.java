// Stand-in for the native Wi-Fi AP provisioning SDK (com.huawei.EasyAp, a native library for
// Android devices only). No camera's access point can be reached from here: sending the Wi-Fi
// settings and asking the AP status answer -1 ("no device"); log path and close do nothing.
package com.huawei;

public class EasyAp {

    /** Error code of every call that needs a device. */
    public static final int NO_DEVICE = -1;

    private EasyAp() {
    }

    public static void native_SetLogPath(String logPath) {
    }

    public static int native_setWifiAp(String ssid, String password, int type, String domain) {
        return NO_DEVICE;
    }

    public static int native_getApStatus(int port) {
        return NO_DEVICE;
    }

    public static void native_close() {
    }
}
