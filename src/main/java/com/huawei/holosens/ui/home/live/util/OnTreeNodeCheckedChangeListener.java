package com.huawei.holosens.ui.home.live.util;

import com.huawei.holosens.ui.home.live.adapter.Node;

/**
 * Told when a tree node's check state changes.
 */
public interface OnTreeNodeCheckedChangeListener {
    void onCheckChange(Node node, int pos, int state, boolean itemCheckChanged);
}
