/*
 * Describes one user organization as offered for selection: its id and name, an organization
 * count, a user total and a leaf flag.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Implements Serializable so instances can be written with Java serialization; every field is a
 * primitive int or a String, which serialize directly.
 */
public class SelectUserOrg implements Serializable {

    private int org_count;
    private String user_org_id;
    private String user_org_name;
    private int user_total;
    // 标识当前组织是否为叶子节点（是否无下级组织）
    private int is_leaf;

    public int getOrg_count() {
        return org_count;
    }

    public void setOrg_count(int org_count) {
        this.org_count = org_count;
    }

    public String getUser_org_id() {
        return user_org_id;
    }

    public void setUser_org_id(String user_org_id) {
        this.user_org_id = user_org_id;
    }

    public String getUser_org_name() {
        return user_org_name;
    }

    public void setUser_org_name(String user_org_name) {
        this.user_org_name = user_org_name;
    }

    public int getUser_total() {
        return user_total;
    }

    public void setUser_total(int user_total) {
        this.user_total = user_total;
    }

    /**
     * Returns the raw int flag; no boolean helper exists here, so callers compare the value
     * themselves.
     */
    public int getIs_leaf() {
        return is_leaf;
    }

    public void setIs_leaf(int is_leaf) {
        this.is_leaf = is_leaf;
    }
}
