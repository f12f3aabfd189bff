/*
 * Carries per-user tracking bookkeeping: user and enterprise ids, a count and a last upload time.
 */
package com.huawei.holosens.track.data;

public class TrackUserInfo {
    private String mUserId;
    private String mEnterpriseId;
    private int mCount;
    private long mLastUploadTime;

    /**
     * Compares only user id and enterprise id, ignoring count and upload time; as an overload
     * taking TrackUserInfo it leaves Object.equals and hashCode unchanged for collections, and it
     * throws NullPointerException when the argument or either of this object's ids is null.
     */
    public boolean equals(TrackUserInfo userInfo) {
        return mUserId.equals(userInfo.mUserId) && mEnterpriseId.equals(userInfo.mEnterpriseId);
    }

    public int getCount() {
        return mCount;
    }

    public String getEnterpriseId() {
        return mEnterpriseId;
    }

    public long getLastUploadTime() {
        return mLastUploadTime;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setEnterpriseId(String enterpriseId) {
        mEnterpriseId = enterpriseId;
    }

    public void setLastUploadTime(long lastUploadTime) {
        mLastUploadTime = lastUploadTime;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}
