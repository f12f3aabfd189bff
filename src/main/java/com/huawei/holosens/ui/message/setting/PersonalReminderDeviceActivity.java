/*
 * Shows a lazily loaded tree of groups, their devices and the devices' channels, and opens the
 * message reminder settings screen for any node whose reminder control is tapped. onCreate sets up
 * the views, the tree adapter and the LiveData observers, then resetSelection requests the group
 * list. Tapping a group requests that group's devices. Tapping a device builds channel nodes from
 * the device's own channel list without any request. Each result handler either replaces the whole
 * tree or inserts children under the node at pendingPosition and expands it, so pendingPosition
 * and selectedNode must be set before a load result arrives. A dismissible tip banner remembers
 * its dismissal in LocalStore.
 */
package com.huawei.holosens.ui.message.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.home.HomeViewModel;
import com.huawei.holosens.ui.home.HomeViewModelFactory;
import com.huawei.holosens.ui.home.data.model.GroupListBean;
import com.huawei.holosens.ui.home.enterprise.adapter.HomeDevOrgAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * <p>
 * 个性化提醒设备页面
 * </p>
 */
public class PersonalReminderDeviceActivity extends BaseActivity {
    private RecyclerView deviceTree;
    private LinearLayout tipLayout;

    private GroupDeviceTreeAdapter treeAdapter;
    private HomeViewModel viewModel;

    /**
     * Group whose devices were last requested; it supplies the scene id and group id for
     * loadGroupDevices.
     */
    private Group selectedGroup;
    /**
     * Last tapped group or device node; its id becomes the parentId of the child nodes built for
     * it, or "-1" when nothing is selected.
     */
    private Node selectedNode;
    /**
     * -1 means the next loaded list becomes the root level of the tree; any other value is the
     * adapter position of the node that receives the loaded children.
     */
    private int pendingPosition = -1;

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalReminderDeviceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reminder_device);

        // Back and search icons; their clicks are routed to this activity's onClick.
        getTopBar().setupWithIcons(R.drawable.selector_back_icon, R.mipmap.icon_search, R.string.customization_reminder_device, this);

        initViews();
        initRecyclerView();
        initTipView();

        observeViewModel();
        // Starts the first load with pendingPosition at -1, so the groups become the root nodes.
        resetSelection();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * -----------------------------------------初始化---------------------------------------------
     */
    public void initViews() {
        viewModel = new ViewModelProvider(this, new HomeViewModelFactory()).get(HomeViewModel.class);
        deviceTree = findViewById(R.id.rv_device_tree);
        RelativeLayout emptyView = findViewById(R.id.rl_empty);
        tipLayout = findViewById(R.id.rl_reminder_device_tip_orange);
        // The close icon is handled in onClick, which hides the tip permanently.
        findViewById(R.id.iv_close_tip_orange).setOnClickListener(this);
    }

    public void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        deviceTree.setLayoutManager(linearLayoutManager);
        treeAdapter = new GroupDeviceTreeAdapter(this, 0, 2, true);
        deviceTree.setAdapter(treeAdapter);
        setItemClickListener();
    }

    private void initTipView() {
        // Once the user has closed the tip, it stays hidden on every later launch, because hideTip
        // stores true under this key.
        if (LocalStore.INSTANCE.getBoolean("reminder_device_tip_canceled",
                false)) {
            hideTip();
        } else {
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * -------------------------------------LiveData-----------------------------------------------
     */
    private void observeViewModel() {
        viewModel.getDeviceListResult().observe(this, deviceListObserver);
        viewModel.getGroupListResult().observe(this, groupListObserver);
    }

    private final Observer<ResponseData<GroupListBean>> groupListObserver = new Observer<ResponseData<GroupListBean>>() {
        @Override
        public void onChanged(ResponseData<GroupListBean> responseData) {
            // Only the group load shows the loading indicator (resetSelection), so only this
            // observer dismisses it.
            dismissLoading();
            // Code 1000 is treated as success; any other code shows a toast via showError and
            // leaves the tree unchanged.
            if (responseData.getCode() != 1000) {
                showError(responseData);
                return;
            }
            showGroups(responseData.getData());
        }
    };

    private final Observer<ResponseData<List<Device>>> deviceListObserver = new Observer<ResponseData<List<Device>>>() {
        @Override
        public void onChanged(ResponseData<List<Device>> responseData) {
            if (responseData.getCode() != 1000) {
                showError(responseData);
                return;
            }
            showDevices(responseData.getData());
        }
    };

    /**
     * -----------------------------------Tree Node------------------------------------------------
     */
    private void showDevices(List<Device> deviceList) {
        if (deviceList == null) {
            return;
        }
        ArrayList<Node> nodes = new ArrayList<>();
        for (Device device : deviceList) {
            nodes.add(createDeviceNode(device));
        }
        // For example, after tapping a group at position 3, the device nodes are added as that
        // group's children and position 3 is expanded instead of replacing the tree.
        if (pendingPosition == -1) {
            treeAdapter.setNodes(nodes);
        } else {
            treeAdapter.addChildNodes(pendingPosition, nodes); // 展示子节点
            treeAdapter.expandOrCollapse(pendingPosition); // 展开这个item
        }
    }

    private Node createDeviceNode(Device device) {
        Node node = new Node();
        if (device == null) {
            return node;
        }

        // The node id joins the device id and the parent id, so one device under two groups gets
        // distinct ids; device "D1" under group "G7" becomes "D1G7".
        String parentId = selectedNode == null ? "-1" : selectedNode.getId();
        node = new Node(device.getDeviceId() + parentId, getDeviceNodeType(device),
                device.getDeviceName(), false, parentId);
        // IPC devices are leaves and have node type 1 (see getDeviceNodeType); other devices can
        // hold channels.
        node.setLeaf(DeviceType.isIpc(device.getDeviceType()));

        // Only devices with a non-empty channel list become expandable; onDeviceClick ignores taps
        // on the rest.
        if (!AppUtils.isEmpty(device.getSingleChannelInfos())) {
            // 如果这个device没有通道，则不允许点击展开子通道
            node.setExpandable(true);
        }
        node.setData(device);

        return node;
    }

    private void showGroups(GroupListBean groupListBean) {
        if (groupListBean == null) {
            return;
        }

        ArrayList<Node> nodes = new ArrayList<>(createGroupNodes(groupListBean.getGroups()));

        if (pendingPosition == -1) {
            treeAdapter.setNodes(nodes);
        } else {
            treeAdapter.addChildNodes(pendingPosition, nodes); // 展示子节点
            treeAdapter.expandOrCollapse(pendingPosition); // 展开这个item
        }
    }

    private List<Node> createGroupNodes(List<Group> groups) {
        ArrayList<Node> nodes = new ArrayList<>();
        if (groups == null) {
            return nodes;
        }
        for (Group group : groups) {
            // Group nodes always have type 0 and parentId "-1", so they sit at the root level.
            Node node = new Node(group.getGroupId(), 0, group.getGroupName(), true, "-1");
            node.setData(group);
            nodes.add(node);
        }
        return nodes;
    }

    private void showChannels(List<ViewChannelBean> viewChannelBeans) {
        // A null or empty list returns without touching the tree or clearing the pending state.
        if (viewChannelBeans == null || viewChannelBeans.size() == 0) {
            return;
        }

        ArrayList<Node> channelNodes = new ArrayList<>();
        Node channelNode;
        for (ViewChannelBean viewChannelBean : viewChannelBeans) {
            // Channel nodes use type 1, the deviceChannelId as id, and the tapped device as
            // parent; they carry ViewChannelBean data, which openNodeReminder handles.
            channelNode = new Node(viewChannelBean.getDeviceChannelId(), 1,
                    viewChannelBean.getChannelName(), false,
                    selectedNode == null ? "-1" : selectedNode.getId());
            channelNode.setLeaf(true);
            channelNode.setData(viewChannelBean);
            channelNodes.add(channelNode);
        }
        if (pendingPosition == -1) {
            treeAdapter.setNodes(channelNodes);
        } else {
            treeAdapter.addChildNodes(pendingPosition, channelNodes);
            treeAdapter.expandOrCollapse(pendingPosition);
        }
    }

    private void setItemClickListener() {
        treeAdapter.setOnItemClickListener(new HomeDevOrgAdapter.OnItemClickListener() {
            @Override
            public void onDeviceClick(int position, Node node) {
                // Tapping an already expanded device only collapses it.
                if (node.isExpand()) {
                    treeAdapter.expandOrCollapse(position); // 节点展开/收起
                    return;
                }

                Device device = (Device) node.getData();
                // device不能跳转
                if (!(node.isExpandable())) {
                    return;
                }

                // The first expansion builds the channel children locally from the device's
                // channel list. Later taps find those children already present and only toggle the
                // expansion.
                if (node.getChildren().isEmpty()) {
                    // 子节点没有展开，展开子节点
                    pendingPosition = position;
                    selectedNode = node;
                    node.setExpandable(true); // 必须有子节点才能点击
                    showChannels(device.getSingleChannelInfos());
                } else {
                    // 子节点已经展开，收起子节点
                    treeAdapter.expandOrCollapse(position);
                }
            }

            @Override
            public void onCheckBoxClick(int position, Node node) {

            }

            @Override
            public void onGroupClick(int position, Node node) {
                // An expanded group collapses. A collapsed group always issues a fresh device
                // request, even if its devices were loaded before.
                if (node.isExpand()) {
                    treeAdapter.collapseNode(position); // 节点展开/收起
                    return;
                }
                // The selection state is set before the request so that showDevices inserts the
                // result under this group's node.
                selectedGroup = (Group) node.getData();
                pendingPosition = position;
                selectedNode = node;

                // 根据分组Id查设备
                viewModel.loadGroupDevices(selectedGroup.getSceneId(), selectedGroup.getGroupId());
            }

            @Override
            public void onArrowClick(int position, Node node) {

            }

            @Override
            public void onMoreClick(int position, Node node) {

            }

            @Override
            public void onReminderClick(int position, Node node) {
                openNodeReminder(node);
            }
        });
    }

    private void openNodeReminder(Node node) {
        String deviceId;
        String chlId;
        String chlName;
        int channelState;
        // The reminder arguments depend on the node data type: a Channel, a ViewChannelBean
        // (channel nodes built in showChannels), or otherwise a Device.
        IndexableEntity data = node.getData();
        if (data instanceof Channel) {
            Channel channel = (Channel) data;
            deviceId = channel.getParentDeviceId();
            chlId = channel.getChannelId();
            chlName = channel.getChannelName();
            channelState = channel.getChannelStateInt();
        } else if (data instanceof ViewChannelBean) {
            ViewChannelBean viewChannelBean = (ViewChannelBean) data;
            deviceId = viewChannelBean.getDeviceId();
            chlId = viewChannelBean.getChannelId();
            chlName = viewChannelBean.getChannelName();
            channelState = viewChannelBean.getChannelState();
        } else { // 设备
            Device device = (Device) data;
            deviceId = device.getDeviceId();
            // "0" marks a device-level reminder rather than one for a specific channel.
            chlId = "0"; // 设备无此项
            chlName = device.getDeviceName();
            // The device state string is converted to the same 1/0 integer form as a channel
            // state.
            channelState = parseDeviceState(device.getDeviceState());
        }
        MsgReminderActivity.start(context, chlName, deviceId, chlId, channelState);
    }

    /**
     * 在线返回1，其他返回0
     */
    private int parseDeviceState(String deviceState) {
        // Calling equals on the constant makes a null state yield 0 instead of throwing.
        return "ONLINE".equals(deviceState) ? 1 : 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This id is the top bar's right control, which opens the reminder search screen.
        if (v.getId() == R.id.event_track_fl_right) {
            PersonalReminderSearchActivity.start(context);
        } else if (v.getId() == R.id.iv_close_tip_orange) {
            hideTip();
        } else {
            Timber.d("unknown condition");
        }
    }

    private void hideTip(){
        // The flag is stored before hiding, so initTipView hides the tip on the next launch.
        LocalStore.INSTANCE.putBoolean("reminder_device_tip_canceled", true);
        tipLayout.setVisibility(View.GONE);
    }

    public void showError(ResponseData<?> responseData) {
        // A message for the code takes priority over one for the error code; if neither is known,
        // no toast appears.
        if (ErrorUtil.INSTANCE.isKnownCode(responseData.getCode())) {
            ToastUtils.show(context, ErrorUtil.INSTANCE.getCodeMessage(responseData.getCode()));
        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
            ToastUtils.show(context, ErrorUtil.INSTANCE.getErrorCodeMessage(responseData.getErrorCode()));
        }
    }

    private void resetSelection() {
        // The loading indicator is dismissed by groupListObserver when the group result arrives.
        showLoading(false);
        viewModel.loadGroups();
        // -1 makes the group result replace the whole tree as root nodes.
        pendingPosition = -1;
    }

    public int getDeviceNodeType(Device device) {
        // IPC devices get node type 1, the same as channel nodes; all other devices get 0.
        return DeviceType.isIpc(device.getDeviceType()) ? 1 : 0;
    }
}
