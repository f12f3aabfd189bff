package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class EnterpriseBean implements Serializable {
    private List<EnterpriseInfo> enterprise_list;

    public List<EnterpriseInfo> getEnterprise_list() {
        return enterprise_list;
    }

    public void setEnterprise_list(List<EnterpriseInfo> enterprise_list) {
        this.enterprise_list = enterprise_list;
    }
}
