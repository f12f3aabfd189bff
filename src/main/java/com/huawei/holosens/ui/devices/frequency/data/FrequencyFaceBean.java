/*
 * Describes one customer in a frequency list, filled by Gson from the JSON key named on each
 * field, with plain getters and setters and no checks. String fields stay null when their key is
 * missing, while the primitive frequency and group id fall back to 0. Serializable lets the whole
 * object be written with Java serialization, which needs every field type to be serializable, as
 * these are.
 */
package com.huawei.holosens.ui.devices.frequency.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FrequencyFaceBean implements Serializable {
    @SerializedName(value = "customer_id")
    private String mCustomerId;

    @SerializedName(value = "customer_name")
    private String mCustomerName;

    @SerializedName(value = "face_id")
    private String mFaceId;

    /**
     * An int, so a missing or null "frequency" reads as 0 rather than null, and a JSON number
     * above 2147483647 fails to parse.
     */
    @SerializedName(value = "frequency")
    private int mFrequency;

    /**
     * A long rather than an int, so it holds group ids up to 2^63 - 1; an absent key leaves 0.
     */
    @SerializedName(value = "group_id")
    private long mGroupId;

    @SerializedName(value = "group_name")
    private String mGroupName;

    @SerializedName(value = "last_pic")
    private String mLastPic;

    @SerializedName(value = "last_snap_face_id")
    private String mLastSnapFaceId;

    @SerializedName(value = "last_time")
    private String mLastTime;

    public String getCustomerId() {
        return mCustomerId;
    }

    public String getCustomerName() {
        return mCustomerName;
    }

    public String getFaceId() {
        return mFaceId;
    }

    public int getFrequency() {
        return mFrequency;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public String getLastPic() {
        return mLastPic;
    }

    public String getLastSnapFaceId() {
        return mLastSnapFaceId;
    }

    public String getLastTime() {
        return mLastTime;
    }

    public void setCustomerId(String customerId) {
        mCustomerId = customerId;
    }

    public void setCustomerName(String customerName) {
        mCustomerName = customerName;
    }

    public void setFaceId(String faceId) {
        mFaceId = faceId;
    }

    public void setFrequency(int frequency) {
        mFrequency = frequency;
    }

    public void setGroupId(long groupId) {
        mGroupId = groupId;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public void setLastPic(String lastPic) {
        mLastPic = lastPic;
    }

    public void setLastSnapFaceId(String lastSnapFaceId) {
        mLastSnapFaceId = lastSnapFaceId;
    }

    public void setLastTime(String lastTime) {
        mLastTime = lastTime;
    }
}
