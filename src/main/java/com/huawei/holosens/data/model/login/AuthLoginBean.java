/*
 * Gson fills the fields from the sign-in reply by their SerializedName keys. Unannotated fields
 * such as account, token and enterprises match keys of the same name. Only getters exist, so the
 * bean is read-only after parsing.
 */
package com.huawei.holosens.data.model.login;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of signing in with a Huawei ID: the session tokens of the linked account, its
 * enterprises, and whether an older account can be migrated to it.
 */
public class AuthLoginBean {
    @SerializedName("user_id")
    private String userId;
    private String account;
    @SerializedName("account_type")
    private String accountType;
    private String token;
    /**
     * Stays 0 when the reply has no token_expires_in key; the same holds for the refresh token
     * lifetime.
     */
    @SerializedName("token_expires_in")
    private int tokenExpirationTime;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("refresh_token_expires_in")
    private int refreshTokenExpirationTime;
    @SerializedName("new_self_push_elb_url")
    private String newSelfPushElbUrl;
    /**
     * A missing can_migrate key reads as false.
     */
    @SerializedName("can_migrate")
    private boolean canMigrate;
    /**
     * Null when the reply has no enterprises key, so callers must check before iterating.
     */
    private List<Enterprise> enterprises;

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getToken() {
        return token;
    }

    public int getTokenExpirationTime() {
        return tokenExpirationTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getRefreshTokenExpirationTime() {
        return refreshTokenExpirationTime;
    }

    public String getNewSelfPushElbUrl() {
        return newSelfPushElbUrl;
    }

    public boolean canMigrate() {
        return canMigrate;
    }

    public List<Enterprise> getEnterprises() {
        return enterprises;
    }
}
