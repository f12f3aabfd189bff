package com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist;

/**
 * Told when a node of the tree is checked or unchecked.
 */
public interface OnTreeNodeCheckedChangeListener {
    void onCheckChange(Node node, int first, int second);
}
