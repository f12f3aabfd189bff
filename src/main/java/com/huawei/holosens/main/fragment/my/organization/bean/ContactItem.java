package com.huawei.holosens.main.fragment.my.organization.bean;

import android.net.Uri;

import java.io.Serializable;

/**
 * A phone contact offered when adding enterprise users: name, number, photo, the initials used
 * for the letter index (szm, group, headerId = the group letter's code) and whether it was picked
 * (state).
 */
public class ContactItem implements Serializable {
    private String name;
    private String phone;
    private transient Uri imageUri;
    private String szm;
    private String group;
    private int headerId;
    private int state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public String getSzm() {
        return szm;
    }

    public void setSzm(String szm) {
        this.szm = szm;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
