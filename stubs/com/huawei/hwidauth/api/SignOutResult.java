// Stand-in for Huawei ID sign-out's result (com.huawei.hwidauth.api.SignOutResult, not served).
// a() is its minified name as called: the status.
package com.huawei.hwidauth.api;

public class SignOutResult {

    private final Status status;

    public SignOutResult(Status status) {
        this.status = status;
    }

    public Status a() {
        return status;
    }
}
