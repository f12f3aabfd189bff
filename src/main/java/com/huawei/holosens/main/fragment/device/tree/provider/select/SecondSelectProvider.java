package com.huawei.holosens.main.fragment.device.tree.provider.select;

import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.provider.live.LiveSecondProvider;

/**
 * Second-level (device) rows of the selectable device tree: the same rows as the live tree's
 * {@link LiveSecondProvider}, with the share limit tip when built with fromShare.
 */
public class SecondSelectProvider extends LiveSecondProvider {

    public SecondSelectProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        super(listener);
    }

    public SecondSelectProvider(boolean fromShare, NodeTreeAdapter.NodeTreeOnClickListener listener) {
        super(fromShare, listener);
    }
}
