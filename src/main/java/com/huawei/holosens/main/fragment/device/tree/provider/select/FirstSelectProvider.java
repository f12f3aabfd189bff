package com.huawei.holosens.main.fragment.device.tree.provider.select;

import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.provider.live.LiveFirstProvider;

/**
 * First-level (group) rows of the selectable device tree: the same rows as the live tree's
 * {@link LiveFirstProvider}.
 */
public class FirstSelectProvider extends LiveFirstProvider {

    public FirstSelectProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        super(listener);
    }
}
