/*
 * Renders a device row in a share tree. The title falls back to "NVR" when the device has no name,
 * the expand arrow appears only for NVRs, and the status icon depends on the device kind (NVR,
 * IPDOME or other) and on whether it is online. Taps on the row go to the listener's onClicked
 * with view type 2 and the row's layout position.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;

public class ShareFirstProvider extends BaseNodeProvider {

    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;
    /**
     * Fixed at 2. It serves both as the adapter view type and as the type passed to onClicked, so
     * the listener treats these rows as the device level.
     */
    private final int type;

    public ShareFirstProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        mListener = listener;
        type = 2;
    }

    @Override
    public int getItemViewType() {
        return type;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        SecondNode secondNode = (SecondNode) data;
        helper.setText(R.id.title,
                TextUtils.isEmpty(secondNode.getmDevBean().getDevice_name()) ? "NVR" : secondNode.getmDevBean().getDevice_name());

        // The share icon is shown on every row of this kind.
        helper.setGone(R.id.iv_share, false);
        // The arrow follows the node's expanded flag: up when expanded, down when collapsed.
        // Non-NVR rows use INVISIBLE rather than GONE, so the arrow's space is kept.
        if (secondNode.getmDevBean().isDeviceNVR()) {
            helper.findView(R.id.iv_head).setVisibility(View.VISIBLE);
            if (secondNode.isExpanded()) {
                helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_up);
            } else {
                helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_down);
            }
        } else {
            helper.findView(R.id.iv_head).setVisibility(View.INVISIBLE);
        }
        helper.findView(R.id.img_status).setVisibility(View.VISIBLE);
        if (secondNode.getmDevBean().isDeviceNVR()) {
            // Status 1 picks the online icon; any other value picks the offline one. The same rule
            // applies to all three device kinds.
            if (secondNode.getmDevBean().getDevice_status() == 1) {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_nvr_online);
            } else {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_nvr_offline);
            }
        } else if (secondNode.getmDevBean().getDevice_type().equals("IPDOME")) {
            if (secondNode.getmDevBean().getDevice_status() == 1) {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_qiuji_online);
            } else {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_qiuji_offline);
            }
        } else {
            if (secondNode.getmDevBean().getDevice_status() == 1) {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_dev_pressed);
            } else {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_dev_normal);
            }
        }

        // The listener is set again on each bind, so it captures this row's data. The position is
        // read from the holder when the click happens, not when the row is bound.
        helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked(type, data, helper.getLayoutPosition());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_share_first;
    }

    /**
     * Empty; row clicks are handled by the item_layout listener set in convert.
     */
    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {

    }
}
