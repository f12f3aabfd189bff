/*
 * Registers as view type 3 with the tree adapter and binds each channel row into the shared
 * item_node_second layout, hiding the parts channels do not use. The swipe menu's settings and
 * rename buttons close the menu, then pass the row's type and node to the listener's onEdit or
 * onRename. A tap on the row itself calls onClicked with the row's current layout position. The
 * empty onClick override leaves all clicks to these per-view listeners.
 */
package com.huawei.holosens.main.fragment.device.tree.provider.device;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

/**
 * Binds the third-level channel rows of the device tree (view type 3): status icon and name, and
 * in the swipe menu the channel's settings and rename. Channels are not deleted or checked here.
 */
public class ThirdProvider extends BaseNodeProvider {

    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;
    private final int type;

    public ThirdProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        mListener = listener;
        // The fixed type 3 is both the view type matched against nodes and the level passed in
        // every listener call.
        type = 3;
    }

    @Override
    public int getItemViewType() {
        return type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_second;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        ThirdNode entity = (ThirdNode) data;
        // Fetched once and captured by the click listeners below, so each can close the menu of
        // its own row.
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.findView(R.id.swipeMenu);
        helper.findView(R.id.swipeMenu).setBackgroundResource(R.color.dev_tree_bg);
        helper.setText(R.id.title, entity.getmChannel().getChannel_name());
        // The share mark shows only for own_type 2, meaning shared channels.
        helper.setGone(R.id.iv_share, entity.getmChannel().getOwn_type() != 2);
        // A channel_state of 1 gets the pressed icon; any other value gets the normal icon.
        helper.setImageResource(R.id.img_status, entity.getmChannel().getChannel_state() == 1
                ? R.mipmap.icon_dev_pressed : R.mipmap.icon_dev_normal);
        // INVISIBLE hides the head icon but keeps its space in the row.
        helper.findView(R.id.iv_head).setVisibility(View.INVISIBLE);
        // Count, check box, edit and delete are hidden on every channel row; each is set
        // explicitly on every bind because rows are recycled.
        helper.setGone(R.id.num, true);
        helper.setGone(R.id.check, true);
        helper.setGone(R.id.edit, true);
        helper.setGone(R.id.delete, true);
        // Shared channels (own_type 2) keep their owner's name.
        helper.setGone(R.id.rename, entity.getmChannel().getOwn_type() == 2);
        // Settings is shown on every channel row, whatever its ownership.
        helper.findView(R.id.setting).setVisibility(View.VISIBLE);

        helper.findView(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeMenuLayout.quickClose();
                if (mListener != null) {
                    mListener.onEdit(type, data);
                }
            }
        });
        helper.findView(R.id.rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeMenuLayout.quickClose();
                if (mListener != null) {
                    mListener.onRename(type, data);
                }
            }
        });
        helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This call has no null check, so a listener must be supplied whenever rows can be
                // tapped. The position is read at tap time, so it reflects any expand or collapse
                // since the row was bound.
                mListener.onClicked(type, data, helper.getLayoutPosition());
            }
        });
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {

    }
}
