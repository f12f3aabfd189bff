/*
 * Lets the user walk a device organization tree and pick one organization, which goes back to the
 * caller under "dev_org_bean" with RESULT_OK. Each ViewModel result arrives through a LiveData
 * observer and is passed to a `handle*` method, which updates the breadcrumb row (`headAdapter`)
 * and the child list (`orgTreeAdapter`). Callers set `currentOrg` and `isRootLevel` before each
 * `depMemDeviceViewModel.loadOrgs` call. `handleOrgListLoaded` reads them to decide whether to
 * append `currentOrg` as a breadcrumb (moving down) or drop the last breadcrumb (moving back). Two
 * other activities feed results back in: creating a child org (request 100) and search (request
 * 105).
 */
package com.huawei.holosens.ui.home.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.EditContentActivity;
import com.huawei.holosens.ui.devices.organization.OrgTreeViewModelFactory;
import com.huawei.holosens.ui.devices.organization.OrganizationTreeViewModel;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.home.adapter.OrgTreeHeadAdapter;
import com.huawei.holosens.ui.home.adapter.SelectOrganizationTreeAdapter;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVM;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVMFactory;
import com.huawei.holosens.ui.home.search.SpecificSearchActivity;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.DepMemDeviceViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgUserDetailViewModel;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 组织树页面，用于分配设备到组织
 */
public class SelectOrganizationTreeActivity extends BaseActivity {

    /**
     * Breadcrumb row; the last entry is normally the org whose children are listed below.
     */
    public RecyclerView headRecyclerView;
    public OrgTreeHeadAdapter headAdapter;

    // 设备列表
    public RecyclerView assignedDeviceRecycler;
    public RelativeLayout emptyLayout;
    public SelectOrganizationTreeAdapter orgTreeAdapter;
    public Button createOrgButton;
    public Button conformButton;

    public OrgUserDetailViewModel orgUserDetailViewModel;
    public DepMemDeviceViewModel depMemDeviceViewModel;
    public OrganizationTreeViewModel organizationTreeViewModel;
    public EnterpriseHomeVM enterpriseHomeViewModel;

    /**
     * Org whose children are shown. The confirm button returns it, and a new child org is created
     * under it.
     */
    public DevOrgBean currentOrg;
    /**
     * Holds the trimmed name between `createOrganization` and `handleAddOrgResult`, because the
     * add response supplies only the new id.
     */
    public String reportOrgName;

    /**
     * True makes the next successful child load append `currentOrg` to the breadcrumbs. False
     * makes it remove the last breadcrumb instead.
     */
    public boolean isRootLevel;

    /**
     * 是否是第一次加载
     */
    public boolean isFirstLoad;

    /**
     * First org of the root-org response, stored by `handleRootOrgLoaded`.
     */
    public DevOrgBean rootOrg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_organization_tree);
        getTitleBar().setTopBar(R.mipmap.icon_close_black, R.mipmap.ico_24px_search, getString(R.string.manual_add_select_group), this);
        initViews();
        initOrgTreeRecycler();
        initHeadRecycler();
        initViewModels();
        // The initial load order is: `initViewModels` requests the root org, and
        // `handleRootOrgLoaded` then starts the first child load for `currentOrg`.
        observeViewModels();
        // The loading indicator stays up until a list handler dismisses it. The root org handler
        // dismisses it only when it fails or is empty, and otherwise relies on the child load it starts.
        showLoading(false);
    }

    public final void initViews() {
        assignedDeviceRecycler = findViewById(R.id.rv_assigned_device);
        emptyLayout = findViewById(R.id.rl_empty);

        createOrgButton = findViewById(R.id.btn_create_org);
        // Ordinary users cannot create organizations, so the button starts disabled for them.
        createOrgButton.setEnabled(!AppUtils.isOrdinaryUser());

        conformButton = findViewById(R.id.btn_confirm);

        findViewById(R.id.btn_create_org).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * 组织树列表
     */
    public final void initOrgTreeRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        assignedDeviceRecycler.setLayoutManager(manager);
        orgTreeAdapter = new SelectOrganizationTreeAdapter(this);
        assignedDeviceRecycler.setAdapter(orgTreeAdapter);
        orgTreeAdapter.setOnOrganizationListener(new SelectOrganizationTreeAdapter.OnOrganizationListener() {
            @Override
            public void onOrganizationClick(int position) {
                DevOrgBean devOrgBean = orgTreeAdapter.getItem(position);
                if (devOrgBean != null) {
                    isRootLevel = true;
                    // Drilling into a child. `isRootLevel` is true, so the child is appended as a
                    // breadcrumb once its list loads.
                    currentOrg = devOrgBean;
                    // 获取成员设备列表
                    depMemDeviceViewModel.loadOrgs(devOrgBean.getDeviceOrgId());
                }
            }
        });
    }

    /**
     * 顶部导航
     */
    public final void initHeadRecycler() {
        headRecyclerView = findViewById(R.id.rv_head);
        headRecyclerView.setHasFixedSize(true);

        headRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

        headAdapter = new OrgTreeHeadAdapter();

        headAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                onHeadItemClick(baseQuickAdapter, view, position);
            }
        });
        headRecyclerView.setAdapter(headAdapter);
    }

    public final void onHeadItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
        // Clicking the last breadcrumb does nothing, because that level is already shown.
        if (position == headAdapter.getData().size() - 1) {
            return;
        }

        showLoading(false); // 手动点击
        DevOrgBean devOrgBean = (DevOrgBean) baseQuickAdapter.getItem(position);
        if (devOrgBean == null) {
            return;
        }

        currentOrg = devOrgBean;
        isRootLevel = true;
        // Keeps only the crumbs before the clicked one; the clicked org is re-added by
        // `handleOrgListLoaded` when its children load. For example, with [A,B,C,D], clicking B
        // keeps [A], loads B's children, and then gives [A,B]. Clicking position 0 empties the row
        // and reloads the root level.
        headAdapter.setNewInstance(headAdapter.getData().subList(0, position));
        headRecyclerView.scrollToPosition(headAdapter.getData().size() - 1);

        if (position == 0) {
            loadRootOrgs();
        } else {
            // 获取成员设备列表
            depMemDeviceViewModel.loadOrgs(devOrgBean.getDeviceOrgId());
        }
    }

    /**
     * 创建组织请求参数
     */
    public final void createOrganization(String orgName) {
        // The checks run in this order: blank, then longer than 50 characters after trimming, then
        // `RegularUtil.isValidName`. Each failure shows its own toast and sends nothing. For
        // example, "  ab  " is checked and sent as "ab".
        if (TextUtils.isEmpty(orgName) || (orgName.trim()).length() == 0) {
            ToastUtils.showToastById(this, R.string.org_name_empty);
            return;
        }

        orgName = orgName.trim();
        if (orgName.length() > 50) {
            ToastUtils.showToastById(this, R.string.org_name_limit_tip);
            return;
        }

        if (!RegularUtil.isValidName(orgName)) {
            ToastUtils.showToastById(this, R.string.org_name_regular_tip);
            return;
        }

        reportOrgName = orgName;
        organizationTreeViewModel.requestAddDeviceOrg(orgName, currentOrg.getDeviceOrgId());
    }

    /**
     * The starting org comes from the "dev_org_bean" extra. If it is missing, the screen closes
     * with a data-error toast; otherwise the root org is requested, and its handler continues the
     * load.
     */
    public final void initViewModels() {
        orgUserDetailViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(OrgUserDetailViewModel.class);
        depMemDeviceViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(DepMemDeviceViewModel.class);
        organizationTreeViewModel = new ViewModelProvider(this, new OrgTreeViewModelFactory()).get(OrganizationTreeViewModel.class);
        enterpriseHomeViewModel = new ViewModelProvider(this, new EnterpriseHomeVMFactory()).get(EnterpriseHomeVM.class);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        currentOrg = (DevOrgBean) bundle.get("dev_org_bean");
        isFirstLoad = true;
        isRootLevel = true;

        if (currentOrg == null) {
            ToastUtils.showToastById(this, R.string.data_error);
            finish();
            return;
        }

        enterpriseHomeViewModel.loadRootOrg();
    }

    public final void observeViewModels() {
        organizationTreeViewModel.getDevOrgs().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> devOrgResponseData) {
                handleOrgTreeLoaded(devOrgResponseData);
            }
        });

        orgUserDetailViewModel.getUserOrgsData().observe(this, new androidx.lifecycle.Observer<ResponseData<List<DevOrgBean>>>() {
            @Override
            public void onChanged(ResponseData<List<DevOrgBean>> listResponseData) {
                handleUserOrgList(listResponseData);
            }
        });

        depMemDeviceViewModel.getOrgs().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> devOrgResponseData) {
                handleOrgListLoaded(devOrgResponseData);
            }
        });

        organizationTreeViewModel.getAddDeviceOrgResult().observe(this, new Observer<ResponseData<AddDeviceOrgBean>>() {
            @Override
            public void onChanged(ResponseData<AddDeviceOrgBean> addDeviceOrgBeanResponseData) {
                handleAddOrgResult(addDeviceOrgBeanResponseData);
            }
        });

        enterpriseHomeViewModel.getRootOrgData().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> devOrgsResponseData) {
                handleRootOrgLoaded(devOrgsResponseData);
            }
        });

        organizationTreeViewModel.getOrgWholePath().observe(this, new Observer<List<DevOrgBean>>() {
            @Override
            public void onChanged(List<DevOrgBean> devOrgBeans) {
                // A search result's full path arrives here. Every entry except the last becomes a
                // breadcrumb, and the last entry, which is `currentOrg`, is appended after its
                // children load. For example, path [Root,X,Y] shows [Root,X], then [Root,X,Y].
                headAdapter.setNewInstance(devOrgBeans.subList(0, devOrgBeans.size() - 1));
                depMemDeviceViewModel.loadOrgs(currentOrg.getDeviceOrgId());
            }
        });
    }

    /**
     * Appends one crumb and scrolls to the end. Null input is ignored.
     */
    public final void addBreadcrumb(DevOrgBean rootData) {
        if (rootData == null) {
            return;
        }

        headAdapter.addData(rootData);
        // Re-binds the entry that was last before the append.
        headAdapter.notifyItemChanged(headAdapter.getData().size() - 2);
        headRecyclerView.scrollToPosition(headAdapter.getData().size() - 1);
    }

    /**
     * Builds the new org locally from the kept name, the returned id and the parent's level plus
     * one. It announces the org on the "device_org_added" event bus and then loads the new org's
     * children, so the view moves into it.
     */
    public final void handleAddOrgResult(ResponseData<AddDeviceOrgBean> addDeviceOrgBeanResponseData) {
        if (addDeviceOrgBeanResponseData.isSuccess()) {
            String orgId = addDeviceOrgBeanResponseData.getData().getDeviceOrgId();
            DevOrgBean devOrgBean = new DevOrgBean();
            devOrgBean.setDeviceOrgName(reportOrgName);
            devOrgBean.setDeviceOrgId(orgId);
            devOrgBean.setDeviceOrgParentId(currentOrg.getDeviceOrgId());
            devOrgBean.setDeviceOrgLevel(currentOrg.getDeviceOrgLevel() + 1);

            currentOrg = devOrgBean;
            LiveEventBus.get("device_org_added", DevOrgBean.class).post(devOrgBean);
            depMemDeviceViewModel.loadOrgs(orgId);
        } else {
            showErrorToastIfNeed(addDeviceOrgBeanResponseData);
        }
    }

    /**
     * Handles the enterprise-manager root request (parent "0"). The first returned org becomes
     * current and its children are loaded; an empty list shows the empty layout. Missing data
     * shows a data-error toast.
     */
    public final void handleOrgTreeLoaded(ResponseData<DevOrgs> devOrgResponseData) {
        dismissLoading();
        if (devOrgResponseData.isSuccess()) {
            if (devOrgResponseData.isDataNull() || devOrgResponseData.getData().getOrgList() == null) {
                ToastUtils.showToastById(this, R.string.data_error);
                return;
            }

            List<DevOrgBean> orgList = devOrgResponseData.getData().getOrgList();
            if (orgList.size() > 0) {
                currentOrg = orgList.get(0);
                // 获取成员设备列表
                depMemDeviceViewModel.loadOrgs(currentOrg.getDeviceOrgId());
            } else {
                // 没有设备展示
                emptyLayout.setVisibility(View.VISIBLE);
                assignedDeviceRecycler.setVisibility(View.GONE);
            }
        } else {
            showErrorToastIfNeed(devOrgResponseData);
        }
    }

    /**
     * 获取企业管理员的企业空间
     */
    public final void handleRootOrgLoaded(ResponseData<DevOrgs> devOrgResponseData) {
        // Failure or an empty list dismisses the loading indicator here, because no child load
        // follows.
        if (devOrgResponseData.isFailed()) {
            dismissLoading();
            showErrorToastIfNeed(devOrgResponseData);
            return;
        }

        if (devOrgResponseData.isDataNull() || ArrayUtil.isEmpty(devOrgResponseData.getData().getOrgList())) {
            dismissLoading();
            return;
        }

        rootOrg = devOrgResponseData.getData().getOrgList().get(0);
        // On the first load for an enterprise manager who opened at the root, the root is skipped
        // here because the child-load handler will append it as `currentOrg`; this avoids showing
        // it twice. In every other case the root becomes the first crumb. For example, a manager
        // opening at root R ends with [R], while a user opening at C ends with [Root,C].
        if (AppUtils.isEnterpriseManager()
                && isFirstLoad
                && rootOrg != null
                && rootOrg.getDeviceOrgId().equals(currentOrg.getDeviceOrgId())) { // 首次进入目录树，根文件夹即为目标文件夹
            Timber.d("Enterprise manager no need to add bread crumbs at the first load");
        } else {
            addBreadcrumb(rootOrg);
        }

        // Only the first root response starts the child load. Later root responses from
        // `loadRootOrgs` add the root crumb and nothing more.
        if (isFirstLoad) {
            isFirstLoad = false;
            // 获取成员设备列表
            depMemDeviceViewModel.loadOrgs(currentOrg.getDeviceOrgId());
        }
    }

    /**
     * Handles the child list of `currentOrg`. Success updates the breadcrumbs according to
     * `isRootLevel` and then shows the list; failure shows an error toast.
     */
    public final void handleOrgListLoaded(ResponseData<DevOrgs> devOrgResponseData) {
        dismissLoading();
        if (devOrgResponseData.isSuccess()) {
            if (isRootLevel) {
                createOrgButton.setEnabled(!AppUtils.isOrdinaryUser());
                conformButton.setEnabled(true);
                addBreadcrumb(currentOrg);
            } else {
                // Going back removes the last crumb. For example, [A,B,C] becomes [A,B], with B
                // already set as `currentOrg` by `onBackPressed`.
                headAdapter.setNewInstance(headAdapter.getData().subList(0, headAdapter.getData().size() - 1));
                // When a non-manager is back at the single root crumb, creating and confirming are
                // disabled.
                if (!AppUtils.isEnterpriseManager() && headAdapter.getData().size() == 1) { // 返回到根目录
                    createOrgButton.setEnabled(false);
                    conformButton.setEnabled(false);
                }
            }

            showOrgList(devOrgResponseData.getData().getOrgList());
        } else {
            showErrorToastIfNeed(devOrgResponseData);
        }
    }

    /**
     * Root level for non-managers: lists the user's own orgs. Both buttons are disabled because
     * nothing at this level can be picked or created under. An empty result shows a data-error
     * toast.
     */
    public final void handleUserOrgList(ResponseData<List<DevOrgBean>> listResponseData) {
        dismissLoading();
        if (listResponseData.isSuccess()) {
            if (ArrayUtil.isEmpty(listResponseData.getData())) {
                ToastUtils.showToastById(this, R.string.data_error);
                return;
            }

            showOrgList(listResponseData.getData());
            createOrgButton.setEnabled(false);
            conformButton.setEnabled(false);
        } else {
            showErrorToastIfNeed(listResponseData);
        }
    }

    /**
     * Managers list the children of parent "0". Other users need two requests: their own org list
     * and the root org, which `handleRootOrgLoaded` re-adds as the first crumb.
     */
    public final void loadRootOrgs() {
        if (AppUtils.isEnterpriseManager()) {
            organizationTreeViewModel.requestOrgByParentId("0");
        } else {
            orgUserDetailViewModel.loadUserOrgs(AppUtils.getUserId());
            enterpriseHomeViewModel.loadRootOrg();
        }
    }

    /**
     * Copies the input into a new list before giving it to the adapter. Null or empty input shows
     * the empty layout instead of the list.
     */
    public final void showOrgList(List<DevOrgBean> cacheList) {
        List<DevOrgBean> orgList = new ArrayList<>();
        if (cacheList != null && cacheList.size() > 0) {
            orgList.addAll(cacheList);
            emptyLayout.setVisibility(View.GONE);
            assignedDeviceRecycler.setVisibility(View.VISIBLE);
        } else {
            orgList.addAll(new ArrayList<>());
            emptyLayout.setVisibility(View.VISIBLE);
            assignedDeviceRecycler.setVisibility(View.GONE);
        }

        orgTreeAdapter.setNewInstance(orgList);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_create_org:
                // The 50 matches the name length limit in `createOrganization`. The 100 is the
                // request code that `onActivityResult` routes to `createOrganization`.
                EditContentActivity.startForResult(this.mActivity, getString(R.string.create_child_org), getString(R.string.create_child_org_hint), 50, 100);
                break;
            // Returns whatever org is current at this moment.
            case R.id.btn_confirm:
                Intent intent = new Intent();
                intent.putExtra("dev_org_bean", currentOrg);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.event_track_fl_right:     // 搜索组织
                SpecificSearchActivity.start(this.mActivity, getString(R.string.search_organization), "search_mode_specific", "search_organization_tree");
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        List<DevOrgBean> devOrgBeans = headAdapter.getData();
        // With at most one crumb, the screen closes.
        if (devOrgBeans.size() <= 1) {
            super.onBackPressed();
        } else {
            DevOrgBean tempOrgTree = devOrgBeans.get(devOrgBeans.size() - 2);
            // With two crumbs, going back means the root level, so the row is cleared and
            // reloaded.
            if (devOrgBeans.size() == 2) {
                isRootLevel = true;
                headAdapter.setNewInstance(new ArrayList<>());
                loadRootOrgs();
            } else {
                // With more crumbs, the previous org becomes current, and `isRootLevel` is false
                // so `handleOrgListLoaded` drops the last crumb. For example, [A,B,C] loads B and
                // becomes [A,B].
                isRootLevel = false;
                currentOrg = tempOrgTree;
                // 获取成员设备列表
                depMemDeviceViewModel.loadOrgs(tempOrgTree.getDeviceOrgId());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 105
                && resultCode == 106
                && data != null) {
            // Search result: the found org becomes current, and the buttons are enabled as they
            // are after a normal drill-down.
            isRootLevel = true;
            createOrgButton.setEnabled(!AppUtils.isOrdinaryUser());
            conformButton.setEnabled(true);
            // The org is nested one level deep: a Bundle under "dev_org_bean" that holds the org
            // under "ser_org_bean".
            Bundle bundle = data.getExtras().getBundle("dev_org_bean");
            currentOrg = (DevOrgBean) bundle.get("ser_org_bean");

            // 定位到普通用户账号的搜索结果时，不展示顶部目录，仅在设备列表展示搜索到的空间
            if (AppUtils.isEnterpriseManager()) {
                showLoading(false);
                organizationTreeViewModel.requestDevOrgWholePath(currentOrg);
            } else {
                // Non-managers keep only the root crumb; the found org is appended after its
                // children load, giving [Root, found].
                headAdapter.setNewInstance(headAdapter.getData().subList(0, 1));
                // 获取成员设备列表
                depMemDeviceViewModel.loadOrgs(currentOrg.getDeviceOrgId());
            }
        } else if (requestCode == 100
                && resultCode == Activity.RESULT_OK
                && data != null) {
            // Request 100 comes back from `EditContentActivity` with the typed name, which is then
            // validated and submitted.
            String content = data.getStringExtra("content_text");

            createOrganization(content);
        } else {
            Timber.d("Unexpected case reached");
        }
    }

    /**
     * Passes the starting org under "dev_org_bean"; `initViewModels` requires it to be present.
     */
    public static void start(Activity activity, DevOrgBean org, int requestCode) {
        Intent intent = new Intent(activity, SelectOrganizationTreeActivity.class);
        intent.putExtra("dev_org_bean", org);
        activity.startActivityForResult(intent, requestCode);
    }
}
