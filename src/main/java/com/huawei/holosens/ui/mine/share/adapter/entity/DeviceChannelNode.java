/*
 * Wraps one channel bean as a leaf row in the device tree; getChildNode returns null, so channel
 * rows never expand.
 */
package com.huawei.holosens.ui.mine.share.adapter.entity;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;

import java.util.List;

public class DeviceChannelNode extends BaseNode {
    private ViewChannelBean bean;

    public DeviceChannelNode(ViewChannelBean bean) {
        this.bean = bean;
    }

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
