// Stand-in for HMS in-app purchase's environment check result (not served).
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class IsEnvReadyResult {

    private final Status status;

    public IsEnvReadyResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
