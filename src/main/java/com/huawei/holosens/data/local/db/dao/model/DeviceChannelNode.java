/*
 * Wraps one channel bean as a node in the device tree of the BaseRecyclerViewAdapterHelper node
 * adapter.
 */
package com.huawei.holosens.data.local.db.dao.model;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;

import java.util.List;

public class DeviceChannelNode extends BaseNode {

    private ViewChannelBean bean;

    public DeviceChannelNode(ViewChannelBean bean) {
        this.bean = bean;
    }

    /**
     * Returning null gives this node no children, which makes it a leaf.
     */
    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }

    public ViewChannelBean getBean() {
        return bean;
    }

    public void setBean(ViewChannelBean bean) {
        this.bean = bean;
    }
}
