/*
 * Lets the user pick organizations and devices to assign to the user whose id arrives in the
 * "user_id" extra, either from a lazily expanded org/device tree or from a paged keyword search.
 * At startup it asks the view model what is already assigned and marks those ids checked in both
 * lists. It then loads the root level through a personal path or an enterprise path, both ending
 * in showOrgsResult. Both adapters share the checkedNodes set, which refreshCheckedNodes rebuilds
 * after every check change and which drives the confirm buttons. Confirming splits the checked
 * nodes into two id groups, sends them as requests and counts the responses until checkFinish
 * reports the outcome.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVM;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVMFactory;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.huawei.holosens.ui.home.search.EnterpriseSearchTypePopupWindow;
import com.huawei.holosens.ui.home.search.EnterpriseSearchViewModel;
import com.huawei.holosens.ui.home.search.SearchViewModelFactory;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter;
import com.huawei.holosens.ui.home.search.data.model.SearchOrgTree;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.adapter.AssignDeviceSearchAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.adapter.RecyclerViewAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.OnTreeNodeCheckedChangeListener;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.DepMemDeviceViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.FalsifyHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class DepMemSelectDeviceActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dep_mem_select_device);
        getTopBar().init(R.drawable.selector_back_icon, R.mipmap.icon_search, R.string.assign_device, this);
        // The init steps run in this order because later steps use views found in initViews.
        // loadInitialData also calls updateSearchHint, which needs the adapter from initSearchList
        // and the label from initSearchType, and it needs the view models from initViewModels.
        initViews();
        initOrgTree();
        initSearchList();
        initSearchType();
        initViewModels();
        initSelectAll();
        initSearchInput();
        loadInitialData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_share_title_back) {
            onBackPressed();
        } else if (id == R.id.tv_share_title_cancel) {
            onBackPressed();
        } else if (id == R.id.tv_finish || id == R.id.tv_sure) {
            confirmSelection();
        } else if (id == R.id.event_track_fl_right) {
            searching = true;
            toolBarLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            selectAllLayout.setVisibility(View.VISIBLE);
            deviceTreeView.setVisibility(View.GONE);
            getTopBar().setVisibility(View.GONE);
            finishElementLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            restoreSearchType();
            showKeyboard(searchEdit);
        } else if (id == R.id.main_search_back) {
            searching = false;
            toolBarLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            deviceTreeView.setVisibility(View.VISIBLE);
            getTopBar().setVisibility(View.VISIBLE);
            finishElementLayout.setVisibility(View.VISIBLE);
            hideKeyboard(searchEdit);
            // searching is already false at this point, so the text watcher returns early and
            // clearing the box schedules no search.
            searchEdit.setText("");
            searchAdapter.setSearchKeyword("");
            searchAdapter.reset();
            if (orgDeviceAdapter.getItemCount() == 0) {
                showEmptyView();
            } else {
                orgDeviceAdapter.notifyDataSetChanged();
            }
        } else {
            Timber.d("clicked somewhere that no need to handle");
        }
    }

    @IgnoreClick
    public void onSearchTypeClick(View view) {
        hideKeyboardAndClearFocus();
        if (searchTypePopup != null && searchTypePopup.isShowing()) {
            return;
        }
        if (searchTypePopup == null) {
            searchTypePopup = new EnterpriseSearchTypePopupWindow(mActivity, new DepMemSelectDeviceActivity$SearchTypeSelectCallback(this),
                new DepMemSelectDeviceActivity$SearchTypeDismissListener(this));
            searchTypePopup.setSelectedType(searchType);
        }
        searchTypePopup.show(searchTypeLayout);
        searchTypeArrow.setImageResource(R.mipmap.icon_alarm_type_collapse);
    }

    /**
     * Results that arrive after the user switched to device search or left search mode are
     * ignored. An error shows a toast and resets the search. An empty list shows the empty view
     * through resetSearch, but the empty list is still handed to the adapter.
     */
    public void onSearchOrgResult(ResponseData<Pair<String, List<Node>>> data) {
        if (!searchAdapter.isOrgSearch() || !searching) {
            return;
        }
        setLoading(false);
        if (data.hasError()) {
            showErrorToastIfNeed(data);
            resetSearch();
            return;
        }
        List<Node> nodes = data.getData().second;
        if (nodes.isEmpty()) {
            resetSearch();
        }
        searchAdapter.setNodes(nodes);
    }

    /**
     * The already-assigned ids travel in the "selected_item" extra only when the list is
     * Serializable (an ArrayList is); submitSelectedDevices reads them back later.
     */
    public static void start(Context context, String userId, List<String> selectedItems) {
        Intent intent = new Intent(context, DepMemSelectDeviceActivity.class);
        intent.putExtra("user_id", userId);
        if (selectedItems instanceof Serializable) {
            intent.putExtra("selected_item", (Serializable) selectedItems);
        }
        context.startActivity(intent);
    }

    public final void initViews() {
        deviceTreeView = findViewById(R.id.rv_device_tree);
        deviceSearchView = findViewById(R.id.rv_device_tree2);
        emptyLayout = findViewById(R.id.rl_empty);
        loadingView = findViewById(R.id.loading_view);
        toolBarLayout = findViewById(R.id.rl_tool_bar);
        finishElementLayout = findViewById(R.id.ll_finish_element);
        selectAllLayout = findViewById(R.id.rl_select_all);
        searchEdit = findViewById(R.id.search_words);
        finishText = findViewById(R.id.tv_finish);
        sureText = findViewById(R.id.tv_sure);
        selectAllCheckBox = findViewById(R.id.cb_select_all);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.main_search_back).setOnClickListener(this);
    }

    public final void initOrgTree() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceTreeView.setLayoutManager(layoutManager);
        orgDeviceAdapter = new RecyclerViewAdapter(this, 0,
            R.drawable.ic_icon_16px_icon_close_normal, R.drawable.ic_icon_16px_icon_open_normal, 3);
        deviceTreeView.setAdapter(orgDeviceAdapter);
        // The tree adapter gets the same checkedNodes set that initSearchList gives the search
        // adapter.
        orgDeviceAdapter.setCheckedNodeSet(checkedNodes);
        orgDeviceAdapter.setCheckedChangeListener(new OnTreeNodeCheckedChangeListener() {
            @Override
            public void onCheckChange(Node node, int checkedNumber, int totalCameras) {
                refreshCheckedNodes();
            }
        });
        // A row tap clears searching, so a device's channel reply goes into the tree rather than
        // the search list. onItemSelected only records the row, so later replies know where to
        // attach children.
        orgDeviceAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener<Node>() {
            @Override
            public void onItemClick(int position, Node selected) {
                searching = false;
                selectOrgNode(orgDeviceAdapter, selected, position);
            }

            @Override
            public void onItemSelected(int position, Node node) {
                currentNode = node;
                currentPosition = position;
            }
        });
    }

    public final void initSearchList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceSearchView.setLayoutManager(layoutManager);
        searchAdapter = new AssignDeviceSearchAdapter(this);
        deviceSearchView.setAdapter(searchAdapter);
        searchAdapter.setSelectedNodes(checkedNodes);
        searchAdapter.setOnItemOperationListener(new AssignDeviceSearchAdapter.OnItemClickListener() {
            @Override
            public void onCheckedClick(int position, Node node) {
                searchAdapter.setNodeSelected(node, true);
                onCheckedNodeChanged(node);
            }

            @Override
            public void onIpcOrChannelClick(int position, Node node) {
                // Channel rows do nothing when their row is tapped; other IPC rows are handled
                // like a checkbox tap.
                if (node.getData() instanceof Channel) {
                    return;
                }
                searchAdapter.setNodeSelected(node, true);
                onCheckedNodeChanged(node);
            }

            @Override
            public void onNvrClick(int position, Node item) {
                // An expanded row only toggles. A collapsed, expandable row first records its
                // position and node, so addChannelNodes can insert the loaded children under it.
                if (item.isExpanded()) {
                    getSearchAdapter(DepMemSelectDeviceActivity.this).toggleExpand(position);
                } else {
                    if (!item.isExpandable()) {
                        return;
                    }
                    currentPosition = position;
                    currentNode = item;
                    loadNodeChildren(item);
                }
            }

            @Override
            public void onOrgClick(int position, Node item) {
                // Org rows in the result list only toggle children they already hold; no request
                // is made.
                if (item.isOrg() && item.isExpandable()) {
                    getSearchAdapter(DepMemSelectDeviceActivity.this).toggleExpand(position);
                }
            }
        });
        initRefreshLayout();
    }

    public final void initSearchType() {
        searchTypeLayout = findViewById(R.id.ll_cur_search_type);
        searchTypeText = findViewById(R.id.tv_cur_search_tye);
        searchTypeArrow = findViewById(R.id.iv_search_type_expand_status);
    }

    public final void initSelectAll() {
        selectAllCheckBox.setOnClickListener(new DepMemSelectDeviceActivity$SearchSelectAllClickListener(this));
    }

    public final void initSearchInput() {
        searchEdit.addTextChangedListener(new DepMemSelectDeviceActivity$SearchTextWatcher(this));
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The keyboard's search key only closes the keyboard; the search itself is driven
                // by the text watcher.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboardAndClearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    public final void initViewModels() {
        depMemDeviceViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory())
            .get(DepMemDeviceViewModel.class);
        enterpriseHomeVM = new ViewModelProvider(this, new EnterpriseHomeVMFactory()).get(EnterpriseHomeVM.class);
        enterpriseSearchViewModel = new ViewModelProvider(this, new SearchViewModelFactory())
            .get(EnterpriseSearchViewModel.class);
        enterpriseSearchViewModel.prepareSearch(true, true, true);
        depMemDeviceViewModel.getOrgs().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> data) {
                onOrgsResponse(data);
            }
        });
        depMemDeviceViewModel.getChannelList().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> data) {
                onChannelsLoaded(data);
            }
        });
        // The bind result feeds the batch counter in onRemoveDeviceResponse, one response per
        // batch sent by submitPendingDevices.
        depMemDeviceViewModel.getBindResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> data) {
                onRemoveDeviceResponse(data);
            }
        });
        // The unbind result feeds the single-request flag in onAddDeviceResponse, matching the one
        // call made by submitSelectedDevices.
        depMemDeviceViewModel.getUnbindResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> data) {
                onAddDeviceResponse(data);
            }
        });
        depMemDeviceViewModel.getOrgQuery().observe(this, new Observer<ResponseData<DevOrgQuery>>() {
            @Override
            public void onChanged(ResponseData<DevOrgQuery> data) {
                onOrgQueryResponse(data);
            }
        });
        // Enterprise startup: the root org list arrives here first, then the children of its first
        // org arrive through the next observer.
        enterpriseHomeVM.getRootOrgData().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> data) {
                onOrgListLoaded(data);
            }
        });
        enterpriseHomeVM.getOrgChildrenData().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> data) {
                onOrgsLoaded(data);
            }
        });
        enterpriseSearchViewModel.getDeviceSearchResult().observe(this, new Observer<ResponseData<Pair<String, List<Node>>>>() {
            @Override
            public void onChanged(ResponseData<Pair<String, List<Node>>> data) {
                onSearchResult(data);
            }
        });
        enterpriseSearchViewModel.getOrgSearchResult().observe(this, new Observer<ResponseData<Pair<String, List<Node>>>>() {
            @Override
            public void onChanged(ResponseData<Pair<String, List<Node>>> data) {
                onSearchOrgResult(data);
            }
        });
    }

    public final void loadInitialData() {
        // -1 means no row is being expanded, so the first org reply replaces the whole tree.
        currentPosition = -1;
        selectedDeviceIds = new ArrayList<>();
        pendingDeviceIds = new HashSet<>();
        updateSearchHint();
        // Without a network, the top bar is rebuilt with -1 in place of the search icon and
        // nothing is loaded.
        if (!NetWorkUtil.isNetworkAvailable()) {
            ToastUtils.show(this, R.string.network_invalid);
            getTopBar().init(R.drawable.selector_back_icon, -1, R.string.select_device, this);
            return;
        }
        showLoading(false);
        // Loads what the user already has; the tree itself is loaded afterward from
        // applyQueryResult.
        depMemDeviceViewModel.loadOrgQuery(getIntent().getStringExtra("user_id"));
    }

    public final void showSearchResults(List<Node> nodes) {
        emptyLayout.setVisibility(View.GONE);
        searchAdapter.setNodes(nodes);
    }

    public final void refreshCheckedNodes() {
        // Rebuilt from both adapters on every change, so the set holds exactly what they report as
        // checked.
        checkedNodes.clear();
        checkedNodes.addAll(orgDeviceAdapter.getCheckedNodes(true));
        checkedNodes.addAll(searchAdapter.getCheckedDeviceNodes());
        updateConfirmButtons();
    }

    public final void restoreSearchType() {
        // Used on entering search mode to reapply the type stored in searchType to the adapter,
        // the hint and the popup. Setting the text to itself fires the text watcher again, so a
        // keyword left in the box is searched again under that type.
        searchAdapter.setSearchType(createSearchType(searchType));
        updateSearchHint();
        if (!TextUtils.isEmpty(searchEdit.getText())) {
            searchEdit.setText(searchEdit.getText());
        }
        if (searchTypePopup != null) {
            searchTypePopup.setSelectedType(searchType);
        }
    }

    public final void loadOrgDevices(String orgId) {
        showLoading(false);
        depMemDeviceViewModel.loadOrgs(orgId);
    }

    public final void loadDeviceDetail(String deviceId) {
        showLoading(false);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", deviceId);
        depMemDeviceViewModel.loadChannels(true, params, false, false);
    }

    public final void onOrgsResponse(ResponseData<DevOrgs> data) {
        dismissLoading();
        if (data.isFailed()) {
            showErrorToastIfNeed(data);
            return;
        }
        showOrgsResult(data.getData());
    }

    /**
     * Shared by every tree load. currentPosition decides where the nodes go: -1 replaces the tree,
     * and any other row receives them as children and is expanded. An empty reply shows the empty
     * view only while the tree has no rows; otherwise the expanded row simply gains no children.
     */
    public final void showOrgsResult(DevOrgs devOrgs) {
        if (devOrgs == null) {
            showEmptyView();
            return;
        }
        List<DevOrgBean> orgList = devOrgs.getOrgList();
        List<DevBean> devList = extractDevices(devOrgs);
        if (ArrayUtil.isEmpty(orgList) && ArrayUtil.isEmpty(devList) && ArrayUtil.isEmpty(orgDeviceAdapter.getNodes())) {
            showEmptyView();
            return;
        }
        emptyLayout.setVisibility(View.GONE);
        deviceTreeView.setVisibility(View.VISIBLE);
        List<Node> nodes = new ArrayList<>();
        nodes.addAll(buildOrgNodes(orgList));
        nodes.addAll(buildDeviceNodes(devList));
        if (currentPosition == -1) {
            orgDeviceAdapter.setNodes(nodes);
        } else {
            orgDeviceAdapter.addChildren(currentPosition, nodes);
            orgDeviceAdapter.expand(currentPosition);
        }
    }

    public final void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        deviceTreeView.setVisibility(View.GONE);
    }

    public final void onChannelsLoaded(ResponseData<ChannelListResult> data) {
        dismissLoading();
        if (data.isFailed()) {
            showErrorToastIfNeed(data);
            return;
        }
        if (data.isDataNull()) {
            return;
        }
        // While searching, a device's channels go into the search list. Otherwise they are turned
        // into DevBeans and passed to showOrgsResult, which adds them under the recorded tree row
        // because extractDevices reads getDeviceList for any row other than -1.
        if (searching) {
            addChannelNodes(data.getData().getChannels());
        } else {
            DevOrgs devOrgs = new DevOrgs();
            List<DevBean> devices = new ArrayList<>();
            for (Channel channel : data.getData().getChannels()) {
                devices.add(BeanTransformUtil.transformChannelToDevBean(channel));
            }
            devOrgs.setDeviceList(devices);
            showOrgsResult(devOrgs);
        }
    }

    public final void addChannelNodes(List<Channel> channels) {
        // Inserts only while a row is recorded and the search list is on screen. Channels that
        // arrive after typing has cleared the recorded row are dropped.
        if (currentPosition == -1 || refreshLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        List<Node> nodes = new ArrayList<>();
        if (channels != null) {
            for (Channel channel : channels) {
                Node parent = currentNode;
                // Channel nodes take type 1 and the expanding row's id as parent, or "-1" when no
                // node is recorded.
                Node node = new Node(channel.getDeviceChannelId(), 1,
                    channel.getChannelName(), false, parent == null ? "-1" : parent.getId());
                node.setCamera(true);
                node.setChannel(true);
                node.setChannelId(channel.getDeviceChannelId());
                node.setData(channel);
                nodes.add(node);
            }
        }
        searchAdapter.updateDeviceChannels(currentPosition, nodes);
        searchAdapter.notifyItemChanged(currentPosition);
    }

    public final void onOrgsLoaded(ResponseData<DevOrgs> data) {
        dismissLoading();
        // This path treats any code other than 1000 as a failure and shows the empty view.
        if (data.getCode() != 1000) {
            showErrorToastIfNeed(data);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        showOrgsResult(data.getData());
    }

    public final void onSearchResult(ResponseData<Pair<String, List<Node>>> data) {
        // Device results are ignored during org search or outside search mode.
        if (!searchAdapter.isDeviceSearch() || !searching) {
            return;
        }
        String searchKey = data.getData().first;
        // results of an older keyword are dropped
        if (enterpriseSearchViewModel.isExpiredKeyword(searchKey)) {
            Timber.d("[search] filtering out expired data");
            return;
        }
        Timber.d("[search] refresh data");
        setLoading(false);
        if (data.hasError()) {
            finishRefresh(false);
            showErrorToast(data, getString(R.string.search_fail));
            return;
        }
        List<Node> nodes = data.getData().second;
        // An empty page during load-more means the list is complete. An empty first page, when no
        // load-more was running, clears the search and shows the empty view.
        if (nodes.isEmpty()) {
            if (finishRefresh(true)) {
                refreshLayout.setNoMoreData(true);
            } else {
                resetSearch();
            }
            return;
        }
        showSearchResults(nodes);
        finishRefresh(true);
    }

    public final void onOrgQueryResponse(ResponseData<DevOrgQuery> data) {
        if (data.isSuccess()) {
            applyQueryResult(data.getData().getDeviceOrgs(), data.getData().getDevices());
        } else {
            showErrorToastIfNeed(data);
            showSelectTitle();
        }
    }

    /**
     * Collects the ids of orgs and devices already assigned and marks them checked in both
     * adapters; the search adapter gets one merged set. It then loads the root level: personal
     * users load org "0", enterprise users query the root org, and any other user type just gets
     * the plain title and the empty view.
     */
    public final void applyQueryResult(List<DevOrgBean> orgs, List<DevBean> devices) {
        List<String> selectedOrgIds = new ArrayList<>();
        if (!ArrayUtil.isEmpty(orgs)) {
            for (DevOrgBean org : orgs) {
                selectedOrgIds.add(org.getDeviceOrgId());
            }
        }
        List<String> selectedDeviceIds = new ArrayList<>();
        if (!ArrayUtil.isEmpty(devices)) {
            for (DevBean device : devices) {
                selectedDeviceIds.add(device.getDeviceId());
            }
        }
        orgDeviceAdapter.setSelectedIds(selectedOrgIds, selectedDeviceIds);
        Set<String> allSelectedIds = new HashSet<>(selectedOrgIds);
        allSelectedIds.addAll(selectedDeviceIds);
        searchAdapter.setCheckedIds(allSelectedIds);
        if (AppUtils.isPersonalUser()) {
            depMemDeviceViewModel.loadOrgs("0");
        } else if (AppUtils.isEnterpriseUser()) {
            enterpriseHomeVM.queryRootOrg();
        } else {
            showSelectTitle();
        }
    }

    /**
     * Only the first root org is expanded, and its children come back through onOrgsLoaded. On
     * success the loading view stays up, because the children request follows.
     */
    public final void onOrgListLoaded(ResponseData<DevOrgs> data) {
        if (data.isFailed()) {
            dismissLoading();
            showErrorToastIfNeed(data);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (data.getData() == null || ArrayUtil.isEmpty(data.getData().getOrgList())) {
            dismissLoading();
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        DevOrgBean org = data.getData().getOrgList().get(0);
        enterpriseHomeVM.queryOrgChildren(org.getDeviceOrgId());
    }

    /**
     * Org nodes go to selectedDeviceIds, which is sent by one unbindDevices call. Every other node
     * goes to pendingDeviceIds, which is sent by bindDevices in batches. The counters reset, and
     * each side's done flag is false only if that side has ids to send.
     */
    public final void confirmSelection() {
        showLoading(false);
        for (Node node : checkedNodes) {
            if (node.isOrg()) {
                selectedDeviceIds.add(node.getId());
            } else {
                pendingDeviceIds.add(node.getId());
            }
        }
        totalRequests = 0;
        completedRequests = 0;
        successCount = 0;
        errorCode = -1;
        // submitPendingDevices must run first because it assigns totalRequests, and
        // submitSelectedDevices then adds its single request to that count.
        if (pendingDeviceIds.size() > 0) {
            orgRequestsDone = false;
            submitPendingDevices();
        } else {
            orgRequestsDone = true;
        }
        if (selectedDeviceIds.size() > 0) {
            deviceRequestsDone = false;
            submitSelectedDevices();
        } else {
            deviceRequestsDone = true;
        }
    }

    public final void submitPendingDevices() {
        showLoading(false);
        List<String> batch = new ArrayList<>();
        int index = 0;
        // ids are sent in batches of 100, one request per batch
        int remainder = pendingDeviceIds.size() % 100;
        // Example: 250 ids give 250 / 100 = 2, plus 1 for the remainder of 50, so totalRequests is
        // 3.
        totalRequests = pendingDeviceIds.size() / 100;
        totalRequests += remainder > 0 ? 1 : 0;
        for (String deviceId : pendingDeviceIds) {
            batch.add(deviceId);
            // A batch is sent after each hundredth id (index 99, 199, …). With 250 ids that is two
            // full batches, and the leftover 50 ids are sent after the loop.
            if (index % 100 == 99) {
                depMemDeviceViewModel.bindDevices(getIntent().getStringExtra("user_id"), batch);
                batch.clear();
            }
            index++;
        }
        if (!batch.isEmpty()) {
            depMemDeviceViewModel.bindDevices(getIntent().getStringExtra("user_id"), batch);
            batch.clear();
        }
    }

    public final void submitSelectedDevices() {
        showLoading(false);
        // Counts the single unbind call. Ids from the "selected_item" extra that are not yet in
        // the list are appended, so the request carries the previously assigned ids plus the
        // checked orgs.
        totalRequests += 1;
        List<String> existing = ArrayUtil.nonNull((List<String>) getIntent().getSerializableExtra("selected_item"));
        for (String deviceId : existing) {
            if (!selectedDeviceIds.contains(deviceId)) {
                selectedDeviceIds.add(deviceId);
            }
        }
        depMemDeviceViewModel.unbindDevices(getIntent().getStringExtra("user_id"), selectedDeviceIds);
    }

    public final void onAddDeviceResponse(ResponseData<Object> data) {
        // Completes the single unbind side: the flag is set whatever the outcome, a success adds
        // to successCount and a failure records its code.
        deviceRequestsDone = true;
        if (data.isSuccess()) {
            successCount += 1;
        } else {
            recordError(data.getCode());
        }
        checkFinish();
    }

    public final void onRemoveDeviceResponse(ResponseData<Object> data) {
        // Counts one batch response. When there is no org id list, every counted request is a
        // batch, so the batch side is done when completedRequests reaches totalRequests. Otherwise
        // one counted request is the unbind call, so the batch side finishes one earlier. Example:
        // 3 batches plus the unbind give totalRequests 4, and the third batch response sets the
        // flag. Until then the loading view stays up.
        completedRequests += 1;
        if (data.isSuccess()) {
            successCount += 1;
        } else {
            recordError(data.getCode());
        }
        if (completedRequests == totalRequests && selectedDeviceIds.size() == 0) {
            orgRequestsDone = true;
            checkFinish();
            return;
        }
        if (completedRequests == totalRequests - 1 && selectedDeviceIds.size() > 0) {
            orgRequestsDone = true;
            checkFinish();
            return;
        }
        showLoading(false);
    }

    public final void recordError(int code) {
        // only the first error code is kept
        if (errorCode != -1) {
            return;
        }
        errorCode = code;
    }

    public final void checkFinish() {
        // Acts only after both sides are done. Full success means successCount equals
        // totalRequests, so every batch and the unbind call succeeded, and the screen returns
        // RESULT_OK. Otherwise the first recorded error code picks the message, and 22118 has its
        // own string. Both id collections are cleared in every finished case, so a retry rebuilds
        // them from checkedNodes.
        if (orgRequestsDone && deviceRequestsDone) {
            dismissLoading();
            if (totalRequests == successCount) {
                ToastUtils.showText(mActivity, getString(R.string.add_success));
                setResult(Activity.RESULT_OK);
                finish();
            } else if (errorCode == 22118) {
                ToastUtils.showText(mActivity, getString(R.string.already_has_permission_for_all_device));
            } else {
                ToastUtils.showText(mActivity, ErrorUtil.INSTANCE.getErrorMessage(errorCode));
            }
            pendingDeviceIds.clear();
            selectedDeviceIds.clear();
        }
    }

    public final void onCheckedNodeChanged(Node node) {
        // A check made in the search list is mirrored into the tree adapter before the shared set
        // is rebuilt.
        orgDeviceAdapter.syncCheckedNode(node);
        refreshCheckedNodes();
        updateSelectAllState();
    }

    public final void updateSelectAllState() {
        // With no devices in the result list, 0 equals 0 and the box shows as checked.
        selectAllCheckBox.setChecked(searchAdapter.getCheckedDeviceNodes().size() == searchAdapter.countDevices());
    }

    public final void showSelectTitle() {
        getTopBar().init(R.drawable.selector_back_icon, -1, R.string.select_device, this);
        emptyLayout.setVisibility(View.VISIBLE);
        dismissLoading();
    }

    public final int getDeviceNodeType(DevBean device) {
        // Type 0 for a non-IPC device with channels and 1 otherwise, the same values buildOrgNodes
        // uses, where 1 marks a leaf org with no cameras.
        boolean hasChannel = device.getChannelTotal() > 0 && !DeviceType.isIpc(device.getDeviceType());
        return hasChannel ? 0 : 1;
    }

    public final void updateConfirmButtons() {
        int selectedCameras = countCheckedCameras();
        boolean hasDeviceNode = false;
        for (Node node : checkedNodes) {
            if (node.isOrg()) {
                hasDeviceNode = true;
                break;
            }
        }
        // The buttons are disabled only when no org node is checked and the camera count is 0, so
        // an org with zero cameras still enables them.
        if (hasDeviceNode && selectedCameras == 0) {
            finishText.setEnabled(true);
            sureText.setEnabled(true);
        } else if (selectedCameras == 0) {
            finishText.setEnabled(false);
            sureText.setEnabled(false);
        } else {
            finishText.setEnabled(true);
            sureText.setEnabled(true);
        }
    }

    public final int countCheckedCameras() {
        // Org nodes add the camera count from their DevOrgBean or SearchOrgTree data, and nothing
        // for any other data; each non-org node adds 1. Example: an org with 12 cameras plus two
        // single devices gives 14.
        int total = 0;
        for (Node node : checkedNodes) {
            if (node.isOrg()) {
                if (node.getData() instanceof DevOrgBean) {
                    total += ((DevOrgBean) node.getData()).getCameraCount();
                } else if (node.getData() instanceof SearchOrgTree) {
                    total += ((SearchOrgTree) node.getData()).getCameraCount();
                }
            } else {
                total += 1;
            }
        }
        return total;
    }

    /**
     * Returns whether a load-more was running; onSearchResult reads false as a first-page result.
     */
    public final boolean finishRefresh(boolean success) {
        if (!refreshLayout.isLoading()) {
            return false;
        }
        refreshLayout.finishLoadMore(success);
        return true;
    }

    public final void resetSearch() {
        // Clears the keyword in the view model and the adapter and shows the empty view; the text
        // in the search box is left as it is.
        enterpriseSearchViewModel.setKeyword("");
        searchAdapter.setSearchKeyword("");
        searchAdapter.reset();
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public final void setLoading(boolean loading) {
        // Turning loading on also clears the previous results and re-enables load-more, so a new
        // keyword starts from an empty list. Turning it off drops the ProgressBar drawable from
        // loadingView.
        if (loading) {
            searchAdapter.reset();
            refreshLayout.setNoMoreData(false);
            emptyLayout.setVisibility(View.GONE);
            loadingView.setImageDrawable(new ProgressBar(this, loadingView));
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setImageDrawable(null);
            loadingView.setVisibility(View.GONE);
        }
    }

    public final void hideKeyboardAndClearFocus() {
        hideKeyboard(searchEdit);
        if (!TextUtils.isEmpty(searchEdit.getText())) {
            searchEdit.setSelection(0);
        }
        searchEdit.clearFocus();
    }

    public final List<Node> buildOrgNodes(List<DevOrgBean> orgs) {
        if (ArrayUtil.isEmpty(orgs)) {
            return new ArrayList<>();
        }
        List<Node> nodes = new ArrayList<>();
        for (DevOrgBean org : orgs) {
            // An org gets type 1 only when it is a leaf with no cameras, otherwise 0. Its parent
            // id is the recorded node's id, or "-1" at the root.
            int type = 0;
            if (org.getIsLeaf() == 1 && org.getCameraCount() == 0) {
                type = 1;
            }
            Node parent = currentNode;
            Node node = new Node(org.getDeviceOrgId(), type, org.getDeviceOrgName(), true,
                parent == null ? "-1" : parent.getId());
            node.setData(org);
            nodes.add(node);
        }
        return nodes;
    }

    public final List<Node> buildDeviceNodes(List<DevBean> devices) {
        if (ArrayUtil.isEmpty(devices)) {
            return new ArrayList<>();
        }
        List<Node> nodes = new ArrayList<>();
        for (DevBean device : devices) {
            Node parent = currentNode;
            Node node = new Node(device.getDeviceId(), getDeviceNodeType(device), device.getDeviceName(), false,
                parent == null ? "-1" : parent.getId());
            node.setCamera(DeviceType.isIpc(device.getDeviceType()));
            node.setData(device);
            nodes.add(node);
        }
        return nodes;
    }

    public final List<DevBean> extractDevices(DevOrgs devOrgs) {
        List<DevBean> devices = new ArrayList<>();
        // At the root (-1), devices come from the home device list and are converted from Device,
        // and a missing home list gives an empty list. For a recorded row, the reply's device list
        // is used as it is.
        if (currentPosition == -1) {
            if (devOrgs.getHomeDeviceList() == null) {
                return devices;
            }
            for (Device device : devOrgs.getHomeDeviceList().getDevices()) {
                devices.add(BeanTransformUtil.transformToDevBean(device));
            }
        } else {
            devices = devOrgs.getDeviceList();
        }
        return devices;
    }

    public final void selectOrgNode(RecyclerViewAdapter sourceAdapter, Node nodeClicked, int position) {
        // The first tap on an org marks it loaded before the reply arrives and requests its
        // children, which showOrgsResult attaches under this position; later taps only toggle the
        // row.
        currentNode = nodeClicked;
        currentPosition = position;
        if (nodeClicked.isLoaded()) {
            sourceAdapter.toggle(position);
        } else {
            nodeClicked.setLoaded(true);
            loadNodeChildren(nodeClicked);
        }
    }

    public final void loadNodeChildren(Node node) {
        // Leaf nodes load nothing. Org nodes load their child orgs and devices, and other
        // non-camera nodes load their channels; camera nodes load nothing.
        if (node.isLeaf()) {
            return;
        }
        if (node.isOrg()) {
            loadOrgDevices(node.getId());
        } else if (!node.isCamera()) {
            loadDeviceDetail(node.getId());
        }
    }

    public EnterpriseSearchBaseAdapter.SearchType createSearchType(int position) {
        // Position 0 gives ORG and 1 gives DEV; any other position gives null.
        if (position == 0) {
            return new EnterpriseSearchBaseAdapter.SearchType("ORG");
        }
        if (position == 1) {
            return new EnterpriseSearchBaseAdapter.SearchType("DEV");
        }
        return null;
    }

    public final void updateSearchType(int position) {
        // Applies a type chosen in the popup; setting the text to itself re-fires the watcher, so
        // a typed keyword is searched again under the new type.
        searchAdapter.setSearchType(createSearchType(position));
        updateSearchHint();
        if (!TextUtils.isEmpty(searchEdit.getText())) {
            searchEdit.setText(searchEdit.getText());
        }
    }

    public final void updateSearchHint() {
        // The label, hint and input limit follow the search type. Select-all is unchecked on every
        // call and shown only for device search.
        if (searchAdapter.isOrgSearch()) {
            searchTypeText.setText(ResUtils.getString(R.string.assign_device_group));
            searchEdit.setHint(R.string.search_dev_org_name);
            searchEdit.setInputLimit(32, 2);
        } else if (searchAdapter.isDeviceSearch()) {
            searchTypeText.setText(ResUtils.getString(R.string.device));
            searchEdit.setHint(R.string.search_device_or_device_sn);
            searchEdit.setInputLimit(16, 2);
        } else {
            ToastUtils.show(mActivity, R.string.data_error);
        }
        selectAllCheckBox.setChecked(false);
        selectAllCheckBox.setVisibility(!searchAdapter.isDeviceSearch() ? View.GONE : View.VISIBLE);
    }

    public final void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refresh_layout);
        // Pulling down does nothing useful, since the header is a FalsifyHeader with a drag rate
        // of 0. Load-more fires automatically at the bottom, but not while the results don't fill
        // the list.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setRefreshHeader(new FalsifyHeader(this));
        refreshLayout.setHeaderMaxDragRate(0.0f);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Timber.e("onLoadMore");
                // Only device search pages. During org search, or once device search has no more
                // results, load-more ends and is marked as having no more data.
                if (getSearchAdapter(DepMemSelectDeviceActivity.this).isDeviceSearch()
                    && getSearchViewModel(DepMemSelectDeviceActivity.this).hasMoreDevices()) {
                    getSearchViewModel(DepMemSelectDeviceActivity.this).searchDevice(false, false);
                } else {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(true);
                }
            }
        });
    }

    public CheckBox selectAllCheckBox;
    public RelativeLayout selectAllLayout;

    /**
     * These static accessors and setters let the helper classes (the text watcher, the delayed
     * search and the listeners) reach this activity's members.
     */
    public static void resetSearch(DepMemSelectDeviceActivity activity) { activity.resetSearch(); }

    public AssignDeviceSearchAdapter searchAdapter;

    /**
     * Ids of checked non-org nodes; filled by confirmSelection, sent in batches by
     * submitPendingDevices and cleared in checkFinish.
     */
    public Set<String> pendingDeviceIds;

    /**
     * Popup position of the search type (0 org, 1 device); read when the popup is built and when
     * search mode is entered.
     */
    public int searchType = 0;

    /**
     * Ids of checked org nodes, plus the "selected_item" ids once submitted; sent in one
     * unbindDevices call.
     */
    public List<String> selectedDeviceIds;

    /**
     * Row in the active list whose children are awaited; -1 means none, so org replies replace the
     * tree and channel replies are dropped.
     */
    public int currentPosition;

    /**
     * The single set of checked nodes given to both adapters and rebuilt by refreshCheckedNodes;
     * confirmSelection reads it.
     */
    public final Set<Node> checkedNodes = new HashSet<>();

    /**
     * Successful responses since the last confirmSelection; checkFinish compares it with
     * totalRequests.
     */
    public int successCount;

    /**
     * Number of batch requests, plus 1 when an unbind call is made.
     */
    public int totalRequests;

    public TextView sureText;

    /**
     * -1 means no failure has been recorded since the last confirmSelection.
     */
    public int errorCode = -1;

    public static BaseActivity.CommonHandler getCommonHandler(DepMemSelectDeviceActivity activity) { return activity.handler; }

    public RecyclerViewAdapter orgDeviceAdapter;

    public static int setCurrentPosition(DepMemSelectDeviceActivity activity, int value) {
        activity.currentPosition = value;
        return value;
    }

    public RelativeLayout toolBarLayout;

    public static void refreshCheckedNodes(DepMemSelectDeviceActivity activity) { activity.refreshCheckedNodes(); }

    public SmartRefreshLayout refreshLayout;

    public TextView finishText;

    public RelativeLayout emptyLayout;

    /**
     * Set when the single unbind response arrives, or at the start of confirmSelection when no org
     * ids are checked.
     */
    public boolean deviceRequestsDone;

    /**
     * Set when all batch responses are in, or at the start of confirmSelection when there are no
     * batches.
     */
    public boolean orgRequestsDone;

    public LinearLayout searchTypeLayout;

    /**
     * Batch responses received since the last confirmSelection.
     */
    public int completedRequests;

    public EnterpriseSearchViewModel enterpriseSearchViewModel;

    public EnterpriseHomeVM enterpriseHomeVM;

    public ClearEditText searchEdit;

    public LinearLayout finishElementLayout;

    public ImageView searchTypeArrow;

    public static CheckBox getSelectAllCheckBox(DepMemSelectDeviceActivity activity) { return activity.selectAllCheckBox; }

    public static Runnable setSearchRunnable(DepMemSelectDeviceActivity activity, Runnable runnable) {
        activity.searchRunnable = runnable;
        return runnable;
    }

    public static Runnable getSearchRunnable(DepMemSelectDeviceActivity activity) { return activity.searchRunnable; }

    public static AssignDeviceSearchAdapter getSearchAdapter(DepMemSelectDeviceActivity activity) { return activity.searchAdapter; }

    public static EnterpriseSearchViewModel getSearchViewModel(DepMemSelectDeviceActivity activity) {
        return activity.enterpriseSearchViewModel;
    }

    public DepMemDeviceViewModel depMemDeviceViewModel;

    public static Activity getActivityContext(DepMemSelectDeviceActivity activity) { return activity.mActivity; }

    /**
     * Node whose children are being loaded; its id becomes the parent id of the new nodes.
     */
    public Node currentNode;

    public ImageView loadingView;

    public EnterpriseSearchTypePopupWindow searchTypePopup;

    public RecyclerView deviceTreeView;

    /**
     * The delayed search waiting on the handler, kept so that the next keystroke can cancel it.
     */
    public Runnable searchRunnable;

    /**
     * True in search mode; a tree row tap clears it too. While it is false, search results and
     * text changes are ignored, and channel replies go to the tree.
     */
    public boolean searching;

    public static void setLoadingState(DepMemSelectDeviceActivity activity, boolean loading) { activity.setLoading(loading); }

    public RecyclerView deviceSearchView;

    public static BaseActivity.CommonHandler getSearchHandler(DepMemSelectDeviceActivity activity) { return activity.handler; }

    public static void updateSearchType(DepMemSelectDeviceActivity activity, int position) {
        activity.updateSearchType(position);
    }

    public static boolean setSearching(DepMemSelectDeviceActivity activity, boolean value) {
        activity.searching = value;
        return value;
    }

    public TextView searchTypeText;

    public static Node setCurrentNode(DepMemSelectDeviceActivity activity, Node node) {
        activity.currentNode = node;
        return node;
    }

    public static boolean isSearching(DepMemSelectDeviceActivity activity) { return activity.searching; }
}
