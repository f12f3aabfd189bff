/*
 * Describes one enterprise by id, name, type, address, user count and an invite account, each with
 * a getter and setter. It holds no logic; invite_account is the only field not shared with
 * EnterpriseBean's list items, which carry a user role instead.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class EnterpriseInfo implements Serializable {
    /**
     * Stays 0 when the reply omits it, which cannot be told apart from an enterprise with no
     * users.
     */
    private int user_size;
    private String invite_account;
    private String enterprise_type;
    private String enterprise_name;
    private String enterprise_id;
    private String enterprise_address;

    public String getEnterprise_address() {
        return enterprise_address;
    }

    public void setEnterprise_address(String enterprise_address) {
        this.enterprise_address = enterprise_address;
    }

    public String getEnterprise_id() {
        return enterprise_id;
    }

    public void setEnterprise_id(String enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public String getEnterprise_name() {
        return enterprise_name;
    }

    public void setEnterprise_name(String enterprise_name) {
        this.enterprise_name = enterprise_name;
    }

    public String getEnterprise_type() {
        return enterprise_type;
    }

    public void setEnterprise_type(String enterprise_type) {
        this.enterprise_type = enterprise_type;
    }

    public String getInvite_account() {
        return invite_account;
    }

    public void setInvite_account(String invite_account) {
        this.invite_account = invite_account;
    }

    public int getUser_size() {
        return user_size;
    }

    public void setUser_size(int user_size) {
        this.user_size = user_size;
    }
}
