/*
 * Error checker for device_error_code values. Its module comes from the text before the first dot
 * rather than being fixed, and its write-back also copies the device code over error_code.
 */
package com.huawei.holosens.data.network.api.error;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DeviceErrorCodeChecker extends ErrorChecker {
    public static final String KEY_NAME = "device_error_code";

    public DeviceErrorCodeChecker(String errorValue) {
        super(errorValue);
    }

    public static DeviceErrorCodeChecker fromDeviceErrorObject(@NonNull JSONObject jo) {
        String errCode = jo.optString(KEY_NAME);
        return new DeviceErrorCodeChecker(errCode);
    }

    @Override
    public String getKeyName() {
        return KEY_NAME;
    }

    @Override
    public String getModuleName() {
        // For example, "SDC.1001" gives "SDC" and module index 1. An empty value, no dot or a
        // leading dot gives "", whose index is -1.
        int dotIndex = TextUtils.isEmpty(this.errorValue) ? -1 : this.errorValue.indexOf(".");
        if (dotIndex <= 0) {
            return "";
        }
        return this.errorValue.substring(0, dotIndex);
    }

    @Override
    public void writeErrorTo(JSONObject jo) {
        super.writeErrorTo(jo);

        // error_code is only replaced, never added, so a body without it keeps just the device
        // field.
        if (jo.has("error_code")) {
            try {
                jo.put("error_code", this.errorValue);
            } catch (JSONException e) {
                Timber.e("cover 'error_code' error, key=%s", this.errorValue);
            }
        }
    }
}
