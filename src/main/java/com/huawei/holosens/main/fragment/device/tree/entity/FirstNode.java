package com.huawei.holosens.main.fragment.device.tree.entity;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.DevGroupBean;

import java.util.List;

/**
 * First level of the device tree: a device group, its devices (SecondNode) as children.
 */
public class FirstNode extends BaseExpandNode {
    private List<BaseNode> childNode;
    private DevGroupBean mGroupBean;
    private int position;

    public FirstNode(List<BaseNode> childNode, DevGroupBean groupBean) {
        this.childNode = childNode;
        this.mGroupBean = groupBean;
        setExpanded(false);
    }

    public DevGroupBean getmGroupBean() {
        return mGroupBean;
    }

    /**
     * The row the group was last clicked at, so its devices can be put under it.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setChildNode(List<BaseNode> childNode) {
        this.childNode = childNode;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }
}
