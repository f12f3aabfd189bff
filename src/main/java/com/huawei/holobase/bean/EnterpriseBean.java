/*
 * Wraps the list of enterprises returned for the account, each a nested EnterpriseListBean with
 * id, name, type, address, user count and the account's role. The outer object only holds that
 * list, which stays null if the reply had none.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The enterprises the account belongs to; fields carry the server's JSON keys.
 */
public class EnterpriseBean implements Serializable {
    private List<EnterpriseListBean> enterprise_list;

    public List<EnterpriseListBean> getEnterprise_list() {
        return enterprise_list;
    }

    public void setEnterprise_list(List<EnterpriseListBean> enterprise_list) {
        this.enterprise_list = enterprise_list;
    }

    /**
     * One enterprise, with the account's role in it (1 administrator).
     */
    public static class EnterpriseListBean implements Serializable {
        /**
         * Kept as a string, so ids must be compared with equals, not ==.
         */
        private String enterprise_id;
        private String enterprise_name;
        private String enterprise_type;
        private String enterprise_address;
        /**
         * Number of users in the enterprise as reported; nothing here checks it.
         */
        private int user_size;
        /**
         * Plain int with no derived helper, so callers compare it to the role code themselves.
         */
        private int user_role;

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

        public String getEnterprise_address() {
            return enterprise_address;
        }

        public void setEnterprise_address(String enterprise_address) {
            this.enterprise_address = enterprise_address;
        }

        public int getUser_size() {
            return user_size;
        }

        public void setUser_size(int user_size) {
            this.user_size = user_size;
        }

        public int getUser_role() {
            return user_role;
        }

        public void setUser_role(int user_role) {
            this.user_role = user_role;
        }
    }
}
