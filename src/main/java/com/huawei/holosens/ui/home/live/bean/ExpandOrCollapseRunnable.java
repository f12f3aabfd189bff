/*
 * Abstract Runnable that stores a tree node and a list of nodes, both read back by subclasses in
 * their run() to expand or collapse.
 */
package com.huawei.holosens.ui.home.live.bean;

import java.util.List;

/*
 * 树展开折叠运行线程
 */
public abstract class ExpandOrCollapseRunnable<N> implements Runnable {
    private N mNode;
    private List<N> mOrgDataTree;

    public ExpandOrCollapseRunnable(N node, List<N> list) {
        this.mNode = node;
        this.mOrgDataTree = list;
    }

    public N getNode() {
        return mNode;
    }

    public List<N> getOrgDataTree() {
        return mOrgDataTree;
    }
}
