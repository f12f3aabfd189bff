// Stand-in for a signed-in Huawei ID (com.huawei.hwidauth.api.AuthHuaweiId, not served).
// Minified members as the caller calls them: c() auth code, d() whether it is an old business
// account, e() user id, f() account name.
package com.huawei.hwidauth.api;

public class AuthHuaweiId {

    private final String authCode;
    private final String userId;
    private final boolean businessAccount;
    private final String accountName;

    public AuthHuaweiId(String authCode, String userId, boolean businessAccount, String accountName) {
        this.authCode = authCode;
        this.userId = userId;
        this.businessAccount = businessAccount;
        this.accountName = accountName;
    }

    public String c() {
        return authCode;
    }

    public boolean d() {
        return businessAccount;
    }

    public String e() {
        return userId;
    }

    public String f() {
        return accountName;
    }
}
