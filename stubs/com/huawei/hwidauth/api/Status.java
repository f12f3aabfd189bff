// Stand-in for Huawei ID sign-in's status (com.huawei.hwidauth.api.Status, not served). Minified
// members as the caller calls them: a() sub code, b() status code, c() message, d() success.
package com.huawei.hwidauth.api;

public class Status {

    private final int subCode;
    private final int statusCode;
    private final String message;
    private final boolean success;

    public Status(int subCode, int statusCode, String message, boolean success) {
        this.subCode = subCode;
        this.statusCode = statusCode;
        this.message = message;
        this.success = success;
    }

    public int a() {
        return subCode;
    }

    public int b() {
        return statusCode;
    }

    public String c() {
        return message;
    }

    public boolean d() {
        return success;
    }
}
