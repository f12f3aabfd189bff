/*
 * Carries one account's nickname, login name, user id and group id.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class AccountInfo implements Serializable {
    /**
     * Nickname and account have no setters, so only the user id and group id can be changed on an
     * instance after it is filled.
     */
    private String nickname;
    private String account;
    private String user_id;
    private String group_id;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAccount() {
        return account;
    }
}
