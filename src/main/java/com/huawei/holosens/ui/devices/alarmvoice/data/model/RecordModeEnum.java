package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import android.text.TextUtils;

/**
 * The local recording modes a device accepts.
 */
public enum RecordModeEnum {
    NORMAL_RECORD,
    MOTION_RECORD;

    /**
     * True when the mode is one of the device's mode names.
     */
    public static boolean checkValid(String recordMode) {
        if (TextUtils.isEmpty(recordMode)) {
            return false;
        }
        for (RecordModeEnum mode : values()) {
            if (mode.name().equals(recordMode)) {
                return true;
            }
        }
        return false;
    }
}
