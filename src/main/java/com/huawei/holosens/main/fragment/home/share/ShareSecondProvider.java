/*
 * Provides channel rows, view type 3, for a shared device's tree. It binds a ThirdNode's channel
 * name and an online icon, and reports taps to the listener with type 3, the node and the row's
 * position.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;

/**
 * Channel row of a shared device: channel name and online icon; a tap goes to the listener.
 */
public class ShareSecondProvider extends BaseNodeProvider {
    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;
    /**
     * 3 serves both as this provider's view type and as the level passed to onClicked, matching
     * the channel level of the device tree.
     */
    private final int type = 3;

    public ShareSecondProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType() {
        return type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_share_second;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        ThirdNode node = (ThirdNode) data;
        helper.setText(R.id.title, node.getmChannel().getChannel_name());
        // A channel_status of 1 shows the pressed icon; any other value shows the normal one.
        helper.setImageResource(R.id.img_status, node.getmChannel().getChannel_status() == 1
                ? R.mipmap.icon_dev_pressed : R.mipmap.icon_dev_normal);
        helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time. The listener must be non-null, since it is
                // called without a check.
                mListener.onClicked(type, data, helper.getLayoutPosition());
            }
        });
    }
}
