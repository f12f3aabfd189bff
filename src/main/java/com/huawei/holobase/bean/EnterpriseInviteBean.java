package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class EnterpriseInviteBean implements Serializable {
    private String enterprise_name;
    private String enterprise_id;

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
}
