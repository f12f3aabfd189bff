/*
 * Collects the options chosen for an attendance setup: a group text, a list of face groups, a
 * selected Channel, and sign-in and sign-back times held as strings. isComplete reports whether
 * the channel, group text and both times are set, and it does not look at the face group list.
 */
package com.huawei.holosens.data.model.peoplemg;

import com.huawei.holosens.data.local.db.dao.Channel;

import java.io.Serializable;
import java.util.List;

public class AttendanceOptionBean implements Serializable {
    private String mAttendanceGroupStr;
    private List<FaceGroup> mGroups;
    private Channel mSelectedDevice;
    private String mWorkInTime;
    private String mWorkOffTime;

    public String getAttendanceGroupStr() {
        return mAttendanceGroupStr;
    }

    /**
     * Returns the selected channel's parent device id, or an empty string when no channel is
     * chosen or it has no parent id, so this getter never returns null.
     */
    public String getDeviceId() {
        if (mSelectedDevice != null && mSelectedDevice.getParentDeviceId() != null) {
            return mSelectedDevice.getParentDeviceId();
        }
        return "";
    }

    public List<FaceGroup> getGroups() {
        return mGroups;
    }

    public Channel getSelectedDevice() {
        return mSelectedDevice;
    }

    public String getSignBackTime() {
        return mWorkOffTime;
    }

    public String getSignInTime() {
        return mWorkInTime;
    }

    /**
     * Only null counts as missing here, so an empty string for the group text or a time still
     * passes as complete.
     */
    public boolean isComplete() {
        boolean isComplete = true;
        if (mSelectedDevice == null || mAttendanceGroupStr == null || mWorkInTime == null || mWorkOffTime == null) {
            isComplete = false;
        }
        return isComplete;
    }

    public void setAttendanceGroupStr(String attendanceGroupStr) {
        mAttendanceGroupStr = attendanceGroupStr;
    }

    public void setGroups(List<FaceGroup> groups) {
        mGroups = groups;
    }

    public void setSelectedDevice(Channel selectedDevice) {
        mSelectedDevice = selectedDevice;
    }

    public void setSignBackTime(String signBackTime) {
        mWorkOffTime = signBackTime;
    }

    public void setSignTime(String signTime) {
        mWorkInTime = signTime;
    }
}
