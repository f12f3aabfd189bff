/*
 * A leaf list node for one Target inside a GroupNode, carrying a selected flag. Equality compares
 * target ids, so the group's indexOf lookups match nodes for the same person across instances.
 */
package com.huawei.holosens.ui.devices.attendance.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.data.model.peoplemg.Target;

import java.util.List;

/**
 * People node
 */
public class PeopleNode extends BaseNode {
    public final Target target;
    public final GroupNode group;
    public boolean selected;

    public PeopleNode(@NonNull Target target, @NonNull GroupNode group) {
        this.target = target;
        this.group = group;
    }

    public Target getTarget() {
        return target;
    }

    public GroupNode getGroup() {
        return group;
    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        // Returning null makes this node a leaf with no children.
        return null;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean isSelected) {
        selected = isSelected;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        PeopleNode that = (PeopleNode) object;

        // TextUtils.equals also treats two null target ids as equal.
        return TextUtils.equals(target.getTargetId(), that.getTarget().getTargetId());
    }

    @Override
    public int hashCode() {
        return target.hashCode();
    }
}
