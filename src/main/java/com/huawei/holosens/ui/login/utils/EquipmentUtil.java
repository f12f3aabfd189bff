package com.huawei.holosens.ui.login.utils;

import android.os.Build;

/**
 * Names of this phone as sent to the server with a login or registration (client_name).
 */
public class EquipmentUtil {

    /**
     * The model, for example "SM-G960F".
     */
    public static String getSystemDevice() {
        return Build.MODEL;
    }

    /**
     * Maker and model, for example "HUAWEI ELS-AN00".
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
