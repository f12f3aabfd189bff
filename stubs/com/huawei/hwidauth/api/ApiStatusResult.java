// Stand-in for Huawei ID sign-in's failure (com.huawei.hwidauth.api.ApiStatusResult, not served).
// Minified members as the caller calls them: b() status code, c() status message.
package com.huawei.hwidauth.api;

public class ApiStatusResult extends Exception {

    private final int statusCode;
    private final String statusMessage;

    public ApiStatusResult(int statusCode, String statusMessage) {
        super(statusMessage);
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int b() {
        return statusCode;
    }

    public String c() {
        return statusMessage;
    }
}
