/*
 * Gson-mapped model of an enterprise list response: a total count plus a list of entries, each
 * entry holding an enterprise's identity and contact fields, the user's role and user count, and
 * two fields with no serialized name (user type and selection state). Both classes implement
 * Serializable so they can go through Java serialization. Entries compare and hash by enterprise
 * id alone, so two entries with the same id but a different name or selection state count as equal
 * in sets and in list lookups such as contains or indexOf.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class EnterpriseBean implements Serializable {
    /**
     * Values for an entry's userType; ENTERPRISE is the value each new entry starts with, and
     * PERSONAL can be set through setUserType.
     */
    public static final int PERSONAL = 0;
    public static final int ENTERPRISE = 1;

    /**
     * 全部企业数量
     */
    @SerializedName("enterprise_total")
    private int enterpriseTotal;

    /**
     * Filled from enterprise_list; it has no initializer, so it stays null when the JSON lacks
     * that key.
     */
    @SerializedName("enterprise_list")
    private List<EnterpriseListBean> enterpriseList;

    public List<EnterpriseListBean> getEnterpriseList() {
        return enterpriseList;
    }

    public int getEnterpriseTotal() {
        return enterpriseTotal;
    }

    public void setEnterpriseList(List<EnterpriseListBean> enterpriseList) {
        this.enterpriseList = enterpriseList;
    }

    public void setEnterpriseTotal(int enterpriseTotal) {
        this.enterpriseTotal = enterpriseTotal;
    }

    /**
     * One entry of enterprise_list; nine fields are read from the JSON by their serialized names,
     * while userType and isSelected carry no serialized name.
     */
    public static class EnterpriseListBean implements Serializable {
        /**
         * 企业id
         */
        @SerializedName("enterprise_id")
        private String enterpriseId;

        /**
         * 企业名
         */
        @SerializedName("enterprise_name")
        private String enterpriseName;

        /**
         * 企业类型
         */
        @SerializedName("enterprise_type")
        private String enterpriseType;

        /**
         * 企业Logo
         */
        @SerializedName("logo")
        private String enterpriseLogo;

        /**
         * 企业地址
         */
        @SerializedName("enterprise_address")
        private String enterpriseAddress;

        /**
         * 企业电话
         */
        @SerializedName("enterprise_phone")
        private String enterprisePhone;

        /**
         * 用户角色
         */
        @SerializedName("user_role")
        private int userRole;

        /**
         * 用户数量
         */
        @SerializedName("user_size")
        private int userSize;

        /**
         * 修改时间
         */
        @SerializedName("modify_time")
        private String modifyTime;

        /**
         * The class has an implicit no-arg constructor, which Gson uses, so this initializer runs
         * and userType is ENTERPRISE unless the JSON has a userType key or setUserType changes it.
         */
        private int userType = ENTERPRISE;

        /**
         * Selection flag kept outside equals and hashCode, so toggling it leaves an entry's place
         * in a set or map unchanged.
         */
        private boolean isSelected = false;

        /**
         * Equal only when the classes match exactly (getClass, not instanceof) and the enterprise
         * ids are equal; a subclass instance with the same id is never equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            EnterpriseListBean that = (EnterpriseListBean) o;
            return enterpriseId.equals(that.enterpriseId);
        }

        public String getEnterpriseAddress() {
            return enterpriseAddress;
        }

        public String getEnterpriseId() {
            return enterpriseId;
        }

        public String getEnterpriseLogo() {
            return enterpriseLogo;
        }

        public String getEnterpriseName() {
            return enterpriseName;
        }

        public String getEnterprisePhone() {
            return enterprisePhone;
        }

        public String getEnterpriseType() {
            return enterpriseType;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public int getUserRole() {
            return userRole;
        }

        public int getUserSize() {
            return userSize;
        }

        public int getUserType() {
            return userType;
        }

        /**
         * Hashes only enterpriseId to agree with equals; Objects.hash wraps the id in an array, so
         * a null id hashes to 31.
         */
        @Override
        public int hashCode() {
            return Objects.hash(enterpriseId);
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setEnterpriseAddress(String enterpriseAddress) {
            this.enterpriseAddress = enterpriseAddress;
        }

        public void setEnterpriseId(String enterpriseId) {
            this.enterpriseId = enterpriseId;
        }

        public void setEnterpriseLogo(String enterpriseLogo) {
            this.enterpriseLogo = enterpriseLogo;
        }

        public void setEnterpriseName(String enterpriseName) {
            this.enterpriseName = enterpriseName;
        }

        public void setEnterprisePhone(String enterprisePhone) {
            this.enterprisePhone = enterprisePhone;
        }

        public void setEnterpriseType(String enterpriseType) {
            this.enterpriseType = enterpriseType;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setUserRole(int userRole) {
            this.userRole = userRole;
        }

        public void setUserSize(int userSize) {
            this.userSize = userSize;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }
    }
}
