/*
 * Shows the device organization tree and lets the user either create a sub-department under a
 * chosen node (mode 0) or move a set of devices into a chosen node (select mode 1). Loading runs
 * from onResume through resetState, which queries the root organization. handleRootOrgResponse
 * keeps the first returned org as rootOrg and asks for its children, and showOrgList then fills
 * the adapter. Clicks record selectedNode and selectedPosition, and the ViewModel result handlers
 * read both later to decide where new nodes go and which parent a created department gets.
 * Creation goes dialog → submitOrgName → addDeviceOrg → handleCreateOrgResponse, which posts a
 * "device_org_added" event and then either finishes or reloads.
 */
package com.huawei.holosens.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.ui.home.adapter.AddDeviceOrgAdapter;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVM;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVMFactory;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.widget.DepartmentMemberDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 添加设备组织页面
 */
public class AddDeviceOrgActivity extends BaseActivity {

    // 设备组织树RecyclerView
    private RecyclerView orgRecyclerView;
    /**
     * Hidden for account type 3 and whenever the empty state is shown.
     */
    private RelativeLayout topOrgLayout;
    /**
     * Created lazily by showCreateOrgDialog and reused; onResume checks it so the tree is not
     * reloaded while the dialog is open.
     */
    private DepartmentMemberDialog memberDialog;

    // view model
    private EnterpriseHomeVM viewModel;
    private AddDeviceOrgAdapter adapter;


    // 记录当前选中的部门信息，用于 1.创建子部门 2.移动设备到特定部门
    private Node selectedNode;
    // 根节点信息
    private DevOrgBean rootOrg;
    /**
     * -1 means the next org-list result replaces all adapter data; any other value is the row
     * whose children are being loaded, so results are inserted under it.
     */
    private int selectedPosition;
    /**
     * 创建部门后，是否直接退出当前界面
     */
    private boolean quitAfterCreate;
    // 记录创建的部门名称，便于在请求成功后，推送部门添加事件
    private String pendingOrgName;
    /**
     * Null in normal mode, or when the set passed to startForSelect was not Serializable.
     */
    private Set<String> deviceIds;

    // 0: 普通模式 1: 选择设备组织模式
    private int selectMode;

    private RelativeLayout emptyLayout;
    private ImageView logoImage;
    private RelativeLayout titleLayout;
    private ImageView rightButtonImage;

    /**
     * 启动当前界面
     *
     * @param from              启动页面的上下文
     * @param quitAfterCreation true: 创建部门后退出当前界面
     */
    public static void start(Context from, boolean quitAfterCreation) {
        // The extra is read back in initDataFromIntent; true makes a successful creation finish
        // this screen with RESULT_OK.
        Intent intent = new Intent(from, AddDeviceOrgActivity.class);
        intent.putExtra("quit_activity_after_create_org", quitAfterCreation);
        from.startActivity(intent);
    }

    /**
     * 给设备选择组织
     *
     * @param from 当前页面
     * @param ids 选择组织的设备id
     */
    public static void startForSelect(Activity from, Set<String> ids, int requestCode) {
        Intent intent = new Intent(from, AddDeviceOrgActivity.class);
        intent.putExtra("select_mode", 1); // 选择设备组织模式
        // Only a Serializable set is attached (HashSet, for example); otherwise deviceIds stays
        // null in the started screen.
        if (ids instanceof Serializable) {
            intent.putExtra("device_id_list", (Serializable) ids);
        }

        // The caller receives RESULT_OK only after a successful move (handleMoveResponse).
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_org);
        // bindViews must run before the setup calls, because they use the bound views.
        bindViews();
        // initDataFromIntent must run before the adapter and observers are set up, since they read
        // selectMode and viewModel; data loading itself starts in onResume.
        initDataFromIntent();
        setupRecyclerView();
        setupTitleBar();
        observeViewModel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 弹窗未显示时刷新数据
        if (memberDialog == null || !memberDialog.isShowing()) {
            resetState();
            // Cleared so the reloaded top-level nodes get parent id "-1" in showOrgList.
            selectedNode = null;
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_track_fl_left:
            case R.id.iv_select_device_title_back: // 返回按钮点击
                onBackPressed();
                break;
            case R.id.iv_title_right_button:
                // Opens another instance with quitAfterCreation true; that instance finishes after
                // creating, and this one refreshes in onResume.
                start(this, true);
                break;
            case R.id.tv_create_org:// 创建部门按钮
                // The create/move button always targets the root organization; it is null until
                // the root has loaded.
                selectedNode = createRootNode();
                if (selectedNode == null) {
                    ToastUtils.show(this, R.string.data_error);
                    return;
                }
                if (selectMode == 0) {
                    showCreateOrgDialog();
                } else {
                    // In select mode this button says "move" (setupTitleBar), so the devices go
                    // straight to the root.
                    viewModel.moveDevices(deviceIds, selectedNode.getId());
                }
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * 组织名称提交
     * 校验名称后通知ViewModel去创建部门
     *
     * @param name 部门名称
     */
    private void submitOrgName(String name) {
        if (selectedNode == null) {
            ToastUtils.show(mActivity, R.string.data_error);
            return;
        }
        // Rejects both empty and whitespace-only names, e.g. "   ".
        if (TextUtils.isEmpty(name) || name.trim().length() == 0) {
            ToastUtils.show(this, R.string.org_name_empty);
            return;
        }
        // 名字过长
        if (name.length() > 50) {
            ToastUtils.show(this, R.string.org_name_limit_tip);
            return;
        }
        if (!RegularUtil.isValidName(name)) {
            ToastUtils.show(this, R.string.org_name_regular_tip);
            return;
        }
        // Kept because only the new id is read from the response; the name and parent are filled
        // from local state when the event is posted.
        this.pendingOrgName = name;
        viewModel.addDeviceOrg(selectedNode.getId(), name);
    }

    /**
     * Wraps rootOrg in a Node so root actions use the same code paths as tree nodes.
     */
    private Node createRootNode() {
        if (rootOrg == null) {
            return null;
        }
        Node root = new Node();
        root.setId(rootOrg.getDeviceOrgId());
        root.setData(rootOrg);
        return root;
    }

    private void handleCreateOrgResponse(ResponseData<AddDeviceOrgBean> devOrg) {
        if (devOrg.isFailed()) {
            showErrorToastIfNeed(devOrg); // 创建部门失败回显
            return;
        }
        // If onResume cleared the selection meanwhile, the result is dropped without a toast and
        // the dialog stays as it is.
        if (selectedNode == null) {
            return;
        }

        // 推送部门添加事件
        if (devOrg.isDataNotNull() && selectedNode.getData() instanceof DevOrgBean) {
            DevOrgBean parent = ((DevOrgBean) selectedNode.getData());
            AddDeviceOrgBean bean = devOrg.getData();
            DevOrgBean orgBean = new DevOrgBean(bean.getDeviceOrgId());
            orgBean.setDeviceOrgName(pendingOrgName);
            orgBean.setDeviceOrgParentId(parent.getDeviceOrgId());
            orgBean.setDeviceOrgLevel(parent.getDeviceOrgLevel() + 1);// 层级是自增的
            LiveEventBus.get("device_org_added", DevOrgBean.class).post(orgBean);
        }
        selectedNode = null; // 清空当前操作的部门
        ToastUtils.show(mActivity, R.string.create_success);
        if (quitAfterCreate) {
            setResult(RESULT_OK);
            finish();
        } else {
            // The dialog is non-null here because submitOrgName is only reached from its callback.
            memberDialog.dismiss();
            // Rebuilds from the root's children with selectedPosition -1, so previously expanded
            // branches are collapsed after the reload.
            resetState();
        }
    }

    private void handleOrgListResponse(ResponseData<DevOrgs> data) {
        // Pairs with showLoading in resetState and in item clicks that load children.
        hideLoading();
        if (data.isFailed()) {
            showErrorToastIfNeed(data); // 加载部门列表失败回显
            // A failed child query also replaces the list with the empty layout.
            emptyLayout.setVisibility(View.VISIBLE);
            orgRecyclerView.setVisibility(View.GONE);
            return;
        }
        showOrgList(data.getData());
    }

    /**
     * 重置选中位置并重新加载组织数据
     */
    private void resetState() {
        // resetState is used on resume and after a creation that does not quit the screen.
        selectedPosition = -1; // 还原初始选中位置
        showLoading(false);
        viewModel.queryRootOrg();
        // Enterprise name and logo are only requested for account type 1.
        if (AppUtils.getAccountType() == 1) {
            viewModel.queryEnterpriseInfo();
        }
    }

    private void handleEnterpriseInfo(ResponseData<EnterpriseInfo> enterpriseInfo) {
        if (enterpriseInfo.isFailed()) {
            showErrorToastIfNeed(enterpriseInfo);
            return;
        }
        showEnterpriseInfo(enterpriseInfo.getData());
    }

    private void handleRootOrgResponse(ResponseData<DevOrgs> data) {
        if (data.isFailed()) {
            showErrorToastIfNeed(data); // 加载根组织失败回显
            showEmptyState();
            return;
        }
        // Only the first org in the list is used as the root; its children arrive through
        // getOrgListResult, not this observer.
        if (!data.isDataNull() && !ArrayUtil.isEmpty(data.getData().getOrgList())) {
            rootOrg = data.getData().getOrgList().get(0);
            viewModel.queryChildOrgs(rootOrg.getDeviceOrgId());
        } else {
            showEmptyState();
        }
    }

    private void handleMoveResponse(ResponseData<Object> data) {
        if (data.isFailed()) {
            showErrorToastIfNeed(data); // 移动设备失败回显
            return;
        }
        // The result is delivered to the caller of startForSelect.
        ToastUtils.show(mActivity, R.string.move_success);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 公司信息显示
     *
     * @param enterpriseInfo 租户信息
     */
    private void showEnterpriseInfo(EnterpriseInfo enterpriseInfo) {
        // Hides the empty layout only when the list is actually showing.
        if (orgRecyclerView.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }
        // The default logo is set first so it shows when info is null, has no logo, or while Glide
        // loads.
        logoImage.setImageResource((R.mipmap.icon_company_logo_default));
        if (enterpriseInfo == null) {
            return;
        }
        // 加载租户图标
        if (!TextUtils.isEmpty(enterpriseInfo.getLogo())) {
            Glide.with(this).load(enterpriseInfo.getLogo())
                    .placeholder(R.mipmap.icon_company_logo_default)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(logoImage);
        }
        if (!TextUtils.isEmpty(enterpriseInfo.getEnterpriseName())) {
            ((TextView) findViewById(R.id.tv_top_org_name)).setText(enterpriseInfo.getEnterpriseName());
        }
    }

    /**
     * 初始化变量：获取选择模式、是否在添加部门后退出界面，为后续的处理做准备
     */
    private void initDataFromIntent() {
        // Created before observeViewModel and setupRecyclerView, which both use it.
        viewModel = new ViewModelProvider(this, new EnterpriseHomeVMFactory()).get(EnterpriseHomeVM.class);

        selectMode = getIntent().getIntExtra("select_mode", 0);
        quitAfterCreate = getIntent().getBooleanExtra("quit_activity_after_create_org", false);

        // Unchecked cast; null when the extra was not put.
        deviceIds = (Set<String>) getIntent().getSerializableExtra("device_id_list");
    }

    /**
     * 观察ViewModel的各种数据变化
     */
    private void observeViewModel() {
        // Each observer is bound to this activity's lifecycle and routes one LiveData to its
        // handler.
        viewModel.getRootOrgResult().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> data) {
                handleRootOrgResponse(data);
            }
        });
        viewModel.getEnterpriseInfoResult().observe(this, new Observer<ResponseData<EnterpriseInfo>>() {
            @Override
            public void onChanged(ResponseData<EnterpriseInfo> data) {
                handleEnterpriseInfo(data);
            }
        });
        viewModel.getOrgListResult().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> data) {
                handleOrgListResponse(data);
            }
        });
        // 接收 部门创建结果
        viewModel.getAddOrgResult().observe(this, new Observer<ResponseData<AddDeviceOrgBean>>() {
            @Override
            public void onChanged(ResponseData<AddDeviceOrgBean> addDeviceOrgBean) {
                handleCreateOrgResponse(addDeviceOrgBean);
            }
        });

        viewModel.getMoveDeviceResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> objectResponseData) {
                handleMoveResponse(objectResponseData);
            }
        });
    }

    /**
     * 初始化 RecyclerView 配置
     */
    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // 设置垂直方向
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置布局管理
        orgRecyclerView.setLayoutManager(linearLayoutManager);
        // 设置适配器
        adapter = new AddDeviceOrgAdapter(this, 0, R.drawable.ic_icon_16px_icon_close_normal,
                R.drawable.ic_icon_16px_icon_open_normal, 0);
        orgRecyclerView.setAdapter(adapter);
        adapter.setSelectMode(selectMode);
        adapter.setOnItemClickListener(new AddDeviceOrgAdapter.OnItemClickListener<Node>() {
            @Override
            public void onItemClick(int position, Node data) {
                // Leaves have nothing to expand, so short clicks on them are ignored.
                if (data.isLeaf()) {
                    return;
                }
                selectedNode = data;
                selectedPosition = position;
                // An expanded node collapses locally with no request. An unexpanded one triggers a
                // child query, and showOrgList inserts the results at selectedPosition and then
                // toggles it open.
                if (data.isExpand()) // 切换展开状态
                {
                    adapter.toggleExpand(position);
                } else // 加载下级部门
                {
                    showLoading(false);
                    viewModel.queryChildOrgs(data.getId());
                }
            }

            @Override
            public void onItemLongClick(int position, Node data) {
                // Long click also accepts leaves. It makes the node the target: its id becomes the
                // parent of a new department, or the destination of the move.
                selectedNode = data;
                selectedPosition = position;
                if (selectMode == 0) {
                    showCreateOrgDialog();
                } else {
                    viewModel.moveDevices(deviceIds, selectedNode.getId());
                }
            }
        });
    }

    /**
     * 初始化 标题栏 配置
     */
    private void setupTitleBar() {
        // 普通模式显示通用标题栏，选择模式显示选择标题栏
        if (selectMode == 0) {
            getTitleBar().setup(R.drawable.selector_back_icon, -1, R.string.add_device_org, this);
        } else {
            // Select mode swaps in its own title bar, whose back and right buttons are handled in
            // onClick.
            getTitleBar().setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            rightButtonImage.setImageResource(R.drawable.ic_icon_24px_device_add_group);
            ((TextView) findViewById(R.id.tv_create_org)).setText(R.string.move);
        }
    }

    private void bindViews() {
        emptyLayout = findViewById(R.id.rl_empty);
        orgRecyclerView = findViewById(R.id.rv_device_org);
        topOrgLayout = findViewById(R.id.rl_top_org_element);
        logoImage = findViewById(R.id.iv_logo);
        titleLayout = findViewById(R.id.rl_select_device_title);
        rightButtonImage = findViewById(R.id.iv_title_right_button);
        // 此账户类型不显示顶部组织信息
        if (AppUtils.getAccountType() == 3) {
            topOrgLayout.setVisibility(View.GONE);
        }

        //绑定监听事件
        findViewById(R.id.tv_create_org).setOnClickListener(this);
        findViewById(R.id.iv_select_device_title_back).setOnClickListener(this);
        findViewById(R.id.iv_title_right_button).setOnClickListener(this);
    }

    /**
     * 显示 创建部门弹窗
     *
     * @see DepartmentMemberDialog
     */
    private void showCreateOrgDialog() {
        if (memberDialog == null) {
            memberDialog = new DepartmentMemberDialog(this);
            memberDialog.setTitleText(getString(R.string.device_org_name)).setHint(getString(R.string.device_org_name_hint));
            memberDialog.setCallback(new Action1<String>() {
                @Override
                public void call(String action) {
                    // Only "positive" submits; the dialog closes on success via
                    // handleCreateOrgResponse or finish.
                    if (action.equals("positive")) {
                        submitOrgName(memberDialog.getNameText()); // 获取文本，提交新的部门名
                    } else {
                        memberDialog.dismiss();
                    }
                }
            });
        }
        // Avoids calling show on a dialog that is already showing.
        if (!memberDialog.isShowing()) {
            memberDialog.show();
        }
    }

    /**
     * 显示空数据界面
     */
    private void showEmptyState() {
        // Used when the root query fails or returns no orgs; also ends the loading started in
        // resetState.
        topOrgLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        orgRecyclerView.setVisibility(View.GONE);
        hideLoading();
    }

    /**
     * 显示部门列表
     *
     * @param data 部门列表数据列表
     * @see #handleOrgListResponse(ResponseData)
     */
    private void showOrgList(DevOrgs data) {
        List<DevOrgBean> result = data.getOrgList();
        // 显示结果为空的情况下，处理逻辑
        if (result == null || result.size() == 0) {
            if (adapter.getData() == null || adapter.getData().size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                orgRecyclerView.setVisibility(View.GONE);
                return;
            }
        }

        emptyLayout.setVisibility(View.GONE);
        orgRecyclerView.setVisibility(View.VISIBLE);
        List<Node> nodes = new ArrayList<>();
        if (result != null) {
            for (DevOrgBean orgBean : result) {
                // Each node's parent id is the clicked node's id, or "-1" for top-level nodes
                // loaded after a reset.
                Node devOrg = new Node(orgBean.getDeviceOrgId(),
                        orgBean.getIsLeaf(), orgBean.getDeviceOrgName(),
                        true, selectedNode == null ? "-1" : selectedNode.getId());
                devOrg.setData(orgBean);
                nodes.add(devOrg);
            }
        }
        // -1 means a fresh load from the root. Otherwise the nodes are children of the clicked row
        // and are spliced in below it.
        if (selectedPosition == -1) {
            adapter.setData(nodes);
        } else {
            adapter.addChildren(selectedPosition, nodes);
            adapter.toggleExpand(selectedPosition);
        }
    }

}
