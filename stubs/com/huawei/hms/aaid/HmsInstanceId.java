// Stand-in for HMS's instance id (com.huawei.hms.aaid.HmsInstanceId, not served). The push token
// comes from HMS Core on a device, which is not present here: getToken fails with ApiException.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class HmsInstanceId {

    /** Status code of every call: HMS Core is not available on this machine. */
    public static final int HMS_CORE_NOT_AVAILABLE = -1;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(new Status(HMS_CORE_NOT_AVAILABLE, "HMS Core is not available"));
    }
}
