package com.huawei.holosens.utils;

import com.huawei.holosens.App;
import com.huawei.holosens.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备错误code和错误Value对应关系集合
 *
 */
public enum DevErrorUtil {
    /**
     * The map is filled once, when the enum is first used, so the messages are in the locale
     * active at that moment.
     */
    INSTANCE; // 单例
    public Map<Integer, String> errors;

    DevErrorUtil() {
        initErrors();
    }

    private void initErrors() {
        errors = new HashMap<>();
        errors.put(-32003, App.getInstance().getResources().getString(R.string.dev_error_busy));
        errors.put(-1116, App.getInstance().getResources().getString(R.string.dev_error_nvr_need_update));
        errors.put(3208, App.getInstance().getResources().getString(R.string.dev_error_offline));
        errors.put(-32005,App.getInstance().getResources().getString(R.string.dev_error_io));
        errors.put(-32010, App.getInstance().getResources().getString(R.string.dev_error_download));
        errors.put(-32601,App.getInstance().getResources().getString(R.string.dev_error_not_support));
        errors.put(-32001, App.getInstance().getResources().getString(R.string.dev_error_version_low));
    }

    /**
     * True only for the seven codes registered in initErrors.
     */
    public boolean checkError(int errorCode) {
        return errors.containsKey(errorCode);
    }

    /**
     * Returns null for any code not registered.
     */
    public String getErrorValue(int errorCode) {
        return errors.get(errorCode);
    }


    public static DevErrorUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The callers' names for checkError and getErrorValue.
     */
    public boolean containsCode(int errorCode) {
        return checkError(errorCode);
    }

    public boolean containsErrorCode(int errorCode) {
        return checkError(errorCode);
    }

    public boolean isDevError(int errorCode) {
        return checkError(errorCode);
    }

    public boolean isKnownError(int errorCode) {
        return checkError(errorCode);
    }

    public String getErrorMsg(int errorCode) {
        return getErrorValue(errorCode);
    }

    public String getErrorMessage(int errorCode) {
        return getErrorValue(errorCode);
    }

    public String getDevErrorMessage(int errorCode) {
        return getErrorValue(errorCode);
    }

    /**
     * Whether a device error code (the string form, such as "IVS.10000001" or "-32601") means the
     * device or its firmware does not support the request: the not-supported command code, or a
     * code of the device's own IVS range.
     */
    public boolean isNotSupported(String deviceErrorCode) {
        return deviceErrorCode != null
                && ("-32601".equals(deviceErrorCode.trim()) || deviceErrorCode.startsWith("IVS."));
    }

    public boolean isNotSupportCode(String deviceErrorCode) {
        return isNotSupported(deviceErrorCode);
    }

    public boolean isNotSupportError(String deviceErrorCode) {
        return isNotSupported(deviceErrorCode);
    }

    /** Whether a response carries a device error code at all. */
    public boolean isDeviceError(String deviceErrorCode) {
        return deviceErrorCode != null && !deviceErrorCode.trim().isEmpty() && !"0".equals(deviceErrorCode.trim());
    }

    /** Whether a response carries a device error, by its code or, without one, by its message. */
    public boolean isDeviceError(String deviceErrorCode, String deviceErrorMsg) {
        return isDeviceError(deviceErrorCode) || (deviceErrorMsg != null && !deviceErrorMsg.trim().isEmpty());
    }

    /** The older screens' static form of checkError. */
    public static boolean CheckError(int errorCode) {
        return INSTANCE.checkError(errorCode);
    }
}
