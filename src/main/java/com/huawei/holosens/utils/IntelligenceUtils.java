/*
 * Clears cached smart-feature selections in LocalStore that refer to a device being deleted. The
 * face-attendance option is cleared when its device id matches exactly. The heat-map device entry
 * is cleared when its stored string begins with the device id. An empty or null id does nothing.
 */
package com.huawei.holosens.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.AttendanceOptionBean;

public class IntelligenceUtils {

    public static void handleDeviceDelete(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        LocalStore localStore = LocalStore.INSTANCE;
        String attendanceJson = localStore.getString("smart_cache_face_attendance");
        // The cached attendance JSON is parsed with Gson. A match overwrites the cache with an
        // empty string rather than removing the key.
        AttendanceOptionBean optionBean = new Gson().fromJson(attendanceJson, AttendanceOptionBean.class);
        if (optionBean != null && deviceId.equals(optionBean.getDeviceId())) {
            localStore.putString("smart_cache_face_attendance", "");
        }
        String heatMapDevice = localStore.getString("heat_map_device");
        // This is a prefix test, so a stored value made of the id followed by further text is
        // cleared as well.
        if (!TextUtils.isEmpty(heatMapDevice) && heatMapDevice.startsWith(deviceId)) {
            localStore.putString("heat_map_device", "");
        }
    }
}
