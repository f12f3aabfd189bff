package com.huawei.holosens.main.fragment.device.tree.provider.select;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.main.fragment.device.tree.provider.live.LiveSecondProvider;

/**
 * Second-level (device) rows of the selectable device tree: the same rows as the live tree's
 * {@link LiveSecondProvider}, with the share limit tip when built with fromShare. Outside the live
 * screens a recorder's box ticks it and its row opens its channels (onClicked).
 */
public class SecondSelectProvider extends LiveSecondProvider {
    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;

    public SecondSelectProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        super(listener);
        mListener = listener;
    }

    public SecondSelectProvider(boolean fromShare, NodeTreeAdapter.NodeTreeOnClickListener listener) {
        super(fromShare, listener);
        mListener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        super.convert(helper, data);
        SecondNode entity = (SecondNode) data;
        if (!entity.isFromLive() && entity.getmDevBean().isDeviceNVR() && !entity.isDisabled()) {
            helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClicked(getItemViewType(), data, helper.getLayoutPosition());
                }
            });
        }
    }
}
