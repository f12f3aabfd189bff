// Stand-in for Huawei ID sign-in's parameters (com.huawei.hwidauth.api, not served).
package com.huawei.hwidauth.api;

public class HuaweiIdAuthParams {
    int loginType;
    String returnUrl;
    String loginUrl;
    String[] scopes;
    String extra;
    String deviceInfo;
    String appId;
}
