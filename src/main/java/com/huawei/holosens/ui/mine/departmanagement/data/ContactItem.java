/*
 * Holds one phone contact for an indexed list; Gson maps its fields to JSON keys, and it is
 * serializable. ContactUtil fills in the name and phone and sets sortLetter to the uppercased name
 * or "#". The group is the first character of sortLetter.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

import java.io.Serializable;

public class ContactItem extends IndexableEntity implements Serializable {
    @SerializedName("phone")
    public String phone;
    @SerializedName("name")
    public String name;
    @SerializedName("group")
    public String group;
    /**
     * Read from the "szm" key. ContactUtil sets it to the uppercased name without spaces, or to
     * "#" when that name is not all letters A to Z.
     */
    @SerializedName("szm")
    public String sortLetter;

    @SerializedName("state")
    public int state;

    public String getGroup() {
        return group;
    }
    public String getPhone() {
        return phone;
    }

    public int getState() {
        return state;
    }

    public String getSortLetter() {
        return sortLetter;
    }


    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * The name is the field the IndexableEntity base sorts on.
     */
    @Override
    public String getFieldForSort() {
        return name;
    }

    public String getName() {
        return name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public void setPhotoUri(Uri uri) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(int index) {
    }
}
