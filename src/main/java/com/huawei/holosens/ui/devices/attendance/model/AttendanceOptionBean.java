/*
 * Holds one channel together with the face groups linked to it, plus title and subtitle strings,
 * with plain getters and no logic of its own.
 */
package com.huawei.holosens.ui.devices.attendance.model;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;

import java.io.Serializable;
import java.util.List;

/**
 *  Attendance option bean.
 */
public class AttendanceOptionBean implements Serializable {
    public List<FaceGroup> faceGroups;
    public Channel channel;
    public String subtitle;
    public String title;

    public List<FaceGroup> getFaceGroups() {
        return faceGroups;
    }

    public Channel getChannel() {
        return channel;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }
}
