/*
 * Carries a user's profile: nickname, organization, department, position, role, login account,
 * device and device-organization counts, and a status code. isActive turns the status into a
 * boolean, and getUser_position cleans one bad text value before returning it.
 */
package com.huawei.holobase.bean;

import android.text.TextUtils;

public class UserInfo {

    private String nickname; // 	用户昵称
    private String user_org_name; // 	用户组织名
    private String user_department; // 	用户部门名
    private String user_position;	// 	用户位置
    private String user_role; // 	用户角色
    private String account;	// 	用户登录名
    private int user_device_org_number; //	用户名下多级设备组织数量
    private int device_number; //	用户名下设备数量
    // 1表示该用户当前处于激活状态
    private int user_status;

    /**
     * Only the exact value 1 counts as active; 0, 2 or an unset field, which defaults to 0, all
     * give false.
     */
    public boolean isActive() {
        return user_status == 1;
    }

    public int getUser_status() {
        return user_status;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_org_name() {
        return user_org_name;
    }

    public void setUser_org_name(String user_org_name) {
        this.user_org_name = user_org_name;
    }

    /**
     * When the stored position is the literal text "null" in any letter case, such as "NULL", the
     * field itself is overwritten with an empty string, so this call and every later one return
     * "". A real null or an empty string passes through unchanged, so callers can still receive
     * null.
     */
    public String getUser_position() {
        if (!TextUtils.isEmpty(user_position) && "null".equalsIgnoreCase(user_position)) {
            user_position = "";
        }
        return user_position;
    }

    public void setUser_position(String user_position) {
        this.user_position = user_position;
    }

    public String getUser_role() {
        return user_role;
    }

    public void setUser_role(String user_role) {
        this.user_role = user_role;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUser_department() {
        return user_department;
    }

    public void setUser_department(String user_department) {
        this.user_department = user_department;
    }

    public int getUser_device_org_number() {
        return user_device_org_number;
    }

    public void setUser_device_org_number(int user_device_org_number) {
        this.user_device_org_number = user_device_org_number;
    }

    public int getDevice_number() {
        return device_number;
    }

    public void setDevice_number(int device_number) {
        this.device_number = device_number;
    }
}
