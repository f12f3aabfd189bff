/*
 * Returns the device id that UniqueIdUtils.getUniqueId keeps for the app context.
 */
package com.huawei.holosens.runtime;

import com.huawei.holosens.App;

public class DeviceInfo {
    public static String getUDID() {
        return UniqueIdUtils.getUniqueId(App.getContext());
    }
}
