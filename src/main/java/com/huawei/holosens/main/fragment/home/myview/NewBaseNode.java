package com.huawei.holosens.main.fragment.home.myview;

import com.chad.library.adapter.base.entity.node.BaseNode;

/**
 * A picked tree node with its level (1 group, 2 device, 3 channel).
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
