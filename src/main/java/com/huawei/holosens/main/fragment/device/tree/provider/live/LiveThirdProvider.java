package com.huawei.holosens.main.fragment.device.tree.provider.live;

import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.provider.select.ThirdSelectProvider;

/**
 * Third-level (channel) rows of the live device tree: the selectable channel rows of
 * {@link ThirdSelectProvider}.
 */
public class LiveThirdProvider extends ThirdSelectProvider {

    public LiveThirdProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        super(listener);
    }
}
