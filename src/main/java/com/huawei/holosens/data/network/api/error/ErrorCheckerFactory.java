/*
 * Picks the checker for a parsed body by field precedence: device_error_code over error_code over
 * code. A null object, or one with none of these fields, yields null.
 */
package com.huawei.holosens.data.network.api.error;

import org.json.JSONObject;

public class ErrorCheckerFactory {

    public static ErrorChecker createChecker(JSONObject jo) {
        if (jo == null) {
            return null;
        }

        if (jo.has("device_error_code")) {
            return DeviceErrorCodeChecker.fromDeviceErrorObject(jo);
        }

        if (jo.has("error_code")) {
            return ErrorCodeChecker.fromErrorCodeObject(jo);
        }

        if (jo.has("code")) {
            return CodeChecker.fromCodeObject(jo);
        }

        return null;
    }
}
