/*
 * Carries one account's id, nickname, login name and role. Each has a getter and a setter, so an
 * instance can be built or edited in code as well as filled from a reply.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class AccountInfoBean implements Serializable {
    /**
     * The role is a bare int with no range check here; it stays 0 until something sets it.
     */
    private int user_role;
    private String user_id;
    private String nickname;
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getUser_role() {
        return user_role;
    }

    public void setUser_role(int user_role) {
        this.user_role = user_role;
    }
}
