/*
 * Serializable face group model mapped by Gson. Equality and hashCode rest on group_id alone, and
 * id, name and the flags play no part. Two groups with the same group id but different names are
 * therefore equal and collapse to one entry in a HashSet or HashMap key.
 */
package com.huawei.holosens.data.model.peoplemg;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.StringUtils;

import java.io.Serializable;

public class FaceGroup implements Serializable {

    @SerializedName("id")
    private long mId;
    @SerializedName("group_id")
    private long mGroupId;
    @SerializedName("name")
    private String mName;
    @SerializedName("enable")
    private String mEnable;
    @SerializedName("is_fixed")
    private boolean mIsFixed;
    @SerializedName("is_hidden")
    private boolean mIsHidden;

    /**
     * Uses the key isChecked instead of snake_case like the other fields, and plays no part in
     * equals or hashCode.
     */
    @SerializedName("isChecked")
    private boolean mIsChecked;

    /**
     * Builds a group with the given group id, a name made non-null through nullToEmpty, enable set
     * to "OPEN", fixed and not hidden. mId stays 0 and checked stays false.
     */
    public static FaceGroup newInstance(long groupId, String name) {
        FaceGroup group = new FaceGroup();
        group.setGroupId(groupId);
        group.setName(StringUtils.nullToEmpty(name));
        group.setEnable("OPEN");
        group.setFixed(true);
        group.setHidden(false);
        return group;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public void setGroupId(long groupId) {
        mGroupId = groupId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getEnable() {
        return mEnable;
    }

    public void setEnable(String enable) {
        mEnable = enable;
    }

    public boolean isFixed() {
        return mIsFixed;
    }

    public void setFixed(boolean fixed) {
        mIsFixed = fixed;
    }

    public boolean isHidden() {
        return mIsHidden;
    }

    public void setHidden(boolean hidden) {
        mIsHidden = hidden;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a plain FaceGroup.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FaceGroup faceGroup = (FaceGroup) o;

        return mGroupId == faceGroup.mGroupId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit group id into 32 bits by XOR of its high and low halves, the same
        // result as Long.hashCode. For example, 1L gives 1, and 0x100000001L gives 0x100000000,
        // which truncates to 0.
        return (int) (mGroupId ^ (mGroupId >>> 32));
    }
}
