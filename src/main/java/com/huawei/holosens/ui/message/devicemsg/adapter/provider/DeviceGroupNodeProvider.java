/*
 * Draws device-group rows for personal users, reusing the organization provider's type 0 and
 * indentation but using its own layout, click routing and binding. Taps on the row and on the
 * ll_select area reach the listener only when it implements ListenerPersonal; with any other
 * listener, or none, they are ignored. Binding shows the checkbox only for groups that have
 * children, and the arrow icon follows the expanded state.
 */
package com.huawei.holosens.ui.message.devicemsg.adapter.provider;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.ui.message.devicemsg.adapter.SelectDeviceAdapter;
import com.huawei.holosens.ui.widget.MultiCheckBox;
import com.huawei.holosens.utils.ArrayUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 设备组节点提供者，根据是否有子节点决定是否显示选择框
 */
public class DeviceGroupNodeProvider extends OrgNodeProvider {

    public DeviceGroupNodeProvider() {
        super();
        // Registers ll_select so that taps on it go to onChildClick instead of onClick.
        addChildClickViewIds(R.id.ll_select);
    }

    // 选择节点
    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        // The cast assumes this provider was added to a SelectDeviceAdapter.
        SelectDeviceAdapter.Listener listener = ((SelectDeviceAdapter) getAdapter()).getListener();
        if (data instanceof ItemNode && listener instanceof SelectDeviceAdapter.ListenerPersonal) {
            ((SelectDeviceAdapter.ListenerPersonal) listener).onPersonalItemClick(helper, view, (ItemNode) data, position);
        }
    }

    // id选中点击
    @Override
    public void onChildClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        SelectDeviceAdapter.Listener listener = ((SelectDeviceAdapter) getAdapter()).getListener();

        if (listener instanceof SelectDeviceAdapter.ListenerPersonal && data instanceof ItemNode) {
            ((SelectDeviceAdapter.ListenerPersonal) listener).onPersonalChildClick(helper, view, (ItemNode) data, position);
        }

    }

    @Override
    public void bindExtra(BaseViewHolder helper, ItemNode item) {
        // A group without children has nothing to select, so its checkbox is hidden. Otherwise the
        // checkbox is shown and its state is copied from the node, which also resets a recycled
        // view.
        if (ArrayUtil.isEmpty(item.getChildNode())) {
            helper.setGone(R.id.cb, true);
        } else {
            helper.setGone(R.id.cb, false);
            MultiCheckBox checkBox = helper.getView(R.id.cb);
            checkBox.setCheckBoxStatus(item.getCheckStatus());
        }
        // This override does not call super, so it replaces the arrow binding that OrgNodeProvider
        // would do.
        helper.setImageResource(R.id.iv_expand, getExpandIconRes(item));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_device_group;
    }

    private int getExpandIconRes(ItemNode data) {
        if (data.isExpanded()) {
            return R.drawable.ic_icon_16px_icon_open_normal;
        } else {
            return R.drawable.ic_icon_16px_icon_close_normal;
        }
    }

}
