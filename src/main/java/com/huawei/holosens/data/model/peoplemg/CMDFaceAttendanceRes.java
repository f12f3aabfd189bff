/*
 * Gson response model carrying an attendance summary: required, actual, tardy, early and absent
 * counts plus a session id, each mapped from a snake_case JSON key. A count missing from the JSON
 * stays at 0, the int default, and a missing session id stays null.
 */
package com.huawei.holosens.data.model.peoplemg;

import com.google.gson.annotations.SerializedName;

public class CMDFaceAttendanceRes {
    /**
     * The JSON keys differ from the field names, so renaming a key in an annotation changes what
     * Gson reads.
     */
    @SerializedName("absent_count")
    private int mAbsentCount;
    @SerializedName("actual_count")
    private int mActualCount;
    @SerializedName("early_count")
    private int mEarlyCount;
    @SerializedName("required_count")
    private int mRequiredCount;
    /**
     * Kept as a plain string and not parsed or checked here.
     */
    @SerializedName("session_id")
    private String mSessionId;
    @SerializedName("tardy_count")
    private int mTardyCount;

    public int getAbsentCount() {
        return mAbsentCount;
    }

    public int getActualCount() {
        return mActualCount;
    }

    public int getEarlyCount() {
        return mEarlyCount;
    }

    public int getRequiredCount() {
        return mRequiredCount;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public int getTardyCount() {
        return mTardyCount;
    }

    public void setAbsentCount(int absentCount) {
        mAbsentCount = absentCount;
    }

    public void setActualCount(int actualCount) {
        mActualCount = actualCount;
    }

    public void setEarlyCount(int earlyCount) {
        mEarlyCount = earlyCount;
    }

    public void setRequiredCount(int requiredCount) {
        mRequiredCount = requiredCount;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public void setTardyCount(int tardyCount) {
        mTardyCount = tardyCount;
    }
}
