/*
 * Carries one user organization's id and display name as strings, each with a getter and setter
 * and no checks, so either stays null until set.
 */
package com.huawei.holobase.bean;

public class QueryOrg {

    private String user_org_id;	 	// 	用户组织id
    private String user_org_name;	//	用户组织名称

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
