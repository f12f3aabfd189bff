/*
 * Holds an organization's full path twice: as a display-name string and as a path of organization
 * ids, both stored as given.
 */
package com.huawei.holobase.bean;

public class WholePathBean {

    private String all_path;// 	全路径名称
    private String all_path_org_id;// 	用户组织ID结构层次路径

    public String getAll_path() {
        return all_path;
    }

    public void setAll_path(String all_path) {
        this.all_path = all_path;
    }

    public String getAll_path_org_id() {
        return all_path_org_id;
    }

    public void setAll_path_org_id(String all_path_org_id) {
        this.all_path_org_id = all_path_org_id;
    }
}
