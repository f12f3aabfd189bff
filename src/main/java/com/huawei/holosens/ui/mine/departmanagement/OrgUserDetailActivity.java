/*
 * Shows one organization member's details and the device organizations and devices assigned to
 * them. It lets the viewer rename the member, change their role, switch their department, assign
 * devices, remove assigned tree nodes or delete the member. Each onResume with a network available
 * reloads the member through OrgUserDetailViewModel. The loaded role decides which controls are
 * shown, and for roles "2" and "3" it also starts loading the assigned orgs and devices. Responses
 * arrive through LiveData observers, each routed to a handler that hides loading, toasts failures
 * and refreshes. The tree expands lazily: tapping a collapsed node asks DepMemDeviceViewModel for
 * its children, which showOrgTree inserts under selectedPosition, while a selectedPosition of -1
 * rebuilds the whole tree.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.EditContentActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.mine.departmanagement.data.RoleUsersBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserInfo;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.adapter.RecyclerViewAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.departmanagement.view.SelectBottomDialog;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.DepMemDeviceViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgUserDetailViewModel;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Screen state is shared through fields: userInfo and roleUsers come from the view model
 * observers, and selectedNode, selectedPosition and pendingNode tie tree taps to the asynchronous
 * responses they trigger.
 */
public class OrgUserDetailActivity extends BaseActivity {
    /**
     * Latest member returned by loadUserInfo; null until the first successful load, and checked by
     * the role dialog, the department switch and the rename result before use.
     */
    private UserInfo userInfo;

    /**
     * Member id from the launching intent's user_id extra; it can be null when the extra was
     * missing, so request paths check it with TextUtils.isEmpty.
     */
    private String userId;
    private TextView memberNameView;
    private TextView phoneView;
    private TextView jobView;
    private TextView orgNameView;
    private RecyclerView deviceRecyclerView;
    private RelativeLayout emptyLayout;
    private LinearLayout assignDeviceLayout;
    private TextView addDeviceView;
    private TextView switchDepartmentView;
    private ImageView nameArrowView;
    private ImageView advanceArrowView;

    private RecyclerViewAdapter treeAdapter;
    private OrgUserDetailViewModel userDetailViewModel;
    private DepMemDeviceViewModel depMemDeviceViewModel;

    /**
     * Current and maximum role counts, loaded only when the viewer is an enterprise manager; for
     * such a viewer the role dialog refuses to open until this is set.
     */
    private RoleUsersBean roleUsers;

    private SelectBottomDialog roleDialog;
    private TipDialog deleteUserDialog;
    /**
     * Node last tapped or chosen for deletion; null together with selectedPosition -1 means the
     * next showOrgTree call rebuilds the whole tree and new nodes get parent id "-1".
     */
    private Node selectedNode;
    /**
     * Snapshot of selectedNode taken when the delete dialog opens, so the confirm button acts on
     * that node even if the selection changes or is reset meanwhile.
     */
    private Node pendingNode;
    private TipDialog deleteDeviceDialog;
    /**
     * Adapter position of selectedNode, where children from the lazy loads are inserted; -1 means
     * no selection.
     */
    private int selectedPosition;

    /**
     * Puts the member id under the user_id extra that readUserIdFromIntent reads back.
     */
    public static void start(Activity context, String userId) {
        Intent intent = new Intent(context, OrgUserDetailActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_detail);

        initTitleBar();

        // When the extra is missing this calls finish(), which only schedules closing; the rest of
        // onCreate still runs.
        readUserIdFromIntent();

        bindViews();

        // Uses deviceRecyclerView, so it has to run after bindViews.
        initTree();

        initViewModels();

        // Observers are attached here, before onResume sends the first request.
        observeViewModel();

        observeDevices();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 如果有网络则调用相应 API, 否则弹 Toast 提示
        if (NetWorkUtil.isNetworkAvailable()) {
            // Reloading on every resume makes the page reflect the server again after returning
            // from screens started here.
            userDetailViewModel.loadUserInfo(userId);

            // 重置选中的节点和位置
            selectedPosition = -1;
            // Clearing the selection makes the tree data that follows replace the whole tree
            // instead of being inserted under an old node.
            selectedNode = null;

        } else {
            ToastUtils.showShortToast(this, R.string.network_invalid);
        }
    }

    private void initViewModels() {
        // Both view models come from the same factory and are scoped to this activity, so they are
        // kept across configuration changes.
        userDetailViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(OrgUserDetailViewModel.class);
        depMemDeviceViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(DepMemDeviceViewModel.class);
    }

    private void initTree() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        deviceRecyclerView.setLayoutManager(linearLayoutManager);
        treeAdapter = new RecyclerViewAdapter(this, 0,
                R.drawable.ic_icon_16px_icon_close_normal, R.drawable.ic_icon_16px_icon_open_normal, 1);
        deviceRecyclerView.setAdapter(treeAdapter);

        treeAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener<Node>() {
            @Override
            public void onItemClick(int position, Node node) {
                // Position and node are saved first because the asynchronous child load needs them
                // when its response arrives; tapping a collapsed node fetches children, which
                // showOrgTree inserts and expands.
                OrgUserDetailActivity.this.selectedNode = node;
                OrgUserDetailActivity.this.selectedPosition = position;

                if (node.isExpanded()) { // 点击展开
                    treeAdapter.toggleExpand(position);
                } else {
                    handleNodeSelection(node);
                }
            }

            @Override
            public void onDeleteClick(int position, Node node) { // 单击删除图标时
                // Saved for showDeleteNodeDialog, which copies it into pendingNode.
                OrgUserDetailActivity.this.selectedNode = node;
                OrgUserDetailActivity.this.selectedPosition = position;

                showDeleteNodeDialog();
            }
        });
    }

    private void initTitleBar() {
        getTitleBar().init(R.drawable.selector_back_icon, -1,
                R.string.member_detail, this);
    }

    private void readUserIdFromIntent() {
        userId = getIntent().getStringExtra("user_id");
        if (userId == null) {
            ToastUtils.showShortText(this, getString(R.string.data_error));
            finish();
        }
    }

    private void bindViews() {
        memberNameView = findViewById(R.id.tv_member_name);
        phoneView = findViewById(R.id.tv_member_phone);
        jobView = findViewById(R.id.tv_job);
        orgNameView = findViewById(R.id.tv_org_name);
        deviceRecyclerView = findViewById(R.id.rv_assigned_device);
        emptyLayout = findViewById(R.id.rl_empty);
        assignDeviceLayout = findViewById(R.id.ll_assign_device_element);
        addDeviceView = findViewById(R.id.tv_add_device);
        switchDepartmentView = findViewById(R.id.tv_switch_department);
        nameArrowView = findViewById(R.id.iv_name_right_arrow);
        advanceArrowView = findViewById(R.id.iv_advance_setting_right_arrow);
        // Only these four rows get the activity as click listener; hideEditControls and
        // updateViewsForRole later set some of them back to null to lock editing.
        findViewById(R.id.tv_add_device).setOnClickListener(this);
        findViewById(R.id.tv_switch_department).setOnClickListener(this);
        findViewById(R.id.rl_switch_user_role).setOnClickListener(this);
        findViewById(R.id.rl_edit_name).setOnClickListener(this);
    }

    private void observeViewModel() {
        // 监听用户信息
        userDetailViewModel.getUserInfoData().observe(this, new Observer<ResponseData<UserInfo>>() {
            @Override
            public void onChanged(ResponseData<UserInfo> responseData) {
                onUserInfoLoaded(responseData);
            }
        });

        // 监听用户已分配的设备组织和设备
        userDetailViewModel.getOrgDevicesData().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> responseData) {
                onOrgDevicesLoaded(responseData);
            }
        });

        // 监听删除用户的响应
        userDetailViewModel.getRemoveUsersData().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                onUserDeleteResponse(responseData);
            }
        });

        // 监听用户信息修改的响应
        userDetailViewModel.getUpdateUserData().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                onRoleModifyResponse(responseData);
            }
        });

        // 监听删除设备组织的响应
        userDetailViewModel.getAddUsersData().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                // The addUsers call made for org nodes in the delete dialog ends in the same
                // handler as the moveUsers call made for device nodes.
                onDeviceDeleteResponse(responseData);
            }
        });

        // 监听删除设备的响应
        userDetailViewModel.getMoveUsersData().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                onDeviceDeleteResponse(responseData);
            }
        });

        // Role counts feed the role dialog's enabled state and its hint.
        userDetailViewModel.getRoleUsersData().observe(this, new Observer<ResponseData<RoleUsersBean>>() {
            @Override
            public void onChanged(ResponseData<RoleUsersBean> responseData) {
                onRoleUsersLoaded(responseData);
            }
        });
    }

    private void onUserInfoLoaded(ResponseData<UserInfo> responseData) {
        // A failure keeps the previous userInfo and the views as they were; only success replaces
        // them.
        if (responseData.isFailed()) {
            showErrorToastIfNeed(responseData);
            return;
        }
        userInfo = responseData.getData();
        bindUserInfo(userInfo);
    }

    /**
     * Besides filling the text fields, the chain through getRoleLabel sets control visibility and
     * may start the tree and role-count loads, so all of this reruns on each user reload.
     */
    private void bindUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showShortToast(this, R.string.data_error);
            return;
        }
        // When the viewer opens their own record and it now carries the member role, the cached
        // role is lowered and the screen closes instead of being filled in.
        if (userId.equals(LocalStore.INSTANCE.getString("user_id")) && AppUtils.isCompanyMemberRole(userInfo.getRole())) {
            // 切换角色后退出页面
            exitAfterRoleChange();
            return;
        }

        memberNameView.setText(userInfo.getName());
        phoneView.setText(maskPhone(userInfo.getPhone()));
        jobView.setText(getRoleLabel(userInfo.getRole(), userInfo.getIdentType()));
        orgNameView.setText(userInfo.getOrgName());
        // Role counts are loaded only for enterprise managers, the only viewers shown counts in
        // the role dialog.
        if (AppUtils.isEnterpriseManager()) {
            // 加载角色人数, 供切换角色的 Dialog 使用
            userDetailViewModel.loadRoleUsers();
        }
    }

    private void exitAfterRoleChange() {
        // Writes the lowered role into LocalStore before closing the screen.
        LocalStore.INSTANCE.putBoolean("enterprise_role_manager", false);
        LocalStore.INSTANCE.putInt("user_role", 2);
        finish();
    }

    /**
     * 根据角色和管理员类型选择文本资源
     *
     * @param role    角色：1-公司管理员, 2-普通用户, 3-部门管理员
     * @param isIdent 账号类型
     * @return 文本资源
     */
    private String getRoleLabel(String role, int isIdent) {
        // Visibility is applied as a side effect before the label is chosen, so every user load
        // both relabels and re-gates the controls.
        applyRolePermissions(role, isIdent);
        switch (role) {
            case "1":
                return getString(R.string.company_manager);
            case "2":
                // Only roles "2" and "3" request the assigned orgs and devices; for role "1" the
                // tree is left as it was.
                userDetailViewModel.loadOrgsAndDevices(userId);
                return getString(R.string.company_member);
            case "3":
                userDetailViewModel.loadOrgsAndDevices(userId);
                return getString(R.string.department_manager);
            default:
                // An unknown role yields an empty label.
                Timber.d("unknown condition");
                return "";
        }
    }

    private void applyRolePermissions(String role, int isIdent) {
        // Account types 0 and 2 take the fixed layout in updateViewsForRole; any other type is
        // decided by the viewer's own role from AppUtils combined with the target's role.
        if (isIdent == 0 || isIdent == 2) {
            updateViewsForRole(role, isIdent);
            return;
        }
        if (AppUtils.isEnterpriseManager()) {
            // An enterprise manager viewing a company manager gets delete and department switch
            // but no device assignment; viewing any other role, all controls show.
            if (AppUtils.isCompanyManagerRole(role)) {
                assignDeviceLayout.setVisibility(View.GONE);
                showDeleteButton();
                addDeviceView.setVisibility(View.GONE);
            } else {
                assignDeviceLayout.setVisibility(View.VISIBLE);
                showDeleteButton();
                addDeviceView.setVisibility(View.VISIBLE);
            }
            switchDepartmentView.setVisibility(View.VISIBLE);
            showArrows();
        } else if (AppUtils.isOrdinaryUser()) {
            // Ordinary users get a read-only page.
            hideEditControls();
        } else if (AppUtils.isOrgManager()) {
            // Org managers: a company manager target is read-only, a member target gets every
            // control, and any other target can get devices assigned but has no department switch
            // and no delete button.
            if (AppUtils.isCompanyManagerRole(role)) {
                hideEditControls();
            } else if (AppUtils.isCompanyMemberRole(role)) {
                assignDeviceLayout.setVisibility(View.VISIBLE);
                addDeviceView.setVisibility(View.VISIBLE);
                switchDepartmentView.setVisibility(View.VISIBLE);
                showDeleteButton();
                showArrows();
            } else {
                assignDeviceLayout.setVisibility(View.VISIBLE);
                addDeviceView.setVisibility(View.VISIBLE);
                switchDepartmentView.setVisibility(View.GONE);
                showArrows();
            }
        } else {
            Timber.d("Unexpected userRole reached");
        }
    }

    private void updateViewsForRole(String role, int isIdent) {
        // The switch and delete button show only for an enterprise manager, or for an org manager
        // viewing a company member; for example an org manager viewing role "3" takes the first
        // branch, so the switch is hidden.
        if (!AppUtils.isEnterpriseManager() && (!AppUtils.isOrgManager() || !AppUtils.isCompanyMemberRole(role))) {
            switchDepartmentView.setVisibility(View.GONE);
        } else {
            showDeleteButton();
            switchDepartmentView.setVisibility(View.VISIBLE);
        }

        assignDeviceLayout.setVisibility(AppUtils.isCompanyManagerRole(role) ? View.GONE : View.VISIBLE);

        // Type 2 never shows the add-device button, even where the assign section is visible;
        // other types show it unless the target is a company manager.
        if (isIdent == 2) {
            addDeviceView.setVisibility(View.GONE);
        } else {
            addDeviceView.setVisibility(AppUtils.isCompanyManagerRole(role) ? View.GONE : View.VISIBLE);
        }

        // 不允许编辑名称和角色
        findViewById(R.id.rl_switch_user_role).setOnClickListener(null);
        findViewById(R.id.rl_edit_name).setOnClickListener(null);
    }

    @SingleClick(1000)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;

            case R.id.event_track_fl_right:
                showDeleteUserDialog();
                break;

            // 修改用户名称
            case R.id.rl_edit_name:
                // Request code 100 is matched in onActivityResult; the 20 passed here is the same
                // value editUserName checks the display length against.
                EditContentActivity.startForResult(this, getString(R.string.full_name),
                        memberNameView.getText().toString(), 20, true, 100);
                break;

            // 切换角色
            case R.id.rl_switch_user_role:
                showRoleDialog();
                break;

            // 指定设备
            case R.id.tv_add_device:
                if (TextUtils.isEmpty(userId)) {
                    ToastUtils.showShortToast(this, R.string.data_error);
                    return;
                }
                // Hands over the org node ids collected from the current tree along with the
                // member id.
                List<String> selectedDeviceIds = getSelectedDeviceIds();
                DepMemSelectDeviceActivity.start(this, userId, selectedDeviceIds);
                break;

            // 切换部门
            case R.id.tv_switch_department:
                // userInfo is needed as well, because its name is passed to the department screen.
                if (TextUtils.isEmpty(userId) || userInfo == null) {
                    ToastUtils.showShortToast(this, R.string.data_error);
                    return;
                }
                List<String> userIds = new ArrayList<>();
                userIds.add(userId);
                SwitchDepartmentActivity.launch(this, userIds, userInfo.getName());
                break;

            default:
                Timber.d("unknown condition");
                break;
        }
    }

    // 将 assign_manager_num_email 的值复制到剪贴板
    private void copyEmail() {
        // Called from the role dialog when it reports any index other than 1, 2 or 3; copies a
        // fixed string resource and confirms with a toast.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", getString(R.string.assign_manager_num_email));
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.showShortText(OrgUserDetailActivity.this, getString(R.string.copy_success));
    }

    // 校验并提交修改后的用户名称
    private void editUserName(String content, int role) {
        // Checks run in order and stop at the first failure; loading is shown only once all pass,
        // and role is the member's current role, so a rename keeps it.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, R.string.user_name_not_empty);
            return;
        }

        if (!RegularUtil.isValidUserName(content)) {
            ToastUtils.showShortToast(this, R.string.user_name_regular_tip);
            return;
        }

        if (AppUtils.computeDisplayLength(content) > 20) {
            // The tip is formatted with 10 and 20 as its two arguments.
            ToastUtils.show(mActivity, getString(R.string.max_display_length_tip, 10, 20), 1);
            return;
        }
        showLoading(false);
        userDetailViewModel.updateUser(userId, content, role);
    }

    /**
     * 加载设备下的通道
     */
    private void removeDevice(String deviceId) {
        // Requests the channels of the given device, keyed device_id in an insertion-ordered body;
        // onChannelListLoaded converts them into child nodes inserted under selectedPosition.
        showLoading(false);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("device_id", deviceId);
        depMemDeviceViewModel.loadChannels(true, body, false, false);
    }

    private void handleNodeSelection(Node node) {
        // Org nodes load their sub-orgs and devices and non-leaf device nodes load channels; leaf
        // nodes do nothing.
        if (node.isOrg()) {
            deleteDepartment(node.getId());
        } else if (!node.isLeaf()) {
            removeDevice(node.getId());
        }
    }

    /**
     * 删除已分配的设备或设备组织的确认弹框
     */
    private void showDeleteNodeDialog() {
        if (selectedNode == null) {
            return;
        }
        // The dialog is built once and reused; its confirm handler reads pendingNode, not
        // selectedNode.
        if (deleteDeviceDialog == null) {
            deleteDeviceDialog = new TipDialog(this);
            deleteDeviceDialog.setTitle("").setType(0)
                    .setPositiveText(getString(R.string.delete))
                    .setPositiveTextColor(R.color.red_1)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            deleteDeviceDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            showLoading(false);
                            // Org nodes go through addUsers and device nodes through moveUsers,
                            // both with the member id and the node id; onDeviceDeleteResponse
                            // dismisses the dialog only on success.
                            if (pendingNode.isOrg()) {
                                userDetailViewModel.addUsers(userId, pendingNode.getId());
                                return;
                            }
                            userDetailViewModel.moveUsers(userId, pendingNode.getId());
                        }
                    });
        }

        // While the dialog is showing, another delete tap leaves pendingNode untouched.
        if (deleteDeviceDialog.isShowing()) {
            return;
        }

        pendingNode = selectedNode; // 记住要删除的设备节点

        // Locale.ROOT keeps the formatting of the node name independent of the device locale.
        String contentText = pendingNode.isOrg()
                ? String.format(Locale.ROOT, getString(R.string.confirm_delete_device_org), pendingNode.getName())
                : String.format(Locale.ROOT, getString(R.string.confirm_delete_device), pendingNode.getName());
        deleteDeviceDialog.setMessage(contentText);
        deleteDeviceDialog.show();
    }

    private void showDeleteUserDialog() {
        if (deleteUserDialog == null) {
            deleteUserDialog = new TipDialog(this);
            // The message is built only when the dialog is first created, from the name in
            // userInfo at that moment, so it needs userInfo loaded and a later rename doesn't
            // change it.
            deleteUserDialog.setMessage(String.format(Locale.ROOT, getString(R.string.confirm_delete_user), userInfo.getName()));
            deleteUserDialog.setTitle("").setType(0)
                    .setPositiveText(getString(R.string.delete))
                    .setPositiveTextColor(R.color.red_1)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            deleteUserDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            // The dialog stays open here; onUserDeleteResponse dismisses it on
                            // success.
                            deleteUserRequest();
                        }
                    });
        }

        if (deleteUserDialog.isShowing()) {
            return;
        }
        deleteUserDialog.show();
    }

    /**
     * Sends a one-element list; on success onUserDeleteResponse returns RESULT_OK and closes the
     * screen.
     */
    private void deleteUserRequest() {
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showShortToast(this, R.string.data_error);
            return;
        }
        showLoading(false);
        List<String> userIds = new ArrayList<>();
        userIds.add(userId);
        userDetailViewModel.removeUsers(userIds);
    }

    private void observeDevices() {
        // These two loads answer the lazy expansion started in handleNodeSelection; both handlers
        // feed showOrgTree.
        depMemDeviceViewModel.getOrgs().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> responseData) {
                onDevOrgsLoaded(responseData);
            }
        });

        depMemDeviceViewModel.getChannelList().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> responseData) {
                onChannelListLoaded(responseData);
            }
        });
    }

    /**
     * No hideLoading here, because this load is started from getRoleLabel without showing loading.
     */
    private void onOrgDevicesLoaded(ResponseData<DevOrgs> responseData) {
        if (responseData.isFailed()) {
            showErrorToastIfNeed(responseData);
            return;
        }
        showOrgTree(responseData.getData());

    }

    private void onDevOrgsLoaded(ResponseData<DevOrgs> responseData) {
        // Balances the showLoading in deleteDepartment.
        hideLoading();
        if (responseData.isFailed()) {
            showErrorToastIfNeed(responseData);
            return;
        }
        showOrgTree(responseData.getData());
    }

    private void onChannelListLoaded(ResponseData<ChannelListResult> responseData) {
        // Balances the showLoading in removeDevice.
        hideLoading();
        if (responseData.isFailed()) {
            showErrorToastIfNeed(responseData);
            return;
        }
        ChannelListResult data = responseData.getData();
        // Null data just stops; loading is already hidden.
        if (data == null) {
            return;
        }
        // Channels are wrapped as devices in a DevOrgs with no org list, so showOrgTree builds
        // them as device nodes under the selected node.
        DevOrgs devOrgs = new DevOrgs();
        List<DevBean> devices = new ArrayList<>();
        for (Channel ch : data.getChannels()) {
            devices.add(BeanTransformUtil.transformChannelToDevBean(ch));
        }
        devOrgs.setDeviceList(devices);
        showOrgTree(devOrgs);
    }

    private void deleteDepartment(String deviceOrgId) {
        // Fetches the content under this org id for lazy expansion; onDevOrgsLoaded hides the
        // loading shown here.
        showLoading(false);
        // 请求该部门下的子节点
        depMemDeviceViewModel.loadOrgs(deviceOrgId);
    }

    private void showOrgTree(DevOrgs data) {
        List<DevOrgBean> orgList = data.getOrgList();
        List<DevBean> deviceMap = data.getDeviceList();

        // 清空尚未创建过组的界面
        if (selectedPosition == -1 && ArrayUtil.isEmpty(orgList) && ArrayUtil.isEmpty(deviceMap)) {
            treeAdapter.setNodes(new ArrayList<>());
            emptyLayout.setVisibility(View.VISIBLE);
            deviceRecyclerView.setVisibility(View.GONE);
            return;
        }

        emptyLayout.setVisibility(View.GONE);
        deviceRecyclerView.setVisibility(View.VISIBLE);

        List<Node> resultMap = new ArrayList<>();

        // 转换组织机构出来
        if (orgList != null) {
            for (DevOrgBean item : orgList) {
                // An org gets type 1 only when it is a leaf with no cameras: isLeaf 1 with
                // cameraCount 0 gives 1, while isLeaf 1 with 3 cameras gives 0.
                int orgType = (item.getIsLeaf() == 1 && item.getCameraCount() == 0) ? 1 : 0;
                Node node = new Node(
                        item.getDeviceOrgId(),
                        orgType,
                        item.getDeviceOrgName(),
                        true,
                        selectedNode == null ? "-1" : selectedNode.getId());
                node.setData(item);
                resultMap.add(node);
            }
        }

        // 转换设备出来
        if (deviceMap != null) {
            for (DevBean bean : deviceMap) {
                Node node = new Node(
                        bean.getDeviceId(),
                        getDeviceNodeType(bean),
                        bean.getDeviceName(),
                        false,
                        selectedNode == null ? "-1" : selectedNode.getId()
                );
                // The IPC flag is stored on the node in addition to affecting its type in
                // getDeviceNodeType.
                node.setIpc(DeviceType.isIpc(bean.getDeviceType()));
                node.setData(bean);
                resultMap.add(node);
            }
        }

        // 未选中节点时整体刷新, 否则插入到选中节点下并展开
        if (selectedPosition == -1) {
            treeAdapter.setNodes(resultMap);
            return;
        }

        // Children go in at the tapped node's position and toggleExpand then opens it.
        treeAdapter.addChildren(selectedPosition, resultMap);
        treeAdapter.toggleExpand(selectedPosition);
    }

    private int getDeviceNodeType(DevBean bean) {
        // For example a non-IPC device with 8 channels gives 0, while one with 0 channels, or any
        // IPC, gives 1.
        int type = 0;
        // 总通道数为0或 IPC 类型设备时, 节点不可展开
        if (bean.getChannelTotal() <= 0 || DeviceType.isIpc(bean.getDeviceType())) {
            type = 1;
        }
        return type;
    }

    /**
     * Only strings RegularUtil accepts as phone numbers are masked: indices 3 to 6 become
     * asterisks, so an 11-digit number shows its first three digits, four asterisks and its last
     * four; empty, null and non-matching input comes back unchanged.
     */
    private String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }
        if (RegularUtil.isPhoneNumber(phone)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < phone.length(); i++) {
                if (i > 2 && i < 7) {
                    sb.append("*");
                } else {
                    sb.append(phone.charAt(i));
                }
            }
            phone = sb.toString();
        }

        return phone;
    }

    private void onDeviceDeleteResponse(ResponseData<Object> responseData) {
        // Loading was shown when the delete was confirmed, so it is hidden before the result is
        // checked.
        hideLoading();
        if (responseData.isFailed()) {
            showErrorToastIfNeed(responseData);
            return;
        }

        onDeleteDeviceSuccess();
    }

    private void onDeleteDeviceSuccess() {
        ToastUtils.showShortText(mActivity, getString(R.string.delete_success));
        if (deleteDeviceDialog != null) {
            deleteDeviceDialog.dismiss();
        }
        // Clearing the selection makes the reload through loadUserInfo and loadOrgsAndDevices
        // rebuild the whole tree instead of inserting under a stale position.
        selectedPosition = -1;
        selectedNode = null;

        // 重新加载用户信息
        userDetailViewModel.loadUserInfo(userId);
    }

    /**
     * Also handles rename results, since editUserName uses the same updateUser call; the reload
     * can close the screen through exitAfterRoleChange when viewers change their own role to
     * member.
     */
    private void onRoleModifyResponse(ResponseData<Object> responseData) {
        hideLoading();
        if (responseData.isFailed()) {
            showErrorToastIfNeed(responseData);
            return;
        }

        ToastUtils.showShortText(mActivity, getString(R.string.modify_success));
        if (roleDialog != null) {
            roleDialog.dismiss();
        }
        // 重新加载用户信息
        userDetailViewModel.loadUserInfo(userId);
    }

    /**
     * On success the screen closes with RESULT_OK; on failure the dialog stays open.
     */
    private void onUserDeleteResponse(ResponseData<Object> responseData) {
        hideLoading();
        if (responseData.isFailed()) {
            showErrorToastIfNeed(responseData);
            return;
        }

        ToastUtils.showShortText(mActivity, getString(R.string.delete_success));
        if (deleteUserDialog != null) {
            deleteUserDialog.dismiss();
        }

        setResult(Activity.RESULT_OK);
        finish();
    }

    private void showRoleDialog() {

        // An enterprise manager also needs roleUsers loaded, because the counts drive the first
        // button and the hint.
        if (userInfo == null || (roleUsers == null && AppUtils.isEnterpriseManager())) {
            ToastUtils.showShortToast(this, R.string.data_error);
            return;
        }
        // Built once; its callback maps button 1 to role 1, button 2 to role 3 and button 3 to
        // role 2, each sent with the name currently shown.
        if (roleDialog == null) {
            roleDialog = new SelectBottomDialog(this);
            roleDialog.setType(3)
                    .setBtn1Label(getString(R.string.company_manager))
                    .setBtn2Label(getString(R.string.department_manager))
                    .setBtn3Label(getString(R.string.company_member));

            roleDialog.setClickListener(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    // 切换公司管理员
                    if (integer == 1) {
                        showLoading(false);
                        userDetailViewModel.updateUser(userId, memberNameView.getText().toString(), 1);
                    } else if (integer == 2) {
                        // 切换部门管理员
                        showLoading(false);
                        userDetailViewModel.updateUser(userId, memberNameView.getText().toString(), 3);
                    } else if (integer == 3) {
                        // 切换公司成员
                        showLoading(false);
                        userDetailViewModel.updateUser(userId, memberNameView.getText().toString(), 2);
                    } else {
                        // Any other index copies the email string.
                        copyEmail();
                    }
                }
            });
        }

        if (roleDialog.isShowing()) {
            return;
        }

        // Enabled state and visibility are recomputed on every open, because the target's role and
        // the counts change between loads.
        roleDialog.setBtn1Enabled(canShowRoleOption());
        // The second item, labelled department manager, is governed by canShowDepartmentManagerOption.
        // The third, labelled member, is governed by canShowManagerOption.
        roleDialog.setBtn2Visible(canShowDepartmentManagerOption());
        roleDialog.setBtn3Visible(canShowManagerOption());

        if (AppUtils.isEnterpriseManager()) {
            if (roleUsers != null) {
                // The hint shows current against maximum, the same pair canShowRoleOption
                // compares.
                roleDialog.setHintParams(true, roleUsers.getCurrentCount(), roleUsers.getMaxCount());
            }
        }

        roleDialog.show();
    }

    /**
     * For example maxCount 5 with currentCount 4 enables the option, 5 with 5 disables it, and any
     * other viewer never gets it.
     */
    private boolean canShowRoleOption() {
        if (AppUtils.isEnterpriseManager()) {
            return roleUsers != null && roleUsers.getMaxCount() > roleUsers.getCurrentCount();
        }
        return false;
    }

    /**
     * True for an org manager viewing a member (role "2"), otherwise only for enterprise managers;
     * with no user loaded it toasts a data error and returns false.
     */
    private boolean canShowDepartmentManagerOption() {

        if (userInfo == null) {
            ToastUtils.showShortToast(this, R.string.data_error);
            return false;
        }

        if (AppUtils.isOrgManager()) {
            if ("2".equals(userInfo.getRole())) {
                return true;
            }
        }

        return AppUtils.isEnterpriseManager();
    }

    /**
     * Identified users never get this option; otherwise org managers see it for department
     * managers (role "3"), and enterprise managers always do.
     */
    private boolean canShowManagerOption() {
        if (userInfo == null) {
            ToastUtils.showShortToast(this, R.string.data_error);
            return false;
        }

        // 身份认证的用户无法显示该菜单
        if (userInfo.isIdentUser()) {
            return false;
        }

        if (AppUtils.isOrgManager()) {
            if ("3".equals(userInfo.getRole())) {
                return true;
            }
        }

        return AppUtils.isEnterpriseManager();
    }

    private void showDeleteButton() {
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showShortToast(this, R.string.data_error);
            return;
        }
        // Deletion is never offered on the viewer's own record, compared against the user_id in
        // LocalStore.
        if (userId.equals(LocalStore.INSTANCE.getString("user_id"))) {
            return;
        }
        getTitleBar().setRightText(getResources().getString(R.string.delete));
        getTitleBar().setRightTextColor(R.color.red_1);
    }

    private void onRoleUsersLoaded(ResponseData<RoleUsersBean> responseData) {
        // A failure keeps any counts loaded earlier.
        if (responseData.isFailed()) {
            showErrorToastIfNeed(responseData);
            return;
        }
        roleUsers = responseData.getData();
    }

    /**
     * Clearing the listeners as well as hiding views stops the visible name and role rows from
     * reacting to taps.
     */
    private void hideEditControls() {
        assignDeviceLayout.setVisibility(View.GONE);
        addDeviceView.setVisibility(View.GONE);
        switchDepartmentView.setVisibility(View.GONE);
        // 不允许添加设备、编辑名称、角色和切换部门
        findViewById(R.id.tv_add_device).setOnClickListener(null);
        findViewById(R.id.rl_switch_user_role).setOnClickListener(null);
        findViewById(R.id.tv_switch_department).setOnClickListener(null);
        findViewById(R.id.rl_edit_name).setOnClickListener(null);
    }

    private void showArrows() {
        // Arrows appear only on the paths that keep editing enabled.
        nameArrowView.setVisibility(View.VISIBLE);
        advanceArrowView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the rename result from EditContentActivity, reading content_text; the member's
        // current role is parsed and passed on, a role of 0 skips the update, and a non-numeric or
        // null role lands in the catch and is only logged.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            // 若角色为未知, 则不处理
            if (userInfo == null) {
                ToastUtils.showShortToast(this, R.string.data_error);
                return;
            }
            String roleNum = userInfo.getRole();
            try {
                int role = Integer.parseInt(roleNum);
                if (role == 0) {
                    return;
                }
                String content = data.getStringExtra("content_text");
                editUserName(content, role);
            } catch (Exception e) {
                Timber.d("Integer.parseInt() error");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK, the same result the successful delete path sets.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private List<String> getSelectedDeviceIds() {

        // Returns a fresh empty list when the adapter has no data; otherwise walks getAllNodes and
        // keeps only org node ids, so device nodes are left out of what tv_add_device passes on.
        if (treeAdapter == null || treeAdapter.getData().isEmpty()) {
            return new ArrayList<>();
        }
        List<String> deviceIds = new ArrayList<>();
        for (Node node : treeAdapter.getAllNodes()) {
            if (node.isOrg()) {
                // 只返回组织节点的 ID
                deviceIds.add(node.getId());
            }
        }

        return deviceIds;
    }

}
