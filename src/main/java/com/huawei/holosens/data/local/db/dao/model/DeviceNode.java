/*
 * Expandable device node for the node adapter. It holds a Device, the child node list passed in
 * (the same list reference, not a copy) and a checked flag used for selection.
 */
package com.huawei.holosens.data.local.db.dao.model;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.data.local.db.dao.Device;

import java.util.List;

public class DeviceNode extends BaseExpandNode {

    private List<BaseNode> childNode;

    private Device bean;

    /**
     * Selection state lives only in this node and stays false until setChecked is called.
     */
    private boolean isChecked;

    public DeviceNode(List<BaseNode> childNode, Device bean) {
        this.childNode = childNode;
        this.bean = bean;
    }

    /**
     * Sets the initial expanded state; the two-argument constructor leaves the base class default.
     */
    public DeviceNode(List<BaseNode> childNode, Device bean, boolean isExpand) {
        this.childNode = childNode;
        this.bean = bean;
        this.setExpanded(isExpand);
    }

    public Device getBean() {
        return bean;
    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBean(Device bean) {
        this.bean = bean;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
