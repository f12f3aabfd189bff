package com.huawei.holosens.data.model.peoplemg;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 某人签到记录.
 */
public class SignInRecordPerson implements Serializable, MultiItemEntity {
    /**
     * Face id is an int here but a String in Target. Converting between the two needs an explicit
     * parse.
     */
    @SerializedName("face_id")
    private int mFaceId;
    @SerializedName("group_id")
    private int mGroupId;
    @SerializedName("name")
    private String mName;
    @SerializedName("sign_records")
    private List<SignInRecordItem> mSignRecords;

    private int itemType = 5;

    public int getFaceId() {
        return mFaceId;
    }

    public int getGroupId() {
        return mGroupId;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getName() {
        return mName;
    }

    public List<SignInRecordItem> getSignRecords() {
        return mSignRecords;
    }

    public void setFaceId(int faceId) {
        mFaceId = faceId;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSignRecords(List<SignInRecordItem> signRecords) {
        mSignRecords = signRecords;
    }

    /**
     * Records print through the list's own toString. SignInRecordItem does not override toString,
     * so each entry shows as a class name and hash.
     */
    @Override
    public String toString() {
        return "SignInRecordPerson{" + "mFaceId=" + mFaceId + ", mGroupId=" + mGroupId + ", mName='" + mName + '\'' + ", mSignRecords=" + mSignRecords + '}';
    }

    /**
     * Non-static inner class, so Java serialization of an item also writes its enclosing
     * SignInRecordPerson.
     */
    public class SignInRecordItem implements Serializable {
        @SerializedName("date")
        private String mDate;
        @SerializedName("month")
        private String mMonth;
        @SerializedName("sign_back")
        private String mSignBack;
        @SerializedName("sign_in")
        private String mSignIn;
        @SerializedName("sign_type")
        private String mSignType;

        public String getDate() {
            return mDate;
        }

        public String getMonth() {
            return mMonth;
        }

        public String getSignBack() {
            return mSignBack;
        }

        public String getSignIn() {
            return mSignIn;
        }

        public String getSignType() {
            return mSignType;
        }

        public void setDate(String date) {
            mDate = date;
        }

        public void setMonth(String month) {
            mMonth = month;
        }

        public void setSignBack(String signBack) {
            mSignBack = signBack;
        }

        public void setSignIn(String signIn) {
            mSignIn = signIn;
        }

        public void setSignType(String signType) {
            mSignType = signType;
        }
    }
}
