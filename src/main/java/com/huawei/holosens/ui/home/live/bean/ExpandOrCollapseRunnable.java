package com.huawei.holosens.ui.home.live.bean;

import com.huawei.holosens.ui.home.live.adapter.Node;

import java.util.List;

/*
 * 树展开折叠运行线程
 */
public abstract class ExpandOrCollapseRunnable implements Runnable {
    private Node mNode;
    private List<Node> mOrgDataTree;

    public ExpandOrCollapseRunnable(Node node, List<Node> list) {
        this.mNode = node;
        this.mOrgDataTree = list;
    }

    public Node getNode() {
        return mNode;
    }

    public List<Node> getOrgDataTree() {
        return mOrgDataTree;
    }
}
