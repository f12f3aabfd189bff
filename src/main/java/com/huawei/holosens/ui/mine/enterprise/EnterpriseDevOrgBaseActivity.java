/*
 * Backs a screen where the user picks devices or channels from a lazily loaded organization tree
 * shown in a RecyclerView, and can restore a previous selection. onCreate calls parseIntent,
 * initViews, initViewModel, initRecyclerView and initData in that order. initData asks for the
 * root level of the tree and, when checked ids exist, for the org paths of those ids. Both replies
 * go through LiveData observers, and whichever arrives second starts clearSelectionTask through
 * cancelClearTask. That task expands every node on a selected path, breadth-first, on a pool
 * thread, and posts each insertion to the main handler. parentNodeRememberer is the shared record
 * of which node the next reply's children are inserted under.
 */
package com.huawei.holosens.ui.mine.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.live.DevOrgInfoResp;
import com.huawei.holosens.data.model.live.DeviceOrgInfoBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.home.live.bean.DevOrgsCallable;
import com.huawei.holosens.ui.home.live.bean.ExpandOrCollapseRunnable;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.DepMemDeviceViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.RuleUtil;
import com.huawei.holosens.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import timber.log.Timber;

/**
 * 设备组织树选择页基类
 */
public abstract class EnterpriseDevOrgBaseActivity extends BaseActivity implements EnterpriseDevOrgAdapter.OnItemClickListener {
    public RelativeLayout emptyLayout;
    public TextView finishButton;
    public RecyclerView deviceTreeView;
    public EnterpriseDevOrgAdapter adapter;
    public DepMemDeviceViewModel deviceViewModel;
    public boolean filterGb28181;
    public boolean filterUnregistered = true;   // 是否过滤掉未注册的设备
    public boolean filterIvs;   // 是否过滤掉IVS设备
    /**
     * Holds the node whose children are being loaded and its adapter position. Position -1 tells
     * handleOrgsResult to replace the whole tree instead of inserting children.
     */
    public final ParentNodeRememberer parentNodeRememberer = new ParentNodeRememberer(null, -1);
    public final SelectedInfo selectedInfo = new SelectedInfo();
    /**
     * Ids to pre-check, copied in setCheckedIds. Channel nodes use ids of the form
     * "deviceId/channelId", and those are matched against this list exactly.
     */
    public List<String> checkedIds;
    /**
     * Set to true once the root level has been put into the adapter. The org-info observer reads
     * it to decide whether it can start the restore itself.
     */
    public boolean orgTreeInit;
    // 清空待处理队列后，按已选路径逐级展开节点
    public Runnable clearSelectionTask = new Runnable() {
        @Override
        public void run() {
            selectedInfo.pendingQueue.clear();
            // Seeds the queue from the nodes already in the adapter, which at this point is only
            // the root level.
            collectSelectedNodes(adapter.getNodes());
            // Blocks on each child load, so it must run off the main thread. cancelClearTask
            // submits this runnable to the thread pool for that reason.
            processNodeQueue();
        }
    };

    /**
     * First node that selectNode marks checked, in processing order. It is set only once and is
     * the target that scrollToNode uses after the restore.
     */
    public Node firstCheckedNode;
    /**
     * In single-select mode, checked leaves do not call syncCheckedState, and non-org nodes are
     * not expanded during the restore.
     */
    public boolean singleSelectMode;

    /**
     * Re-applies the checked state to nodes after they are inserted into the adapter. Org nodes
     * and non-leaf nodes are skipped, so only devices and channels with a matching checked id are
     * marked.
     */
    private void applySelectionToNodes(List<Node> nodes) {
        for (Node node : nodes) {
            if (node.isOrg()) {
                continue;
            }
            if (!node.isLeaf()) {
                continue;
            }

            if (!isCheckedIdsEmpty() && isCheckedId(node.getId())) {
                node.setChecked(1);
                if (!singleSelectMode) {
                    node.syncCheckedState();
                }
            }
        }
    }

    @Override
    public void onNvrClick(int position, Node node) {
        if (node.isOrg() || node.isIpc()) {
            return;
        }
        resetParentNode();
        if (!node.isExpanded() && ArrayUtil.isEmpty(node.getChildren())) {
            // Stored before the request so that the channel-list observer knows which node and
            // position to insert the channels under.
            parentNodeRememberer.store(node, position);
            loadDeviceById(node.getId());
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Subclasses overriding this must call super so that a stale remembered parent does not route
     * the next reply into the wrong place.
     */
    @CallSuper
    public void resetParentNode() {
        parentNodeRememberer.clear();
    }

    /**
     * Tracks only one outstanding load at a time. A new click overwrites it, and the observers
     * read whatever is stored when the reply arrives.
     */
    public static class ParentNodeRememberer {
        public Node node;
        public int position;

        public ParentNodeRememberer(Node node, int position) {
            this.node = node;
            this.position = position;
        }

        public final void clear() {
            node = null;
            position = -1;
        }

        public final void store(Node node, int position) {
            this.node = node;
            this.position = position;
        }
    }

    public static class SelectedInfo {
        /**
         * Ids of every org and device on the path to a checked item. It stays null until the
         * org-info reply arrives, and becomes an empty set if that reply fails or is empty.
         */
        public Set<String> parentIds;
        /**
         * A FIFO queue, so nodes are expanded level by level.
         */
        public final Queue<Node> pendingQueue = new LinkedList<>();

        /**
         * The private constructor limits creation to the enclosing activity, which owns the single
         * instance.
         */
        private SelectedInfo() {}
    }

    /**
     * 处理组织节点的展开和收起
     *
     * @param position 点击处的位置
     * @param node 当前点击的组织节点
     */
    @Override
    public void onOrgClick(int position, Node node) {
        if (!node.isOrg()) {
            return;
        }
        // A leaf org has nothing to expand.
        if (node.isLeaf()) {
            return;
        }

        resetParentNode();
        if (node.isExpanded()) {
            adapter.notifyItemChanged(position);
        } else {
            if (!ArrayUtil.isEmpty(node.getChildren())) { // 子节点已加载，仅刷新
                adapter.notifyItemChanged(position);
                return;
            }
            // Stored so that handleOrgsResult inserts the reply as children of this node instead
            // of replacing the tree.
            parentNodeRememberer.store(node, position);
            loadDeviceTree(node.getId());
        }
    }

    public String getTitleText() {
        return this.getString(R.string.select_device);
    }

    /**
     * Called first in onCreate, before any view or view model exists, so it should only set fields
     * such as checkedIds and the filters.
     */
    public abstract void parseIntent(Intent intent);

    @CallSuper
    public void initViews() {
        deviceTreeView = (RecyclerView) findViewById(R.id.rv_device_tree);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        finishButton = (TextView) findViewById(R.id.tv_finish);
        // Stays hidden until setFinishText is called.
        finishButton.setVisibility(View.GONE);
    }

    public EnterpriseDevOrgAdapter createAdapter() {
        EnterpriseDevOrgAdapter adapter = new EnterpriseDevOrgAdapter(this);
        adapter.setOnItemOperationListener(this);
        return adapter;
    }

    /**
     * The org-info request and the root-tree request run independently. The restore starts only
     * after both have answered, in either order.
     */
    @CallSuper
    public void initData() {
        parentNodeRememberer.clear();
        if (!isCheckedIdsEmpty()) {
            deviceViewModel.loadOrgInfo(getSelectedOrgIds());
        }
        loadDeviceTree("0");
    }

    /**
     * Reduces each checked id to its part 0 when split on "/", with duplicates removed and empty
     * ids dropped. For example, ["d1/3", "d1/4", "d2"] gives d1 and d2, in no fixed order.
     */
    public final List<String> getSelectedOrgIds() {
        if (isCheckedIdsEmpty()) {
            return Collections.emptyList();
        }

        Set<String> ids = new HashSet<>();
        for (String id : checkedIds) {
            if (!TextUtils.isEmpty(id)) {
                ids.add(StringUtils.getSplitPart(id, "/", 0));
            }
        }

        return new ArrayList<>(ids);
    }

    @CallSuper
    public void initViewModel() {
        deviceViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(DepMemDeviceViewModel.class);
        deviceViewModel.initOrgInfo();

        deviceViewModel.getOrgInfo().observe(this, new Observer<ResponseData<DevOrgInfoResp>>() {
            @Override
            public void onChanged(ResponseData<DevOrgInfoResp> responseData) {
                Timber.d("query device path down, mOrgTreeInit is %s", orgTreeInit);
                // On a failed or empty reply no path can be restored. Loading is dismissed here
                // only if the tree already exists; otherwise handleOrgsResult finishes the flow
                // itself.
                if (responseData.hasError() || responseData.isDataNull() || ArrayUtil.isEmpty(responseData.getData().getDevices())) {
                    if (orgTreeInit) {
                        dismissLoading();
                    }
                    // An empty set, rather than null, lets handleOrgsResult still run the task,
                    // which then just scrolls and dismisses the loading indicator.
                    selectedInfo.parentIds = Collections.emptySet();
                    return;
                }
                // 收集已选设备所在的各级组织ID及设备ID
                if (selectedInfo.parentIds == null) {
                    selectedInfo.parentIds = new HashSet<>();
                }
                for (DeviceOrgInfoBean deviceOrgInfoBean : responseData.getData().getDevices()) {
                    List<String> idList = deviceOrgInfoBean.getPidsFromOrgList();
                    // The device id is added as well so that an NVR on the path is expanded to
                    // reveal its checked channels. This mutates the list returned by the bean.
                    idList.add(deviceOrgInfoBean.getDeviceId());
                    selectedInfo.parentIds.addAll(idList);
                }
                // If the tree is not built yet, handleOrgsResult starts the task later, once it
                // sees that parentIds is non-null.
                if (orgTreeInit) {
                    cancelClearTask();
                }
            }
        });
        deviceViewModel.getOrgs().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> devOrgsResponseData) {

                // 1000 is treated as success. Other codes show an error toast and end loading.
                if (devOrgsResponseData.getCode() == 1000) {
                    DevOrgs bean = devOrgsResponseData.getData();
                    //存入本地通道数据库
                    List<DevBean> deviceList = bean.getDeviceList();
                    // Each IPC device that passes the filters is cached as a channel in the local
                    // database. saveChannel skips entries that already exist.
                    if (deviceList != null) {
                        for (DevBean devBean : deviceList) {
                            if (!DeviceType.isIpc(devBean.getDeviceType())) {
                                continue;
                            }
                            if (shouldFilterDevice(devBean)) {
                                continue;
                            }
                            Channel channel = BeanTransformUtil.transformDevBeanToChannel(devBean);
                            saveChannel(channel);
                        }
                    }
                    handleOrgsResult(bean);
                } else {
                    showErrorToastIfNeed(devOrgsResponseData);
                    dismissLoading();
                }
            }
        });

        deviceViewModel.getChannelList().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> channelListResultResponseData) {
                // Serves only the channel loads started by onNvrClick. It relies on
                // parentNodeRememberer holding that NVR and its position.
                if (channelListResultResponseData.getCode() == 1000) {
                    ChannelListResult result = channelListResultResponseData.getData();
                    if (result == null) {
                        return;
                    }
                    List<Channel> channelList = result.getChannels();
                    if (channelList != null) {
                        List<Node> channelNodes = new ArrayList<>();
                        for (Channel channel : channelList) {
                            // Channels in any state other than ONLINE or OFFLINE are left out of
                            // the tree.
                            if ("ONLINE".equalsIgnoreCase(channel.getChannelState())
                                    || "OFFLINE".equalsIgnoreCase(channel.getChannelState())) {
                                // Builds the same "deviceId/channelId" form that checkedIds uses.
                                // For example, device d1 and channel 2 give "d1/2".
                                String deviceChannelId = channel.getParentDeviceId() + "/" + channel.getChannelId();
                                channel.setDeviceChannelId(deviceChannelId);

                                // Uses type value 1, the same value that leaf orgs receive.
                                Node node = new Node(deviceChannelId, 1, channel.getChannelName(),
                                        false, parentNodeRememberer.node.getId());
                                node.setIpc(true);
                                node.setChannel(true);
                                node.setData(channel);
                                node.setDeviceChannelId(deviceChannelId);

                                Timber.d("channelList : deviceChannelId : %s",node.getDeviceChannelId());

                                channelNodes.add(node);
                            }
                        }

                        adapter.addChildNodes(parentNodeRememberer.position, channelNodes, true);
                        // The selection is applied after insertion, and then the parent row is
                        // rebound to reflect its new children.
                        applySelectionToNodes(channelNodes);
                        adapter.notifyItemChanged(parentNodeRememberer.position);
                    }
                } else {
                    showErrorToastIfNeed(channelListResultResponseData);
                }
                dismissLoading();
            }
        });
    }

    public final void setCheckedIds(List<String> checkedIds) {
        // Copied so that later changes to the caller's list do not alter the selection. A null
        // argument throws.
        this.checkedIds = new ArrayList<>(checkedIds);
    }

    public final boolean isCheckedIdsEmpty() {
        return ArrayUtil.isEmpty(checkedIds);
    }

    /**
     * The match is exact, so the checked id "d1/2" does not match device node "d1".
     */
    public final boolean isCheckedId(String deviceOrChannelId) {
        return !isCheckedIdsEmpty() && checkedIds.contains(deviceOrChannelId);
    }

    /**
     * Each filter applies only when its flag is on. Unregistered devices are filtered by default,
     * while GB28181 and IVS devices are not.
     */
    public final boolean shouldFilterDevice(DevBean devBean) {
        boolean isFilterGB28181 = filterGb28181 && devBean.isGB28181Device();
        boolean isFilterUnregistered = filterUnregistered && devBean.isUnRegistered();
        boolean isFilterIvs = filterIvs && DeviceType.isIvs(devBean.getDeviceType());
        return isFilterGB28181 || isFilterUnregistered || isFilterIvs;
    }

    public final void loadDeviceTree(String asParentId) {
        // The loading indicator gets a 60-second timeout.
        showLoading(false, false, 60000L);
        // The root id "0" chooses the root-org request when the app supports it; every other id
        // loads that org's children.
        if (AppUtils.isRootOrgSupported() && "0".equals(asParentId)) {
            deviceViewModel.loadRootOrg();
        } else {
            deviceViewModel.loadOrgs(asParentId);
        }
    }

    public final void enqueueNode(Node node) {
        if (selectedInfo.pendingQueue == null) {
            return;
        }
        if (!selectedInfo.pendingQueue.offer(node)) {
            Timber.d("offer node failed");
        }
    }

    /**
     * 将需要展开的已选节点放入待处理队列
     *
     * @param orgNodeList 待检查的节点
     */
    public void collectSelectedNodes(List<Node> orgNodeList) {
        for (Node node : orgNodeList) {
            // Leaves are skipped because they have no children to load.
            if (node.isLeaf()) {
                continue;
            }
            if (!selectedInfo.parentIds.contains(node.getId())) {
                continue;
            }
            // In single-select mode, NVRs are not opened, so only org levels are restored.
            if (!node.isOrg() && singleSelectMode) {
                continue;
            }
            enqueueNode(node);
        }

        logQueue(selectedInfo.pendingQueue);
    }

    // 依次同步加载队列中节点的子节点，并在主线程插入展开
    public final void processNodeQueue() {
        // Children are queued through collectSelectedNodes before their parent's insertion is
        // posted. Because the handler runs posts in order, a parent's children are already in the
        // adapter when a grandchild's runnable looks up its parent with indexOf.
        while (!selectedInfo.pendingQueue.isEmpty()) {
            Node selectedNode = selectedInfo.pendingQueue.poll();
            if (selectedNode == null) {
                Timber.d("polled node is null");
                break;
            }

            if (selectedNode.isOrg()) {
                // This position is only a snapshot used for logging. The posted runnable
                // recomputes the index, because earlier insertions shift positions.
                parentNodeRememberer.store(selectedNode, adapter.getNodes().indexOf(selectedNode));
                Timber.d("ORG node id : %s", selectedNode.getId());
                DevOrgsCallable<Node, DevOrgs> orgsCallable = new DevOrgsCallable<Node, DevOrgs>(selectedNode) {
                    @Override
                    public DevOrgs call() throws Exception {
                        Timber.d("ORG real node id : %s", getNode().getId());
                        return deviceViewModel.queryOrgs(getNode().getId());
                    }
                };
                Future<DevOrgs> future = ThreadPoolManager.getInstance().submit(orgsCallable);
                try {
                    DevOrgs bean = future.get();
                    // A null reply stops the whole restore: the queue is cleared, and only the
                    // final scroll still runs.
                    if (bean == null) {
                        selectedInfo.pendingQueue.clear();
                        break;
                    }
                    List<DevOrgBean> orgList = bean.getOrgList();
                    List<DevBean> deviceList = bean.getDeviceList();

                    List<Node> orgDataTree = new ArrayList<>();
                    if (orgList != null) {
                        for (DevOrgBean org : orgList) {
                            // An org counts as a leaf only if it is flagged as a leaf and has no
                            // cameras. For example, isLeaf 1 with 3 cameras still gives type 0, so
                            // the org stays expandable.
                            boolean isLeaf = org.getIsLeaf() == 1 && org.getCameraCount() == 0;
                            Node node = new Node(org.getDeviceOrgId(), (isLeaf ? 1 : 0),
                                    org.getDeviceOrgName(), true, orgsCallable.getNode().getId());
                            node.setData(BeanTransformUtil.transformOrgBean(org));
                            orgDataTree.add(node);
                        }
                    }

                    if (deviceList != null) {
                        deviceList = RuleUtil.sortMultiplexersFirst(deviceList);

                        for (DevBean devBean : deviceList) {
                            if (shouldFilterDevice(devBean)) {
                                continue;
                            }
                            Node node = new Node(devBean.getDeviceId(), getDeviceNodeType(devBean), devBean.getDeviceName(),
                                    false, orgsCallable.getNode().getId());
                            node.setIpc(DeviceType.isIpc(devBean.getDeviceType()));
                            node.setData(BeanTransformUtil.transformDevBean(devBean));
                            if (node.isIpc()) {
                                // An IPC without a channel id gets channel 0. For example, device
                                // d7 becomes "d7/0".
                                if (TextUtils.isEmpty(devBean.getIpcDeviceChannelId())) {
                                    node.setDeviceChannelId(devBean.getDeviceId() + "/0");
                                } else {
                                    node.setDeviceChannelId(devBean.getDeviceId() + "/" + devBean.getIpcDeviceChannelId());
                                }
                            } else {
                                node.setNvr(true);
                            }
                            // This runs on the pool thread, so onNodeSelected may be called off
                            // the main thread here.
                            selectNode(node);
                            orgDataTree.add(node);
                        }
                    }
                    // Queues any child that lies on a selected path, so the while loop goes on to
                    // the next level.
                    collectSelectedNodes(orgDataTree);

                    // Adapter changes are posted to the main thread, because this method runs on a
                    // pool thread.
                    handler.post(new ExpandOrCollapseRunnable<Node>(selectedNode, orgDataTree) {
                        @Override
                        public void run() {
                            int orgPosition = adapter.getNodes().indexOf(getNode());
                            Timber.d("ORG collapse level : %s", orgPosition);
                            adapter.addChildNodes(orgPosition, getOrgDataTree(), true);
                            applySelectionToNodes(getOrgDataTree());
                            logNodeNames(getOrgDataTree());
                            adapter.notifyItemChanged(orgPosition);
                        }
                    });
                } catch (ExecutionException | InterruptedException e) {
                    Timber.d(e);
                    Timber.d("level : %s, node.name : %s, exception : %s", parentNodeRememberer.position,
                            parentNodeRememberer.node.getName(), Log.getStackTraceString(e));
                }
            } else {
                parentNodeRememberer.store(selectedNode, adapter.getNodes().indexOf(selectedNode));
                Timber.d("NVR processing position : %s", parentNodeRememberer.position);
                DevOrgsCallable<Node, ChannelListResult> callable = new DevOrgsCallable<Node, ChannelListResult>(selectedNode) {
                    @Override
                    public ChannelListResult call() throws Exception {
                        Timber.d("NVR real node id : %s", getNode().getId());
                        return deviceViewModel.queryChannels(getNode().getId());
                    }
                };
                Future<ChannelListResult> future = ThreadPoolManager.getInstance().submit(callable);
                try {
                    ChannelListResult result = future.get();
                    if (result == null || result.getChannels() == null) {
                        // Unlike a null org reply, a failed channel load skips only this NVR and
                        // the loop continues.
                        continue;
                    }
                    List<Channel> channelList = result.getChannels();
                    List<Node> channelNodes = new ArrayList<>();
                    for (Channel channel : channelList) {
                        if ("ONLINE".equalsIgnoreCase(channel.getChannelState())
                                || "OFFLINE".equalsIgnoreCase(channel.getChannelState())) {
                            String deviceChannelId = channel.getParentDeviceId() + "/" + channel.getChannelId();
                            channel.setDeviceChannelId(deviceChannelId);
                            Node node = new Node(deviceChannelId, 1, channel.getChannelName(),
                                    false, callable.getNode().getId());
                            node.setIpc(true);
                            node.setChannel(true);
                            node.setData(channel);
                            node.setDeviceChannelId(deviceChannelId);

                            Timber.d("channelList : deviceChannelId : %s", node.getDeviceChannelId());

                            selectNode(node);
                            channelNodes.add(node);
                        }
                    }
                    collectSelectedNodes(channelNodes);
                    handler.post(new ExpandOrCollapseRunnable<Node>(selectedNode, channelNodes) {
                        @Override
                        public void run() {
                            int nvrPosition = adapter.getNodes().indexOf(getNode());
                            Timber.d("NVR collapse level : %s, node id %s", nvrPosition, getNode().getId());
                            adapter.addChildNodes(nvrPosition, getOrgDataTree(), true);
                            logNodeNames(getOrgDataTree());
                            applySelectionToNodes(getOrgDataTree());
                            adapter.notifyItemChanged(nvrPosition);
                        }
                    });
                } catch (ExecutionException | InterruptedException e) {
                    Timber.d("level : %s, node.name : %s, exception : %s", parentNodeRememberer.position,
                            parentNodeRememberer.node.getName(), Log.getStackTraceString(e));
                    Timber.d(e);
                }
            }
        }
        // Passes finish as true, so loading is dismissed even when nothing was checked.
        scrollToNode(firstCheckedNode, true);
    }

    /**
     * Joins node names with commas and drops the trailing one. For example, A, B gives "A,B".
     */
    public final void logQueue(Queue<Node> queue) {
        Iterator<Node> iterator = queue.iterator();
        StringBuilder stringBuilder = new StringBuilder();
        while (iterator.hasNext()) {
            Node node = iterator.next();
            stringBuilder.append(node.getName());
            stringBuilder.append(",");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        Timber.d("queue element left : %s", stringBuilder.toString());
    }

    public final void logNodeNames(List<Node> nodes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Node node : nodes) {
            stringBuilder.append("name : ");
            stringBuilder.append(node.getName());
            stringBuilder.append(", checked : ");
            stringBuilder.append(node.getChecked());
            stringBuilder.append(", ");
        }
        Timber.d("orgs : %s", stringBuilder.toString());
    }

    /**
     * The 300 ms delay is posted after the insertion runnables on the same handler, so the scroll
     * runs once they have been applied. The position is looked up among visible nodes.
     */
    public void scrollToNode(Node firstCheckedNode, boolean finish) {
        if (firstCheckedNode == null) {
            if (finish) {
                dismissLoading();
            }
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                int position = adapter.getVisibleNodes().indexOf(firstCheckedNode);
                deviceTreeView.smoothScrollToPosition(position);
                if (finish) {
                    dismissLoading();
                }
            }
        }, 300);
    }

    /**
     * Returns 0, the non-leaf type, only for non-IPC devices that have channels. For example, an
     * NVR with 8 channels gives 0, while an IPC or an NVR with 0 channels gives 1.
     */
    public final int getDeviceNodeType(DevBean devBean) {
        if (devBean.getChannelTotal() > 0 && !DeviceType.isIpc(devBean.getDeviceType())) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Starts the restore, not a cancellation. Nulling the field under the lock means the task is
     * submitted at most once, even though both the org-info and the tree reply can call this
     * method.
     */
    public final synchronized void cancelClearTask() {
        if (clearSelectionTask != null) {
            ThreadPoolManager.getInstance().submit(clearSelectionTask);
            clearSelectionTask = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_channel);
        getTopBar().setup(R.drawable.ic_login_back_normal, R.drawable.ic_24px_search, getTitleText(), this);
        // parseIntent comes first so that the flags and checked ids are set before any data loads.
        // The view model and the adapter must exist before initData fires requests whose observers
        // use them.
        parseIntent(getIntent());
        initViews();
        initViewModel();
        initRecyclerView();
        initData();
    }

    public final void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceTreeView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        deviceTreeView.setAdapter(adapter);
    }

    public final void setFinishText(@NonNull String finishText) {
        finishButton.setVisibility(View.VISIBLE);
        finishButton.setText(finishText);
    }

    public final void saveChannel(Channel channel) {
        // Inserts the channel only when no row with the same deviceChannelId exists, so cached
        // rows are never overwritten.
        Channel temp = AppDatabase.getInstance().channelDao().loadByDeviceChannelId(channel.getDeviceChannelId());
        if (temp == null) {
            AppDatabase.getInstance().channelDao().insert(channel);
        }
    }

    /**
     * Marks a node checked when its id is in checkedIds, notifies the subclass, and records the
     * first such node for scrolling.
     */
    public final void selectNode(Node node) {
        if (isCheckedIdsEmpty()) {
            return;
        }
        if (isCheckedId(node.getId())) {
            if (firstCheckedNode == null) {
                firstCheckedNode = node;
            }
            node.setChecked(1);
            onNodeSelected(node);
        }
    }

    public void loadDeviceById(String deviceId) {
        // Channel loads get a 30-second loading timeout.
        showLoading(false, false, 30000L);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", deviceId);
        deviceViewModel.loadChannels(true, params, false, false);
    }

    public final void setFinishEnabled(boolean enabled) {
        finishButton.setEnabled(enabled);
    }

    public final void setSingleSelectMode(boolean enabled) {
        singleSelectMode = enabled;
    }

    public final void setFinishBtnListener(View.OnClickListener clickListener) {
        finishButton.setOnClickListener(clickListener);
    }

    /**
     * Called for each node that is pre-checked from checkedIds. This may happen on the main thread
     * or on a pool thread.
     */
    public abstract void onNodeSelected(Node channelNode);

    /**
     * Turns an orgs reply into nodes. Orgs come first, then the devices that pass the filters. The
     * parent id is "-1" when no parent is remembered, which is the root load.
     */
    public final void handleOrgsResult(DevOrgs bean) {
        List<DevOrgBean> orgList = bean.getOrgList();
        List<DevBean> deviceList = bean.getDeviceList();
        List<Node> dataTree = new ArrayList<>();
        // An empty reply shows the empty layout only when the adapter has no nodes. Expanding an
        // org that turns out to be empty falls through and inserts an empty list.
        if (ArrayUtil.isEmpty(orgList) && ArrayUtil.isEmpty(deviceList)) {
            if (ArrayUtil.isEmpty(adapter.getNodes())) {
                emptyLayout.setVisibility(View.VISIBLE);
                deviceTreeView.setVisibility(View.GONE);
                dismissLoading();
                return;
            }
        }
        emptyLayout.setVisibility(View.GONE);
        deviceTreeView.setVisibility(View.VISIBLE);
        if (orgList != null) {
            for (DevOrgBean org : orgList) {
                boolean isLeaf = org.getIsLeaf() == 1 && org.getCameraCount() == 0;
                Node node = new Node(org.getDeviceOrgId(), (isLeaf ? 1 : 0),
                        org.getDeviceOrgName(), true,
                        parentNodeRememberer.node == null ? "-1" :
                                parentNodeRememberer.node.getId());
                node.setData(BeanTransformUtil.transformOrgBean(org));
                dataTree.add(node);
            }
        }

        if (deviceList != null) {
            deviceList = RuleUtil.sortMultiplexersFirst(deviceList);

            for (DevBean devBean : deviceList) {
                if (shouldFilterDevice(devBean)) {
                    continue;
                }
                Node node = new Node(devBean.getDeviceId(), getDeviceNodeType(devBean), devBean.getDeviceName(),
                        false, parentNodeRememberer.node == null ? "-1" :
                        parentNodeRememberer.node.getId());
                node.setIpc(DeviceType.isIpc(devBean.getDeviceType()));
                node.setData(BeanTransformUtil.transformDevBean(devBean));
                if (node.isIpc()) {
                    if (TextUtils.isEmpty(devBean.getIpcDeviceChannelId())) {
                        node.setDeviceChannelId(devBean.getDeviceId() + "/0");
                    } else {
                        node.setDeviceChannelId(devBean.getDeviceId() + "/" + devBean.getIpcDeviceChannelId());
                    }
                } else {
                    node.setNvr(true);
                }

                selectNode(node);
                dataTree.add(node);
            }
        }
        // Position -1 means this is the initial root load, so the tree is replaced.
        if (parentNodeRememberer.position == -1) {
            adapter.setNodes(dataTree);
            orgTreeInit = true;
            Timber.d("init org tree down, mParentsIds is %s null",
                    selectedInfo.parentIds == null ? "" : "not");
            // With no checked ids there is nothing to restore. If parentIds has not arrived yet,
            // the org-info observer starts the restore and loading stays visible until then.
            if (isCheckedIdsEmpty()) {
                dismissLoading();
            } else if (selectedInfo.parentIds != null) {
                cancelClearTask();
            }
        } else {
            // Inserts the reply under the org stored by onOrgClick, applies the selection and
            // rebinds that row.
            adapter.addChildNodes(parentNodeRememberer.position, dataTree, true);
            applySelectionToNodes(dataTree);
            adapter.notifyItemChanged(parentNodeRememberer.position);
            dismissLoading();
        }
    }
}
