/*
 * Shows an enterprise's organization tree one level at a time: a horizontal breadcrumb of visited
 * organizations sits above a list of the current organization's sub-organizations and users.
 * Dialogs on that list add, rename and delete departments, remove users, move them to another
 * department, assign devices and re-invite users with a captcha. Startup first checks the
 * enterprise list and stores the current enterprise, then loads either the top organization or one
 * passed in the intent. Every change goes through OrgDeviceViewModel or AddOrgUserViewModel, whose
 * LiveData results reach the result handlers here, which mostly reload the current level with
 * loadUserOrgs. The refreshMode field tells the list handler whether to append currentOrg to the
 * breadcrumb, and selectedEntity and selectedUser carry the picked row into the dialogs that act
 * on it.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.mine.departmanagement.adapter.OrgMemberAdapter;
import com.huawei.holosens.ui.mine.departmanagement.adapter.OrgMemberHeadAdapter;
import com.huawei.holosens.ui.mine.departmanagement.data.CaptchaCodeBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemSizeBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgMultiEntity;
import com.huawei.holosens.ui.mine.departmanagement.data.RoleUsersBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemSizeBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserOrgs;
import com.huawei.holosens.ui.mine.departmanagement.view.CaptchaCodeDialog;
import com.huawei.holosens.ui.mine.departmanagement.view.SelectBottomDialog;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.AddOrgUserViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.ui.widget.DepartmentMemberDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * The screen runs in one of two modes. In organization setting mode (MODE_ORGANIZATION_SETTING,
 * the default) it manages the tree. In cascade mode (MODE_CASCADE_SETTING) it picks users for the
 * device in deviceId: the add bar is hidden, enterprise managers are filtered out of the user
 * list, and a user tap calls addUser.
 */
public class OrgMemberTreeActivity extends BaseActivity {
    /**
     * Shown before each request that reloads or changes the list, and hidden by the matching
     * result handler.
     */
    private LoadingView loadingView;
    //head recycler
    private OrgMemberHeadAdapter headAdapter;
    /**
     * Single-row strip showing the breadcrumb; it is hidden while the path holds only one entry.
     */
    private RecyclerView headRecyclerView;
    //member adapter
    private RecyclerView memberRecyclerView;
    /**
     * Built with mode; holds mixed rows: an org count row, the org rows, a user count row, then
     * the user rows.
     */
    private OrgMemberAdapter memberAdapter;
    //view model
    private OrgDeviceViewModel orgDeviceViewModel;
    /**
     * Drives the captcha, invite, role-quota and device-org requests, while orgDeviceViewModel
     * drives listing, creating, renaming, deleting and adding users to a device.
     */
    private AddOrgUserViewModel addUserViewModel;
    //views
    private LinearLayout addElementLayout;
    //dialogs
    private DepartmentMemberDialog addDepartmentDialog;
    private DepartmentMemberDialog renameDialog;
    private TipDialog deleteDialog;
    private TipDialog cannotDeleteDialog;
    private SelectBottomDialog selectBottomDialog;
    /**
     * Created on the first captcha result and reused for later users.
     */
    private CaptchaCodeDialog captchaDialog;
    //object
    private OrgItemBean currentOrg;
    /**
     * Last org and user lists received for the current level. refreshList rebuilds the rows from
     * them without a request, and users is also handed to SwitchUserDepartmentActivity.
     */
    private List<OrgItemBean> orgItems;
    private List<UserItemBean> users;
    //2: append the current org to the head path when the list result arrives
    private int refreshMode;
    /**
     * True when started by startForSelect. In that case the title bar gets no search icon, and an
     * org manager may add members at any depth.
     */
    private boolean selectMode;
    /**
     * Row last long-pressed or opened via its more button. The delete, rename and action-sheet
     * dialogs act on it and cast it to the type they expect.
     */
    private OrgMultiEntity selectedEntity;
    /**
     * Id of the organization set at startup by setCurrentOrg. Unlike currentOrg it does not follow
     * navigation, and isCurrentOrgSelf compares against it.
     */
    private String currentOrgId;
    //skip the first onResume, the data is loaded by initData
    private boolean skipResume;
    /**
     * Enterprise-manager quota from queryRoleUsers. It is null until the first successful answer,
     * and onInviteClick treats null as a data error for manager-role users.
     */
    private RoleUsersBean roleUsers;
    /**
     * User whose row was tapped; the captcha dialog title and the invite request both use it.
     */
    private UserItemBean selectedUser;
    private int mode;
    /**
     * Device that picked users are added to in cascade mode.
     */
    private String deviceId;

    /**
     * Opens with no bean and no mode extra, so mode defaults to organization setting and
     * loadOrgOnStart fetches the top organization.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OrgMemberTreeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens on the given organization in select mode. The bean travels as a Serializable extra and
     * initData reads it back into currentOrg.
     */
    public static void startForSelect(@NonNull Activity activity, @NonNull OrgItemBean itemBean, int requestCode) {
        Intent intent = new Intent(activity, OrgMemberTreeActivity.class);
        intent.putExtra(EXTRA_BUNDLE_BEAN, itemBean);
        intent.putExtra(EXTRA_SELECT_MODE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens for a device. With MODE_CASCADE_SETTING, tapping a user adds that user to deviceId
     * instead of opening the user's details.
     */
    public static void startForDevice(Context context, String deviceId, int mode) {
        Intent intent = new Intent(context, OrgMemberTreeActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_MODEL, mode);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_device_layout);
        // initViewModels must run first: it reads mode, which initViews and initMemberList use to
        // hide the add bar and to build the adapter.
        initViewModels();
        initViews();
        initMemberList();
        initHeadRecycler();
        // Observers are attached before initData starts any request.
        observeViewModel();
        observeAddMember();
        observeRoleUsers();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.skipResume) {
            this.skipResume = false;
            return;
        }
        // Later resumes, such as coming back from a screen opened here, refresh the manager quota
        // and reload the current level. refreshMode 1 keeps the breadcrumb from gaining a
        // duplicate entry.
        if (mode == MODE_ORGANIZATION_SETTING && AppUtils.isEnterpriseManager()) {
            addUserViewModel.queryRoleUsers();
        }
        refreshMode = 1;
        refreshHeader();
    }

    private void initViewModels() {
        orgDeviceViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(OrgDeviceViewModel.class);
        // Both view models come from the same factory and are scoped to this activity.
        addUserViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(AddOrgUserViewModel.class);

        // An absent extra means organization setting mode.
        this.mode = getIntent().getIntExtra(EXTRA_MODEL, MODE_ORGANIZATION_SETTING);
        this.deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);

        skipResume = true;//skip the first time resume
    }

    private void initViews() {
        memberRecyclerView = findViewById(R.id.recycler_view);
        addElementLayout = findViewById(R.id.ll_add_element);
        loadingView = findViewById(R.id.loading_view);

        // Cascade mode only picks users, so the add department and add member bar is hidden.
        if (mode == MODE_CASCADE_SETTING) {
            addElementLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.ll_add_department).setOnClickListener(this);
        findViewById(R.id.ll_add_member).setOnClickListener(this);
        // The title stays empty until setCurrentOrg or setupTitleBar writes the enterprise name.
        getTitleBar().setTitle("");
    }

    //load the data once the enterprise list has been checked
    private void initData() {
        // The loader stays up until the first list result or an error path hides it.
        loadingView.show(this, null, -1);
        Intent intent = getIntent();
        currentOrg = (OrgItemBean) intent.getSerializableExtra(EXTRA_BUNDLE_BEAN);
        this.selectMode = intent.getBooleanExtra(EXTRA_SELECT_MODE, false);

        // loadOrgOnStart runs on the UI thread only if the enterprise check passes; every failure
        // path finishes the activity instead.
        checkEnterpriseList(this::loadOrgOnStart);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_add_member:
                // Passes the org being browsed as JSON, together with the id of the org set at
                // startup.
                AddOrgUserActivity.launch(this, JSON.toJSONString(currentOrg), currentOrgId);
                break;
            case R.id.ll_add_department:
                showAddDepartmentDialog();
                break;
            // Title bar view id; clicking it opens the user search screen.
            case R.id.event_track_fl_right:
                SearchOrgUserActivity.launch(this);
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * 初始化人员/组织列表
     */
    private void initMemberList() {
        memberAdapter = new OrgMemberAdapter(mode);
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        memberRecyclerView.setAdapter(memberAdapter);
        memberAdapter.setOnOrganizationListener(new OrgMemberAdapter.OnOrganizationListener() {
            @Override
            public void onItemClick(int position) {
                // Qualified: the listener interface has an onMemberClick of its own.
                OrgMemberTreeActivity.this.onMemberClick(position);
            }

            @Override
            public void onItemLongClick(int position) {
                onMemberLongClick(position);
            }

            @Override
            public void onItemMoreClick(int position) {
                onMemberMoreClick(position);
            }

            @Override
            public void onUserItemClick(int position) {
                // Only user rows start the re-invite flow: the user is remembered and a captcha is
                // requested, and onCaptchaResult then opens the dialog.
                if (!(memberAdapter.getEntity(position) instanceof UserItemBean)) {
                    return;
                }
                OrgMemberTreeActivity.this.selectedUser = (UserItemBean) memberAdapter.getEntity(position);
                addUserViewModel.requestCaptcha();
            }

            @Override
            public void onSwitchClick() {
                // Hands over the users of the current level as last loaded.
                SwitchUserDepartmentActivity.start(OrgMemberTreeActivity.this, users);
            }

            @Override
            public void onRefresh() {
                refreshList();
            }
        });
    }

    private void refreshList() {
        // Each call flips the collapse state, then rebuilds the rows from the cached lists. For
        // example, 3 orgs and 2 users give 1+3+1+2 = 7 rows when expanded and 1+1+2 = 4 when
        // collapsed.
        memberAdapter.setOrgExpanded(!memberAdapter.isOrgExpanded());

        List<OrgMultiEntity> itemBeans = new ArrayList<>();
        if (!ArrayUtil.isEmpty(orgItems)) {
            OrgItemSizeBean sizeBean = new OrgItemSizeBean();
            sizeBean.setSize(orgItems.size());
            itemBeans.add(sizeBean);
            // When collapsed only the org count row stays, so the user section moves up under it.
            if (memberAdapter.isOrgExpanded())
                itemBeans.addAll(orgItems);
            else
                itemBeans.addAll(new ArrayList<>());
        }

        if (!ArrayUtil.isEmpty(users)) {
            UserItemSizeBean sizeBean = new UserItemSizeBean();
            sizeBean.setSize(users.size());
            itemBeans.add(sizeBean);
            itemBeans.addAll(users);
        }

        memberAdapter.setItems(itemBeans);
    }

    private void checkEnterpriseList(Action0 runnable) {
        BaseRequestParam param = new BaseRequestParam();
        // Every request carries headers built from the stored token.
        param.putAllHeader(HeaderUtil.buildHeaders(LocalStore.INSTANCE.getString("token")));
        Api.Imp.requestEnterpriseList(param).subscribe(new CatchErrorSubscriber<ResponseData<EnterpriseBean>>() {
            @Override
            public void onNext(ResponseData<EnterpriseBean> data) {
                // A failed or empty answer closes the screen after a toast; runOnUiThread posts
                // finish to the UI thread.
                if (data.isFailed() || data.isDataNull()) {
                    ToastUtils.showRes(mActivity, R.string.enterprise_list_query_failed);
                    OrgMemberTreeActivity.this.runOnUiThread(() -> finish());
                    return;
                }
                List<EnterpriseBean.EnterpriseListBean> enterpriseList = data.getData().getEnterpriseList();
                if (ArrayUtil.isEmpty(enterpriseList)) {
                    // The user is in no enterprise: the stored role, enterprise id (-1), name and
                    // manager flag are reset before the activity closes.
                    LocalStore.INSTANCE.putInt("user_role", 0);
                    LocalStore.INSTANCE.setCurrentEnterpriseId("-1");
                    LocalStore.INSTANCE.putString("enterprise_name", "");
                    LocalStore.INSTANCE.putBoolean("enterprise_role_manager", false);
                    ToastUtils.showRes(mActivity, R.string.not_join_enterprise);
                    OrgMemberTreeActivity.this.runOnUiThread(() -> finish());
                    return;
                }
                // Looks up the stored enterprise id in the list. If it is not found, the user has
                // left that enterprise and the screen closes.
                String enterpriseId = AppUtils.getEnterpriseId();
                EnterpriseBean.EnterpriseListBean enterpriseBean = null;
                for (EnterpriseBean.EnterpriseListBean bean : enterpriseList) {
                    if (TextUtils.equals(enterpriseId, bean.getEnterpriseId())) {
                        enterpriseBean = bean;
                        break;
                    }
                }
                if (enterpriseBean == null) {
                    ToastUtils.showRes(mActivity, R.string.user_has_quit_enterprise);
                    OrgMemberTreeActivity.this.runOnUiThread(() -> finish());
                    return;
                }
                // Refreshes the stored enterprise data, then runs the follow-up action on the UI
                // thread.
                saveEnterprise(enterpriseBean);
                OrgMemberTreeActivity.this.runOnUiThread(runnable::call);
            }
        });
    }

    private void saveEnterprise(EnterpriseBean.EnterpriseListBean enterpriseBean) {
        LocalStore.INSTANCE.setCurrentEnterpriseId(enterpriseBean.getEnterpriseId());
        LocalStore.INSTANCE.putString("enterprise_name", enterpriseBean.getEnterpriseName());
        // Role 1 is stored as the manager flag, and the raw role is stored as well.
        LocalStore.INSTANCE.putBoolean("enterprise_role_manager", enterpriseBean.getUserRole() == 1);
        LocalStore.INSTANCE.putInt("user_role", enterpriseBean.getUserRole());
    }

    /**
     * Load the first level organization
     */
    private void loadCurrentOrg() {
        BaseRequestParam param = new BaseRequestParam();
        AbstractMap<String, Object> map = new LinkedHashMap<>();
        // The top organization is requested for the enterprise id stored under this key.
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(map);
        param.putAllHeader(HeaderUtil.buildHeaders(LocalStore.INSTANCE.getString("token")));
        Api.Imp.getTopUserOrg(param).subscribe(new CatchErrorSubscriber<ResponseData<OrgItemBean>>() {
            @Override
            public void onNext(ResponseData<OrgItemBean> responseData) {
                // Code 1000 counts as success. Both error branches hide the loader and still put
                // the enterprise name in the title.
                if (responseData.getCode() == 1000) {
                    setCurrentOrg(responseData.getData());
                } else if (ErrorUtil.INSTANCE.isKnownError(responseData.getCode())) {
                    ToastUtils.showText(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                    loadingView.hide();
                    setupTitleBar();
                } else {
                    ToastUtils.showRes(mActivity, R.string.opration_fail);
                    loadingView.hide();
                    setupTitleBar();
                }
            }
        });
    }

    private void setupTitleBar() {
        String enterpriseName = LocalStore.INSTANCE.getString("enterprise_name");
        // -1 for the right icon gives a title bar without the search icon.
        getTitleBar().setup(R.drawable.selector_back_icon, -1, enterpriseName, this);
    }

    private void deleteOrg(OrgItemBean itemBean) {
        loadingView.show(this, null, -1);
        if (itemBean == null) {
            ToastUtils.showText(this, getString(R.string.data_error));
            return;
        }
        // The answer arrives through getDeleteOrgResult in onDeleteOrgResult.
        orgDeviceViewModel.deleteOrg(itemBean.getOrgId());
    }

    private void showAddDepartmentDialog() {
        // Created on first use and reused afterwards.
        if (addDepartmentDialog == null) {
            initAddDepartmentDialog();
        }
        // Avoids showing an already visible dialog a second time.
        if (addDepartmentDialog.isShowing()) {
            return;
        }
        addDepartmentDialog.show();
    }

    private void removeUser(UserItemBean user) {
        loadingView.show(this, null, -1);
        if (user == null) {
            ToastUtils.showText(this, getString(R.string.data_error));
            return;
        }
        // deleteUsers takes a list, so the single id is wrapped in one.
        List<String> users = new ArrayList<>();
        users.add(user.getUserId());
        orgDeviceViewModel.deleteUsers(users);
    }

    private void onMemberClick(int position) {
        loadingView.show(this, null, -1);
        // Set so that the list result appends the tapped org to the breadcrumb.
        refreshMode = 2;
        OrgMultiEntity itemBean = memberAdapter.getEntity(position);
        new StringBuilder().append("onItemClick: ").append(position).append(", ").append(itemBean.getItemType());
        // The type code decides the cast: MULTI_ORG rows navigate, and any other type is treated
        // as a user.
        if (itemBean.getItemType() == MULTI_ORG) {
            onOrgSelected((OrgItemBean) itemBean);
        } else {
            onUserSelected((UserItemBean) itemBean);
        }
    }

    private void onUserSelected(UserItemBean user) {
        if (mode == MODE_CASCADE_SETTING) {
            // In cascade mode a tapped user is added to the device; the loader is hidden in
            // onAddUserResult.
            orgDeviceViewModel.addUser(user.getUserId(), this.deviceId);
        } else {
            OrgUserDetailActivity.start(mActivity, user.getUserId());
            loadingView.hide();
        }
    }

    private void onOrgSelected(OrgItemBean orgItemBean) {
        this.currentOrg = orgItemBean;
        // Tapping an org that is already on the breadcrumb, as decided by OrgItemBean's equals,
        // sends no request.
        if (headAdapter.getData().contains(currentOrg)) {
            return;
        }
        orgDeviceViewModel.loadUserOrgs(currentOrg.getOrgId());
    }

    private void onMemberMoreClick(int position) {
        selectedEntity = memberAdapter.getEntity(position);
        new StringBuilder().append("onItemClick: ").append(position).append(", ").append(selectedEntity.getItemType());
        if (selectedEntity instanceof OrgItemBean) {
            // An org can be deleted only when it is a leaf with no members; otherwise only the
            // explanation dialog appears. User rows always get the confirmation.
            if (!((OrgItemBean) selectedEntity).isLeaf() || ((OrgItemBean) selectedEntity).getMemberCount() > 0) {
                showCannotDeleteDialog();
            } else {
                showDeleteDialog();
            }
        } else {
            showDeleteDialog();
        }
    }

    private void showCannotDeleteDialog() {
        if (cannotDeleteDialog == null) {
            initCannotDeleteDialog();
        }
        if (cannotDeleteDialog.isShowing()) {
            return;
        }
        cannotDeleteDialog.show();
    }

    private void showDeleteDialog() {
        // Nothing is shown until a row has been picked.
        if (selectedEntity == null) {
            return;
        }
        if (deleteDialog == null) {
            initDeleteDialog();
        }
        if (deleteDialog.isShowing()) {
            return;
        }
        deleteDialog.setMessage(buildDeleteMessage());
        deleteDialog.show();
    }

    private String buildDeleteMessage() {
        // Formats the confirmation text with Locale.ROOT, inserting the org name or the user name
        // depending on the row's type.
        return selectedEntity instanceof OrgItemBean ?
                String.format(Locale.ROOT, getString(R.string.confirm_delete_user_org),
                        ((OrgItemBean) selectedEntity).getOrgName()) :
                String.format(Locale.ROOT, getString(R.string.confirm_delete_user),
                        ((UserItemBean) selectedEntity).getUserName());
    }

    private void onMemberLongClick(int position) {
        selectedEntity = memberAdapter.getEntity(position);
        // User rows open the action sheet, and org rows open the rename dialog filled with the
        // current name. Rows of any other type are ignored.
        if (selectedEntity.getItemType() == MULTI_USER) {
            showSelectBottomDialog();
        } else if (selectedEntity.getItemType() == MULTI_ORG) {
            loadingView.hide();
            showRenameDialog();
        }
    }

    private void showRenameDialog() {
        if (renameDialog == null) {
            initRenameDialog();
        }
        if (renameDialog.isShowing()) {
            return;
        }
        renameDialog.setInputText(((OrgItemBean) selectedEntity).getOrgName());
        renameDialog.show();
    }

    private void showSelectBottomDialog() {
        if (selectBottomDialog == null) {
            initSelectBottomDialog();
        }
        if (selectBottomDialog.isShowing()) {
            return;
        }
        // Both buttons are recomputed on every show, because selectedEntity changes between
        // long-presses.
        selectBottomDialog.setBtn2Visible(canSwitchUser());
        selectBottomDialog.setBtn1Enabled(canAssignDevice());
        selectBottomDialog.show();
    }

    private boolean isCurrentOrgSelf() {
        // True for an org manager browsing the org set at startup; refreshHeader then hides the
        // add bar.
        return AppUtils.isOrgManager() && currentOrgId.equals(currentOrg.getOrgId());
    }

    /**
     * init the add department dialog
     */
    private void initAddDepartmentDialog() {
        // Guards against building a second dialog and listener.
        if (addDepartmentDialog != null) {
            return;
        }
        addDepartmentDialog = new DepartmentMemberDialog(this);
        addDepartmentDialog.setTitleText(getString(R.string.add_department))
                .setHint(getString(R.string.add_department_hint));
        addDepartmentDialog.setOnActionListener(new Action1<String>() {
            @Override
            public void call(String s) {
                // The dialog reports its buttons as strings, and only "positive" creates a
                // department. The dialog stays open until onAddDepartmentResult succeeds, so an
                // invalid or duplicate name can be corrected.
                if (s.equals("positive")) {
                    if (isValidOrgName(addDepartmentDialog.getInputText())) {
                        createDepartment(addDepartmentDialog.getInputText());
                    }
                } else {
                    // Cancelling clears the text so the next open starts empty.
                    addDepartmentDialog.setInputText("");
                    addDepartmentDialog.dismiss();
                }
            }
        });
    }

    /**
     * init the delete dialog
     */
    private void initDeleteDialog() {
        if (deleteDialog != null) {
            return;
        }
        deleteDialog = new TipDialog(this);
        // Uses a red Delete button; showDeleteDialog sets the message on each show.
        deleteDialog.setTitleText("").setMode(0).setPositiveText(getString(R.string.delete))
                .setPositiveTextColor(R.color.red_1).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Positive does not dismiss the dialog; the result handlers dismiss it on
                        // success.
                        if (selectedEntity instanceof OrgItemBean) {
                            deleteOrg((OrgItemBean) selectedEntity);
                        } else {
                            removeUser((UserItemBean) selectedEntity);
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                        deleteDialog.dismiss();
                    }
                });
    }

    /**
     * init the cannot delete dialog
     */
    private void initCannotDeleteDialog() {
        if (cannotDeleteDialog != null) {
            return;
        }
        cannotDeleteDialog = new TipDialog(this);
        // Single-button notice; both callbacks only dismiss it.
        cannotDeleteDialog.setTitleText("").setMode(0).setPositiveText(getString(R.string.known))
                .setMessage(getString(R.string.cant_delete_org)).setSingleButton(true)
                .setPositiveTextColor(R.color.black)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        cannotDeleteDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        cannotDeleteDialog.dismiss();
                    }
                });
    }

    /**
     * init the rename dialog
     */
    private void initRenameDialog() {
        if (renameDialog != null) {
            return;
        }
        renameDialog = new DepartmentMemberDialog(this);
        renameDialog.setTitleText(getString(R.string.rename)).setHint(getString(R.string.modify_department_hint));
        renameDialog.setOnActionListener(new Action1<String>() {
            @Override
            public void call(String s) {
                if (s.equals("positive")) {
                    if (isValidOrgName(renameDialog.getInputText())) {
                        // Renames the org row that was long-pressed.
                        renameDepartment(renameDialog.getInputText(), (OrgItemBean) selectedEntity);
                    }
                } else {
                    renameDialog.setInputText("");
                    renameDialog.dismiss();
                }
            }
        });
    }

    private boolean isValidOrgName(String name) {
        // Whitespace-only names count as empty, e.g. "  " trims to length 0. Other names must pass
        // RegularUtil.isValidName. Each failure shows its own toast.
        if (TextUtils.isEmpty(name) || name.trim().length() == 0) {
            ToastUtils.showRes(OrgMemberTreeActivity.this, R.string.user_org_name_empty);
            return false;
        } else if (!RegularUtil.isValidName(name)) {
            ToastUtils.showRes(OrgMemberTreeActivity.this, R.string.user_org_name_regular_tip);
            return false;
        }
        return true;
    }

    /**
     * init the select bottom dialog
     */
    private void initSelectBottomDialog() {
        if (selectBottomDialog != null) {
            return;
        }
        selectBottomDialog = new SelectBottomDialog(this);
        // Button 1 assigns devices and button 2 switches department; the listener receives the
        // button number.
        selectBottomDialog.setType(2).setBtn1Label(getString(R.string.assign_device))
                .setBtn2Label(getString(R.string.switch_department));
        selectBottomDialog.setClickListener(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // Button 1 first fetches the user's device orgs, whose ids onDeviceOrgsResult
                // passes to DepMemSelectDeviceActivity. Any other value opens the department
                // switch for this one user.
                if (integer == 1) {
                    addUserViewModel.queryUserDeviceOrgs(((UserItemBean) selectedEntity).getUserId());
                } else {
                    List<String> users = new ArrayList<>();
                    users.add(((UserItemBean) selectedEntity).getUserId());
                    SwitchDepartmentActivity.launch(OrgMemberTreeActivity.this, users,
                            ((UserItemBean) selectedEntity).getUserName());
                }
                selectBottomDialog.dismiss();
            }
        });
    }

    private void renameDepartment(String name, OrgItemBean itemBean) {
        if (itemBean == null) {
            ToastUtils.showText(this, getString(R.string.data_error));
            return;
        }
        orgDeviceViewModel.renameOrg(name, itemBean.getOrgId());
    }

    private void createDepartment(String name) {
        if (currentOrg == null) {
            ToastUtils.showText(this, getString(R.string.data_error));
            return;
        }
        // The new department is created under the org being browsed.
        orgDeviceViewModel.createOrg(name, currentOrg.getOrgId());
    }

    /**
     * Head navigation path; clicking an item goes back to that level.
     */
    @SuppressLint("ResourceType")
    private void initHeadRecycler() {
        headRecyclerView = findViewById(R.id.rv_head);
        headRecyclerView.setHasFixedSize(true);
        // A one-span horizontal staggered grid lays the breadcrumb out as a single scrolling row.
        headRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        headAdapter = new OrgMemberHeadAdapter();
        headAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                onHeadItemClick(baseQuickAdapter, position);
            }
        });
        headRecyclerView.setAdapter(headAdapter);
    }

    /**
     * Handles a click on the head navigation path.
     *
     * @param baseQuickAdapter adapter
     * @param position         position
     */
    private void onHeadItemClick(BaseQuickAdapter baseQuickAdapter, int position) {
        new StringBuilder().append("head, onItemClick: ").append(position);
        // The last entry is the current level, so tapping it does nothing.
        if (position == headAdapter.getData().size() - 1) {
            return;
        }
        OrgItemBean itemBean = (OrgItemBean) baseQuickAdapter.getItem(position);
        if (itemBean == null) {
            return;
        }

        loadingView.show(this, null, -1);
        currentOrg = itemBean;
        // subList(0, position + 1) holds entries 0 through position, e.g. position = 1 in a 4-entry
        // path gives 2 entries.
        headAdapter.setNewInstance(headAdapter.getData().subList(0, position + 1));
        // Keeps the new last entry, the level now shown, in view.
        headRecyclerView.scrollToPosition(headAdapter.getData().size() - 1);
        headRecyclerView.setVisibility(headAdapter.getData().size() == 1 ? View.GONE : View.VISIBLE);
        // Going back to the root calls refreshHeader, which also updates the add bar; deeper
        // levels only reload.
        if (position == 0) {
            refreshHeader();
        } else {
            orgDeviceViewModel.loadUserOrgs(itemBean.getOrgId());
        }
        // Mode 3 stops onUserOrgsResult from appending the org that is already the last entry.
        refreshMode = 3;
    }

    private void refreshHeader() {
        // Without a current org there is nothing to load, so only a toast is shown.
        if (currentOrg == null) {
            ToastUtils.showRes(this, R.string.data_error);
            return;
        }
        orgDeviceViewModel.loadUserOrgs(currentOrg.getOrgId());
        // The visibility set here is replaced when the list result runs
        // updateAddElementVisibility.
        if (isCurrentOrgSelf()) {
            addElementLayout.setVisibility(View.GONE);
        } else {
            addElementLayout.setVisibility(View.VISIBLE);
        }
    }

    private void observeViewModel() {
        // Each LiveData result is routed to its handler while the activity is at least started.
        orgDeviceViewModel.getUserOrgsResult().observe(this, new Observer<ResponseData<UserOrgs>>() {
            @Override
            public void onChanged(ResponseData<UserOrgs> data) {
                onUserOrgsResult(data);
            }
        });
        orgDeviceViewModel.getCreateOrgResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> data) {
                onAddDepartmentResult(data);
            }
        });
        orgDeviceViewModel.getRenameOrgResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> data) {
                onRenameResult(data);
            }
        });
        orgDeviceViewModel.getDeleteUserResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> data) {
                onDeleteUserResult(data);
            }
        });
        orgDeviceViewModel.getDeleteOrgResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> data) {
                onDeleteOrgResult(data);
            }
        });
        orgDeviceViewModel.getAddUserResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> data) {
                onAddUserResult(data);
            }
        });
    }

    private void onUserOrgsResult(ResponseData<UserOrgs> data) {
        if (refreshMode == 2) {
            // After headAdapter.addData(currentOrg) the entry at size - 2 is redrawn, e.g. index 2 of 4,
            // and the view scrolls to the last one.
            headAdapter.addData(currentOrg);
            headAdapter.notifyItemChanged(headAdapter.getData().size() - 2);
            headRecyclerView.scrollToPosition(headAdapter.getData().size() - 1);
            headRecyclerView.setVisibility(headAdapter.getData().size() == 1 ? View.GONE : View.VISIBLE);
        }

        // Runs on every outcome, because the breadcrumb depth it reads may have just changed.
        updateAddElementVisibility();
        if (data.isSuccess()) {
            handleUserOrgs(data.getData());
        } else if (ErrorUtil.INSTANCE.isKnownError(data.getCode())) {
            // On error the list is emptied; only known codes also show their message.
            memberAdapter.setItems(new ArrayList<>());
            ToastUtils.showText(mActivity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
        } else {
            memberAdapter.setItems(new ArrayList<>());
        }
        loadingView.hide();
    }

    private void updateAddElementVisibility() {
        // Outside organization setting mode the bar is always hidden, and enterprise managers
        // always see it.
        if (mode != MODE_ORGANIZATION_SETTING) {
            addElementLayout.setVisibility(View.GONE);
        } else if (AppUtils.isEnterpriseManager()) {
            addElementLayout.setVisibility(View.VISIBLE);
        } else if (canAddMember()) {
            addElementLayout.setVisibility(View.VISIBLE);
        } else {
            addElementLayout.setVisibility(View.GONE);
        }
    }

    private boolean canAddMember() {
        // An org manager sees the bar in select mode or at least one level below the root, e.g. a
        // path [root, A] has size 2.
        return AppUtils.isOrgManager() && (selectMode || headAdapter.getData().size() >= 2);
    }

    private void handleUserOrgs(UserOrgs data) {
        List<OrgMultiEntity> itemBeans = new ArrayList<>();
        if (!ArrayUtil.isEmpty(data.getOrgs())) {
            // The first org row carries the org count, e.g. 3 orgs give it totalCount 3.
            data.getOrgs().get(0).setTotalCount(data.getOrgs().size());
        }

        addOrgItems(data, itemBeans);

        addUsersToList(data, itemBeans);
        memberAdapter.setItems(itemBeans);
    }

    private void addOrgItems(UserOrgs data, List<OrgMultiEntity> itemBeans) {
        if (!ArrayUtil.isEmpty(data.getOrgs())) {
            OrgItemSizeBean sizeBean = new OrgItemSizeBean();
            sizeBean.setSize(data.getOrgs().size());
            itemBeans.add(sizeBean);
            // Follows the collapse state chosen through refreshList, while orgItems still caches
            // the full list.
            if (memberAdapter.isOrgExpanded()) {
                itemBeans.addAll(data.getOrgs());
            } else {
                itemBeans.addAll(new ArrayList<>());
            }
            orgItems = data.getOrgs();
        } else {
            orgItems = new ArrayList<>();
        }
    }

    private void addUsersToList(UserOrgs data, List<OrgMultiEntity> itemBeans) {
        if (!ArrayUtil.isEmpty(data.getUsers())) {
            // In cascade mode users are filtered first, so the count row shows the filtered
            // number, e.g. 5 users including 2 enterprise managers give 3.
            users = filterUsers(data.getUsers());
            UserItemSizeBean sizeBean = new UserItemSizeBean();
            sizeBean.setSize(users.size());
            itemBeans.add(sizeBean);
            itemBeans.addAll(users);
        } else {
            users = new ArrayList<>();
        }
    }

    private List<UserItemBean> filterUsers(List<UserItemBean> users) {
        if (ArrayUtil.isEmpty(users)) {
            return new ArrayList<>();
        }
        List<UserItemBean> filteredUsers = new ArrayList<>();
        // Outside cascade mode the given list is returned as it is.
        if (mode != MODE_CASCADE_SETTING) {
            return users;
        }

        for (UserItemBean userItemBean : users) {
            if (AppUtils.isEnterpriseManagerRole(userItemBean.getRole())) {
                continue;
            }
            filteredUsers.add(userItemBean);
        }
        return filteredUsers;
    }

    private void onDeleteOrgResult(ResponseData<Object> data) {
        // A failed delete leaves the confirmation open. On success the level reloads with
        // refreshMode 1, so the breadcrumb is unchanged.
        if (data.isFailed()) {
            showErrorToastIfNeed(data);
            loadingView.hide();
        } else {
            ToastUtils.showText(mActivity, getString(R.string.delete_success));
            deleteDialog.dismiss();
            refreshMode = 1;
            orgDeviceViewModel.loadUserOrgs(currentOrg.getOrgId());
        }
    }

    private void onDeleteUserResult(ResponseData<Object> data) {
        if (data.isSuccess()) {
            ToastUtils.showText(mActivity, getString(R.string.delete_success));
            deleteDialog.dismiss();
            refreshMode = 1;
            orgDeviceViewModel.loadUserOrgs(currentOrg.getOrgId());
        } else if (data.getCode() == 21054) {
            deleteDialog.dismiss();
            showCannotDeleteDialog();
            loadingView.hide();
        } else {
            showErrorToastIfNeed(data);
            loadingView.hide();
        }
    }

    private void onRenameResult(ResponseData<Object> data) {
        if (data.isSuccess()) {
            ToastUtils.showText(mActivity, getString(R.string.opration_success));
            renameDialog.setInputText("");
            renameDialog.dismiss();
            refreshMode = 1;
            // Reloads through refreshHeader, which also resets the add bar.
            refreshHeader();
        } else if (data.getCode() == 21047) {
            ToastUtils.showRes(mActivity, R.string.repeated_name);
            loadingView.hide();
        } else {
            showErrorToastIfNeed(data);
            loadingView.hide();
        }
    }

    private void onAddDepartmentResult(ResponseData<Object> data) {
        if (data.isSuccess()) {
            ToastUtils.showText(mActivity, getString(R.string.add_success));
            addDepartmentDialog.setInputText("");
            addDepartmentDialog.dismiss();
            refreshMode = 1;
            // Reloads the current level so the new department appears.
            orgDeviceViewModel.loadUserOrgs(currentOrg.getOrgId());
        } else if (data.getCode() == 21047) {
            ToastUtils.showRes(mActivity, R.string.repeated_name);
            loadingView.hide();
        } else {
            showErrorToastIfNeed(data);
            loadingView.hide();
        }
    }

    private void onAddUserResult(ResponseData<Object> data) {
        // Adding a user to the device only shows a toast; the list is not reloaded.
        loadingView.hide();
        if (data.isFailed()) {
            showErrorToastIfNeed(data);
        } else {
            ToastUtils.showText(mActivity, getString(R.string.add_success));
        }
    }

    private String buildUserNameTitle() {
        // Without a selected user the dialog message is empty.
        if (selectedUser == null) {
            return "";
        }
        return ResUtils.getString(R.string.user_name) + selectedUser.getUserName();
    }

    /**
     * The dialog is built once; later calls only show it with the selected user's name, a new
     * captcha and a cleared input.
     */
    private void showCaptchaDialog(String captchaId) {
        if (captchaDialog == null) {
            captchaDialog = new CaptchaCodeDialog(mActivity);
            captchaDialog.setTitleText(getString(R.string.invite_again));
            captchaDialog.setPositiveText(getString(R.string.invite_again));
            captchaDialog.setNegativeText(getString(R.string.cancel));
            captchaDialog.setOnClickBottomListener(new ClickBottomListener());
        }
        if (captchaDialog.isShowing()) {
            return;
        }
        // Message and captcha are set on every show and the input is cleared, because the dialog
        // is reused for different users.
        captchaDialog.setMessage(buildUserNameTitle());
        captchaDialog.show();
        captchaDialog.setCaptcha(captchaId);
        captchaDialog.resetInput();
    }

    /**
     * Cancel dismisses the captcha dialog, positive validates and invites, and neutral requests a
     * fresh captcha that onCaptchaResult puts into the open dialog.
     */
    private class ClickBottomListener implements CaptchaCodeDialog.OnClickBottomListener {

        @Override
        public void onNegativeClick() {
            captchaDialog.dismiss();
        }

        @Override
        public void onPositiveClick() {
            onInviteClick();
        }

        @Override
        public void onNeutralClick() {
            addUserViewModel.requestCaptcha();
        }
    }

    private void onInviteClick() {
        if (selectedUser == null) {
            return;
        }
        // Users with an enterprise-manager role are checked against the quota. With status 2 and,
        // say, 5 of 5 managers in use, the invite is refused with a hint.
        if (AppUtils.isEnterpriseManagerRole(selectedUser.getRole())) {
            if (roleUsers == null) {
                ToastUtils.showRes(mActivity, R.string.data_error);
                return;
            }
            if (selectedUser.getUserStatus() == 2 &&
                    roleUsers.getCurrentCount() >= roleUsers.getMaxCount()) {
                ToastUtils.showRes(mActivity, R.string.re_invite_enterprise_manager_hint);
                return;
            }
        }
        inviteUser(selectedUser);
    }

    private void setCurrentOrg(OrgItemBean org) {
        if (org == null) {
            ToastUtils.showRes(this, R.string.org_not_get);
            setupTitleBar();//restore to enterprise
            return;
        }

        currentOrg = org;
        // Recorded once at startup; isCurrentOrgSelf and the add-member launch use it.
        currentOrgId = currentOrg.getOrgId();
        String enterpriseName = LocalStore.INSTANCE.getString("enterprise_name");
        // The search icon appears only in organization setting mode outside select mode.
        if (mode == MODE_ORGANIZATION_SETTING && !selectMode) {
            getTitleBar().setup(R.drawable.selector_back_icon, R.mipmap.icon_search, enterpriseName, this);
        } else {
            getTitleBar().setup(R.drawable.selector_back_icon, -1, enterpriseName, this);
        }
        // Redraws the previous breadcrumb entry and scrolls to the end. refreshMode 2 then appends
        // org when the list result arrives.
        headAdapter.notifyItemChanged(headAdapter.getData().size() - 2);
        headRecyclerView.scrollToPosition(headAdapter.getData().size() - 1);
        refreshHeader();
        refreshMode = 2;
    }

    private List<String> extractDeviceOrgIds(List<DevOrgBean> deviceOrgs) {
        // Null or empty input gives an empty list; otherwise the ids keep the input order.
        if (deviceOrgs == null || deviceOrgs.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> ids = new ArrayList<>();
        for (DevOrgBean deviceOrgBean : deviceOrgs) {
            ids.add(deviceOrgBean.getDeviceOrgId());
        }
        return ids;
    }

    private boolean isUserManageable(int role) {
        if (AppUtils.getUserId().equals(((UserItemBean) selectedEntity).getUserId())) {
            return false;// you cannot manage yourself
        }
        // Other org managers and enterprise managers cannot be managed either; any other role can.
        if (AppUtils.isOrgManagerRole(role)) {
            return false;
        }
        return !AppUtils.isEnterpriseManagerRole(role);
    }

    private boolean canSwitchUser() {
        // Disabled users, restricted access, viewers who are neither org nor enterprise manager,
        // and targets with an enterprise-manager role all hide the switch button.
        if (!(selectedEntity instanceof UserItemBean)) {
            return false;
        }
        UserItemBean user = (UserItemBean) selectedEntity;
        if (user.isDisabled()) {
            return false;
        }

        if (AppUtils.isAccessRestricted()) {
            return false;
        }

        if (!AppUtils.isOrgManager() && !AppUtils.isEnterpriseManager()) {
            return false;
        }
        return !AppUtils.isEnterpriseManagerRole(user.getRole());
    }

    private boolean canAssignDevice() {
        // Viewers who are not org managers may assign devices to anyone unless access is
        // restricted; org managers may assign only to users accepted by isUserManageable.
        int role = ((UserItemBean) selectedEntity).getRole();
        if (AppUtils.isAccessRestricted()) {
            return false;
        }
        if (AppUtils.isOrgManager()) {
            return isUserManageable(role);
        }
        return true;
    }

    private void observeAddMember() {
        addUserViewModel.getAddMemberResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> data) {
                onAddMemberResult(data);
            }
        });
        addUserViewModel.getInviteResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> data) {
                onInviteResult(data);
            }
        });
        addUserViewModel.getUserDeviceOrgsResult().observe(this, new Observer<ResponseData<List<DevOrgBean>>>() {
            @Override
            public void onChanged(ResponseData<List<DevOrgBean>> data) {
                onDeviceOrgsResult(data);
            }
        });
        // Captcha answers drive the re-invite dialog.
        addUserViewModel.getCaptchaResult().observe(this, data -> onCaptchaResult(data));
    }

    private void onCaptchaResult(ResponseData<CaptchaCodeBean> data) {
        if (data.isFailed()) {
            showErrorToastIfNeed(data);
            return;
        }

        // If the dialog is already open, as after a neutral refresh, only the captcha is replaced;
        // otherwise the dialog opens for selectedUser.
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.setCaptcha(data.getData().getCaptcha());
        } else {
            showCaptchaDialog(data.getData().getCaptcha());
        }
    }

    private void onDeviceOrgsResult(ResponseData<List<DevOrgBean>> data) {
        if (data.isFailed()) {
            showErrorToastIfNeed(data);
            return;
        }
        List<String> ids = extractDeviceOrgIds(data.getData());
        // Starts the device picker for the selected user with the ids returned by
        // queryUserDeviceOrgs.
        DepMemSelectDeviceActivity.start(this, ((UserItemBean) selectedEntity).getUserId(), ids);
    }

    private void onInviteResult(ResponseData<Object> data) {
        // A failed invite leaves the dialog open for another try; success closes it and reloads
        // the level.
        if (data.isFailed()) {
            showErrorToastIfNeed(data);
        } else {
            captchaDialog.dismiss();
            ToastUtils.showText(mActivity, getString(R.string.opration_success));
            refreshMode = 1;
            orgDeviceViewModel.loadUserOrgs(currentOrg.getOrgId());
        }
    }

    private void onAddMemberResult(ResponseData<Object> data) {
        if (data.isFailed()) {
            showErrorToastIfNeed(data);
        } else {
            ToastUtils.showText(mActivity, getString(R.string.add_success));
            // Reloads the current level without changing the breadcrumb.
            refreshMode = 1;
            orgDeviceViewModel.loadUserOrgs(currentOrg.getOrgId());
        }
    }

    private void inviteUser(UserItemBean selectedUser) {
        if (selectedUser == null) {
            ToastUtils.showText(this, getString(R.string.data_error));
            return;
        }
        // Name and phone must both be non-empty before the invite is sent.
        if (TextUtils.isEmpty(selectedUser.getUserName())) {
            ToastUtils.showText(this, getString(R.string.user_name_not_empty));
            return;
        }
        if (TextUtils.isEmpty(selectedUser.getPhone())) {
            ToastUtils.showText(this, getString(R.string.user_phone_not_empty));
            return;
        }

        // The invite is sent with the phone and the code typed into the captcha dialog, which
        // exists here because this is reached from its button.
        addUserViewModel.inviteUser(selectedUser.getPhone(), captchaDialog.getInputCode());
    }

    private void loadOrgOnStart() {
        // Restricted access closes the screen with a toast before any org is loaded.
        if (AppUtils.isAccessRestricted()) {
            ToastUtils.showRes(mActivity, R.string.error_21037);
            finish();
            return;
        }
        // Without an intent bean the top org is fetched; a bean from startForSelect is used
        // directly.
        if (currentOrg == null) {
            loadCurrentOrg();//从组织管理页面进入
        } else {
            setCurrentOrg(currentOrg);
        }

        // The manager quota is fetched only for enterprise managers in organization setting mode.
        if (mode == MODE_ORGANIZATION_SETTING && AppUtils.isEnterpriseManager()) {
            addUserViewModel.queryRoleUsers();
        }
    }

    private void observeRoleUsers() {
        addUserViewModel.getRoleUsersResult().observe(this, new Observer<ResponseData<RoleUsersBean>>() {
            @Override
            public void onChanged(ResponseData<RoleUsersBean> responseData) {
                // Code 1000 stores the quota for onInviteClick and passes it to the adapter.
                if (responseData.getCode() == 1000) {
                    roleUsers = responseData.getData();
                    memberAdapter.setRoleUsers(roleUsers);
                } else {
                    showErrorToastIfNeed(responseData);
                }
            }
        });
    }

    /**
     * Item type codes compared with getItemType in the click handlers.
     */
    static final int MULTI_USER = 2;
    static final int MULTI_ORG = 1;
    /**
     * Values of the mode extra; 0 is also used when the extra is absent.
     */
    private static final int MODE_ORGANIZATION_SETTING = 0;
    private static final int MODE_CASCADE_SETTING = 1;
    /**
     * Intent extra keys shared by the start methods and the readers in initViewModels and
     * initData.
     */
    private static final String EXTRA_BUNDLE_BEAN = "bundle_bean";
    private static final String EXTRA_SELECT_MODE = "select_mode";
    private static final String EXTRA_MODEL = "model";
    private static final String EXTRA_DEVICE_ID = "device_id";
}
