package com.huawei.holosens.live.play.ui;

import com.chad.library.adapter.base.entity.node.BaseNode;

/**
 * A pending pick in the device tree: the node and its level (2 device, 3 channel).
 */
public class NewBaseNode {
    private final BaseNode node;
    private final int type;

    public NewBaseNode(BaseNode node, int type) {
        this.node = node;
        this.type = type;
    }

    public BaseNode getNode() {
        return node;
    }

    public int getType() {
        return type;
    }
}
