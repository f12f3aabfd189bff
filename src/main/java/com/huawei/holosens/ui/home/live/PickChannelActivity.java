/*
 * Shows an expandable tree of organizations, devices and camera channels from which the user picks
 * channels, with at most 100 checked at once. Each level is fetched through DepMemDeviceViewModel,
 * and the replies come back through LiveData observers that turn them into Node rows for
 * RecyclerViewAdapter. Selection state lives in the shared PickCache singleton, so the tree, the
 * search screen and the result all read the same picks. After the root level loads, a background
 * walk opens every organization or NVR that holds a cached pick, so those picks show as checked.
 * Finish returns the picked ids to the caller; back clears the cache's pending operations.
 */
package com.huawei.holosens.ui.home.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.home.live.adapter.Node;
import com.huawei.holosens.ui.home.live.adapter.RecyclerViewAdapter;
import com.huawei.holosens.ui.home.live.bean.DevOrgsCallable;
import com.huawei.holosens.ui.home.live.bean.ExpandOrCollapseRunnable;
import com.huawei.holosens.ui.mine.orgDeviceManagement.viewModel.DepMemDeviceViewModel;
import com.huawei.holosens.ui.mine.orgDeviceManagement.viewModel.OrgDeviceViewModelFactory;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import timber.log.Timber;

public class PickChannelActivity extends BaseActivity {
    /**
     * Intent extra key for the channel that opens the picker in normal mode; startAction uses it
     * when toDelete is false.
     */
    private static final String BASE_DEVICE_CHANNEL_ID = "BASE_DEVICE_CHANNEL_ID";
    /**
     * Intent extra key for the channel that opens the picker in delete mode; its node is scrolled
     * into view once the tree has loaded.
     */
    private static final String TO_DELETE_ID = "TO_DELETE_ID";
    private RecyclerView mDeviceTreeRV;
    private RelativeLayout mRlEmpty;
    private List<Node> mOrgDataTree;
    private RecyclerViewAdapter mAdapter;
    private DepMemDeviceViewModel mViewModel;
    /**
     * Last clicked row. Its id becomes the parent id of the children loaded for it, and it is "-1"
     * for root rows, where no row has been clicked yet.
     */
    private Node mTempNode;
    /**
     * Adapter position under which the next loaded children are inserted; -1 means the root level,
     * which updateOrgTree handles by replacing all data.
     */
    private int mLevel;
    private String mBaseDeviceChannelId;
    private String mToDeleteId;
    /**
     * Row whose deviceChannelId equals mToDeleteId, found while building any level;
     * processSuccessor scrolls to it at the end.
     */
    private Node mToDeleteNode;
    /**
     * FIFO of organization and NVR nodes that contain cached picks and still need their children
     * loaded; processSelectedQueue adds to it and processSuccessor drains it, giving a
     * breadth-first walk.
     */
    private Queue<Node> mSelectedQueue = new LinkedList<>();
    /**
     * Current number of picks, kept in sync by the PickCache added-count observer; the checker
     * refuses new checks once it reaches 100.
     */
    private int mTotalCheckedCount = 1;
    private TextView mTvFinish;
    private Runnable mRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_channel);

        getTopBarView().setTopBar(R.drawable.ic_login_back_normal, R.drawable.ic_24px_search, getTitle(), this);

        // Only one of the two extras is set, depending on startAction's toDelete flag, so one of
        // these fields stays null.
        mBaseDeviceChannelId = getIntent().getStringExtra(BASE_DEVICE_CHANNEL_ID);
        mToDeleteId = getIntent().getStringExtra(TO_DELETE_ID);

        if (!TextUtils.isEmpty(mBaseDeviceChannelId)) {
            PickCache.INS.setBaseDeviceChannelId(mBaseDeviceChannelId);
        }

        // In delete mode the base channel is the one already in PickCache, falling back to the
        // channel being deleted (for example "D1/0") when the cache holds none. The result is
        // written back so both modes leave a base id in the cache.
        if (!TextUtils.isEmpty(mToDeleteId)) {
            mBaseDeviceChannelId = PickCache.INS.getBaseDeviceChannelId();
            if (TextUtils.isEmpty(mBaseDeviceChannelId)) {
                mBaseDeviceChannelId = mToDeleteId;
            }
            PickCache.INS.setBaseDeviceChannelId(mBaseDeviceChannelId);
        }

        PickCache.INS.initEditTempNodes();

        // Order matters: views must exist before the adapter is attached, the adapter and view
        // model must exist before the observers use them, and loadOrgData needs mViewModel, so
        // initData runs last.
        initView();
        initRecycleView();
        initObserver();
        initData();
    }

    private void initData() {
        mOrgDataTree = new ArrayList<>();
        // -1 marks the first load as the root, so updateOrgTree replaces the adapter data and
        // starts the background preselection walk.
        mLevel = -1;
        // "0" is the root organization id; loadOrgData sends it to the admin request when the user
        // has the manager role.
        loadOrgData("0");
    }

    private void initObserver() {
        mViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(DepMemDeviceViewModel.class);
        mViewModel.getOrganization().observe(this, devOrgsResponseData -> {
            // 1000 is the success code; any other code goes to processRequestError, and in both
            // cases the loading indicator is dismissed.
            if (devOrgsResponseData.getCode() == 1000) {
                DevOrgs orgs = devOrgsResponseData.getData();
                List<DevBean> devices = orgs.getDeviceList();
                // 设备过滤出IPC并且在线的
                if (devices != null) {
                    // Only IPC devices with status 1 are stored in the local channel table;
                    // updateOrgTree still receives every device, so all of them appear in the
                    // tree.
                    for (DevBean devBean : devices) {
                        if (!DeviceType.isIpc(devBean.getDeviceType()) || devBean.getDeviceStatus() != 1) {
                            continue;
                        }
                        Channel channel = BeanTransformUtil.transformDevBeanToChannel(devBean);
                        insertChannelToDb(channel);
                    }
                }
                updateOrgTree(orgs);
            } else {
                processRequestError(devOrgsResponseData);
            }
            dismissLoading();
        });

        PickCache.INS.getAddedCount().observe(this, integer -> {
            // The count comes from PickCache, so picks made on the search screen are included as
            // well, and the finish button label shows the same number.
            mTotalCheckedCount = integer;
            mTvFinish.setText(String.format(ResUtils.getString(R.string.complete_count), integer));
        });

        // Replies to loadDeviceData: the channels of an NVR the user has just expanded, which
        // become leaf rows under mTempNode at position mLevel.
        mViewModel.getAllViewChannels().observe(this, listResultResponseData -> {
            if (listResultResponseData.getCode() == 1000) {
                ChannelListResult listResult = listResultResponseData.getData();

                if (listResult == null) {
                    return;
                }

                List<Channel> channels = listResult.getChannels();
                if (channels != null) {
                    List<Node> nodes = new ArrayList<>();

                    for (Channel channel : channels) {

                        // Channels whose state is neither ONLINE nor OFFLINE, case-insensitive,
                        // are left out of the tree.
                        if (!"ONLINE".equalsIgnoreCase(channel.getChannelState())
                                && !"OFFLINE".equalsIgnoreCase(channel.getChannelState())) {
                            continue;
                        }

                        // Builds the composite id as parent device id, slash, channel id, e.g.
                        // parent "D1" and channel "3" give "D1/3", the same format used for IPC
                        // rows and for PickCache lookups.
                        channel.setDeviceChannelId(channel.getParentDeviceId() + "/" + channel.getChannelId());
                        // mTempNode is the NVR row whose click started loadDeviceData, so it is
                        // set by the time this reply arrives.
                        Node node = new Node(channel.getDeviceChannelId(), 1, channel.getChannelName(), false, mTempNode.getId());
                        node.setIPC(true);
                        node.setIsChannel(true);
                        node.setData(BeanTransformUtil.transformChannelToDevBean(channel));
                        node.setDeviceChannelId(channel.getDeviceChannelId());
                        Timber.d("channelList : deviceChannelId : %s", node.getDeviceChannelId());
                        if (node.getDeviceChannelId().equals(mToDeleteId)) {
                            mToDeleteNode = node;
                        }
                        nodes.add(node);
                    }
                    mAdapter.addData(mLevel, nodes);
                    // Children are added to the adapter first, then cached picks among them are
                    // checked, then the row at mLevel is toggled open.
                    processChildren(nodes);
                    mAdapter.pureExpandOrCollapse(mLevel);
                }
            } else {
                processRequestError(listResultResponseData);
            }
            dismissLoading();
        });
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mDeviceTreeRV.setLayoutManager(layoutManager);
        mAdapter = new RecyclerViewAdapter(this, 0, R.drawable.ic_icon_16px_icon_close_normal, R.drawable.ic_icon_16px_icon_open_normal, 0, true);
        mDeviceTreeRV.setAdapter(mAdapter);

        // Called by the adapter before a check. A check is refused once 100 channels are picked,
        // e.g. with 100 picked a new check returns false and, if asked, shows a toast; unchecking
        // is always allowed.
        mAdapter.setChecker((targetCheckStatus, withToast) -> {
            if (targetCheckStatus && mTotalCheckedCount >= 100) {
                if (withToast) {
                    ToastUtils.show(PickChannelActivity.this, String.format(ResUtils.getString(R.string.allow_add_at_most_count), 100));
                }
                return false;
            }
            return true;
        });

        // Only event type -1 is handled. Only non-organization IPC rows, meaning IPC devices and
        // channels, change PickCache, so checking an organization or NVR row records nothing for
        // that row itself.
        mAdapter.setCheckedChangeListener((node, type, checkStatus, isTriggeredByUser) -> {
            switch (type) {
                case -1:
                    if (!node.isNodeType() && node.isIPC()) {
                        // Unchecking never removes the base channel from the cache, so the channel
                        // that opened the picker stays picked.
                        if (checkStatus == 0 && !mBaseDeviceChannelId.equals(node.getDeviceChannelId())) {
                            PickCache.INS.remove(node);
                        } else if (checkStatus == 1) {
                            PickCache.INS.put(node);
                            // A whole IPC device may have no row in the local channel table yet,
                            // so one is built from its DevBean; channel rows are skipped.
                            if (!node.isChannel() && node.getData() instanceof DevBean) {
                                insertChannelToDb(BeanTransformUtil.transformDevBeanToChannel((DevBean) node.getData()));
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        });

        mAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener<Node>() {
            @Override
            public void onItemClick(int position, Node node) {
                mTempNode = node;
                mLevel = position;
                // Non-leaf organizations load their children on the first open, and later clicks
                // only toggle them. NVRs (non-IPC devices) behave the same way through
                // loadDeviceData. IPC devices, channels and leaf organizations do nothing on
                // click.
                if (node.isNodeType() && !node.isLeaf()) {
                    if (node.isExpand()) {
                        mAdapter.pureExpandOrCollapse(mLevel);
                    } else {
                        loadOrgData(node.getId());
                    }
                } else {
                    if (!node.isNodeType() && !node.isIPC()) {
                        if (node.isExpand()) {
                            mAdapter.pureExpandOrCollapse(mLevel);
                        } else {
                            loadDeviceData(node.getId());
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        mDeviceTreeRV = findViewById(R.id.rv_device_tree);
        mRlEmpty = findViewById(R.id.rl_empty);
        mTvFinish = findViewById(R.id.tv_finish);
        mTvFinish.setOnClickListener(this);
    }

    private void insertChannelToDb(Channel channel) {
        // Inserts only when no row with the same deviceChannelId exists, so repeated loads or
        // checks never add a duplicate row.
        Channel channelFromDb = AppDatabase.getInstance().getChannelDao().loadByDeviceChannelId(channel.getDeviceChannelId());
        if (channelFromDb == null) {
            AppDatabase.getInstance().getChannelDao().insert(channel);
        }
    }

    /**
     * Checks each leaf row whose deviceChannelId is a cached pick and asks the view model to mark
     * its parent; it must run after the rows are in the adapter.
     */
    private void processChildren(List<Node> childrenTree) {
        for (Node childNode : childrenTree) {
            // 跳过叶子组织节点
            if (!childNode.isNodeType() || !childNode.isLeaf()) {
                // 缓存中已选中的叶子节点设置为选中
                if (childNode.isLeaf() && PickCache.INS.containsNode(childNode.getDeviceChannelId(), true)) {
                    childNode.setCheckStatus(1);
                    if (childNode.getParent() != null) {
                        mViewModel.setNodeParentChecked(childNode.getParent());
                    }
                }
            }
        }
    }

    private void processRequestError(ResponseData responseData) {
        // A toast is shown only for codes that ErrorUtil recognises; other failures fail silently
        // apart from the loading indicator being dismissed.
        if (responseData != null && ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
        }
    }

    private void loadDeviceData(String deviceId) {
        loading(false);
        Map<String, Object> queryParams = new LinkedHashMap<>();
        // The reply arrives through the getAllViewChannels observer, not as a return value.
        queryParams.put("device_id", deviceId);
        mViewModel.requestViewChannelList(true, queryParams, false, false);
    }

    private void loadOrgData(String id) {
        loading(false);
        // Only the root request ("0") of a manager-role user uses the admin list; deeper levels
        // always use the user list, even for managers.
        if (LocalStore.INSTANCE.getBoolean("enterprise_role_manager", false) && "0".equals(id)) {
            // 管理员登录，并且查询根目录组织会特殊处理
            mViewModel.requestAdminOrgDevList();
        } else {
            mViewModel.requestUserOrgDevList(id);
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.event_track_fl_right) {
            // The cache is prepared before the search screen opens; request code 1001 is the one
            // onActivityResult reacts to.
            PickCache.INS.combineNotesAndOpts();
            SearchChannelActivity.startAction(this, 1001);
        } else if (id == R.id.tv_finish) {
            // A loading indicator is scheduled for one second later. Once complete() returns, an
            // indicator that is showing is dismissed; otherwise the pending callback is removed so
            // it cannot fire after finish.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    loading(false);
                }
            };
            handler.postDelayed(runnable, 1000);
            PickCache.INS.complete();

            if (isLoading()) {
                dismissLoading();
            } else {
                handler.removeCallbacks(runnable);
            }

            Intent intent = new Intent();
            // The caller reads the picked ids under "CHECKED_CHANNEL_IDS" from the result intent.
            intent.putExtra("CHECKED_CHANNEL_IDS", PickCache.INS.selectedIds());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Pending cache operations are cleared before the activity closes, so leaving by back
        // discards this session's changes.
        PickCache.INS.clearOptsSeq();
        super.onBackPressed();
    }

    public static void startAction(Activity activity, String currentChecked, int requestCodeAddChannel, boolean toDelete) {
        Intent intent = new Intent(activity, PickChannelActivity.class);
        // toDelete decides which extra carries currentChecked and so which mode onCreate takes.
        if (toDelete) {
            intent.putExtra(TO_DELETE_ID, currentChecked);
        } else {
            intent.putExtra(BASE_DEVICE_CHANNEL_ID, currentChecked);
        }
        activity.startActivityForResult(intent, requestCodeAddChannel);
    }

    private void updateOrgTree(DevOrgs orgs) {
        List<DevOrgBean> childOrgs = orgs.getOrgList();
        List<DevBean> devices = orgs.getDeviceList();
        // The empty view appears only when the reply has no organizations and no devices and the
        // adapter holds no rows at all; an empty sub-level of a filled tree keeps the list
        // visible.
        if ((childOrgs == null || childOrgs.size() == 0) && (devices == null || devices.size() == 0)
                && (mAdapter.getAllNodes() == null || mAdapter.getAllNodes().size() == 0)) {
            mRlEmpty.setVisibility(View.VISIBLE);
            mDeviceTreeRV.setVisibility(View.GONE);
            return;
        }

        mRlEmpty.setVisibility(View.GONE);
        mDeviceTreeRV.setVisibility(View.VISIBLE);

        List<Node> childrenTree = new ArrayList<>();

        if (childOrgs != null) {
            for (DevOrgBean childOrg : childOrgs) {
                // An organization counts as a leaf only if the server flags it as a leaf and it
                // has no cameras, e.g. flag 1 with 5 cameras still gives an expandable row.
                boolean isLeaf = childOrg.getIsLeaf() == 1 && childOrg.getCameraCount() == 0;
                Node node = new Node(childOrg.getDeviceOrgId(), isLeaf ? 1 : 0,
                        childOrg.getDeviceOrgName(), true, mTempNode == null ? "-1" : mTempNode.getId());
                node.setCameraCount(childOrg.getCameraCount());
                node.setCameraOnlineCount(childOrg.getCameraOnlineCount());
                node.setData(childOrg);
                childrenTree.add(node);
            }
        }

        if (devices != null) {
            for (DevBean device : devices) {
                Node node = new Node(device.getDeviceId(), checkDeviceNodeIsLeaf(device), device.getDeviceName(), false, mTempNode == null ? "-1" : mTempNode.getId());
                node.setIPC(DeviceType.isIpc(device.getDeviceType()));
                node.setData(device);

                // IPC设备ID后面拼接通道ID，缺省为0
                if (node.isIPC()) {
                    // An IPC with no channel id gets channel 0, e.g. device "D1" becomes "D1/0",
                    // matching the ids used for channel rows and cached picks.
                    if (TextUtils.isEmpty(device.getIpcDeviceChannelId())) {
                        node.setDeviceChannelId(device.getDeviceId() + "/0");
                    } else {
                        node.setDeviceChannelId(device.getDeviceId() + "/" + device.getIpcDeviceChannelId());
                    }

                    if (node.getDeviceChannelId().equals(mToDeleteId)) {
                        mToDeleteNode = node;
                    }
                } else {
                    // NVR rows carry channel totals instead of a channel id, because their
                    // channels load as separate rows later.
                    node.setCameraCount(device.getChannelTotal());
                    node.setCameraOnlineCount(device.getChannelOnlineTotal());
                }
                childrenTree.add(node);
            }
        }

        // At the root the preselection walk runs on the thread pool, because processSuccessor
        // blocks on each child request.
        if (mLevel == -1) {
            mAdapter.setData(childrenTree);

            ThreadPoolManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    mSelectedQueue.clear();
                    processSelectedQueue(childrenTree);
                    processSuccessor();
                }
            });
        } else {
            mAdapter.addData(mLevel, childrenTree);
            processChildren(childrenTree);
            mAdapter.pureExpandOrCollapse(mLevel);
        }
    }

    /**
     * Drains mSelectedQueue on a background thread. For each node it waits for its children
     * synchronously, builds their rows, queues any of them that hold picks, and posts the adapter
     * insert to the main thread. Organizations and NVRs are loaded through different synchronous
     * requests.
     */
    private void processSuccessor() {
        String orgId = null;
        while (!mSelectedQueue.isEmpty()) {
            Node node = mSelectedQueue.poll();
            if (node == null) {
                Timber.d("polled node is null");
                break;
            }

            // 如果是组织节点
            if (node.isNodeType()) {
                // Kept outside the node so the catch block can log which organization failed.
                orgId = node.getId();
                Timber.d("ORG node id : %s", orgId);
                DevOrgsCallable<Node, DevOrgs> devOrgsDevOrgsCallable = new DevOrgsCallable<Node, DevOrgs>(node) {
                    @Override
                    public DevOrgs call() throws Exception {
                        Timber.d("ORG real node id : %s", this.getNode().getId());
                        return mViewModel.requestUserOrgDevListSync(this.getNode().getId());
                    }
                };

                Future<DevOrgs> orgFuture = ThreadPoolManager.getInstance().submit(devOrgsDevOrgsCallable);
                try {
                    DevOrgs orgs = orgFuture.get();
                    // A null reply stops the whole walk and returns at once, which also skips the
                    // delayed scroll-and-dismiss step at the end.
                    if (orgs == null) {
                        mSelectedQueue.clear();
                        return;
                    }
                    List<DevOrgBean> childOrgs = orgs.getOrgList();
                    List<DevBean> devices = orgs.getDeviceList();

                    List<Node> childrenTree = new ArrayList<>();
                    if (childOrgs != null) {
                        for (DevOrgBean childOrg : childOrgs) {
                            boolean isLeaf = childOrg.getIsLeaf() == 1 && childOrg.getCameraCount() == 0;
                            Node childNode = new Node(childOrg.getDeviceOrgId(), isLeaf ? 1 : 0,
                                    childOrg.getDeviceOrgName(), true, devOrgsDevOrgsCallable.getNode().getId());
                            childNode.setCameraCount(childOrg.getCameraCount());
                            childNode.setCameraOnlineCount(childOrg.getCameraOnlineCount());
                            childNode.setData(childOrg);
                            childrenTree.add(childNode);
                        }
                    }

                    if (devices != null) {
                        for (DevBean device : devices) {
                            Node childNode = new Node(device.getDeviceId(), checkDeviceNodeIsLeaf(device), device.getDeviceName(), false, devOrgsDevOrgsCallable.getNode().getId());
                            childNode.setIPC(DeviceType.isIpc(device.getDeviceType()));
                            childNode.setData(device);

                            // IPC设备ID后面拼接通道ID，缺省为0
                            if (childNode.isIPC()) {
                                if (TextUtils.isEmpty(device.getIpcDeviceChannelId())) {
                                    childNode.setDeviceChannelId(device.getDeviceId() + "/0");
                                } else {
                                    childNode.setDeviceChannelId(device.getDeviceId() + "/" + device.getIpcDeviceChannelId());
                                }

                                if (childNode.getDeviceChannelId().equals(mToDeleteId)) {
                                    mToDeleteNode = childNode;
                                }
                            } else {
                                childNode.setCameraCount(device.getChannelTotal());
                                childNode.setCameraOnlineCount(device.getChannelOnlineTotal());
                            }
                            childrenTree.add(childNode);
                        }
                    }

                    // Queues child organizations and NVRs that hold picks, so the loop continues
                    // with the next level.
                    processSelectedQueue(childrenTree);

                    handler.post(new ExpandOrCollapseRunnable<Node>(node, childrenTree) {
                        @Override
                        public void run() {
                            // The position is looked up when the posted task runs, because earlier
                            // inserts move rows; the node object identifies the row wherever it
                            // ends up.
                            int level = mAdapter.getAllNodes().indexOf(getNode());
                            Timber.d("ORG collapse level : %s", level);
                            mAdapter.addData(level, getOrgDataTree());
                            print(getOrgDataTree());
                            mAdapter.pureExpandOrCollapse(level);
                        }
                    });
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                    Timber.d("node.id : %s, node.name : %s, exception : %s",
                            orgId, node.getName(), Log.getStackTraceString(e));
                }
            } else {
                Timber.d("NVR processing node id : %s", node.getId());

                DevOrgsCallable<Node, ChannelListResult> devOrgsCallable = new DevOrgsCallable<Node, ChannelListResult>(node) {
                    @Override
                    public ChannelListResult call() throws Exception {
                        Timber.d("NVR real node id : %s", this.getNode().getId());
                        return mViewModel.requestViewChannelListSync(this.getNode().getId());
                    }
                };

                Future<ChannelListResult> orgFuture = ThreadPoolManager.getInstance().submit(devOrgsCallable);
                try {
                    ChannelListResult temp = orgFuture.get();
                    // A null reply stops the walk and returns, while a reply without a channel
                    // list only skips this NVR and goes on with the queue.
                    if (temp == null) {
                        return;
                    }
                    List<Channel> childrenChannels = temp.getChannels();
                    if (childrenChannels == null) {
                        continue;
                    }
                    List<Node> childrenTree = new ArrayList<>();
                    for (Channel channel : childrenChannels) {

                        if (!"ONLINE".equalsIgnoreCase(channel.getChannelState())
                                && !"OFFLINE".equalsIgnoreCase(channel.getChannelState())) {
                            continue;
                        }

                        channel.setDeviceChannelId(channel.getParentDeviceId() + "/" + channel.getChannelId());
                        Node childNode = new Node(channel.getDeviceChannelId(), 1, channel.getChannelName(), false, devOrgsCallable.getNode().getId());
                        childNode.setIPC(true);
                        childNode.setIsChannel(true);
                        childNode.setData(BeanTransformUtil.transformChannelToDevBean(channel));
                        childNode.setDeviceChannelId(channel.getDeviceChannelId());
                        Timber.d("channelList : deviceChannelId : %s", childNode.getDeviceChannelId());
                        if (childNode.getDeviceChannelId().equals(mToDeleteId)) {
                            mToDeleteNode = childNode;
                        }
                        childrenTree.add(childNode);
                    }
                    processSelectedQueue(childrenTree);

                    handler.post(new ExpandOrCollapseRunnable<Node>(node, childrenTree) {
                        @Override
                        public void run() {
                            int level = mAdapter.getAllNodes().indexOf(getNode());
                            Timber.d("NVR collapse level : %s, node id %s", level, getNode().getId());
                            mAdapter.addData(level, getOrgDataTree());
                            print(getOrgDataTree());
                            // Unlike organization levels, channel rows are leaves and can be picks
                            // themselves, so they are checked here after insertion.
                            processChildren(getOrgDataTree());
                            mAdapter.pureExpandOrCollapse(level);
                        }
                    });
                } catch (ExecutionException | InterruptedException e) {
                    Timber.d("node.id : %s, node.name : %s, exception : %s",
                            node.getId(), node.getName(), Log.getStackTraceString(e));
                    e.printStackTrace();
                }
            }
        }

        // Runs 500 ms after the walk ends. In delete mode it scrolls the row to be deleted to the
        // top of the list, then dismisses the loading indicator.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(mToDeleteId) && mToDeleteNode != null) {
                    int deleteNodePos = mAdapter.getAllNodes().indexOf(mToDeleteNode);
                    RecyclerView.LayoutManager layoutManager = mDeviceTreeRV.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(deleteNodePos, 0);
                    }
                }
                dismissLoading();
            }
        }, 500L);
    }

    /**
     * Returns 0 (expandable) only for a non-IPC device with channels, e.g. an NVR with 4 channels.
     * An IPC, or a non-IPC device with 0 channels, returns 1 (leaf).
     */
    private int checkDeviceNodeIsLeaf(DevBean device) {
        return device.getChannelTotal() > 0 && !DeviceType.isIpc(device.getDeviceType()) ? 0 : 1;
    }

    /**
     * Adds a non-leaf organization or NVR to the queue only if PickCache holds a pick whose parent
     * is that node's id.
     */
    private void processSelectedQueue(List<Node> tree) {
        for (Node node : tree) {
            if (node.isNodeType()) {
                // 含有已选子节点的组织才加入队列
                if (node.isLeaf() || !PickCache.INS.containsParentId(node.getId())) {
                    continue;
                }
                // 设置为部分选中，并且加入到队列
                node.setCheckStatus(2);
                mSelectedQueue.offer(node);
            } else {
                // 跳过叶子设备和通道
                if (node.isLeaf()) {
                    continue;
                }

                // 含有已选子节点的NVR才加入队列
                if (!PickCache.INS.containsParentId(node.getId())) {
                    continue;
                }

                node.setCheckStatus(2);
                mSelectedQueue.offer(node);
            }
        }
        printQueue(mSelectedQueue);
    }

    /**
     * Debug log of the queued names joined by commas; the trailing comma is removed, so A and B
     * log as "A,B".
     */
    private void printQueue(Queue<Node> selectedQueue) {
        StringBuilder buffer = new StringBuilder();
        for (Node node : selectedQueue) {
            buffer.append(node.getName()).append(",");
        }

        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        Timber.d("queue element left : %s", buffer.toString());
    }

    /**
     * Debug log of each row's name and check status for a newly inserted level.
     */
    private void print(List<Node> tree) {
        StringBuilder builder = new StringBuilder();
        for (Node node : tree) {
            builder.append("name : ").append(node.getName()).append(", checked : ").append(node.getCheckStatus()).append(", ");
        }

        Timber.d("orgs : %s", builder.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the search screen (code 1001) redraws every row from the
        // current node states; nothing is fetched again.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
