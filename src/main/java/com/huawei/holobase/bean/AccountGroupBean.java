/*
 * Holds one account group. Its id and name can be read and replaced. The member count and group
 * type have getters only, so once the object is filled, code can read them but not change them.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class AccountGroupBean implements Serializable {
    private int members;
    private int group_type;
    private String group_name;
    private String group_id;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getMembers() {
        return members;
    }

    public int getGroup_type() {
        return group_type;
    }
}
