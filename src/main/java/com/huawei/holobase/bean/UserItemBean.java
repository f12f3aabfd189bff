/*
 * Holds one user row of an organization list and marks itself as a USER item for the inherited
 * multi-type entity view. Several fields have two getters that read the same value, such as
 * getOrgId and getUser_org_id. The status and user_status fields are separate, and so are the
 * selected and checked flags, each with its own setter.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class UserItemBean extends OrgMultiEntity implements Serializable {
    /**
     * Account, nickname and disabled have getters but no setters in this class.
     */
    private String account;
    private boolean checked;
    private String nickname;

    @Override
    public int getItemViewType() {
        // USER is not declared here, so it comes from the superclass or an interface.
        return USER;
    }
    private int user_status;
    private int user_role;
    private String user_org_name;
    private String user_org_id;
    private String user_id;
    private int user_count;
    private String userName;
    private int status;
    private String phone;
    private boolean disabled;

    public boolean isDisabled() {
        return disabled;
    }

    /** The user name, or the phone number when the user has no name yet. */
    public String getDisplayName() {
        // For example, an empty user name with phone "123" yields "123"; when both are null the
        // result is null.
        return userName == null || userName.isEmpty() ? phone : userName;
    }

    public String getOrgId() {
        return user_org_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getRole() {
        return user_role;
    }
    /**
     * Kept apart from checked, so setting one leaves the other unchanged.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the same value as getUser_status, not getStatus.
     */
    public int getState() {
        return user_status;
    }

    /** "Active" for an activated account (status 1), else "Not activated". */
    public String getStateText() {
        // Only exactly 1 counts as active, so 0, 2 or negative values all give "Not activated".
        return user_status == 1 ? "Active" : "Not activated";
    }

    /**
     * Reads the status field, which is independent of the user_status value behind getState.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public int getUser_role() {
        return user_role;
    }

    public void setUser_role(int user_role) {
        this.user_role = user_role;
    }

    public int getUser_status() {
        return user_status;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
    }

    public String getAccount() {
        return account;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getNickname() {
        return nickname;
    }
}
