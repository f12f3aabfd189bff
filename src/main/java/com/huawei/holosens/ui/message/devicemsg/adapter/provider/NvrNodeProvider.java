/*
 * Draws NVR recorder rows, type 2, which can expand to show their channels. Binding sets the
 * expand arrow, shows the checkbox only for clickable nodes and picks the online or offline icon.
 * Like the IPC provider, it turns a more-page flag into one onHasMorePage call. A tap on the row
 * goes to onNvrItemClick and a tap on the ll_select area goes to onNvrChildClick; each is skipped
 * when no listener is set.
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

/**
 * NVR节点提供者
 */
public class NvrNodeProvider extends ItemNodeProvider {
    /**
     * Must equal the 2 that SelectDeviceAdapter.getItemType returns for ItemNodes that are neither
     * org nor IPC.
     */
    public static final int NVR_TYPE = 2;

    public NvrNodeProvider() {
        super();
        // Makes the selection area a separate target, so selecting and tapping the row call
        // different listener methods.
        addChildClickViewIds(R.id.ll_select);
    }

    @Override
    public int getItemViewType() {
        return NVR_TYPE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_device_tree_for_msg_nvr;
    }

    /**
     * 绑定Nvr相关数据
     *
     * @param helper view
     * @param item   data
     */
    @Override
    public void bindExtra(BaseViewHolder helper, ItemNode item) {
        helper.setImageResource(R.id.iv_expand, getExpandIcon(item));
        // A node that is not clickable has its checkbox hidden. A clickable one shows the checkbox
        // with the node's state, which also overwrites any state left on a recycled view.
        if (!item.isClickable()) {
            helper.setGone(R.id.cb, true);
        } else {
            helper.setGone(R.id.cb, false);
            MultiCheckBox checkBox = helper.getView(R.id.cb);
            checkBox.setCheckBoxStatus(item.getCheckStatus());

        }
        helper.setImageResource(R.id.iv_device_icon, getNvrDeviceIcon(item));

        if (item.hasMorePage()) {
            Timber.d("hasMorePage %s", item.toString());
            // The flag is reset before the callback, so later binds of this node do not request
            // the same page again.
            item.setHasMorePage(false);
            Timber.d("hasMorePage %s", item.toString());

            SelectDeviceAdapter.Listener listener = ((SelectDeviceAdapter) getAdapter()).getListener();
            if (listener != null) {
                listener.onHasMorePage(helper, item);
            }
        }
    }

    // 选择nvr
    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        SelectDeviceAdapter.Listener listener = ((SelectDeviceAdapter) getAdapter()).getListener();
        if (listener != null && data instanceof ItemNode) {
            listener.onNvrItemClick(helper, view, (ItemNode) data, position);
        }

    }

    // 点击选择区域选nvr
    @Override
    public void onChildClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        SelectDeviceAdapter.Listener listener = ((SelectDeviceAdapter) getAdapter()).getListener();
        if (listener != null && data instanceof ItemNode) {
            listener.onNvrChildClick(helper, view, (ItemNode) data, position);
        }
    }

    public final int getExpandIcon(ItemNode data) {
        if (data.isExpanded()) {
            return R.drawable.ic_icon_16px_icon_open_normal;
        } else {
            return R.drawable.ic_icon_16px_icon_close_normal;
        }
    }

    public final int getNvrDeviceIcon(ItemNode data) {
        if (data.isOnLine()) {
            return R.drawable.ic_icon_org_nvr_online_green;
        } else {
            return R.mipmap.icon_org_nvr_offline;
        }
    }
}
