/*
 * Lets the user browse the enterprise's organization tree to pick a target department, then moves
 * the ids passed in the intent into it. onCreate decodes the ids and fetches the top organization;
 * each org's sub-orgs and users then arrive through one view-model observer and fill the member
 * list. Opening a sub-org adds a breadcrumb to the horizontal head list, and tapping an earlier
 * breadcrumb cuts the trail back and reloads. pageState tells the shared observer whether to add a
 * breadcrumb. The finish button moves the ids into the selected org, and a successful move returns
 * RESULT_OK.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.json.JsonSanitizer;
import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.mine.departmanagement.adapter.OrgMemberAdapter;
import com.huawei.holosens.ui.mine.departmanagement.adapter.OrganizationHeadAdapter;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemSizeBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgMultiEntity;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemSizeBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserOrgs;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.ui.mine.share.view.ShareTitle;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import timber.log.Timber;

public class SwitchDepartmentActivity extends BaseActivity {
    private RecyclerView memberRecyclerView;

    private OrgMemberAdapter memberAdapter;

    private RecyclerView headRecyclerView;

    private OrganizationHeadAdapter headAdapter;

    /**
     * The org whose contents are listed and into which the finish button moves the ids. It changes
     * on root load, on sub-org clicks and on breadcrumb clicks.
     */
    private OrgItemBean selectedOrg;

    /**
     * Sub-orgs and users from the last populateMembers call. They are cached so refreshMemberList
     * can rebuild the list on fold and unfold without a new request.
     */
    private List<OrgItemBean> orgList;

    private List<UserItemBean> userList;

    private TextView finishView;

    private LoadingView loadingView;

    // 2:选择子部门，3:选择头部部门
    private int pageState;

    private TipDialog cancelDialog;

    private OrgDeviceViewModel viewModel;

    /**
     * Decoded from the "user_org_id" extra and never null after initData. Its size picks the
     * finish button text, and the whole list is sent to moveUsers.
     */
    private List<String> orgIds;

    /**
     * The id list is written as a JSON string with fastjson. initData reads it back with Gson, so
     * both launchers must keep the same extra keys.
     */
    public static void launch(Context context, List<String> orgIds, String name) {
        Intent switchOrgActivity = new Intent(context, SwitchDepartmentActivity.class);
        switchOrgActivity.putExtra("user_org_id", JSON.toJSONString(orgIds));
        switchOrgActivity.putExtra("user_name", name);
        context.startActivity(switchOrgActivity);
    }

    public static void launchForResult(Activity activity, List<String> orgIds, String name, int requestCode) {
        Intent switchOrgActivity = new Intent(activity, SwitchDepartmentActivity.class);
        switchOrgActivity.putExtra("user_org_id", JSON.toJSONString(orgIds));
        switchOrgActivity.putExtra("user_name", name);
        activity.startActivityForResult(switchOrgActivity, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_department);
        // initData must run before initViews, because updateFinishText reads orgIds. It must also
        // run before observeViewModel, because it creates the view model that is observed.
        initData();
        initTopBar();
        initViews();
        initMemberList();
        initHeadList();
        observeViewModel();
    }

    private void initData() {
        viewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(OrgDeviceViewModel.class);
        try {
            String orgId = getIntent().getStringExtra("user_org_id");
            // A missing or empty extra gives an empty list, which leaves the finish text unchanged
            // and makes the finish button show the data error toast.
            if (TextUtils.isEmpty(orgId)) {
                orgIds = new ArrayList<>();
            } else {
                // The string is passed through JsonSanitizer before Gson parses it. A malformed
                // array lands in the catch below and falls back to an empty list rather than
                // crashing the activity.
                orgIds = new Gson().fromJson(JsonSanitizer.sanitize(orgId), new TypeToken<ArrayList<String>>() {
                }.getType());
            }

        } catch (JsonSyntaxException e) {
            Timber.d(e);
            orgIds = new ArrayList<>();

        }
        loadRootOrg();
    }

    private void initTopBar() {
        getTopBarView().setVisibility(View.GONE);
        ShareTitle stTopBar = findViewById(R.id.stt_topBar);
        String name = getIntent().getStringExtra("user_name");
        if (!TextUtils.isEmpty(name))
            stTopBar.setTitleChannelText(String.format(getString(R.string.move_user), name));
        // The title bar supplies the back and cancel views handled in onClick, with this activity
        // as their listener.
        stTopBar.setShareTitle(7, this);
    }

    private void initViews() {
        memberRecyclerView = findViewById(R.id.recycler_view);
        finishView = findViewById(R.id.tv_finish);
        loadingView = findViewById(R.id.loading_view);
        // Loading stays on until the root org request fails, or until the first member list
        // arrives or its request fails.
        loadingView.startLoading(this, null, -1L);
        updateFinishText();
        findViewById(R.id.tv_finish).setOnClickListener(this);
    }

    private void loadRootOrg() {
        BaseRequestParam param = new BaseRequestParam();
        AbstractMap<String, Object> map = new LinkedHashMap<>();
        // The request is scoped to the enterprise id and authenticated with the token, both read
        // from LocalStore.
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getTokenHeader(LocalStore.INSTANCE.getString("token")));
        Api.Imp.getTopUserOrg(param).subscribe(new CatchErrorSubscriber<ResponseData<OrgItemBean>>() {
            @Override
            public void onNext(ResponseData<OrgItemBean> data) {
                // A code of 1000 means success here and in the view-model observers. Any other
                // code shows the server error and stops loading, leaving the member list empty.
                if (data.getCode() == 1000) {
                    applyOrgSelection(data.getData());
                } else {
                    showErrorToastIfNeed(data);
                    loadingView.stopLoading();
                }
            }
        });
    }

    /**
     * Handles the top organization. It makes it the selected org and then loads its contents, so
     * the root becomes the first breadcrumb when the result arrives.
     */
    private void applyOrgSelection(OrgItemBean selectedOrg) {
        if (selectedOrg == null) {
            ToastUtils.showResToast(this, R.string.org_not_get);
            loadingView.stopLoading();
            return;
        }
        this.selectedOrg = selectedOrg;
        String tittle = selectedOrg.getOrgName() + getString(R.string.company);
        getTopBarView().setupTopBar(R.drawable.selector_back_icon, R.mipmap.icon_search, tittle, this);
        headAdapter.notifyItemChanged(headAdapter.getData().size() - 2);
        headRecyclerView.scrollToPosition(headAdapter.getData().size() - 1);
        moveUserToSelected();
        // State 2 makes the userOrgs observer append selectedOrg to the breadcrumb trail when this
        // load's result comes back.
        pageState = 2;
    }

    private void initMemberList() {
        memberAdapter = new OrgMemberAdapter(2);
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        memberRecyclerView.setAdapter(memberAdapter);
        memberAdapter.setOnOrganizationListener(new OrgMemberAdapter.OnOrganizationListener() {
            @Override
            public void onOrganizationClick(int position) {
                pageState = 2;
                OrgMultiEntity orgMultiEntity = memberAdapter.getEntity(position);
                // Only type-1 entries are orgs and open on click; header and user rows are ignored
                // here.
                if (orgMultiEntity.getItemType() == 1) {
                    selectedOrg = (OrgItemBean) orgMultiEntity;
                    if (selectedOrg != null) {
                        // An org already in the trail is not opened again, so the same breadcrumb
                        // is never added twice.
                        if (headAdapter.getData().contains(selectedOrg)) {
                            return;
                        }
                        loadingView.startLoading(SwitchDepartmentActivity.this, null, -1L);
                        viewModel.loadUserOrgs(selectedOrg.getOrgId());
                    }
                }
            }

            @Override
            public void onMemberClick(int position) {

            }

            @Override
            public void onOrganizationChecked(int position) {

            }

            @Override
            public void onMemberChecked(int position) {

            }

            @Override
            public void onAllChecked() {

            }

            @Override
            public void onOrganizationFoldClick() {
                refreshMemberList();
            }
        });
    }

    @SuppressLint("ResourceType")
    private void initHeadList() {
        headRecyclerView = findViewById(R.id.rv_head);
        headRecyclerView.setHasFixedSize(true);
        // A single-row horizontal staggered grid lays the breadcrumbs out left to right.
        headRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        headAdapter = new OrganizationHeadAdapter();
        headAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                // The last breadcrumb is the org already shown, so tapping it does nothing.
                if (position == headAdapter.getData().size() - 1) {
                    return;
                }
                OrgItemBean item = (OrgItemBean) baseQuickAdapter.getItem(position);
                if (item != null) {
                    loadingView.startLoading(SwitchDepartmentActivity.this, null, -1L);
                    selectedOrg = item;
                    // This keeps the crumbs up to and including the tapped one. For example, with
                    // [Root, A, B], tapping A at position 1 leaves [Root, A] and reloads A.
                    headAdapter.setNewInstance(headAdapter.getData().subList(0, position + 1));
                    headRecyclerView.scrollToPosition(headAdapter.getData().size() - 1);
                    // A lone root breadcrumb is hidden. The trail only shows once at least one
                    // sub-org has been opened.
                    headRecyclerView.setVisibility(headAdapter.getData().size() == 1 ? View.GONE : View.VISIBLE);
                    // Position 0 is the root, reloaded through moveUserToSelected, which guards
                    // against a null selection. Other positions load the tapped org directly.
                    if (position == 0) {
                        moveUserToSelected();
                    } else {
                        viewModel.loadUserOrgs(item.getOrgId());
                    }
                    // State 3 stops the observer from appending, because the tapped org is already
                    // the last crumb after truncation.
                    pageState = 3;
                }

            }
        });
        headRecyclerView.setAdapter(headAdapter);
    }

    private void updateFinishText() {
        if (orgIds == null || orgIds.isEmpty()) {
            return;
        }
        // One id uses the singular text. For example, three ids format the plural string with 3.
        if (orgIds.size() == 1) {
            finishView.setText(getString(R.string.move_to_this_department1));
        } else {
            finishView.setText(String.format(getString(R.string.move_to_this_department2), orgIds.size()));
        }
    }

    private void observeViewModel() {
        viewModel.getUserOrgsResult().observe(this, new Observer<ResponseData<UserOrgs>>() {
            @Override
            public void onChanged(ResponseData<UserOrgs> userOrgs) {
                // The breadcrumb is appended before the response code is checked. A failed load
                // still adds the org to the trail, and the member list below is cleared.
                if (pageState == 2) {
                    headAdapter.addData(selectedOrg);
                    // The previous last crumb is redrawn, presumably so the adapter can restyle it
                    // now that it is no longer the final entry.
                    headAdapter.notifyItemChanged(headAdapter.getData().size() - 2);
                    headRecyclerView.scrollToPosition(headAdapter.getData().size() - 1);
                    headRecyclerView.setVisibility(headAdapter.getData().size() == 1 ? View.GONE : View.VISIBLE);
                }
                if (userOrgs.getCode() == 1000) {
                    populateMembers(userOrgs.getData());
                } else {
                    showErrorToastIfNeed(userOrgs);
                    memberAdapter.setData(new ArrayList<>());
                    loadingView.stopLoading();
                }
            }
        });

        viewModel.getMoveResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> resp) {
                if (resp.getCode() == 1000) {
                    ToastUtils.showToast(SwitchDepartmentActivity.this, SwitchDepartmentActivity.this.getString(R.string.move_success));
                    // RESULT_OK tells a caller that used launchForResult that the move went
                    // through. A failed move keeps the activity open after the error toast.
                    setResult(Activity.RESULT_OK);
                    SwitchDepartmentActivity.this.finish();
                } else {
                    showErrorToastIfNeed(resp);
                }
            }
        });
    }

    /**
     * The list holds an org count header with the orgs, then a user count header with the users. A
     * section that is null or empty is left out entirely.
     */
    private void populateMembers(UserOrgs userOrgs) {
        List<OrgMultiEntity> list = new ArrayList<>();
        // Both caches are reset first, so a response without orgs or users does not leave stale
        // entries for refreshMemberList.
        orgList = null;
        userList = null;
        if (userOrgs.getOrgs() != null && userOrgs.getOrgs().size() > 0) {
            // The first org carries the total number of sibling orgs, so the adapter can read the
            // count from that item.
            userOrgs.getOrgs().get(0).setTotalCount(userOrgs.getOrgs().size());
        }

        if (userOrgs.getOrgs() != null && userOrgs.getOrgs().size() > 0) {
            OrgItemSizeBean orgItemSizeBean = new OrgItemSizeBean();
            orgItemSizeBean.setSize(userOrgs.getOrgs().size());
            list.add(orgItemSizeBean);
            list.addAll(userOrgs.getOrgs());
            orgList = userOrgs.getOrgs();
        }
        if (userOrgs.getUsers() != null && userOrgs.getUsers().size() > 0) {
            UserItemSizeBean userItemSizeBean = new UserItemSizeBean();
            userItemSizeBean.setSize(userOrgs.getUsers().size());
            list.add(userItemSizeBean);
            list.addAll(userOrgs.getUsers());
            userList = userOrgs.getUsers();
        }
        memberAdapter.setData(list);
        loadingView.stopLoading();
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.iv_share_title_back) {
            SwitchDepartmentActivity.this.finish();
        } else if (viewId == R.id.tv_finish) {

            // A move needs a target org and at least one id. Before the root org arrives, or with
            // no ids, only the data error toast appears.
            if (selectedOrg == null || orgIds == null || orgIds.size() == 0) {
                ToastUtils.showToast(SwitchDepartmentActivity.this, this.getString(R.string.data_error));
                return;
            }
            viewModel.moveUsers(orgIds, selectedOrg.getOrgId());
        } else if (viewId == R.id.tv_share_title_cancel) {
            showCancelDialog();
        } else {
            Timber.d("unknown condition");
        }
    }

    private void showCancelDialog() {
        // The dialog is built once and reused. The isShowing check below keeps repeated cancel
        // taps from stacking it.
        if (cancelDialog == null) {
            cancelDialog = new NewTipDialog(this);
            cancelDialog.setMessage(getString(R.string.cancel_move_user))
                    .setNegative(getString(R.string.back))
                    .setPositive(getString(R.string.sure))
                    .setPositiveColor(R.color.num_of_video_spot)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            cancelDialog.dismiss();

                        }

                        @Override
                        public void onPositiveClick() {
                            cancelDialog.dismiss();
                            // Confirming the cancel also returns RESULT_OK, so a caller cannot
                            // tell a cancel from a successful move by the result code alone.
                            setResult(Activity.RESULT_OK);
                            SwitchDepartmentActivity.this.finish();
                        }
                    });
        }
        if (cancelDialog.isShowing()) {
            return;
        }
        cancelDialog.show();
    }

    /**
     * The selected org's contents are reloaded through the view model. The result arrives at the
     * userOrgs observer, whose pageState check decides whether a breadcrumb is added.
     */
    private void moveUserToSelected() {
        if (selectedOrg == null) {
            ToastUtils.showResToast(this, R.string.data_error);
            return;
        }
        viewModel.loadUserOrgs(selectedOrg.getOrgId());
    }

    private void refreshMemberList() {
        // The expansion flag is flipped before the list is rebuilt, so the isOrgExpanded check
        // below reads the new state.
        memberAdapter.setOrgExpanded(!memberAdapter.isOrgExpanded());
        List<OrgMultiEntity> list = new ArrayList<>();
        if (orgList != null && orgList.size() > 0) {
            OrgItemSizeBean orgItemSizeBean = new OrgItemSizeBean();
            orgItemSizeBean.setSize(orgList.size());
            list.add(orgItemSizeBean);
            // When collapsed, only the org count header stays, so the user still sees how many
            // sub-orgs exist. Users are always listed in full.
            if (memberAdapter.isOrgExpanded()) {
                list.addAll(orgList);
            } else {
                list.addAll(new ArrayList<>());
            }
        }
        if (userList != null && userList.size() > 0) {
            UserItemSizeBean userItemSizeBean = new UserItemSizeBean();
            userItemSizeBean.setSize(userList.size());
            list.add(userItemSizeBean);
            list.addAll(userList);
        }
        memberAdapter.setData(list);
    }
}
