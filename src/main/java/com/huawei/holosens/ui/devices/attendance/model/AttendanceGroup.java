/*
 * Holds one face group picked for an attendance rule, with its chosen targets, a summary text and
 * a flag for whole-group selection. The rule's group label uses the group name when allSelected is
 * true and the summary otherwise.
 */
package com.huawei.holosens.ui.devices.attendance.model;

import androidx.annotation.NonNull;

import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.TargetBase;

import java.io.Serializable;
import java.util.List;

/**
 * Attendance group bean.
 */
public class AttendanceGroup implements Serializable {
    public FaceGroup faceGroup;
    public boolean allSelected;
    @NonNull
    public List<TargetBase> targets;
    public String summary;

    public AttendanceGroup(FaceGroup faceGroup, @NonNull List<TargetBase> targets, String summary, boolean allSelected) {
        this.faceGroup = faceGroup;
        this.targets = targets;
        this.summary = summary;
        this.allSelected = allSelected;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public String getSummary() {
        return summary;
    }

    public FaceGroup getFaceGroup() {
        return faceGroup;
    }

    public String getFaceGroupName() {
        // A missing group yields an empty name, so building the joined label still works.
        return faceGroup == null ? "" : faceGroup.getName();
    }

    public List<TargetBase> getTargets() {
        return targets;
    }
}
