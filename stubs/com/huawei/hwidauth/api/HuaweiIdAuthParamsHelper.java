// Stand-in for Huawei ID sign-in's parameter builder (com.huawei.hwidauth.api, not served; a
// sign-in service). Minified builder members as the caller calls them; a() builds the params.
package com.huawei.hwidauth.api;

public class HuaweiIdAuthParamsHelper {

    private final HuaweiIdAuthParams params = new HuaweiIdAuthParams();

    /** Login type. */
    public HuaweiIdAuthParamsHelper e(int loginType) {
        params.loginType = loginType;
        return this;
    }

    /** Business return URL. */
    public HuaweiIdAuthParamsHelper h(String returnUrl) {
        params.returnUrl = returnUrl;
        return this;
    }

    /** Business login page URL. */
    public HuaweiIdAuthParamsHelper f(String loginUrl) {
        params.loginUrl = loginUrl;
        return this;
    }

    /** Scopes. */
    public HuaweiIdAuthParamsHelper g(String[] scopes) {
        params.scopes = scopes;
        return this;
    }

    /** Extra JSON. */
    public HuaweiIdAuthParamsHelper c(String extra) {
        params.extra = extra;
        return this;
    }

    /** Device info (from DeviceUtil.a). */
    public HuaweiIdAuthParamsHelper b(String deviceInfo) {
        params.deviceInfo = deviceInfo;
        return this;
    }

    /** App id. */
    public HuaweiIdAuthParamsHelper d(String appId) {
        params.appId = appId;
        return this;
    }

    public HuaweiIdAuthParams a() {
        return params;
    }
}
