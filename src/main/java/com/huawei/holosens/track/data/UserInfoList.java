/*
 * Wraps a list of TrackUserInfo records; the getter returns the stored list itself, which is null
 * until set.
 */
package com.huawei.holosens.track.data;

import java.util.List;

public class UserInfoList {
    private List<TrackUserInfo> mUserInfoList;

    public List<TrackUserInfo> getUserInfoList() {
        return mUserInfoList;
    }

    public void setUserInfoList(List<TrackUserInfo> userInfoList) {
        mUserInfoList = userInfoList;
    }
}
