/*
 * Describes one organization entry of item type 1 in a multi-type list, read from JSON by Gson. It
 * carries the organization's id, level, name, leaf flag, total and active member counts, and a
 * role value. The class is also serializable.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrgItemBean extends OrgMultiEntity implements Serializable {
    /**
     * isLeaf is true only when this is 1; any other value counts as not a leaf.
     */
    @SerializedName("is_leaf")
    public int leaf;
    @SerializedName("user_org_id")
    public String orgId;
    @SerializedName("user_org_level")
    public int level;
    @SerializedName("user_org_name")
    public String orgName;
    @SerializedName("user_total")
    public int userTotal;

    /**
     * A separate count from userTotal, read from its own JSON key.
     */
    @SerializedName("user_active_total")
    public int activeUserTotal;

    /**
     * How many organizations the list this one heads holds; set on the first row only.
     */
    public int totalCount;

    /**
     * The role the member asked about has in this organization.
     */
    @SerializedName("user_role")
    public int role;

    public int getActiveUserTotal() {
        return activeUserTotal;
    }

    /**
     * The fixed type 1 tells this entry apart from the size entries, which return 3 and 4.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public String getOrgId() {
        return orgId;
    }

    public int getLevel() {
        return level;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getUserTotal() {
        return userTotal;
    }

    public boolean isLeaf() {
        return leaf == 1;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLeaf(int leaf) {
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * The members of this organization, those below it included.
     */
    public int getMemberCount() {
        // Returns the same value as getUserTotal.
        return userTotal;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
