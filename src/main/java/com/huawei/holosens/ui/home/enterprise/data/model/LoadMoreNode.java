package com.huawei.holosens.ui.home.enterprise.data.model;

import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;

import java.util.List;

/**
 * An org whose devices are being paged in: the org node, the 0-based offset of the last page
 * loaded, and the nodes cut from below it that go back in once its last page has come.
 */
public class LoadMoreNode {
    private Node node;
    private int currentPageOffset;
    private List<Node> cutNodes;

    public LoadMoreNode(Node node, int currentPageOffset, List<Node> cutNodes) {
        this.node = node;
        this.currentPageOffset = currentPageOffset;
        this.cutNodes = cutNodes;
    }

    public Node getNode() {
        return node;
    }

    public int getCurrentPageOffset() {
        return currentPageOffset;
    }

    public void setCurrentPageOffset(int currentPageOffset) {
        this.currentPageOffset = currentPageOffset;
    }

    public List<Node> getCutNodes() {
        return cutNodes;
    }
}
