/*
 * Shows the locally stored devices as a tree, builds a device's channel nodes only on its first
 * tap, and opens reminder settings for a tapped device or channel. Devices are read from the
 * database on a pool thread and handed to the tree adapter on the UI thread. Each node keeps its
 * Device or ViewChannelBean as data, and the click handlers read ids and state from it. A tip
 * banner can be closed for good through a LocalStore flag, and the top bar's right icon opens
 * reminder search.
 */
package com.huawei.holosens.ui.message.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.home.enterprise.adapter.HomeDevOrgAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 企业用户的个性化提醒设备页面：本地设备列表，设备下展开通道，点击提醒进入该设备或通道的提醒设置
 * </p>
 */
public class ReminderDeviceActivity extends BaseActivity {
    private RecyclerView deviceTree;
    private LinearLayout tipLayout;
    private GroupDeviceTreeAdapter treeAdapter;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ReminderDeviceActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_device);
        getTopBar().setupWithIcons(R.drawable.selector_back_icon, R.mipmap.icon_search, R.string.customization_reminder_device, this);

        deviceTree = findViewById(R.id.rv_device_tree);
        tipLayout = findViewById(R.id.rl_reminder_device_tip_orange);
        findViewById(R.id.iv_close_tip_orange).setOnClickListener(this);
        // The tip shows by default and stays hidden once onClick has stored true under this key.
        tipLayout.setVisibility(LocalStore.INSTANCE.getBoolean("reminder_device_tip_canceled", false)
                ? View.GONE : View.VISIBLE);

        deviceTree.setLayoutManager(new LinearLayoutManager(this));
        treeAdapter = new GroupDeviceTreeAdapter(this, 0, 2, true);
        deviceTree.setAdapter(treeAdapter);
        setItemClickListener();
        loadDevices();
    }

    private void loadDevices() {
        ThreadPoolManager.getInstance().submit(() -> {
            // The database read runs on the pool thread; only the adapter update is sent back to
            // the UI thread.
            List<Device> devices = AppDatabase.getInstance().getDeviceDao().loadAll();
            ArrayList<Node> nodes = new ArrayList<>();
            for (Device device : devices) {
                // Top-level device nodes use "-1" as parent id.
                Node node = new Node(device.getDeviceId(), DeviceType.isIpc(device.getDeviceType()) ? 1 : 0,
                        device.getDeviceName(), false, "-1");
                // IPC devices are leaves, and any device is expandable only when it has
                // single-channel info, which onDeviceClick checks before building children.
                node.setLeaf(DeviceType.isIpc(device.getDeviceType()));
                node.setExpandable(!AppUtils.isEmpty(device.getSingleChannelInfos()));
                // The Device stays on the node so the click handlers can read its channels, name
                // and state later.
                node.setData(device);
                nodes.add(node);
            }
            // setNodes updates the list views, so it is posted to the UI thread.
            runOnUiThread(() -> treeAdapter.setNodes(nodes));
        });
    }

    private void setItemClickListener() {
        treeAdapter.setOnItemClickListener(new HomeDevOrgAdapter.OnItemClickListener() {
            @Override
            public void onDeviceClick(int position, Node node) {
                // A node that is expanded or already has children just toggles, so channel nodes
                // are built only on a device's first tap.
                if (node.isExpand() || !node.getChildren().isEmpty()) {
                    treeAdapter.expandOrCollapse(position);
                    return;
                }
                // A device without channel info has nothing to show, so the tap does nothing.
                if (!node.isExpandable()) {
                    return;
                }
                ArrayList<Node> channelNodes = new ArrayList<>();
                for (ViewChannelBean channel : ((Device) node.getData()).getSingleChannelInfos()) {
                    // Channel nodes take the device node's id as parent id and hold a
                    // ViewChannelBean, which onReminderClick uses to tell them from devices.
                    Node channelNode = new Node(channel.getDeviceChannelId(), 1, channel.getChannelName(), false, node.getId());
                    channelNode.setLeaf(true);
                    channelNode.setData(channel);
                    channelNodes.add(channelNode);
                }
                // Children are added before the toggle so that expanding has rows to show.
                treeAdapter.addChildNodes(position, channelNodes);
                treeAdapter.expandOrCollapse(position);
            }

            @Override
            public void onCheckBoxClick(int position, Node node) {
            }

            @Override
            public void onGroupClick(int position, Node node) {
            }

            @Override
            public void onArrowClick(int position, Node node) {
            }

            @Override
            public void onMoreClick(int position, Node node) {
            }

            @Override
            public void onReminderClick(int position, Node node) {
                // The type of the node's data decides whether the ids come from a channel or from
                // a device.
                if (node.getData() instanceof ViewChannelBean) {
                    ViewChannelBean channel = (ViewChannelBean) node.getData();
                    MsgReminderActivity.start(context, channel.getChannelName(), channel.getDeviceId(),
                            channel.getChannelId(), channel.getChannelState());
                } else {
                    Device device = (Device) node.getData();
                    // A device opens with channel id "0", and its state is 1 only when the state
                    // string is exactly ONLINE, otherwise 0.
                    MsgReminderActivity.start(context, device.getDeviceName(), device.getDeviceId(), "0",
                            "ONLINE".equals(device.getDeviceState()) ? 1 : 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Checked after super.onClick; this id is the top bar's right icon, set to the search icon
        // in onCreate.
        if (v.getId() == R.id.event_track_fl_right) {
            EnterpriseReminderSearchActivity.start(context);
        } else if (v.getId() == R.id.iv_close_tip_orange) {
            // The flag is stored before hiding so that onCreate keeps the tip hidden on later
            // visits.
            LocalStore.INSTANCE.putBoolean("reminder_device_tip_canceled", true);
            tipLayout.setVisibility(View.GONE);
        }
    }
}
