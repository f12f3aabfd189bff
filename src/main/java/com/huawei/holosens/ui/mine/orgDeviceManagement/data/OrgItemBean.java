/*
 * Holds one organization node decoded by Gson, with snake_case JSON keys mapped to fields through
 * SerializedName. Nodes nest through the children array, so a whole subtree decodes in one pass.
 * getItemViewType tags each node as ORG, which lets a mixed list of organization and user rows
 * pick a layout for it. The class is Serializable even though its OrgMultiEntity base is not; this
 * works because the base has no instance fields and has a no-argument constructor.
 */
package com.huawei.holosens.ui.mine.orgDeviceManagement.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrgItemBean extends OrgMultiEntity implements Serializable {
    @SerializedName("children")
    private OrgItemBean[] mChildren;
    @SerializedName("enterprise_id")
    private String mEnterpriseId;
    @SerializedName("is_leaf")
    private int mIsLeaf;
    @SerializedName("is_result")
    private int mIsResult;
    @SerializedName("org_num")
    private int mOrgNum = 0;
    @SerializedName("parent_id")
    private String mParentId;
    @SerializedName("user_active_total")
    private int mUserActiveTotal;
    @SerializedName("user_number")
    private int mUserNumber;
    @SerializedName("user_org_id")
    private String mUserOrgId;
    @SerializedName("user_org_level")
    private int mUserOrgLevel;
    @SerializedName("user_org_name")
    private String mUserOrgName;
    @SerializedName("user_total")
    private int mUserTotal;

    public OrgItemBean[] getChildren() {
        return mChildren;
    }

    public String getEnterpriseId() {
        return mEnterpriseId;
    }

    public int getIsLeaf() {
        return mIsLeaf;
    }

    public int getIsResult() {
        return mIsResult;
    }

    public int getOrgNum() {
        return mOrgNum;
    }

    public String getParentId() {
        return mParentId;
    }

    public int getUserActiveTotal() {
        return mUserActiveTotal;
    }

    public int getUserNumber() {
        return mUserNumber;
    }

    public String getUserOrgId() {
        return mUserOrgId;
    }

    public int getUserOrgLevel() {
        return mUserOrgLevel;
    }

    public String getUserOrgName() {
        return mUserOrgName;
    }

    public int getUserTotal() {
        return mUserTotal;
    }

    public void setChildren(OrgItemBean[] children) {
        mChildren = children;
    }

    public void setEnterpriseId(String enterpriseId) {
        mEnterpriseId = enterpriseId;
    }

    public void setIsLeaf(int isLeaf) {
        mIsLeaf = isLeaf;
    }

    public void setIsResult(int isResult) {
        mIsResult = isResult;
    }

    public void setOrgNum(int orgNum) {
        mOrgNum = orgNum;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public void setUserActiveTotal(int userActiveTotal) {
        mUserActiveTotal = userActiveTotal;
    }

    public void setUserNumber(int userNumber) {
        mUserNumber = userNumber;
    }

    public void setUserOrgId(String userOrgId) {
        mUserOrgId = userOrgId;
    }

    public void setUserOrgLevel(int userOrgLevel) {
        mUserOrgLevel = userOrgLevel;
    }

    public void setUserOrgName(String userOrgName) {
        mUserOrgName = userOrgName;
    }

    public void setUserTotal(int userTotal) {
        mUserTotal = userTotal;
    }

    @Override
    public int getItemViewType() {
        return ORG;
    }
}
