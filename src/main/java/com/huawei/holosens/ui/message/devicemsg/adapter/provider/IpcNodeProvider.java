/*
 * Draws IPC camera rows, type 1, with a checkbox that carries the node's check state and an icon
 * for online or offline. A row tap goes to the listener's onIpcItemClick. When a bound node
 * carries the more-page flag, the flag is cleared and the listener's onHasMorePage is called, so
 * showing the last loaded row can start loading the next page.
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

import timber.log.Timber;

public class IpcNodeProvider extends ItemNodeProvider {
    /**
     * Must equal the 1 that SelectDeviceAdapter.getItemType returns for IPC nodes.
     */
    public static final int ipc_type = 1;


    @Override
    public int getItemViewType() {
        return ipc_type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_device_tree_for_msg;
    }

    @Override
    public void bindExtra(BaseViewHolder helper, ItemNode item) {
        MultiCheckBox checkBox = helper.getView(R.id.cb);
        checkBox.setCheckBoxStatus(item.getCheckStatus());
        helper.setImageResource(R.id.iv_device_icon, getDeviceIcon(item));


        if (item.hasMorePage()) {
            Timber.d("hasMorePage %s", item.toString());
            // The flag is cleared before the listener is called, so a rebind of the same node does
            // not request the page again, for instance one caused by the listener updating the
            // list.
            item.setHasMorePage(false);
            Timber.d("hasMorePage %s", item.toString());

            SelectDeviceAdapter.Listener listener = ((SelectDeviceAdapter) getAdapter()).getListener();
            if (listener != null) {
                listener.onHasMorePage(helper, item);
            }
        }

    }

    // 选择节点
    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        SelectDeviceAdapter.Listener listener = ((SelectDeviceAdapter) getAdapter()).getListener();
        if (listener != null && data instanceof ItemNode) {
            listener.onIpcItemClick(helper, view, (ItemNode) data, position);
        }

    }


    public final int getDeviceIcon(ItemNode node) {
        if (node.isOnLine()) {
            return R.drawable.ic_icon_org_ipc_online_green;
        } else {
            return R.mipmap.icon_org_ipc_offline;
        }
    }
}
