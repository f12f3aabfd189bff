/*
 * Adapter for a device and organization tree in which ticking a node adds its channel to a
 * SelectedChannelCache capped at maxCount, and unticking removes it. setNodeChecked is the one
 * path that changes the selection: it turns the node's data into a Channel, updates the cache,
 * then sets the node's and its parent's check state and redraws. onChannelChanged reuses that path
 * when a matching node's channel is replaced, and the selected count and the all-selected flag are
 * read straight from the cache.
 */
package com.huawei.holosens.ui.mine.intelligent;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.enterprise.EnterpriseDevOrgAdapter;

import java.util.List;

public class SmartFuncSelectDeviceCheckableAdapter extends EnterpriseDevOrgAdapter {
    public final SelectedChannelCache selectedChannelCache;

    public SmartFuncSelectDeviceCheckableAdapter(Context context, List<Channel> channels, int maxCount) {
        super(context, new EnterpriseSearchBaseAdapter.ItemRes(0, 0, R.id.cb));
        selectedChannelCache = new SelectedChannelCache(channels, maxCount);

        searchType.setCheckable(false);
    }

    public SelectedChannelCacheReadOnly getSelectedChannelCacheReadOnly() {
        return SelectedChannelCacheReadOnly.wrap(selectedChannelCache);
    }

    public int getSelectedCount() {
        return selectedChannelCache.size();
    }

    public boolean isAllSelected() {
        return selectedChannelCache.isFull();
    }

    public void onChannelChanged(Node node, @NonNull Channel newChannel) {
        if (node == null) {
            return;
        }

        // IPC通道按父设备id匹配，其他按设备通道id匹配
        String currentEquipId =
                DeviceType.isIpc(newChannel.getParentDeviceType()) ? newChannel.getParentDeviceId()
                        : newChannel.getDeviceChannelId();
        // A node whose id differs from the computed one is left untouched; a matching node is
        // always checked, never unchecked, by this method.
        if (TextUtils.equals(node.getId(), currentEquipId)) {
            // 节点数据为通道时更新为新通道，然后勾选该节点
            if (node.getData() instanceof Channel) {
                // Device-backed nodes keep their Device data; only Channel data is swapped, so the
                // conversion in setNodeChecked then reads the new channel.
                node.setData(newChannel);
            }
            setNodeChecked(node, true);
        }
    }

    public void setNodeChecked(Node node, boolean checked) {
        Channel channelBean;
        // Device data is converted through a device bean into a Channel; any other data type makes
        // the call a no-op, with no cache change, no check-state change and no refresh.
        if (node.getData() instanceof Channel) {
            channelBean = (Channel) node.getData();
        } else if (node.getData() instanceof Device) {
            channelBean = BeanTransformUtil.transformDevBeanToChannel(BeanTransformUtil.transformToDevBean((Device) node.getData()));
        } else {
            return;
        }

        if (checked) {
            selectedChannelCache.addChannel(channelBean);
        } else {
            selectedChannelCache.removeChannel(channelBean);
        }
        // The node is marked 1 or 0 from checked whatever the cache did with the channel, then its
        // parent's state is recomputed and the whole list is redrawn.
        node.setCheckState(checked ? 1 : 0);
        node.updateParentCheckState();
        notifyDataSetChanged();
    }
}
