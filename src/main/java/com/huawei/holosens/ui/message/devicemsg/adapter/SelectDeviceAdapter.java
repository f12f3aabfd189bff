/*
 * Shows a device-selection tree whose rows are ItemNode objects, each row type drawn by its own
 * node provider: type 0 for organization or device-group nodes, 1 for IPC and 2 for NVR. The
 * constructor registers either the device-group provider or the organization provider, never both,
 * because both answer to type 0. Providers read the listener through getListener when a row is
 * clicked or bound, and forward taps and paging requests to it. Enterprise and personal callbacks
 * live in two sub-interfaces, and the providers pick between them with instanceof.
 */
package com.huawei.holosens.ui.message.devicemsg.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.ui.message.devicemsg.adapter.provider.DeviceGroupNodeProvider;
import com.huawei.holosens.ui.message.devicemsg.adapter.provider.IpcNodeProvider;
import com.huawei.holosens.ui.message.devicemsg.adapter.provider.NvrNodeProvider;
import com.huawei.holosens.ui.message.devicemsg.adapter.provider.OrgNodeProvider;
import com.huawei.holosens.utils.AppUtils;

import java.util.List;

public class SelectDeviceAdapter extends BaseNodeAdapter implements LoadMoreModule {
    /**
     * May stay null. The IPC and NVR providers check for null, and the instanceof tests in the
     * organization and group providers fail on null, so clicks are then dropped.
     */
    public Listener listener;

    public SelectDeviceAdapter() {
        // 企业用户显示机构节点，个人用户使用设备组
        if (AppUtils.isPersonalUser()) {
            addNodeProvider(new DeviceGroupNodeProvider());
        } else {
            addNodeProvider(new OrgNodeProvider());
        }
        addNodeProvider(new IpcNodeProvider());
        addNodeProvider(new NvrNodeProvider());
    }

    @Override
    public int getItemType(@NonNull List<? extends BaseNode> list, int i) {
        BaseNode node = list.get(i);
        if (!(node instanceof ItemNode)) {
            return -1;
        }
        ItemNode itemNode = (ItemNode) node;
        // isOrgNode is checked first, so a node that reports both org and IPC is drawn as org.
        if (itemNode.isOrgNode()) {
            return 0;
        } else if (itemNode.isIpc()) {
            return 1;
        }
        return 2;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onNvrItemClick(BaseViewHolder helper, View view, ItemNode data, int position);

        void onNvrChildClick(BaseViewHolder helper, View view, ItemNode data, int position);

        void onIpcItemClick(BaseViewHolder helper, View view, ItemNode data, int position);

        void onHasMorePage(BaseViewHolder helper, ItemNode data);
    }

    /**
     * Only the organization provider calls this sub-interface.
     */
    public interface ListenerEnterprise extends Listener {
        // 组织节点点击事件
        void onEnterpriseItemClick(BaseViewHolder helper, View view, ItemNode data, int position);
    }

    /**
     * Only the device-group provider calls these methods.
     */
    public interface ListenerPersonal extends Listener {
        // 个人用户设备组点击事件
        void onPersonalItemClick(BaseViewHolder helper, View view, ItemNode data, int position);

        void onPersonalChildClick(BaseViewHolder helper, View view, ItemNode data, int position);
    }
}
