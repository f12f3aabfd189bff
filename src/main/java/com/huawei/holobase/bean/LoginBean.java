/*
 * Holds the server's login reply: the access token and refresh token with their lifetimes, the
 * user id, a lock duration, the enterprises the account belongs to, and a push address. Gson fills
 * each field from the JSON key of the same name. The two refresh fields are the exception: they
 * take their keys from @SerializedName.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class LoginBean implements Serializable {
    private String selfPushElbUrl;
    private String token;
    /**
     * The annotation, not the field name, sets the JSON key, so this field holds the server's
     * refresh_token, which getTiken returns.
     */
    @com.google.gson.annotations.SerializedName("refresh_token")
    private String tiken;
    private String user_id;
    private int token_expires_in;
    /**
     * This field is read from refresh_token_expires_in; getTiken_expires_in and its setter reach
     * it.
     */
    @com.google.gson.annotations.SerializedName("refresh_token_expires_in")
    private int tiken_expires_in;
    private int lock_duration;
    /**
     * Items of this list have only getters, so Gson sets their fields directly by reflection.
     */
    private List<LoginEnterprise> enterprise;

    public List<LoginEnterprise> getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(List<LoginEnterprise> enterprise) {
        this.enterprise = enterprise;
    }

    public int getLock_duration() {
        return lock_duration;
    }

    public void setLock_duration(int lock_duration) {
        this.lock_duration = lock_duration;
    }

    public int getTiken_expires_in() {
        return tiken_expires_in;
    }

    public void setTiken_expires_in(int tiken_expires_in) {
        this.tiken_expires_in = tiken_expires_in;
    }

    public int getToken_expires_in() {
        return token_expires_in;
    }

    public void setToken_expires_in(int token_expires_in) {
        this.token_expires_in = token_expires_in;
    }

    public String getToken() {
        return token;
    }

    public String getTiken() {
        return tiken;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * One enterprise the account belongs to, with the account's role and status in it.
     */
    public static class LoginEnterprise implements Serializable {
        private String enterprise_id;
        private String enterprise_name;
        private int user_role;
        private int user_status;

        public String getEnterprise_id() {
            return enterprise_id;
        }

        public String getEnterprise_name() {
            return enterprise_name;
        }

        public int getUser_role() {
            return user_role;
        }

        public int getUser_status() {
            return user_status;
        }
    }

    public String getSelfPushElbUrl() {
        return selfPushElbUrl;
    }
}
