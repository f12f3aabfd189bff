/*
 * A row of an organization list holding a user group's name, id, member count, sub-group count and
 * role. It reports view type ORG to the inherited row base.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class OrgItemBean extends OrgMultiEntity implements Serializable {

    @Override
    public int getItemViewType() {
        return ORG;
    }
    private String user_org_name;
    private String user_org_id;
    private int user_number;
    private int org_num;

    /**
     * Returns user_number, the same value as getUser_number, under a name meant for the row's
     * display.
     */
    public int getMemberCount() {
        return user_number;
    }

    /**
     * Returns user_org_name, as getUser_org_name also does.
     */
    public String getName() {
        return user_org_name;
    }

    public int getOrg_num() {
        return org_num;
    }

    public void setOrg_num(int org_num) {
        this.org_num = org_num;
    }
    /**
     * This field has no setter, so only deserialization of the reply fills it.
     */
    private String role;

    public String getRole() {
        return role;
    }

    public int getUser_number() {
        return user_number;
    }

    public void setUser_number(int user_number) {
        this.user_number = user_number;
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
}
