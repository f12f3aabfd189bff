/*
 * Drives the enterprise home screen: it loads the enterprise list, the favorite channels and the
 * organization tree of the current enterprise, and shows them in one RecyclerView built from a
 * ConcatAdapter of favorites, a device summary row, the org/device tree and a footer. Network
 * results arrive through LiveData observers on EnterpriseHomeVM, while device-added,
 * device-deleted and org-created events arrive through LiveEventBus. Background searches on the
 * thread pool post handler messages 17 to 21 back to the main thread, which then edits the tree.
 * Expansion state is shared through clickedPosition, parentNode and loadMoreStack, which must be
 * set before each query so applyOrgs knows whether to replace the list or insert children, and
 * where paged devices belong. A scroll listener keeps the summary bar and the nearest expanded
 * node pinned above the list.
 */
package com.huawei.holosens.ui.home.enterprise;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModel;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModelFactory;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.adapter.ListFooterAdapter;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.list.view.SIPInfoDialog;
import com.huawei.holosens.ui.devices.organization.OrgTreeViewModelFactory;
import com.huawei.holosens.ui.devices.organization.OrganizationTreeViewModel;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.home.AddDeviceOrgActivity;
import com.huawei.holosens.ui.home.MoveSelectDeviceActivity;
import com.huawei.holosens.ui.home.add.capture.CaptureActivity;
import com.huawei.holosens.ui.home.add.data.model.EnterpriseAddedDeviceInfo;
import com.huawei.holosens.ui.home.data.model.OrganizationPath;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.ui.home.data.model.SingleOrganizationInfo;
import com.huawei.holosens.ui.home.enterprise.adapter.HomeDevOrgAdapter;
import com.huawei.holosens.ui.home.enterprise.adapter.HomeDevSummaryAdapter;
import com.huawei.holosens.ui.home.enterprise.adapter.HomeFavoriteAdapter;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteListBean;
import com.huawei.holosens.ui.home.enterprise.data.model.LoadMoreNode;
import com.huawei.holosens.ui.home.enterprise.data.model.OrgDevicePageBean;
import com.huawei.holosens.ui.home.enterprise.widget.RenameDialog;
import com.huawei.holosens.ui.home.live.SwitchPlayViewActivity;
import com.huawei.holosens.ui.home.search.EnterpriseSearchActivity;
import com.huawei.holosens.ui.login.activity.HwAccountLoginActivity;
import com.huawei.holosens.ui.main.EnterpriseTabConfigStrategy;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.main.TabConfigStrategy;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.enterprise.EnterpriseSwitchActivity;
import com.huawei.holosens.ui.widget.DeviceUnregisteredDialog;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ManagementNotOpenedUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * Views are looked up and observers registered in initView, with the fragment as lifecycle owner;
 * onResume chooses between the login, no-enterprise and list states and starts the enterprise
 * query each time the screen returns.
 */
public class EnterpriseHomeFragment extends BaseFragment implements View.OnClickListener {
    private TextView enterpriseNameView;
    private TextView onlineCountView;
    private TextView cameraCountView;
    private SmartRefreshLayout refreshLayout;
    private OrganizationTreeViewModel orgTreeViewModel;
    private TipDialog deleteOrgDialog;
    private RenameDialog renameDialog;
    private RelativeLayout devSummaryLayout;
    private RelativeLayout fixedNodeLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EnterpriseHomeVM viewModel;
    private HomeDevOrgAdapter orgAdapter;
    private HomeDevSummaryAdapter summaryAdapter;
    private HomeFavoriteAdapter favoriteAdapter;
    private ConcatAdapter concatAdapter;
    private ListFooterAdapter footerAdapter;
    private PercentRelativeLayout emptyLayout;
    private LinearLayout enterpriseNameLayout;
    private LinearLayout loginLayout;
    private LinearLayout noEnterpriseLayout;
    private TextView loginButton;
    private LoadingView loadingView;
    private View orgItemView;
    private View nvrItemView;
    private DeviceBasicInfoViewModel deviceInfoViewModel;
    private TipDialog switchDialog;
    private ImageView searchButton;
    private ImageView addButton;

    // 当前企业id
    private String currentEnterpriseId;
    // 分页加载中的节点栈
    private Stack<LoadMoreNode> loadMoreStack = new Stack<>();
    // 是否是第一次加载列表，用于控制显示哪个控件
    private boolean firstLoad = true;
    // 记录点击（即被查找子节点的）的位置，当查找上级节点中的所有子节点，此值为-1。后续对orgList更新是，判断使用插入还是替换
    private int clickedPosition = -1;
    // 记录点击重命名的item位置
    private int renamePosition = -1;
    /**
     * Created on first use and reused; it shows SIP data for selectedDevice.
     */
    private SIPInfoDialog sipInfoDialog;
    /**
     * Device whose unregistered dialog was last opened; the SIP and detail actions read this field
     * at click time rather than the tapped position.
     */
    private Device selectedDevice;
    private DeviceUnregisteredDialog unregisteredDialog;
    private SwipeMenuLayout swipeMenu;
    // 点击时作为parent设置给新子节点
    private Node parentNode;
    /**
     * Built lazily in showAddPopup and reused afterwards.
     */
    private EnterpriseHomePopWindow addPopup;
    /**
     * Home tab icon taken from the activity's strategy in onResume and used as the scroll-to-top
     * control; it stays null until the first resume.
     */
    private ImageView scrollTopView;
    /**
     * True once the first list row has scrolled off the top; scrollToTop only acts then, and
     * setScrollButtonState reads it.
     */
    private boolean scrolledDown;
    /**
     * Org node chosen for deletion; removeOptionNode removes it once the delete request succeeds.
     */
    private Node optionNode;
    /**
     * Node currently drawn in the pinned header, null whenever the header is hidden; it is
     * compared by identity so the header is rebound only when a different node reaches the top.
     */
    private Node expandedNode;
    /**
     * Root org from the last successful home response; it supplies the camera totals and is the
     * org handed to the move-device screen.
     */
    private DevOrgBean topOrg;
    // 请求子节点期间禁止再次点击组织
    private boolean clickBlocked;
    // 选中的设备组织
    private DevOrgBean selectedOrg;
    /**
     * Reused buffer for the summary bar's on-screen position; onScrolled fills it and
     * updateFixedNodePosition reads it in the same pass.
     */
    private final int[] screenLocation = new int[2];
    /**
     * Rename and delete targets are kept in fields because each dialog is built once and its
     * callbacks read these values at confirm time.
     */
    private DevOrgBean renameOrg;
    private DevOrgBean deleteOrg;
    /**
     * Mirrors onResume/onPause; the scroll-to-top button is enabled only while this is true.
     */
    private boolean resumed;
    /**
     * True while loadingView is shown by showLoadingState, so hideLoadingDialog calls hide only
     * once per show.
     */
    private boolean loadingShown;
    /**
     * Handles taps on rows of the org tree; positions are indexes in orgAdapter's visible node
     * list, not in the concatenated RecyclerView.
     */
    public HomeDevOrgAdapter.OnItemClickListener itemClickListener = new HomeDevOrgAdapter.OnItemClickListener() {
        @Override
        public void onDeviceClick(int position, Node node) {
            // 组织不实现点击
            if (!(node.getData() instanceof Device)) {
                return;
            }
            Device specifyObj = (Device) node.getData();
            // 设备未注册情况不予跳转
            if (specifyObj.isUnregistered()) {
                ToastUtils.showToast(context, R.string.device_unregister);
                return;
            }
            // playDevice opens the multi-view player only for non-leaf device nodes; nodes built
            // in this class are leaves exactly when the device is an IPC.
            playDevice(node);
        }

        @Override
        public void onUnregisteredClick(int position, Node node) {
            // 设备未注册
            showUnregisteredDialog(position, node);
        }

        @Override
        public void onOrgClick(int position, Node node) {
            // 正在刷新时不允许点击组织
            if (refreshLayout.isRefreshing()) {
                return;
            }
            // Collapsing an org that sits on top of the paging stack first puts back the rows cut
            // away below it, so collapse works on the full list.
            if (node.isExpand()) {
                // 已展开：若该节点有分页缓存，先恢复被截掉的节点
                if (!loadMoreStack.empty() && loadMoreStack.peek().getNode() == node) {
                    LoadMoreNode cutNodes = loadMoreStack.pop();
                    // Called after the pop so the footer returns once no paging remains.
                    updateFooterVisibility();
                    orgAdapter.restoreCutNodes(cutNodes.getCutNodes());
                }
                orgAdapter.collapse(position);
            } else {
                // 未展开：请求子节点，1s后关闭加载提示
                if (clickBlocked) {
                    return;
                }
                // An org whose isEmpty() is true is not queried, so tapping it does nothing.
                selectedOrg = (DevOrgBean) node.getData();
                if (!selectedOrg.isEmpty()) {
                    // dismissLoadingTask calls showLoading(false) after 1000 ms and observeOrgs
                    // removes it when the reply arrives, so the indicator only appears if the
                    // reply takes longer than a second.
                    handler.postDelayed(dismissLoadingTask, 1000);
                    // These fields tell applyOrgs to insert the reply under this row and give the
                    // new nodes this node's id as parent; clickBlocked is cleared in observeOrgs
                    // whether the query succeeds or fails.
                    clickBlocked = true;
                    clickedPosition = position;
                    parentNode = node;
                    viewModel.queryDevOrgs(selectedOrg.getDeviceOrgId());
                }
            }
        }

        @Override
        public void onNvrClick(int position, Node node) {
            // An expanded NVR row collapses through toggle; channel rows never take part in
            // paging.
            if (node.isExpand()) {
                orgAdapter.toggle(position);
            } else {
                Device device = (Device) node.getData();
                // 设备未注册
                if (device.isUnregistered()) {
                    showUnregisteredDialog(position, node);
                } else {
                    // Devices that are unregistered or have no allocated channels were marked not
                    // expandable when their nodes were built, so they stay closed.
                    if (!node.isExpandable()) {
                        return;
                    }
                    clickedPosition = position;
                    parentNode = node;
                    // Channels come from the device object already held in the node, so no request
                    // is made.
                    appendChannels(device.getChannels());
                }
            }
        }

        @Override
        public void onChannelClick(int position, Node node) {
            handleNodeChannelClick(node, position);
        }

        @Override
        public void onNodeClick(int position, Node node) {

        }
    };
    /**
     * Posted by onOrgClick with a 1000 ms delay and cancelled in observeOrgs.
     */
    private Runnable dismissLoadingTask = new Runnable() {
        @Override
        public void run() {
            showLoading(false);
        }
    };
    /**
     * Handles the swipe options on org rows; the chosen org is stored in a field before its dialog
     * opens because the dialog callbacks run later.
     */
    public HomeDevOrgAdapter.OnOptionClickListener optionClickListener = new HomeDevOrgAdapter.OnOptionClickListener() {
        @Override
        public void onMoveDevice(int position, Node node) {
            // 移动设备
            if (node.isOrg()) {
                // Results for request code 101 come back through onActivityResult, which resets
                // the list on RESULT_OK.
                MoveSelectDeviceActivity.startForResult(EnterpriseHomeFragment.this, context, node.getId(), node.getName(), 101);
            }
        }

        @Override
        public void onDeleteOrg(int position, Node node) {
            // 删除组织
            optionNode = node;
            deleteOrg = (DevOrgBean) node.getData();
            showDeleteOrgDialog();
        }

        @Override
        public void onRenameOrg(int position, Node node) {
            Timber.e("onRenameOrg");
            // 重命名
            renamePosition = position;
            renameOrg = (DevOrgBean) node.getData();
            showRenameDialog();
        }
    };

    /**
     * Closed management looks the channel up locally to show the not-opened dialog, unallocated
     * channels only toast, and otherwise the live view opens with every favorite channel loaded
     * from the database as its playlist.
     */
    private Action1<FavoriteChannelItem> favoriteClickListener = new Action1<FavoriteChannelItem>() {
        @Override
        public void call(FavoriteChannelItem channelItem) {
            if (!channelItem.isManagementOpened()) {
                // 从数据库查询通道
                Channel channel = AppDatabase.getInstance().channelDao().loadByDeviceChannelId(channelItem.getDeviceChannelId());
                if (channel == null) {
                    ToastUtils.showToast(context, R.string.access_subscription_service_not_enabled);
                } else {
                    // 展示未开通对话框
                    ManagementNotOpenedUtil.showManagementNotOpenedDialog(context, channel);
                }
            } else if (channelItem.isUnAllocated()) {
                ToastUtils.showToast(context, R.string.channel_unallocated);
            } else {
                // 收藏列表中所有通道id
                ArrayList<String> favoriteDeviceChannelIds = new ArrayList<>();
                for (FavoriteChannelItem item : favoriteAdapter.getFavoriteList().getChannelItems()) {
                    favoriteDeviceChannelIds.add(item.getDeviceChannelId());
                }
                // 根据通道id从数据库中查询所有通道
                List<Channel> favoriteChannels = AppDatabase.getInstance().channelDao().loadChannelListByIds(favoriteDeviceChannelIds);
                JumpLiveBroadUtil.jumpToLive(context, channelItem.getDeviceChannelId(), favoriteChannels);
            }
        }
    };
    /**
     * Runs on every scroll step: it shows the pinned summary bar once the list's first row is gone
     * and chooses which expanded node, if any, is pinned below it.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // Position 0 is the first row of the concatenated list; once it leaves the top, the
            // pinned summary replaces the in-list summary row, whose swipe menu is closed.
            if (firstVisibleItem >= 1) {
                devSummaryLayout.setVisibility(View.VISIBLE);
                summaryAdapter.closeSwipeMenu();
                // The flag changes only when the boundary is crossed, so the tab icon is updated
                // once per crossing rather than on every scroll step.
                if (!scrolledDown) {
                    scrolledDown = true;
                    setScrollButtonState(resumed);
                }
            } else {
                devSummaryLayout.setVisibility(View.INVISIBLE);
                swipeMenu.f();
                if (scrolledDown) {
                    scrolledDown = false;
                    setScrollButtonState(resumed);
                }
            }

            // Fills screenLocation, which later serves as the top of the pinned area.
            devSummaryLayout.getLocationOnScreen(screenLocation);
            int topPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            RecyclerView.ViewHolder vhAtCompletePosition =
                    EnterpriseHomeFragment.this.recyclerView.findViewHolderForAdapterPosition(topPosition);

            // 如果不是设备或组织的item, 隐藏固定节点
            if (!(vhAtCompletePosition instanceof HomeDevOrgAdapter.IpcVH || vhAtCompletePosition instanceof HomeDevOrgAdapter.NvrVH || vhAtCompletePosition instanceof HomeDevOrgAdapter.OrgVH)) {
                fixedNodeLayout.setVisibility(View.INVISIBLE);
                expandedNode = null;
                return;
            }

            // 获取的是recycleView中第一个可见的item在adapter中的位置
            int beforeItemCount = countItemsBefore();
            // Converts the list position into an orgAdapter index; with one favorites row and one
            // summary row, beforeItemCount is 2 and list position 5 maps to node 3.
            int findPosition = topPosition - beforeItemCount;
            Node node = orgAdapter.getNodes().get(findPosition);
            // An expanded node pins itself, otherwise its parent is pinned, and a collapsed node
            // with no parent pins nothing.
            Node fixedNode = node.isExpand() ? node : node.getParent() != null ? node.getParent() : null;
            if (fixedNode == null) {
                fixedNodeLayout.setVisibility(View.INVISIBLE);
                expandedNode = null;
                return;
            }

            // 根据代表要固定的节点的item，计算出上个item的偏移位置
            int upperNodePosition = orgAdapter.getNodes().indexOf(fixedNode) + beforeItemCount;
            View upperNodeItem = layoutManager.findViewByPosition(upperNodePosition);
            // 若该node的位置正好在刷新总结之下
            if (upperNodeItem != null) {
                int[] upperLocation = new int[2];
                upperNodeItem.getLocationOnScreen(upperLocation);
                // If that node's own row is still on screen below the bottom of the summary bar,
                // it is visible in the list and needs no pinned copy.
                if (upperLocation[1] > screenLocation[1] + devSummaryLayout.getHeight()) {
                    fixedNode = null;
                }
            }

            updateFixedNodeView(beforeItemCount, findPosition, fixedNode);
        }
    };

    private void onMoveDeviceViewClick(View view) {
        showMoveDeviceActivity();
    }

    private void onMoveDeviceButton(View view) {
        swipeMenu.h();
        showMoveDeviceActivity();
    }

    /**
     * Handles the home org query; code 1000 is treated as success. The first org in the list is
     * the enterprise root, and its counts fill both the in-list and the pinned summary.
     */
    private void handleOrgResponse(ResponseData<DevOrgs> result) {
        if (result.getCode() != 1000) {
            hideLoadingDialog();
            // firstLoad is left unchanged on failure, so the empty layout replaces the list only
            // if the list was never filled.
            setContentVisibility(firstLoad);
            finishRefreshing(false);
            showResponseErrorToast(result);
            return;
        }
        if (result.getData() == null || result.getData().getOrgList() == null || result.getData().getOrgList().size() == 0 || result.getData().getOrgList().get(0) == null) {
            hideLoadingDialog();
            setContentVisibility(true);
            // Keeps firstLoad true so the next successful response builds the list from scratch.
            firstLoad = true;
            finishRefreshing(false);
            return;
        }
        this.topOrg = result.getData().getOrgList().get(0);
        int cameraCount = this.topOrg.getCameraCount();
        summaryAdapter.setCameraCount(cameraCount, this.topOrg.getCameraOnlineCount());
        onlineCountView.setText(String.valueOf(this.topOrg.getCameraOnlineCount()));
        cameraCountView.setText(getString(R.string.slash_num, cameraCount));
        // When firstLoad is false only the counts above are refreshed and the tree stays as it is.
        if (firstLoad) {
            // 无设备且无下级组织
            if (cameraCount == 0 && this.topOrg.isLeaf()) {
                // isLeaf means the root has no child orgs; with zero cameras as well there is
                // nothing to list, and the refresh is ended here because no child query follows.
                setContentVisibility(true);
                hideLoadingDialog();
                orgAdapter.setNodes(new ArrayList<>());
                favoriteAdapter.setFavoriteList(null);
                finishRefreshing(true);
            } else {
                setContentVisibility(false);
                // This root node becomes parentNode with parent id "-1". Its children carry its id
                // as parent id, and its "-1" marks top-level paging in addRootNode.
                // clickedPosition is reset to -1, so applyOrgs replaces the list.
                clickedPosition = -1;
                parentNode = new Node(topOrg.getDeviceOrgId(), "-1", topOrg, topOrg.getDeviceOrgName());
                // The children arrive in observeOrgs, which passes them to applyOrgs.
                viewModel.queryDevOrgs(topOrg.getDeviceOrgId());
                firstLoad = false;
            }
        }
    }

    @Override
    public void onPermissionResult(int requestCode, @NonNull List<String> list) {
        // Request code 1 is the one onAddDeviceClick uses for the camera permission; the scanner
        // then opens with request code 102.
        super.onPermissionResult(requestCode, list);
        // 扫码
        if (requestCode == 1) {
            CaptureActivity.startForResult(EnterpriseHomeFragment.this.baseActivity, 102);
        }
    }

    /**
     * Result of deleteDevOrg from the delete dialog; the loading dialog is dismissed first and the
     * list is changed in its dismiss callback.
     */
    private void observeDeleteResult() {
        viewModel.getRemoveResultLiveData().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> result) {
                dismissLoading(new LoadingDialog.DialogListener() {
                    @Override
                    public void onDismiss() {
                        int code = result.getCode();
                        if (code == 1000) {
                            ToastUtils.showToast(context, R.string.delete_success);
                            // On failure the delete dialog stays open so the user can retry or
                            // cancel.
                            deleteOrgDialog.dismiss();
                            // 移除被删除的组织节点
                            removeOptionNode();
                        } else {
                            if (ErrorUtil.INSTANCE.hasCodeMessage(code)) {
                                ToastUtils.showTextToast(context, ErrorUtil.INSTANCE.getCodeMessage(code));
                            } else {
                                Timber.e("may be token account state abnormal. code: %s, error_code: %s", result.getCode(), result.getErrorCode());
                            }
                        }
                    }
                });
            }
        });
    }

    private void observeDevicePage() {
        // 观察获取设备列表下一页状态
        viewModel.getOrgDevicePageLiveData().observe(this, new Observer<ResponseData<OrgDevicePageBean>>() {
            @Override
            public void onChanged(ResponseData<OrgDevicePageBean> result) {
                // On failure the footer is released and the stack entry kept, so pulling up again
                // repeats the same page request.
                int code = result.getCode();
                if (code != 1000) {
                    if (!ErrorUtil.INSTANCE.hasCodeMessage(code)) {
                        refreshLayout.finishLoadMore(false);
                        Timber.e("may be token account state abnormal. code: %s, error_code: %s", result.getCode(), result.getErrorCode());
                    } else {
                        refreshLayout.finishLoadMore(false);
                        ToastUtils.showTextToast(context, ErrorUtil.INSTANCE.getCodeMessage(code));
                    }
                    return;
                }
                refreshLayout.finishLoadMore(true);
                DeviceListBean deviceListBean = result.getData().getDeviceListBean();
                // createDeviceNodes reads parentNode for the parent id, so it is swapped to the
                // paging org for this call and restored afterwards, keeping the value set by the
                // last org tap.
                Node clickedNode = parentNode;
                parentNode = loadMoreStack.peek().getNode();
                List<Node> deviceNodes = createDeviceNodes(deviceListBean);
                parentNode = clickedNode;
                // With more pages left the entry stays on the stack and its stored offset becomes
                // currentPage - 1; onLoadMore sends that offset plus one. On the last page the
                // rows cut off below the org are appended after its devices, so they reappear in
                // their old order.
                if (deviceListBean.hasMorePage()) {
                    // 只更新页码
                    loadMoreStack.peek().setCurrentPageOffset(deviceListBean.getCurrentPage() - 1);
                } else {
                    // 若没有下一页,弹出loadMore
                    deviceNodes.addAll(loadMoreStack.pop().getCutNodes());
                    // 仍然有上一栈结点
                    refreshLayout.setEnableLoadMore(!loadMoreStack.isEmpty());
                    // The footer check runs 1000 ms after the pop rather than together with these
                    // rows.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateFooterVisibility();
                        }
                    }, 1000);
                }
                // appendNodes receives the new devices, followed on the last page by the restored
                // rows.
                orgAdapter.appendNodes(deviceNodes);
            }
        });
    }

    /**
     * Result of renameDevOrg; on success the name is read back from the dialog input and written
     * into the node at renamePosition.
     */
    private void observeOrgRename() {
        viewModel.getOperationResultLiveData().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> result) {
                dismissLoading(new LoadingDialog.DialogListener() {
                    @Override
                    public void onDismiss() {
                        int code = result.getCode();
                        if (code == 1000) {
                            ToastUtils.showToast(context, R.string.modify_success);
                            //更新orgAdapter里面对应位置的数据
                            updateOrgName(renamePosition, renameDialog.getInputText());
                            renameDialog.dismiss();
                        } else {
                            if (ErrorUtil.INSTANCE.hasCodeMessage(code)) {
                                ToastUtils.showTextToast(context, ErrorUtil.INSTANCE.getCodeMessage(code));
                            } else {
                                Timber.e("may be token account state abnormal. code: %s, error_code: %s", result.getCode(), result.getErrorCode());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Replies to every queryDevOrgs call, from the first-load root query and from org taps alike;
     * whatever the outcome it cancels the pending loading task, hides both indicators and unblocks
     * org taps.
     */
    private void observeOrgs() {
        viewModel.getDevOrgsLiveData().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> result) {
                handler.removeCallbacks(dismissLoadingTask);
                if (result.isSuccess()) {
                    finishRefreshing(true);
                    applyOrgs(result.getData());
                } else {
                    if (ErrorUtil.INSTANCE.hasCodeMessage(result.getCode())) {
                        ToastUtils.showTextToast(context, ErrorUtil.INSTANCE.getCodeMessage(result.getCode()));
                    } else if (ErrorUtil.INSTANCE.hasErrorCodeMessage(result.getErrorCode())) {
                        ToastUtils.showTextToast(context, ErrorUtil.INSTANCE.getErrorCodeMessage(result.getErrorCode()));
                    } else {
                        Timber.e("may be token overdue.");
                    }
                    finishRefreshing(false);
                }
                hideLoadingDialog();
                hideLoading();
                clickBlocked = false;
            }
        });
    }

    /**
     * Main-thread half of the background searches: 17 updates camera counts along an org chain
     * (arg1 equal to 1 means online, arg2 is the delta), 19 inserts a device under an expanded
     * org, 18 only ends loading, 20 inserts a new org at the row in arg1, and 21 inserts a device
     * at top level.
     */
    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        if (msg.what == 17) {
            // 根据设备在线状态刷新设备所在组织及其上级组织的数量
            updateCameraCounts((Node) msg.obj, msg.arg1 == 1, msg.arg2);
            hideLoading();
        } else if (msg.what == 19) {
            // 新设备
            addChildNode(msg);
        } else if (msg.what == 18) {
            hideLoading();
        } else if (msg.what == 20) {
            // 新建组织
            handleOrgInserted(msg);
        } else if (msg.what == 21) {
            // 单个设备的情况
            addRootNode(msg);
        } else {
            Timber.e("unknown msg.");
        }
    }

    /**
     * Each response is paired with the action passed to queryEnterprise: 1 comes from
     * pull-to-refresh and 2 from onResume. A refresh failure only stops the spinner, while other
     * failures also show the empty layout on first load.
     */
    private void observeEnterprises() {
        viewModel.getEnterpriseBeanLiveData().observe(this, new Observer<Pair<ResponseData<EnterpriseBean>, Integer>>() {
            @Override
            public void onChanged(Pair<ResponseData<EnterpriseBean>, Integer> result) {
                // A null response is handled the same way as a failed one.
                if (result.first == null) {
                    if (result.second == 1) {
                        finishRefreshing(false);
                    } else {
                        ToastUtils.showToast(baseActivity, R.string.enterprise_list_query_failed);
                        handleLoadError();
                    }

                    return;
                }

                if (result.first.isSuccess()) {
                    handleEnterpriseResult(result.first.getData(), result.second);
                } else {
                    showErrorToast(result.first, getString(R.string.enterprise_list_query_failed));
                    if (result.second == 1) {
                        finishRefreshing(false);
                    } else {
                        handleLoadError();
                    }
                }
            }
        });
    }

    private void observeEnterpriseList() {
        viewModel.getEnterpriseListLiveData().observe(this, new Observer<ResponseData<List<EnterpriseBean.EnterpriseListBean>>>() {
            @Override
            public void onChanged(ResponseData<List<EnterpriseBean.EnterpriseListBean>> result) {
                // 判断当前企业列表和接受邀请后企业列表是否一致，确定tab展示隐藏
                if (result.isSuccess()) {
                    EnterpriseBean enterpriseBean = new EnterpriseBean();
                    enterpriseBean.setEnterpriseList(result.getData());
                    boolean isHide = isSameEnterpriseList(enterpriseBean);
                    setTabVisibility(isHide);
                }
            }
        });
    }

    /**
     * Compares by enterprise id and position, so the same ids in another order count as different.
     * Any exception while reading the stored JSON makes the stored list empty, and then the two
     * match only if the fresh list is empty too.
     */
    private boolean isSameEnterpriseList(EnterpriseBean enterpriseBean) {
        List<EnterpriseBean.EnterpriseListBean> enterpriseNewList = enterpriseBean.getEnterpriseList();
        List<EnterpriseBean.EnterpriseListBean> enterpriseInviteList;
        try {
            enterpriseInviteList = new Gson().fromJson(LocalStore.INSTANCE.getString("enterprise_invite_list"), EnterpriseBean.class).getEnterpriseList();
        } catch (Exception e) {
            Timber.d("converting enterprise invite list error");
            enterpriseInviteList = new ArrayList<>();
        }
        if (enterpriseInviteList.size() != enterpriseNewList.size()) {
            return false;
        }
        for (int i = 0; i < enterpriseInviteList.size(); i++) {
            if (!enterpriseNewList.get(i).getEnterpriseId().equals(enterpriseInviteList.get(i).getEnterpriseId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Favorites are replaced only on code 1000 with non-null data; on other codes a toast appears
     * only when ErrorUtil knows the code, and the favorites already shown stay on screen.
     */
    private void observeFavorites() {
        viewModel.getFavoriteListLiveData().observe(this, new Observer<ResponseData<FavoriteListBean>>() {
            @Override
            public void onChanged(ResponseData<FavoriteListBean> result) {
                Timber.e("getFavoriteList result.");
                if (result.getCode() != 1000) {
                    if (ErrorUtil.INSTANCE.hasCodeMessage(result.getCode())) {
                        ToastUtils.showTextToast(context, ErrorUtil.INSTANCE.getCodeMessage(result.getCode()));
                    }
                    return;
                }
                FavoriteListBean favoriteList = result.getData();
                if (favoriteList == null) {
                    ToastUtils.showTextToast(context, getString(R.string.favorite_list) + getString(R.string.data_error));
                    return;
                }
                favoriteAdapter.setFavoriteList(favoriteList);
            }
        });
    }

    /**
     * Empties both adapters and hides both pinned bars; unlike resetListState it leaves the paging
     * stack and firstLoad untouched.
     */
    private void clearContent() {
        orgAdapter.setNodes(new ArrayList<>());
        favoriteAdapter.setFavoriteList(null);
        devSummaryLayout.setVisibility(View.INVISIBLE);
        fixedNodeLayout.setVisibility(View.INVISIBLE);
    }

    private void observeOrgInfo() {
        viewModel.getHomeDevOrgsLiveData().observe(this, data -> handleOrgResponse(data));
    }

    /**
     * Collects the channels offered to the live player as siblings of the tapped node: the devices
     * under its nearest org ancestor, or the top-level devices when there is none. An IPC
     * contributes its first channel, any other device each allocated channel, and unregistered or
     * channel-less devices nothing.
     */
    private List<Channel> getChannelsOfNode(Node selectedNode) {
        // 遍历列表找出node所在层级的所有通道
        if (!(selectedNode.getData() instanceof Device) && !(selectedNode.getData() instanceof Channel)) {
            return Collections.emptyList();
        }

        // 是否为顶层节点
        boolean keepOrgNodes = selectedNode.getParent() == null;
        List<Node> sameLevelNodes;
        // 找不到所在组织时读取全部列表
        Node keyNode = selectedNode;
        // 得到node所在层级的所有设备节点
        if (keepOrgNodes) {
            sameLevelNodes = orgAdapter.getNodes();
        } else {
            // 尝试找到所在组织
            while (keyNode != null && !(keyNode.getData() instanceof DevOrgBean)) {
                keyNode = keyNode.getParent();
            }
            if (keyNode == null) {
                keepOrgNodes = true;
                sameLevelNodes = orgAdapter.getNodes();
            } else {
                keepOrgNodes = false;
                // Only direct children of that org are scanned, so devices inside its sub-orgs are
                // left out.
                sameLevelNodes = keyNode.getChildren();
            }
        }
        List<Channel> channels = new ArrayList<>();
        for (Node node : sameLevelNodes) {
            if (node.getData() instanceof Device) {
                // 读取全部列表时只取顶层设备
                if (keepOrgNodes && node.getParent() != null) {
                    continue;
                }
                Device device = (Device) node.getData();
                if (device.isUnregistered()) {
                    continue;
                }
                if (ArrayUtil.isEmpty(device.getChannels())) {
                    continue;
                }
                if (DeviceType.isIpc(device.getDeviceType())) {
                    channels.add(device.getChannels().get(0));
                } else {
                    for (Channel channel : device.getChannels()) {
                        if (channel.isUnAllocated()) {
                            continue;
                        }
                        channels.add(channel);
                    }
                }
            }
        }
        return channels;
    }

    /**
     * Receives the org path of a newly added device, requested in observeDeviceAdded.
     */
    private void observeAddedDevice() {
        orgTreeViewModel.getAddedDeviceInfoLiveData().observe(this, new Observer<EnterpriseAddedDeviceInfo>() {
            @Override
            public void onChanged(EnterpriseAddedDeviceInfo info) {
                if (info.getOrgList() == null) {
                    // 无组织信息时重新加载列表
                    hideLoading();
                    resetListState();
                    // resetListState sets firstLoad, so showLoadingState shows the full-screen
                    // loader before both queries start.
                    showLoadingState();
                    viewModel.queryHomeOrgs();
                    viewModel.queryFavorites();
                } else {
                    addDevicesToOrgs(info);
                }
            }
        });
    }

    /**
     * Builds a collapsed node for one device under the given parent id; type 1 is used for IPCs
     * and 0 otherwise, and IPC nodes are leaves.
     */
    private Node createDeviceNode(Device device, String parentId) {
        Node deviceNode = new Node(device.getDeviceId(), getDeviceNodeType(device), device.getDeviceName(), false, parentId);
        deviceNode.setLeaf(DeviceType.isIpc(device.getDeviceType()));
        deviceNode.setData(device);
        // 未注册或未分配通道的设备不能展开
        if (device.isUnregistered() || device.getChannelAllocatedTotal() == 0) {
            deviceNode.setExpandable(false);
        }
        return deviceNode;
    }

    /**
     * SIP info requested from the unregistered-device dialog; it is shown only on code 1000.
     */
    private void observeSipInfo() {
        deviceInfoViewModel.getSIPInfo().observe(this, new Observer<ResponseData<SIPInfoBean>>() {
            @Override
            public void onChanged(ResponseData<SIPInfoBean> result) {
                if (result.getCode() == 1000) {
                    showSipInfoDialog(result.getData());
                } else {
                    if (ErrorUtil.INSTANCE.hasCodeMessage(result.getCode())) {
                        ToastUtils.showTextToast(context, ErrorUtil.INSTANCE.getCodeMessage(result.getCode()));
                    } else {
                        Timber.e("may be token overdue.");
                    }
                }
            }
        });
    }

    /**
     * Same construction as createDeviceNode for a whole page, with the parent id taken from
     * parentNode at call time, or "-1" when it is null, so callers set parentNode first. Null or
     * empty input returns an empty mutable list that callers can still append to.
     */
    private List<Node> createDeviceNodes(DeviceListBean deviceListBean) {
        List<Node> deviceNodes = new ArrayList<>();
        if (deviceListBean == null || deviceListBean.getDevices() == null || deviceListBean.getDevices().size() == 0) {
            return deviceNodes;
        }
        for (Device device : deviceListBean.getDevices()) {
            Node deviceNode = new Node(device.getDeviceId(), getDeviceNodeType(device), device.getDeviceName(), false, parentNode == null ? "-1" : parentNode.getId());
            deviceNode.setLeaf(DeviceType.isIpc(device.getDeviceType()));
            deviceNode.setData(device);
            // 设备失效或分配的通道为0
            if (device.isUnregistered() || device.getChannelAllocatedTotal() == 0) {
                deviceNode.setExpandable(false);
            }
            deviceNodes.add(deviceNode);
        }

        return deviceNodes;
    }

    /**
     * Org nodes use type 0 and the org flag; their parent id comes from parentNode in the same way
     * as for devices.
     */
    private List<Node> createOrgNodes(List<DevOrgBean> orgBeans) {
        List<Node> orgNodes = new ArrayList<>();
        if (orgBeans == null) {
            return orgNodes;
        }
        for (DevOrgBean orgBean : orgBeans) {
            Node orgNode = new Node(orgBean.getDeviceOrgId(), 0, orgBean.getDeviceOrgName(), true, parentNode == null ? "-1" : parentNode.getId());
            orgNode.setData(orgBean);
            orgNodes.add(orgNode);
        }
        return orgNodes;
    }

    /**
     * Removes the deleted org row from both node lists and, if it had a parent, recomputes that
     * parent: it stays non-leaf only while another org child remains, and it collapses when its
     * org reports itself empty.
     */
    private void removeOptionNode() {
        int removePosition = orgAdapter.getNodes().indexOf(optionNode);

        orgAdapter.getNodes().remove(optionNode);
        orgAdapter.getAllNodes().remove(optionNode);
        orgAdapter.notifyItemRangeRemoved(removePosition, 1);
        Node parent = optionNode.getParent();
        // A top-level org has no parent whose state must follow.
        if (parent == null) {
            return;
        }
        List<Node> deletedList = parent.getChildren();
        if (deletedList != null && deletedList.remove(optionNode)) {
            boolean isLeaf = true;
            for (Node node : deletedList) {
                if (node.getData() instanceof DevOrgBean) {
                    isLeaf = false;
                    break;
                }
            }
            DevOrgBean devOrgsBean = (DevOrgBean) parent.getData();
            devOrgsBean.setIsLeaf(isLeaf ? 1 : 0);
            if (devOrgsBean.isEmpty()) {
                parent.setExpand(false);
            }
            int orgPosition = orgAdapter.getNodes().indexOf(parent);
            orgAdapter.notifyItemChanged(orgPosition);
        }
    }

    /**
     * Public entry point; it does nothing while the first row is still visible.
     */
    public void scrollToTop() {
        if (scrolledDown) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Turns one queryDevOrgs reply into nodes, orgs first and then the first page of devices. With
     * clickedPosition -1 the list is replaced; otherwise the nodes become children of the tapped
     * row, which is then toggled open. When more device pages exist a LoadMoreNode for parentNode
     * is pushed so pull-up loading can continue it.
     */
    private void applyOrgs(DevOrgs devOrgs) {
        if (devOrgs == null) {
            return;
        }
        List<Node> newNodes = new ArrayList<>(createOrgNodes(devOrgs.getOrgList()));
        DeviceListBean deviceListBean = devOrgs.getHomeDeviceList();
        newNodes.addAll(createDeviceNodes(deviceListBean));
        // 是否还有下一页
        boolean supportLoadmore = deviceListBean != null && deviceListBean.hasMorePage();
        // 加载顶层
        if (clickedPosition == -1) {
            if (supportLoadmore) {
                // 必需存储，因为loadMore需要
                LoadMoreNode loadMoreNode = new LoadMoreNode(parentNode, 0, new ArrayList<Node>());
                // The root entry keeps an empty cut list because nothing lies below the root.
                loadMoreStack.push(loadMoreNode);
            }
            orgAdapter.setNodes(newNodes);
        } else {
            if (supportLoadmore) {
                // The rows below the tapped org are cut away and kept in the stack entry so later
                // pages append directly under this org; they come back on the last page or when
                // the org is collapsed.
                List<Node> cutNodes = orgAdapter.cutNodes(clickedPosition, false);
                LoadMoreNode loadMoreNode = new LoadMoreNode(parentNode, 0, cutNodes);
                loadMoreStack.push(loadMoreNode);
            }
            orgAdapter.addChildNodes(clickedPosition, newNodes);
            orgAdapter.toggle(clickedPosition);
        }
        // Pull-up loading stays enabled only while some org still has pages.
        refreshLayout.setEnableLoadMore(!loadMoreStack.isEmpty());
        updateFooterVisibility();
    }

    /**
     * The footer is present only when no paging is pending; while any stack entry remains it is
     * removed from the ConcatAdapter.
     */
    private void updateFooterVisibility() {
        List<? extends RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> configs = concatAdapter.getAdapters();
        if (!loadMoreStack.empty()) {
            // 还有分页时移除footer
            concatAdapter.removeAdapter(footerAdapter);
        } else if (!configs.contains(footerAdapter)) {
            // 没有分页且没有footer时添加
            concatAdapter.addAdapter(footerAdapter);
        }
    }

    /**
     * Adds an NVR's channel nodes as its children, with parent id from parentNode; a null or empty
     * list leaves the row unchanged and unexpanded.
     */
    private void appendChannels(List<Channel> channels) {
        if (channels == null || channels.size() == 0) {
            return;
        }
        List<Node> channelNodes = new ArrayList<>();
        for (Channel channel : channels) {
            Node channelNode = new Node(channel.getDeviceChannelId(), 1, channel.getChannelName(), false, parentNode == null ? "-1" : parentNode.getId());
            channelNode.setLeaf(true);
            channelNode.setData(channel);
            channelNodes.add(channelNode);
        }
        if (clickedPosition == -1) {
            orgAdapter.setNodes(channelNodes);
        } else {
            orgAdapter.addChildNodes(clickedPosition, channelNodes);
            orgAdapter.toggle(clickedPosition);
        }
    }

    /**
     * Passes at most 100 sibling channels to the player, taken as a window around the tapped one.
     * With 250 channels a tap at index 30 gives 0–99, at 120 gives 71–170 with the tapped channel
     * 50th, and at 220 gives 150–249.
     */
    private void openLiveBroadcast(String currentDeviceChannelId, Node selectedNode) {
        // 先获取同层级的所有通道信息
        List<Channel> currentChannels = getChannelsOfNode(selectedNode);
        List<Channel> finalCurrentChannels = new ArrayList<>();
        if (currentChannels.size() > 100) {
            // 若大于100，取100个，点击的通道位于中间位置
            int position = 0;
            for (int i = 0; i < currentChannels.size(); i++) {
                if (currentDeviceChannelId.equals(currentChannels.get(i).getDeviceChannelId())) {
                    position = i;
                    break;
                }
            }
            Channel[] snapChannels = new Channel[100];
            if (position < 50) {
                // 若前面不足50个，直接取前100个
                System.arraycopy(currentChannels.toArray(new Channel[]{}), 0, snapChannels, 0, 100);
            } else if (position >= currentChannels.size() - 50) {
                // 若后面不足50个，直接取后100个
                System.arraycopy(currentChannels.toArray(new Channel[]{}), currentChannels.size() - 100, snapChannels, 0, 100);
            } else {
                System.arraycopy(currentChannels.toArray(new Channel[]{}), position - 49, snapChannels, 0, 100);
            }
            finalCurrentChannels.addAll(Arrays.asList(snapChannels));
        } else {
            finalCurrentChannels = currentChannels;
        }
        JumpLiveBroadUtil.jumpToLive(context, currentDeviceChannelId, finalCurrentChannels);
    }

    private void showTopButtons() {
        searchButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
    }

    /**
     * A message appears only when ErrorUtil knows the code or the error code; otherwise nothing is
     * shown.
     */
    private void showResponseErrorToast(ResponseData<?> result) {
        if (ErrorUtil.INSTANCE.hasCodeMessage(result.getCode())) {
            ToastUtils.showTextToast(context, ErrorUtil.INSTANCE.getCodeMessage(result.getCode()));
        } else if (ErrorUtil.INSTANCE.hasErrorCodeMessage(result.getErrorCode())) {
            ToastUtils.showTextToast(context, ErrorUtil.INSTANCE.getErrorCodeMessage(result.getErrorCode()));
        }
    }

    /**
     * Used when the deleted device is not in the visible list. A copy of the visible nodes is
     * searched on the thread pool for an org of the device's path that is on screen, and its count
     * change is posted back as message 17; when none is on screen, message 18 just ends the
     * loading state.
     */
    private void removeDeviceFromOrgs(DevBean deleteDevice, final List<SingleOrganizationInfo> fullOrgPath) {
        showLoading(false);
        final List<Node> list = new ArrayList<>(orgAdapter.getNodes());
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {

                // The path is walked from its last entry, so the deepest visible org is chosen and
                // updateCameraCounts carries the change up from there.
                Node orgNodeToQuery = null;
                // 从后往前找第一个
                for (int i = fullOrgPath.size() - 1; i >= 0; i--) {
                    SingleOrganizationInfo pathOrg = fullOrgPath.get(i);
                    for (Node node : list) {
                        if (node.getData() instanceof DevOrgBean && TextUtils.equals(((DevOrgBean) node.getData()).getDeviceOrgId(), pathOrg.getDeviceOrgId())) {
                            orgNodeToQuery = node;
                            break;
                        }
                    }
                    if (orgNodeToQuery != null) {
                        break;
                    }
                }

                /*arg1 删除设备的在线状态，arg2更新摄像头数量*/
                if (orgNodeToQuery != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 17;
                    msg.arg1 = deleteDevice.getDeviceStatus();
                    // 更新数量
                    msg.arg2 = -1;
                    msg.obj = orgNodeToQuery;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(18);
                }
            }
        });
    }

    /**
     * Three states of the home tab icon: paused gives disabled and unselected, resumed and
     * scrolled down gives enabled and unselected, resumed at the top gives disabled and selected.
     */
    public void setScrollButtonState(boolean resumed) {
        if (scrollTopView == null) {
            return;
        }
        if (!resumed) {
            // 不可用状态
            scrollTopView.setSelected(false);
            scrollTopView.setEnabled(false);
            return;
        }
        if (scrolledDown) {
            scrollTopView.setEnabled(true);
            // 点击响应状态
            scrollTopView.setSelected(false);
        } else {
            // 不可用状态
            scrollTopView.setEnabled(false);
            scrollTopView.setSelected(true);
        }
    }

    /**
     * Returns the index just after the last org or indented row, so a new top-level device goes
     * ahead of existing top-level devices. Example: [org A, org B, child of B at level 1, device
     * X] gives 3, placing the device before X; a list with no orgs and no indented rows gives 0.
     */
    private int findInsertIndex(List<Node> insertList) {
        int index = 0;
        for (int i = insertList.size() - 1; i >= 0; i--) {
            Node node = insertList.get(i);
            if (node.isOrg() || node.getLevel() > 0) {
                index = i + 1;
                break;
            }
        }

        return index;
    }

    /**
     * Removes a device row found at a visible position, plus its child rows when it is expanded,
     * reports the whole block as one removed range, and then lowers the parent's counts by one.
     */
    private void removeDeviceNode(DevBean deleteDevice, int deviceNodePosition) {
        Node deviceNode = orgAdapter.getNodes().remove(deviceNodePosition);
        orgAdapter.getAllNodes().remove(deviceNode);
        int removeCount = 1;
        // 已展开的节点需要一并移除其下的子节点
        if (!deviceNode.isLeaf() && deviceNode.isExpand() && !ArrayUtil.isEmpty(deviceNode.getChildren())) {
            orgAdapter.getNodes().removeAll(deviceNode.getChildren());
            orgAdapter.getAllNodes().removeAll(deviceNode.getChildren());
            // Example: an expanded NVR with 4 channel rows makes removeCount 5, starting at
            // deviceNodePosition.
            removeCount += deviceNode.getChildren().size();
        }

        orgAdapter.notifyItemRangeRemoved(deviceNodePosition, removeCount);
        Node parentNode = deviceNode.getParent();
        if (parentNode != null) {
            List<Node> orgNodes = parentNode.getChildren();
            orgNodes.remove(deviceNode);
            // 若组织下没有节点了，将展开状态置为false
            if (orgNodes.size() == 0) {
                parentNode.setExpand(false);
            }
            //更新组织摄像头数目
            updateCameraCounts(parentNode, deleteDevice.isOnline(), -1);
        }
    }

    /**
     * Adds delta to the org's camera total, and to its online total when online, clamping both at
     * zero, then repeats for each ancestor until a node has no parent. Example: an org at 3
     * cameras with 2 online, delta -1 and online, becomes 2 with 1 online, and its parent changes
     * the same way.
     */
    private void updateCameraCounts(Node node, boolean online, int delta) {
        if (node == null) {
            return;
        }
        DevOrgBean orgBean = (DevOrgBean) node.getData();
        orgBean.setCameraCount(Math.max(0, orgBean.getCameraCount() + delta));
        if (online) {
            orgBean.setCameraOnlineCount(Math.max(0, orgBean.getCameraOnlineCount() + delta));
        }
        // hasDevices follows the new total, so an org that drops to zero cameras reads as having
        // no devices.
        orgBean.setHasDevices(orgBean.getCameraCount() != 0 ? 1 : 0);
        orgAdapter.notifyItemChanged(orgAdapter.getNodes().indexOf(node));
        // 同步固定节点上显示的数量
        if (expandedNode != null && TextUtils.equals(expandedNode.getId(), node.getId()) && fixedNodeLayout.getVisibility() == View.VISIBLE) {
            ((TextView) fixedNodeLayout.findViewById(R.id.tv_camera_count))
                    .setText(HomeDevOrgAdapter.formatCountText(R.string.device_count_str_format, 1,
                            orgBean.getCameraOnlineCount(), orgBean.getCameraCount()));
        }
        // 逐级更新上级组织
        updateCameraCounts(node.getParent(), online, delta);
    }

    /**
     * Ends the pull-to-refresh animation only when one is running, so every result path may call
     * it.
     */
    private void finishRefreshing(boolean success) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Returns to the state before the first load: firstLoad makes the next org response rebuild
     * the tree, and the paging stack, pinned node and both adapters are cleared.
     */
    private void resetListState() {
        firstLoad = true;
        clickedPosition = -1;
        loadMoreStack.clear();
        expandedNode = null;
        recyclerView.scrollToPosition(0);
        orgAdapter.setNodes(new ArrayList<>());
        favoriteAdapter.setFavoriteList(null);
    }

    /**
     * The pinned header is rebound only when a different node reaches the top; for the same node
     * only its offset is recalculated. Orgs use the org row layout and other nodes the NVR row
     * layout, each bound through orgAdapter so it looks and is indented like the list row.
     */
    private void updateFixedNodeView(int beforeItemCount, int findPosition, Node fixedNode) {
        if (fixedNode == null) {
            fixedNodeLayout.setVisibility(View.INVISIBLE);
            expandedNode = null;
        } else {
            if (fixedNode == expandedNode) {
                updateFixedNodePosition(screenLocation, beforeItemCount, findPosition);
            } else {
                int adapterPosition = orgAdapter.getNodes().indexOf(fixedNode);
                RecyclerView.ViewHolder viewHolder;
                View itemView;
                int addSpace;
                if (fixedNode.isOrg()) {
                    orgItemView.setVisibility(View.VISIBLE);
                    nvrItemView.setVisibility(View.INVISIBLE);
                    itemView = orgItemView;
                    viewHolder = new HomeDevOrgAdapter.OrgVH(orgItemView);
                    addSpace = 1;
                } else {
                    orgItemView.setVisibility(View.INVISIBLE);
                    nvrItemView.setVisibility(View.VISIBLE);
                    itemView = nvrItemView;
                    viewHolder = new HomeDevOrgAdapter.NvrVH(nvrItemView);
                    addSpace = 2;
                }
                orgAdapter.bindNodeView(fixedNode, viewHolder, adapterPosition, orgAdapter.getBindConfig());
                bindFixedNodeAdapter(adapterPosition, viewHolder, addSpace);
                itemView.setPadding(orgAdapter.getIndent(fixedNode), 0, 0, 0);
                fixedNodeLayout.setVisibility(View.VISIBLE);
                expandedNode = fixedNode;
                updateFixedNodePosition(screenLocation, beforeItemCount, findPosition);
            }
        }
    }

    /**
     * Writes the chosen enterprise to LocalStore; role 1 sets the manager flag, and the raw role
     * is stored separately under user_role.
     */
    private void saveCurrentEnterprise(EnterpriseBean.EnterpriseListBean enterprise) {
        LocalStore lStore = LocalStore.INSTANCE;
        lStore.setCurrentEnterpriseId(enterprise.getEnterpriseId());
        lStore.putString("enterprise_name", enterprise.getEnterpriseName());
        lStore.putBoolean("enterprise_role_manager", enterprise.getUserRole() == 1);
        lStore.putInt("user_role", enterprise.getUserRole());
    }

    /**
     * Index of the stored current enterprise in the fresh list, or -1 when nothing is stored or it
     * is no longer listed.
     */
    private int findCurrentEnterpriseIndex(List<EnterpriseBean.EnterpriseListBean> enterpriseBeans) {
        String currentId = LocalStore.INSTANCE.getString("current_enterprirse");
        if (TextUtils.isEmpty(currentId)) {
            return -1;
        }
        for (int i = 0; i < enterpriseBeans.size(); i++) {
            if (currentId.equals(enterpriseBeans.get(i).getEnterpriseId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs on the pool thread; the device is built with parent id "-1" and message 21 moves the
     * insert into addRootNode on the main thread.
     */
    private void addSingleDeviceNode(EnterpriseAddedDeviceInfo info) {
        Node singleNode = createDeviceNode(info.getDevice(), "-1");
        Message toAddMsg = handler.obtainMessage(21, singleNode);
        handler.sendMessage(toAddMsg);
    }

    /**
     * Sums the item counts of the adapters ahead of orgAdapter in the ConcatAdapter, so adding it
     * to an orgAdapter index gives the RecyclerView position.
     */
    private int countItemsBefore() {
        int beforeItemCount = 0;
        List<? extends RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> list = concatAdapter.getAdapters();
        for (RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter : list) {
            if (adapter instanceof HomeDevOrgAdapter) {
                break;
            }
            beforeItemCount += adapter.getItemCount();
        }

        return beforeItemCount;
    }

    /**
     * Called on the pool thread for the deepest on-screen org of a new device's path. A row is
     * added (message 19) only when that org is the device's own org and is expanded; the count
     * update (message 17, delta +1) is always sent, with online status taken from the device state
     * string.
     */
    private void postDeviceStatus(EnterpriseAddedDeviceInfo info, boolean parentNotProcess, int arg1, Node node) {
        Device device = info.getDevice();
        if (parentNotProcess && node.isExpand()) {
            Node deviceNode = createDeviceNode(device, node.getId());
            Message msg = handler.obtainMessage(19, deviceNode);
            msg.arg1 = arg1;
            handler.sendMessage(msg);
        }

        int onlineStatus = "ONLINE".equals(device.getDeviceState()) ? 1 : 0;
        // 更新摄像机数量
        Message cameraMsg = handler.obtainMessage(17, onlineStatus, 1, node);
        handler.sendMessage(cameraMsg);
    }

    /**
     * The popup is built once and both entries are routed to onClick. The x offset is the anchor
     * width minus 180 px, so a 200 px button shifts the popup 20 px.
     */
    private void showAddPopup(View anchor) {
        if (addPopup == null) {
            addPopup = new EnterpriseHomePopWindow(context);
            View popupContent = addPopup.getContentView();
            View tvAddDevice = popupContent.findViewById(R.id.tv_add_device);
            tvAddDevice.setOnClickListener(this);
            View rlAddDeviceOrg = popupContent.findViewById(R.id.rl_add_device_org);
            rlAddDeviceOrg.setOnClickListener(this);
        }
        int xoff = anchor.getWidth() - 180;
        PopupWindowCompat.showAsDropDown(addPopup, anchor, xoff, 0, Gravity.START);
    }

    /**
     * An empty id or "-1", the value clearEnterpriseState stores, shows the not-joined text
     * instead of a name.
     */
    private void refreshEnterpriseName() {
        LocalStore lStore = LocalStore.INSTANCE;
        String enterPriseId = lStore.getString("current_enterprirse");
        if (TextUtils.isEmpty(enterPriseId) || "-1".equals(enterPriseId)) {
            // 未加入企业
            enterpriseNameView.setText(getString(R.string.not_join_enterprise));
        } else {
            String enterPriseName = lStore.getString("enterprise_name");
            enterpriseNameView.setText(enterPriseName);
        }
    }

    /**
     * The scanner needs the camera permission; when it is missing, request code 1 brings the
     * answer back through onPermissionResult.
     */
    private void onAddDeviceClick() {
        //首页扫一扫
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        if (hasPermissions(permissions)) {
            CaptureActivity.startForResult(EnterpriseHomeFragment.this.baseActivity, 102);
        } else {
            // 申请动态权限
            requestPermission(permissions, 1);
        }
        // 收起popupWindow
        if (addPopup != null) {
            addPopup.dismiss();
        }
    }

    /**
     * Routes the pinned header's clicks to the same handlers as list rows. Org and NVR taps hide
     * the header first, then scroll the real row to sit under the summary bar, plus the header
     * height for a nested org.
     */
    private void bindFixedNodeAdapter(int findPosition, RecyclerView.ViewHolder viewHolder, int addSpace) {
        orgAdapter.bindFixedNodeListeners(viewHolder, findPosition, addSpace, new HomeDevOrgAdapter.OnItemClickListener() {
            @Override
            public void onDeviceClick(int position, Node node) {
                itemClickListener.onDeviceClick(position, node);
            }

            @Override
            public void onUnregisteredClick(int position, Node node) {
                itemClickListener.onUnregisteredClick(position, node);
            }

            @Override
            public void onOrgClick(int position, Node node) {
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                // 主要是实现快速关闭固定节点
                fixedNodeLayout.setVisibility(View.INVISIBLE);
                itemClickListener.onOrgClick(position, node);
                int offset = devSummaryLayout.getHeight();
                if (node.getParent() != null) {
                    offset += fixedNodeLayout.getHeight();
                }
                // Example: with 2 rows before orgAdapter, an org at index 7 scrolls list position
                // 9 to an offset of the summary height, or summary plus header height when the org
                // has a parent.
                layoutManager.scrollToPositionWithOffset(countItemsBefore() + position, offset);
            }

            @Override
            public void onNvrClick(int position, Node node) {
                // 主要是实现快速关闭固定节点
                fixedNodeLayout.setVisibility(View.INVISIBLE);
                itemClickListener.onNvrClick(position, node);
                int offset = devSummaryLayout.getHeight();
                layoutManager.scrollToPositionWithOffset(countItemsBefore() + position, offset);
            }

            @Override
            public void onNodeClick(int position, Node node) {
                itemClickListener.onNodeClick(position, node);
            }

            @Override
            public void onChannelClick(int position, Node node) {
                itemClickListener.onChannelClick(position, node);
            }
        }, optionClickListener);
    }

    /**
     * Runs on the thread pool with a copy of the visible nodes. A path with one org is handled as
     * a top-level device by addSingleDeviceNode; otherwise the path is searched from its deepest
     * entry for the first org on screen, which gets the row and count change through
     * postDeviceStatus, and message 18 ends loading when none is found.
     */
    private void addDevicesToOrgs(EnterpriseAddedDeviceInfo info) {
        final List<Node> list = new ArrayList<>(orgAdapter.getNodes());
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<DevOrgBean> orgToQueryList = info.getOrgList();
                if (orgToQueryList.size() == 1) {
                    addSingleDeviceNode(info);
                    return;
                }

                Node orgNodeToQuery = null;
                int queryIndex = -1;
                // 从后往前找第一个
                for (int i = orgToQueryList.size() - 1; i >= 0; i--) {
                    DevOrgBean pathOrg = orgToQueryList.get(i);
                    for (int j = 0; j < list.size(); j++) {
                        Node node = list.get(j);
                        if (node.getData() instanceof DevOrgBean && TextUtils.equals(((DevOrgBean) node.getData()).getDeviceOrgId(), pathOrg.getDeviceOrgId())) {
                            orgNodeToQuery = node;
                            queryIndex = j;
                            break;
                        }
                    }
                    if (orgNodeToQuery != null) {
                        // 是否为最后一项
                        postDeviceStatus(info, i == orgToQueryList.size() - 1, queryIndex, orgNodeToQuery);
                        break;
                    }
                }

                if (orgNodeToQuery == null) {
                    handler.sendEmptyMessage(18);
                }
            }
        });
    }

    /**
     * Acts only under MainActivity with the enterprise tab strategy; requestLayout makes the tab
     * bar re-measure after the visibility change.
     */
    private void setTabVisibility(boolean isHide) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof MainActivity)) {
            return;
        }
        TabConfigStrategy strategy = ((MainActivity) activity).getStrategy();
        if (!(strategy instanceof EnterpriseTabConfigStrategy)) {
            return;
        }
        strategy.getTabView().setVisibility(isHide ? View.GONE : View.VISIBLE);
        strategy.getTabView().requestLayout();
    }

    /**
     * Level 2 orgs are posted at once as message 20 with arg1 -1. Deeper orgs need their parent's
     * row, so the visible list is searched on the pool thread for the first org with the parent
     * id, and that index, or -1 when absent, is posted as message 20.
     */
    private void handleOrgAddedAsync(DevOrgBean orgBean) {
        // 一级组织
        if (orgBean.getDeviceOrgLevel() == 2) {
            Message msg = handler.obtainMessage(20, orgBean);
            msg.arg1 = -1;
            handler.sendMessage(msg);
        } else {
            ThreadPoolManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    List<Node> list = orgAdapter.getNodes();

                    int insertPosition = -1;
                    // 从前往后找第一个
                    for (int i = 0; i < list.size(); i++) {
                        Node node = list.get(i);
                        if (node.isOrg() && TextUtils.equals(node.getId(), orgBean.getDeviceOrgParentId())) {
                            insertPosition = i;
                            break;
                        }
                    }
                    Message msg = handler.obtainMessage(20, orgBean);
                    msg.arg1 = insertPosition;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Built once; each call refreshes only the title for the current deleteOrg and avoids showing
     * it twice. The positive button starts the request and leaves the dialog open until
     * observeDeleteResult reports success.
     */
    private void showDeleteOrgDialog() {
        if (deleteOrgDialog == null) {
            deleteOrgDialog = new TipDialog(context);
            deleteOrgDialog.setTitleTypeface(Typeface.DEFAULT_BOLD)
                    .setContentText(getString(R.string.delete_dev_org_msg))
                    .setPositiveText(getString(R.string.delete)).setPositiveColor(R.color.red_2)
                    .setNegativeText(getString(R.string.cancel))
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            deleteOrgDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            showLoading(false);
                            //调用删除组织的接口
                            viewModel.deleteDevOrg(deleteOrg.getDeviceOrgId());
                        }
                    }).setCanceledOnTouchOutside(false);
        }
        deleteOrgDialog.setTitleText(getString(R.string.delete_dev_org_title, deleteOrg.getDeviceOrgName()));
        if (!deleteOrgDialog.isShowing()) {
            deleteOrgDialog.show();
        }
    }

    /**
     * Decides what to show from the enterprise list: an empty list clears the enterprise state, a
     * missing current enterprise shows the switch dialog and empty layout, and otherwise the
     * current entry is saved and favorites and home orgs are queried. A role change or a
     * pull-to-refresh (action 1) sets firstLoad so the org response rebuilds the tree.
     */
    private void handleEnterpriseResult(EnterpriseBean bean, int action) {
        if (bean == null) {
            if (action == 1) {
                finishRefreshing(false);
            } else {
                ToastUtils.showToast(baseActivity, R.string.enterprise_list_query_failed);
                handleLoadError();
            }
            return;
        }
        List<EnterpriseBean.EnterpriseListBean> enterpriseBeans = bean.getEnterpriseList();
        if (ArrayUtil.isEmpty(enterpriseBeans)) {
            // 若企业列表为空
            // 重置角色
            clearEnterpriseState();
            finishRefreshing(false);
            clearContent();
            hideLoadingDialog();
            return;
        }

        int currentRoleIndex = findCurrentEnterpriseIndex(enterpriseBeans);
        // 列表中已无当前登录企业，弹窗提示切换企业
        if (currentRoleIndex == -1) {
            hideTopButtons();
            firstLoad = true;
            showSwitchEnterpriseDialog();
            finishRefreshing(false);
            setContentVisibility(true);
            hideLoadingDialog();
            return;
        }

        if (enterpriseBeans.get(currentRoleIndex) != null) {
            // 若身份角色发生变化，则按第一次加载处理并展示加载状态
            if (AppUtils.getUserRole() != enterpriseBeans.get(currentRoleIndex).getUserRole() && !firstLoad) {
                // Only reached when the tree was already built under the old role; the loader then
                // covers the rebuild.
                firstLoad = true;
                showLoadingState();
            }
            saveCurrentEnterprise(enterpriseBeans.get(currentRoleIndex));
            enterpriseNameView.setText(enterpriseBeans.get(currentRoleIndex).getEnterpriseName());
            updateAddButtonIcon();
        }

        if (action == 1) {
            // 下拉刷新时按第一次加载处理
            firstLoad = true;
        }
        viewModel.queryFavorites();
        viewModel.queryHomeOrgs();
    }

    /**
     * 内容区域中空状态和主要内容列表的可见性
     *
     * @param empty true-空状态 false-主要内容列表
     */
    private void setContentVisibility(boolean empty) {
        if (empty) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // The empty state also turns off load-more and clears both adapters through
            // clearContent.
            refreshLayout.setEnableLoadMore(false);
            clearContent();
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(!loadMoreStack.isEmpty());
        }
    }

    /**
     * Before the first successful load an error shows the empty layout; a tree already on screen
     * stays visible.
     */
    private void handleLoadError() {
        if (firstLoad) {
            setContentVisibility(true);
        }
        hideLoadingDialog();
    }

    private void showLoadingState() {
        // 只在第一次加载数据时显示
        if (!firstLoad) {
            return;
        }
        loadingView.show(getActivity(), null, -1L);
        loadingShown = true;
    }

    private void openEnterpriseSwitch() {
        EnterpriseSwitchActivity.startActionForResult(this, context, 103);
    }

    /**
     * Stores the no-enterprise values with "-1" as the current id, then checkEnterpriseChanged
     * notices the new id and resets the list before the no-enterprise layout is shown.
     */
    private void clearEnterpriseState() {
        LocalStore lStore = LocalStore.INSTANCE;
        lStore.putInt("user_role", 0);
        lStore.setCurrentEnterpriseId("-1");
        lStore.putString("enterprise_name", "");
        lStore.putBoolean("enterprise_role_manager", false);
        checkEnterpriseChanged();
        hideTopButtons();
        loginLayout.setVisibility(View.GONE);
        noEnterpriseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called for request code 101 from the move-device screen; onResume, which follows the
     * activity result, queries again and the cleared list is rebuilt.
     */
    private void handleSwitchResult(int resultCode) {
        // resultCode为RESULT_OK时重置列表
        if (resultCode == Activity.RESULT_OK) {
            resetListState();
        }
    }

    /**
     * Built once with a 50-character limit and a name pattern; each call refills the input with
     * the current name. Confirm starts the rename, and the dialog stays open until
     * observeOrgRename reports success.
     */
    private void showRenameDialog() {
        if (renameDialog == null) {
            renameDialog = new RenameDialog(context);
            renameDialog.setEmptyWarning(ResUtils.getString(R.string.org_name_empty))
                    .setMaxLength(50)
                    .setMaxLengthWarning(ResUtils.getString(R.string.org_name_limit_tip))
                    .setInputPattern("^[a-zA-Z\\d-_\u4e00-\u9fa5]{1,50}$")
                    .setPatternWarning(ResUtils.getString(R.string.org_name_regular_tip))
                    .setConfirmCallback(new Action1<String>() {
                        @Override
                        public void call(String newName) {
                            Timber.e("dev org new name: %s", newName);
                            showLoading(false);
                            viewModel.renameDevOrg(newName, renameOrg.getDeviceOrgId());
                        }
                    });
        }
        renameDialog.setInitialText(renameOrg.getDeviceOrgName());
        renameDialog.show();
    }

    private void hideLoadingDialog() {
        if (loadingShown) {
            loadingView.hide();
            loadingShown = false;
        }
    }

    /**
     * Uses the device chosen in showUnregisteredDialog; the dialog is created once and reused.
     */
    private void showSipInfoDialog(SIPInfoBean result) {
        if (selectedDevice == null) {
            ToastUtils.showToast(context, R.string.device_data_null);
            return;
        }
        if (sipInfoDialog == null) {
            sipInfoDialog = new SIPInfoDialog(baseActivity);
        }
        sipInfoDialog.setDeviceId(selectedDevice.getDeviceId()).setSipInfo(result, false).show();
    }

    private void hideTopButtons() {
        searchButton.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    /**
     * Built once with callbacks that read selectedDevice at click time; selectedDevice is updated
     * only when the dialog is not already showing, so a second tap while it is open keeps the
     * first device. The extra callback asks for SIP info, which observeSipInfo shows.
     */
    private void showUnregisteredDialog(int position, Node node) {
        if (unregisteredDialog == null) {
            unregisteredDialog = new DeviceUnregisteredDialog(baseActivity);
            unregisteredDialog.setCallback(new Action0() {
                @Override
                public void call() {
                    if (selectedDevice == null) {
                        ToastUtils.showToast(context, R.string.device_data_null);
                        return;
                    }
                    deviceInfoViewModel.requestSIPInfo(selectedDevice.getDeviceId());
                    unregisteredDialog.dismiss();
                }
            });
            unregisteredDialog.setTitleText(getResources().getString(R.string.device_unregister))
                    .setTitleTypeface(Typeface.DEFAULT_BOLD)
                    .setContentText(getString(R.string.device_unregister_tip))
                    .setPositiveText(getString(R.string.device_detail_title))
                    .setNegativeText(getString(R.string.cancel))
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            unregisteredDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            DeviceDetailActivity.startAction(EnterpriseHomeFragment.this, context, BeanTransformUtil.transformToDevBean(selectedDevice), 65534);
                            unregisteredDialog.dismiss();
                        }
                    }).setCanceledOnTouchOutside(false);
        }
        if (!unregisteredDialog.isShowing()) {
            selectedDevice = (Device) node.getData();
            unregisteredDialog.show();
        }
    }

    /**
     * The ConcatAdapter order fixes the list layout as favorites, summary, org tree, footer;
     * countItemsBefore and the scroll listener depend on the org tree being third.
     */
    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        favoriteAdapter = new HomeFavoriteAdapter(context);
        favoriteAdapter.setOnChannelClickListener(favoriteClickListener);
        summaryAdapter = new HomeDevSummaryAdapter();
        orgAdapter = new HomeDevOrgAdapter(context, 0, 0);
        orgAdapter.setFragment(this);
        footerAdapter = new ListFooterAdapter(context);
        concatAdapter = new ConcatAdapter(favoriteAdapter, summaryAdapter, orgAdapter, footerAdapter);
        recyclerView.setAdapter(concatAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        orgAdapter.setOnItemClickListener(itemClickListener);
        orgAdapter.setOnOptionClickListener(optionClickListener);
        summaryAdapter.setMoveDeviceListener(this::onMoveDeviceViewClick);
    }

    /**
     * Slides the pinned header up as the next section reaches it. diff is the bottom edge of the
     * header on screen: summary top at 200 px, summary 100 px and header 80 px tall give 380, so a
     * next row whose top is at 350 moves the header by -30.
     */
    private void updateFixedNodePosition(int[] screenLocation, int page1Count, int fixedNodePosition) {
        int diff = screenLocation[1] + devSummaryLayout.getHeight() + fixedNodeLayout.getHeight();
        // 下一个节点是已展开的子节点时，固定节点随其上移
        if (orgAdapter.getNodes().size() > fixedNodePosition + 1) {
            // If the row after the top visible row is an expanded child of the pinned node, that
            // child is the next to be pinned, so it pushes the header up; when that row is off
            // screen the header is left where it is.
            Node nextNode = orgAdapter.getNodes().get(fixedNodePosition + 1);
            if (expandedNode.getChildren().contains(nextNode) && nextNode.isExpand()) {
                int lineNextPosition = page1Count + fixedNodePosition + 1;
                View nextNodeItem = layoutManager.findViewByPosition(lineNextPosition);
                if (nextNodeItem == null) {
                    return;
                }
                int[] nextLocation = new int[2];
                nextNodeItem.getLocationOnScreen(nextLocation);
                int delta = nextLocation[1] - diff;
                if (nextLocation[1] < diff) {
                    fixedNodeLayout.setTranslationY(delta);
                    return;
                }
            }
        }
        // Otherwise the row after the pinned node's last child marks the end of its section; when
        // there is no such row or it is off screen, the header returns to offset 0.
        List<Node> expandingNodes = expandedNode.getChildren();
        // 没有数据
        if (ArrayUtil.isEmpty(expandingNodes)) {
            fixedNodeLayout.setVisibility(View.INVISIBLE);
            return;
        }
        Node nextLevelNode = expandingNodes.get(expandingNodes.size() - 1);
        int lineNextIndex = orgAdapter.getNodes().indexOf(nextLevelNode) + 1;
        // 本来就是最后一个节点
        if (orgAdapter.getNodes().size() <= lineNextIndex) {
            fixedNodeLayout.setTranslationY(0);
            return;
        }
        int lineNextPosition = page1Count + lineNextIndex;
        View nextNodeItem = layoutManager.findViewByPosition(lineNextPosition);
        if (nextNodeItem == null) {
            fixedNodeLayout.setTranslationY(0);
            return;
        }
        int[] nextLocation = new int[2];
        nextNodeItem.getLocationOnScreen(nextLocation);
        // 子节点之后的第一个节点顶到固定节点时，固定节点随其上移
        if (nextLocation[1] < diff) {
            int delta = nextLocation[1] - diff;
            fixedNodeLayout.setTranslationY(delta);
        } else {
            fixedNodeLayout.setTranslationY(0);
        }
    }

    private void initEmptyView(View view) {
    }

    /**
     * Role 2 gets the scan icon and in handleClick goes straight to the scanner; other roles get
     * the add icon and the popup.
     */
    private void updateAddButtonIcon() {
        int userRole = AppUtils.getUserRole();
        if (userRole == 2) {
            addButton.setImageResource(R.drawable.icon_scan);
        } else {
            addButton.setImageResource(R.mipmap.icon_add);
        }
    }

    /**
     * The pinned header holds both an org row and an NVR row layout, and updateFixedNodeView shows
     * one of them.
     */
    private void initSummaryViews(View view) {
        devSummaryLayout = view.findViewById(R.id.rl_fixed_dev_summary);
        onlineCountView = view.findViewById(R.id.tv_online_count);
        cameraCountView = view.findViewById(R.id.tv_camera_count);
        swipeMenu = view.findViewById(R.id.swipeMenu);
        TextView btnMoveDevice = view.findViewById(R.id.btn_move_device);
        fixedNodeLayout = view.findViewById(R.id.rl_fixed_node);
        View nodeItem = fixedNodeLayout.findViewById(R.id.ll_home_org_item);
        orgItemView = nodeItem;
        nvrItemView = fixedNodeLayout.findViewById(R.id.ll_dev_org_nvr_item);
        btnMoveDevice.setOnClickListener(this::onMoveDeviceButton);
    }

    /**
     * Changes the name inside the node's DevOrgBean in place and redraws that row; an out-of-range
     * position is only logged.
     */
    private void updateOrgName(int position, String orgName) {
        if (orgAdapter.getNodes() == null) {
            Timber.w("list has no item.");
            return;
        }
        List<Node> list = orgAdapter.getNodes();
        if (position < 0 || position > list.size() - 1) {
            Timber.w("index out of bound. index: %d, list size: %d", position, list.size());
            return;
        }
        Node node = list.get(position);
        DevOrgBean orgBean = (DevOrgBean) node.getData();
        orgBean.setDeviceOrgName(orgName);
        orgAdapter.notifyItemChanged(position);
    }

    private void initRefreshLayout(View view) {
        // 下拉刷新列表
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableAutoLoadMore(true);
        ClassicsHeader header = new ClassicsHeader(context);
        header.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(header);

        ClassicsFooter footer = new ClassicsFooter(context);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setEnableRefresh(true);
        // 上拉加载需要跟是否还有分页绑定
        refreshLayout.setEnableLoadMore(true);

        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (TextUtils.isEmpty(currentEnterpriseId) || "-1".equals(currentEnterpriseId)) {
                    return;
                }
                // Refresh clears expansion and paging state and asks for the enterprise list with
                // action 1; the tree is rebuilt only after that reply arrives.
                clickedPosition = -1;
                loadMoreStack.clear();
                expandedNode = null;
                recyclerView.scrollToPosition(0);
                viewModel.queryEnterprise(1);
            }
        });

        // 上拉加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Timber.e("onLoadMore");
                // Only the top stack entry is continued, so the innermost paging org finishes
                // before an outer one resumes.
                if (!loadMoreStack.empty()) {
                    LoadMoreNode loadMoreNode = loadMoreStack.peek();
                    DevOrgBean orgBean = (DevOrgBean) loadMoreNode.getNode().getData();
                    viewModel.queryOrgDevicePage(orgBean.getDeviceOrgId(), loadMoreNode.getCurrentPageOffset() + 1, null);
                }
            }
        });
    }

    private void initEnterpriseViews(View view) {
        enterpriseNameLayout = view.findViewById(R.id.ll_enterprise_name);
        enterpriseNameView = view.findViewById(R.id.tv_enterprise_name);
        searchButton = view.findViewById(R.id.event_track_search_button);
        addButton = view.findViewById(R.id.add_button);

        enterpriseNameLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        refreshEnterpriseName();
    }

    /**
     * Returns 1 for IPC devices and 0 for others; channel nodes in appendChannels also use 1.
     */
    private int getDeviceNodeType(Device device) {
        return DeviceType.isIpc(device.getDeviceType()) ? 1 : 0;
    }

    /**
     * Message 19. arg1 was computed on a pool thread, so the org row is looked up again here by
     * the new node's parent id, as the visible list may have changed in between.
     */
    private void addChildNode(Message msg) {
        // obj为新设备节点，arg1为其所在组织节点的位置
        if (msg.obj instanceof Node) {
            Node newNode = (Node) msg.obj;
            int orgPosition = findOrgPosition(newNode.getParentId());
            if (orgPosition == -1) {
                return;
            }
            Node orgNode = orgAdapter.getNodes().get(orgPosition);
            // 判断orgNode是否在loadMoreStack中，若在，则移除末尾节点
            boolean inLoadMore = false;
            for (LoadMoreNode stackNode : loadMoreStack) {
                if (orgNode.equals(stackNode.getNode())) {
                    inLoadMore = true;
                    break;
                }
            }

            // 获取orgNode的子节点列表
            List<Node> cutNodes = new ArrayList<>();
            if (orgNode.getChildren() != null) {
                cutNodes.addAll(orgNode.getChildren());
            }
            // The new device goes before the first non-org child, after the sub-orgs and ahead of
            // older devices; children [org X, dev A] become [org X, new, dev A].
            int position = -1;
            for (int i = 0; i < cutNodes.size(); i++) {
                Node subNode = cutNodes.get(i);
                if (subNode.isOrg()) {
                    continue;
                }
                position = i;
                break;
            }
            // 若找不到，则插入到尾部
            if (position == -1) {
                cutNodes.add(newNode);
            } else {
                cutNodes.add(position, newNode);
            }
            // While the org still has pages pending, the last entry is dropped so the child count
            // stays the same.
            if (inLoadMore) {
                cutNodes.remove(cutNodes.size() - 1);
            }
            // addChildNodes receives the whole rebuilt child list for the org's row.
            orgAdapter.addChildNodes(orgPosition, cutNodes);
        }
    }

    /**
     * Index of the first visible org row with the given id, or -1.
     */
    private int findOrgPosition(String orgId) {
        List<Node> nodes = orgAdapter.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i).isOrg() && TextUtils.equals(nodes.get(i).getId(), orgId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Inserts a device at top level. If a paging org below the top level is open, the top-level
     * rows past it are held in that entry's cut list, so the device goes there and nothing is
     * redrawn; otherwise it goes into both node lists after the last org or indented row.
     */
    private void addRootNode(Message msg) {
        hideLoading();
        if (msg.obj instanceof Node) {
            Node newNode = (Node) msg.obj;
            LoadMoreNode loadMoreNode = null;
            boolean belongsToCandidate = false;
            boolean inLoadMore = false;
            // 从栈底往上找第一个非顶层的分页节点，途中遇到顶层分页节点则记录
            for (int i = 0; i < loadMoreStack.size(); i++) {
                loadMoreNode = loadMoreStack.get(i);
                if (!"-1".equals(loadMoreNode.getNode().getParentId())) {
                    belongsToCandidate = true;
                    break;
                }
                inLoadMore = true;
            }

            if (belongsToCandidate) {
                // 插入到被截掉的节点列表中
                List<Node> cutNodes = loadMoreNode.getCutNodes();
                // 设备要插入到组织节点后
                int position = findInsertIndex(cutNodes);
                cutNodes.add(position, newNode);
                // With top-level paging pending, the last entry is dropped so the length is
                // unchanged.
                if (inLoadMore) {
                    cutNodes.remove(cutNodes.size() - 1);
                }
                // 不用通知更新
                return;
            }

            // 插入到当前列表
            List<Node> nodeList = orgAdapter.getNodes();
            if (nodeList == null) {
                return;
            }

            // 获取插入位置
            int position = findInsertIndex(nodeList);
            nodeList.add(position, newNode);
            List<Node> devList = orgAdapter.getAllNodes();
            int devPosition = findInsertIndex(devList);
            devList.add(devPosition, newNode);
            if (inLoadMore) {
                // 顶层仍有分页时移除末尾节点
                nodeList.remove(nodeList.size() - 1);
                devList.remove(devList.size() - 1);
                // Dropping the last row shifts every position from the insert point on, so that
                // whole range is redrawn as changed rather than as one inserted row.
                orgAdapter.notifyItemRangeChanged(position, nodeList.size() - position);
            } else {
                orgAdapter.notifyItemInserted(position);
            }
        }
    }

    /**
     * arg1 -1 is accepted only for level 2, and an index past the list end is ignored. A new org
     * starts as a leaf without devices; under an expanded parent it becomes the first child, and
     * under a collapsed one the parent is only marked non-leaf and its row redrawn.
     */
    private void handleOrgInserted(Message msg) {
        DevOrgBean orgBean = (DevOrgBean) msg.obj;
        if ((msg.arg1 < 0 && orgBean.getDeviceOrgLevel() != 2) || msg.arg1 >= orgAdapter.getNodes().size()) {
            return;
        }
        orgBean.setHasDevices(0);
        orgBean.setIsLeaf(1);
        // 一级组织
        if (orgBean.getDeviceOrgLevel() == 2) {
            Node orgNode = new Node(orgBean.getDeviceOrgId(), 0, orgBean.getDeviceOrgName(), true, "-1");
            orgNode.setData(orgBean);
            List<Node> tempList = new ArrayList<>();
            tempList.add(orgNode);
            orgAdapter.addChildNodes(-1, tempList);
            return;
        }
        Node selectedNode = orgAdapter.getNodes().get(msg.arg1);
        if (selectedNode.isExpand()) {
            // 展开的组织，追加组织
            List<Node> tempList = new ArrayList<>(selectedNode.getChildren());
            Node orgNode = new Node(orgBean.getDeviceOrgId(), 0, orgBean.getDeviceOrgName(), true, selectedNode.getId());
            orgNode.setData(orgBean);
            tempList.add(0, orgNode);
            orgAdapter.addChildNodes(msg.arg1, tempList);
        } else {
            ((DevOrgBean) selectedNode.getData()).setIsLeaf(0);
            orgAdapter.notifyItemChanged(msg.arg1);
        }
    }

    /**
     * The field holds the id the list was built for; a different stored id updates it, refreshes
     * the name and resets the list so rows of the previous enterprise are dropped.
     */
    private void checkEnterpriseChanged() {
        // 如果获取的最新enterpriseId和current_enterprise不同
        if (!TextUtils.equals(currentEnterpriseId, LocalStore.INSTANCE.getString("current_enterprirse"))) {
            currentEnterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
            refreshEnterpriseName();
            resetListState();
        }
    }

    /**
     * 101 is the move-device request; 103 is the enterprise switch, after which MainActivity is
     * relaunched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            handleSwitchResult(resultCode);
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            if (getActivity() instanceof MainActivity) {
                MainActivity.relaunch(getActivity());
            }
        }
    }

    // 点击事件由SingleClickAspect做防重复点击处理
    @Override
    public void onClick(View v) {
        handleClick(this, v);
    }

    private void handleClick(EnterpriseHomeFragment fragment, View view) {
        switch (view.getId()) {
            // 点击企业名称，切换企业
            case R.id.ll_enterprise_name:
                if (!AppUtils.isLoggedIn()) {
                    HwAccountLoginActivity.startLoginDefault(baseActivity);
                } else {
                    openEnterpriseSwitch();
                }
                break;
            // Role 2 skips the popup and opens the scanner directly.
            case R.id.add_button:
                if (AppUtils.getUserRole() == 2) {
                    onAddDeviceClick();
                } else {
                    showAddPopup(view);
                }
                break;
            case R.id.event_track_search_button:
                EnterpriseSearchActivity.start(context);
                break;
            // Popup entries dismiss the popup before acting.
            case R.id.tv_add_device:
                addPopup.dismiss();
                onAddDeviceClick();
                break;
            case R.id.rl_add_device_org:
                addPopup.dismiss();
                AddDeviceOrgActivity.start(context, false);
                break;
            case R.id.btn_login:
                // 登录
                HwAccountLoginActivity.startLoginDefault(baseActivity);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Runs on every return to the screen: when logged out it shows the login layout; when logged
     * in it refreshes the enterprise list for the tab check, resets the list if the stored
     * enterprise changed, and with an enterprise starts the action-2 enterprise query that leads
     * to favorites and org loading.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (scrollTopView == null) {
            MainActivity mainact = (MainActivity) getActivity();
            if (mainact != null) {
                // The icon starts disabled until the list is scrolled down.
                scrollTopView = ((EnterpriseTabConfigStrategy) mainact.getStrategy()).getHomeIcon();
                scrollTopView.setEnabled(false);
            }
        }

        if (!AppUtils.isLoggedIn()) {
            loginLayout.setVisibility(View.VISIBLE);
            noEnterpriseLayout.setVisibility(View.GONE);

            devSummaryLayout.setVisibility(View.INVISIBLE);
            hideTopButtons();
            hideLoadingDialog();
            enterpriseNameView.setText(R.string.not_login);
        } else {
            viewModel.queryEnterpriseList();
            checkEnterpriseChanged();
            String currentEnterpriseId = AppUtils.getEnterpriseId();

            if (TextUtils.isEmpty(currentEnterpriseId) || "-1".equals(currentEnterpriseId)) {
                hideTopButtons();
                loginLayout.setVisibility(View.GONE);
                noEnterpriseLayout.setVisibility(View.VISIBLE);
                hideLoadingDialog();
            } else {
                showTopButtons();
                loginLayout.setVisibility(View.GONE);
                noEnterpriseLayout.setVisibility(View.GONE);

                showLoadingState();
                viewModel.queryEnterprise(2);
            }
        }
    }

    // 选择移动设备的相关事件
    private void showMoveDeviceActivity() {
        // topOrg is null until the first successful org response.
        if (topOrg == null) {
            Timber.e("level 1 device org obj is null.");
            return;
        }
        MoveSelectDeviceActivity.startForResult(this, context, topOrg.getDeviceOrgId(), topOrg.getDeviceOrgName(), 101);
    }

    /**
     * The tapped node is passed on so openLiveBroadcast can gather its sibling channels.
     */
    private void handleNodeChannelClick(Node node, int position) {
        IndexableEntity entity = node.getData();
        if (entity instanceof Channel) {
            // 当前点击通道
            Channel channel = (Channel) entity;
            openLiveBroadcast(channel.getDeviceChannelId(), node);
        } else {
            Device device = (Device) entity;
            // 设备取第一个通道
            openLiveBroadcast(device.getChannels().get(0).getDeviceChannelId(), node);
        }
    }

    private void playDevice(Node selectedNode) {
        if (selectedNode == null || !(selectedNode.getData() instanceof Device) || selectedNode.isLeaf()) {
            return;
        }
        Device specifyObj = (Device) selectedNode.getData();
        SwitchPlayViewActivity.start(baseActivity, specifyObj.getDeviceId(), specifyObj.isHoLoProtocol());
    }

    /**
     * Built once; each call refreshes the text with the name currently in the header, which
     * handleEnterpriseResult leaves unchanged on this path.
     */
    private void showSwitchEnterpriseDialog() {
        if (switchDialog == null) {
            switchDialog = new TipDialog(context, false);
            switchDialog.setTitleText(getString(R.string.enterprise_change))
                    .setTitleTypeface(Typeface.DEFAULT_BOLD)
                    .setContentTextSize(16)
                    .setPositiveText(getString(R.string.go_to_switch)).setPositiveColor(R.color.blue_6)
                    .setNegativeText(getString(R.string.cancel))
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            switchDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            switchDialog.dismiss();
                            EnterpriseSwitchActivity.startActionForResult(EnterpriseHomeFragment.this, context, 103);
                        }
                    });
        }
        if (switchDialog.isShowing()) {
            return;
        }
        switchDialog.setContentText(getString(R.string.switch_to_other_enterprise_tip, enterpriseNameView.getText()));
        switchDialog.show();
    }

    /**
     * Each global add event starts an org-path query, answered in observeAddedDevice.
     */
    private void observeDeviceAdded() {
        LiveEventBus.get("device_added", EnterpriseAddedDeviceInfo.class).observe(this, new Observer<EnterpriseAddedDeviceInfo>() {
            @Override
            public void onChanged(EnterpriseAddedDeviceInfo info) {
                showLoading(false);
                orgTreeViewModel.queryAddedDeviceOrgs(info);
            }
        });
    }

    /**
     * View models come first and observers last, so any callback fired at registration finds the
     * views and adapters in place.
     */
    @Override
    public void initView(View view) {
        viewModel = new ViewModelProvider(this, new EnterpriseHomeVMFactory()).get(EnterpriseHomeVM.class);
        deviceInfoViewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory()).get(DeviceBasicInfoViewModel.class);
        orgTreeViewModel = new ViewModelProvider(this, new OrgTreeViewModelFactory()).get(OrganizationTreeViewModel.class);
        initEnterpriseViews(view);
        loginLayout = view.findViewById(R.id.ll_login);
        noEnterpriseLayout = view.findViewById(R.id.ll_no_enterprise);
        loginButton = view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        loadingView = view.findViewById(R.id.loading_view);
        emptyLayout = view.findViewById(R.id.rl_empty);
        initRefreshLayout(view);
        initRecyclerView(view);
        initEmptyView(view);
        initSummaryViews(view);
        observeAll();
        observeSipInfo();
        observeEnterprises();
        observeEnterpriseList();
        observeDeviceDeleted();
        observeDeviceAdded();
        observeOrgAdded();
        observeAddedDevice();
    }

    private void observeOrgAdded() {
        LiveEventBus.get("device_org_added", DevOrgBean.class).observe(this, new Observer<DevOrgBean>() {
            @Override
            public void onChanged(DevOrgBean orgBean) {
                handleOrgAddedAsync(orgBean);
            }
        });
    }

    /**
     * Observers of EnterpriseHomeVM results, each tied to this fragment's lifecycle.
     */
    private void observeAll() {
        observeFavorites();
        observeOrgInfo();
        observeOrgs();
        observeOrgRename();
        observeDeleteResult();
        observeDevicePage();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_enterprise_home;
    }


    /**
     * A deleted device is first looked for among the visible rows and removed directly; otherwise
     * the org path in the bundle is used to adjust the counts of orgs on screen.
     */
    private void observeDeviceDeleted() {
        LiveEventBus.get("device_deleted", Bundle.class).observe(this, new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle bundle) {
                if (bundle == null || bundle.getSerializable("dev_bean") == null) {
                    return;
                }
                DevBean deleteDevice = (DevBean) bundle.getSerializable("dev_bean");

                List<Node> currentList = orgAdapter.getNodes();
                int devicePosition = -1;

                // 尝试在当前列表移除
                for (int i = 0; i < currentList.size(); i++) {
                    Node node = currentList.get(i);
                    IndexableEntity object = node.getData();
                    if (object instanceof Device && TextUtils.equals(((Device) object).getDeviceId(), deleteDevice.getDeviceId())) {
                        devicePosition = i;
                        break;
                    }
                }

                if (devicePosition != -1) {
                    removeDeviceNode(deleteDevice, devicePosition);
                    return;
                }

                OrganizationPath orgPath = (OrganizationPath) bundle.getSerializable("device_org_path");
                // Without a path there is nothing to adjust, so only a toast is shown.
                if (orgPath == null || orgPath.getOrganizationInfoList() == null) {
                    ToastUtils.showToast(context, R.string.org_of_deleted_device_query_failed);
                    return;
                }

                // 按组织路径查找列表中的组织并更新数量
                removeDeviceFromOrgs(deleteDevice, orgPath.getOrganizationInfoList());
            }
        });
    }
}
