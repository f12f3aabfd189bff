/*
 * Holds one device of the tree: its child list, which starts collapsed, plus three flags (checked,
 * disabled and fromLive) for whoever binds the row. The child list is kept as passed and can later
 * be replaced through setChildNode.
 */
package com.huawei.holosens.main.fragment.device.tree.entity;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.DevBean;

import java.util.List;

/**
 * Second level of the device tree: a device, its channels (ThirdNode) as children when it is an
 * NVR.
 */
public class SecondNode extends BaseExpandNode {
    private List<BaseNode> childNode;
    private DevBean mDevBean;
    /**
     * These flags hold no logic here; they start false and change only through their setters.
     */
    private boolean checked;
    private boolean disabled;
    private boolean fromLive;

    /**
     * childNode is kept as passed, null included, and getChildNode returns it unchanged.
     */
    public SecondNode(List<BaseNode> childNode, DevBean devBean) {
        this.childNode = childNode;
        this.mDevBean = devBean;
        setExpanded(false);
    }

    public DevBean getmDevBean() {
        return mDevBean;
    }

    public void setChildNode(List<BaseNode> childNode) {
        this.childNode = childNode;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isFromLive() {
        return fromLive;
    }

    public void setFromLive(boolean fromLive) {
        this.fromLive = fromLive;
    }
}
