// Stand-in for Huawei ID sign-in's device info helper (com.huawei.hwidauth.api.DeviceUtil, not
// served). a(..) is its minified name as called: a JSON object of the values given, nulls left out.
package com.huawei.hwidauth.api;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {

    private DeviceUtil() {
    }

    public static String a(String deviceId, String deviceType, String terminalType, String deviceName) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("deviceId", deviceId);
            json.putOpt("deviceType", deviceType);
            json.putOpt("terminalType", terminalType);
            json.putOpt("deviceName", deviceName);
        } catch (JSONException e) {
            // putOpt with string values does not throw.
        }
        return json.toString();
    }
}
