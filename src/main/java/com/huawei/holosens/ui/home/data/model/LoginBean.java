/*
 * Holds a login response as Gson maps it through the @SerializedName keys: the token and the
 * refresh_token value with their expiry numbers, user id and role, two push URLs, the
 * attempts_remaining, surplus_num and lock_duration counters, and a list of LoginEnterprise
 * entries. Every member is a plain getter or setter with no checks, so each value is whatever the
 * JSON or the last setter call stored.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoginBean {
    /**
     * A key missing from the JSON leaves an int field at 0 and a reference field at null, so
     * callers cannot tell "absent" from a real 0.
     */
    @SerializedName("attempts_remaining")
    private int mAttemptsRemaining;
    private List<LoginEnterprise> enterprises;

    public int getAttemptsRemaining() {
        return mAttemptsRemaining;
    }

    public List<LoginEnterprise> getEnterprises() {
        return enterprises;
    }

    @SerializedName("new_self_push_elb_url")
    private String mNewSelfPushElbUrl;
    @SerializedName("self_push_elb_url")
    private String mSelfPushElbUrl;
    @SerializedName("surplus_num")
    private int mSurplusNum;
    @SerializedName("refresh_token")
    private String mTiken;

    public int getTokenExpiresIn() {
        return mTokenExpiresIn;
    }

    /**
     * mTikenExpiresIn pairs with the refresh_token value in mTiken, while mTokenExpiresIn pairs
     * with token; the getters keep the same split.
     */
    @SerializedName("refresh_token_expires_in")
    private int mTikenExpiresIn;
    @SerializedName("token_expires_in")
    private int mTokenExpiresIn;
    @SerializedName("user_id")
    private String mUserId;
    private String token;

    public int getLockDuration() {
        return mLockDuration;
    }

    @SerializedName("lock_duration")
    private int mLockDuration;

    public String getNewSelfPushElbUrl() {
        return mNewSelfPushElbUrl;
    }

    public String getSelfPushElbUrl() {
        return mSelfPushElbUrl;
    }

    public int getSurplusNum() {
        return mSurplusNum;
    }

    public String getTiken() {
        return mTiken;
    }

    public int getTikenExpiresIn() {
        return mTikenExpiresIn;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return mUserId;
    }

    public int getUserRole() {
        return mUserRole;
    }

    /**
     * This account-level user_role is separate from the user_role each LoginEnterprise entry
     * carries; the two are never synced here.
     */
    @SerializedName("user_role")
    private int mUserRole;

    public void setAttemptsRemaining(int attemptsRemaining) {
        mAttemptsRemaining = attemptsRemaining;
    }

    public void setEnterprises(List<LoginEnterprise> enterprises) {
        this.enterprises = enterprises;
    }

    public void setNewSelfPushElbUrl(String newSelfPushElbUrl) {
        mNewSelfPushElbUrl = newSelfPushElbUrl;
    }

    public void setSelfPushElbUrl(String selfPushElbUrl) {
        mSelfPushElbUrl = selfPushElbUrl;
    }

    public void setSurplusNum(int surplusNum) {
        mSurplusNum = surplusNum;
    }

    public void setTiken(String tiken) {
        mTiken = tiken;
    }

    public void setTikenExpiresIn(int tikenExpiresIn) {
        mTikenExpiresIn = tikenExpiresIn;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setUserRole(int userRole) {
        mUserRole = userRole;
    }

    public void setLockDuration(int lockDuration) {
        mLockDuration = lockDuration;
    }

    public void setTokenExpiresIn(int tokenExpiresIn) {
        mTokenExpiresIn = tokenExpiresIn;
    }


    /**
     * One entry of the enterprises list. Unlike the outer class it implements Serializable, so a
     * single entry can be passed anywhere a java.io.Serializable is needed.
     */
    public static class LoginEnterprise implements Serializable {
        @SerializedName("enterprise_id")
        private String enterpriseId;
        @SerializedName("enterprise_name")
        private String enterpriseName;
        @SerializedName("user_role")
        private int userRole;
        @SerializedName("user_status")
        private int userStatus;

        public String getEnterpriseId() {
            return enterpriseId;
        }

        public String getEnterpriseName() {
            return enterpriseName;
        }

        public int getUserRole() {
            return userRole;
        }

        public int getUserStatus() {
            return userStatus;
        }

        public void setEnterpriseId(String enterpriseId) {
            this.enterpriseId = enterpriseId;
        }

        public void setEnterpriseName(String enterpriseName) {
            this.enterpriseName = enterpriseName;
        }

        public void setUserRole(int userRole) {
            this.userRole = userRole;
        }

        public void setUserStatus(int userStatus) {
            this.userStatus = userStatus;
        }
    }
}
