/*
 * Draws organization rows, type 0, with an expand arrow that follows the node's expanded state. A
 * row tap reaches onEnterpriseItemClick only when the adapter's listener implements
 * ListenerEnterprise; other listeners, or none, get nothing. DeviceGroupNodeProvider extends this
 * class and replaces its layout, clicks and binding.
 */
package com.huawei.holosens.ui.message.devicemsg.adapter.provider;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.ui.message.devicemsg.adapter.SelectDeviceAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * 组织结构提供者
 * 同时在组织结构和设备组中使用
 */
public class OrgNodeProvider extends ItemNodeProvider {
    /**
     * Must equal the 0 that SelectDeviceAdapter.getItemType returns for org nodes;
     * DeviceGroupNodeProvider inherits this value.
     */
    public static final int org_type = 0;

    public OrgNodeProvider() {
    }

    @Override
    public int getItemViewType() {
        return org_type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_device_tree_for_msg_org;
    }

    // 选择节点
    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        SelectDeviceAdapter.Listener listener = ((SelectDeviceAdapter) getAdapter()).getListener();
        if (data instanceof ItemNode && listener instanceof SelectDeviceAdapter.ListenerEnterprise) {
            ((SelectDeviceAdapter.ListenerEnterprise) listener).onEnterpriseItemClick(helper, view, (ItemNode) data, position);
        }
    }

    @Override
    public void bindExtra(BaseViewHolder helper, ItemNode item) {
        // Only the arrow is set here; organization rows get no checkbox binding.
        helper.setImageResource(R.id.iv_expand, getExpandIcon(item));
    }

    public final int getExpandIcon(ItemNode data) {
        if (data.isExpanded()) {
            return R.drawable.ic_icon_16px_icon_open_normal;

        } else {
            return R.drawable.ic_icon_16px_icon_close_normal;

        }
    }

}
