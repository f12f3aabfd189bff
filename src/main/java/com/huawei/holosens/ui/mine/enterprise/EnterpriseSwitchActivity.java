/*
 * Shows the enterprises the user can switch to, with pending invitations listed above them, and
 * stores a chosen entry as the current enterprise in local storage. Loading runs as a chain: the
 * invitation request fills mList and inviteListSize, its observer then requests the enterprise
 * list, and that observer appends the enterprises, adds a personal-user entry and hands the list
 * to the adapter. Pull-to-refresh restarts the chain at the invitation step. Accepting an
 * invitation or tapping a row below the invitations ends in setCurrentEnterprise, which rewrites
 * the stored user type, enterprise and role, broadcasts change_enterprise, and then opens the main
 * screen or returns the enterprise name to the caller.
 */
package com.huawei.holosens.ui.mine.enterprise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.mock.MockService;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.OrganizationViewModel;
import com.huawei.holosens.ui.devices.organization.OrganizationViewModelFactory;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.functions.Action1;

/**
 * @description 企业切换界面
 */
public class EnterpriseSwitchActivity extends BaseActivity {
    /**
     * 企业列表
     */
    private RecyclerView mRv;

    /**
     * Created in initView, which runs before the observers and listeners that use it are
     * registered.
     */
    EnterpriseAdapter mAdapter;
    private OrganizationViewModel mViewModel;
    /**
     * Id of the current enterprise, read once in onCreate; the enterprise-list observer marks each
     * entry whose id equals it as selected.
     */
    String enterpriseId;
    /**
     * Count of leading rows that are not switch targets: the invitations, plus one when the user
     * is personal because the personal entry is then inserted at index 0. For example, a personal
     * user with 2 invitations gets 3, and rows 0 to 2 ignore item clicks.
     */
    int inviteListSize;
    /**
     * Rows in display order; a successful invitation response replaces it and the enterprise
     * response appends to it, so positions from the adapter index straight into this list.
     */
    List<EnterpriseBean.EnterpriseListBean> mList = new ArrayList<>();
    RefreshLayout refreshLayout;

    /**
     * 需要切换的企业
     */
    private int selectedIdx;

    /**
     * Extra "switch_from"; defaulted to an empty string in onCreate so the equals call in
     * setCurrentEnterprise does not see null.
     */
    private String loginFrom;

    /**
     * Result arrives in the caller's onActivityResult with RESULT_OK and the enterprise name under
     * "user_name", unless the screen was opened from login.
     */
    public static void startActionForResult(Activity activity, int REQUEST_CODE) {
        Intent intent = new Intent(activity, EnterpriseSwitchActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Fragment variant, so that the result is delivered to the fragment rather than to its host
     * activity.
     */
    public static void startActionForResult(@NonNull Fragment fragment, @NonNull Context context, int REQUEST_CODE) {
        Intent intent = new Intent(context, EnterpriseSwitchActivity.class);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @PageTrackPoint
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_switch);
        Intent intent = getIntent();
        enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        loginFrom = intent.getStringExtra("switch_from");
        if (loginFrom == null) {
            loginFrom = "";
        }
        initView();
        mViewModel = new ViewModelProvider(this, new OrganizationViewModelFactory()).get(OrganizationViewModel.class);
        // First step of the load chain; both its success and failure branches reset mList and
        // inviteListSize before the enterprise list is requested.
        mViewModel.getEnterpriseInvitationList().observe(this, new Observer<ResponseData<List<EnterpriseBean.EnterpriseListBean>>>() {
            @Override
            public void onChanged(ResponseData<List<EnterpriseBean.EnterpriseListBean>> datas) {
                // 1000 is the success code checked by every response observer in this class.
                if (datas.getCode() == 1000) {
                    mList = datas.getData();
                    inviteListSize = mList.size();
                    // The extra slot is reserved for the personal entry that the enterprise-list
                    // observer will put at index 0.
                    if (isPersonalUser()) {
                        inviteListSize += 1;
                    }
                    mAdapter.setInviteListSize(inviteListSize);
                    EnterpriseBean enterpriseBean = new EnterpriseBean();
                    enterpriseBean.setEnterpriseList(datas.getData());
                    // Both keys receive the same JSON of the invitation list;
                    // updateInviteEnterpriseList rewrites them after an invitation is accepted.
                    LocalStore.INSTANCE.putString("enterprise_invite_mine_dot", new Gson().toJson(enterpriseBean));
                    LocalStore.INSTANCE.putString("enterprise_invite_list", new Gson().toJson(enterpriseBean));
                } else {
                    mList = new ArrayList<>();
                    // With no invitations, only the personal entry, if any, occupies the leading
                    // slot.
                    inviteListSize = isPersonalUser() ? 1 : 0;
                    mAdapter.setInviteListSize(inviteListSize);
                    if (ErrorUtil.INSTANCE.checkError(datas.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(datas.getCode()));
                    }
                }

                // Adapter user type is 0 for a personal user and 1 otherwise, mirroring the stored
                // "user_type".
                mAdapter.setUserType(isPersonalUser() ? 0 : 1);
                // This is called even when the invitation request fails, so the enterprise list
                // still loads. In that case mList starts empty, without invitations.
                getEnterpriseList();
            }
        });
        mViewModel.getEnterpriseList().observe(this, new Observer<ResponseData<EnterpriseBean>>() {
            @Override
            public void onChanged(ResponseData<EnterpriseBean> daResponseData) {
                if (daResponseData.getCode() == 1000) {
                    refreshLayout.finishRefresh();
                    // Appends after the invitations, so index order stays invitations first and
                    // then enterprises.
                    mList.addAll(daResponseData.getData().getEnterpriseList());
                    // Synthetic "personal user" entry with id "-1" and user type 0; choosing it
                    // makes isPersonalUser true afterwards.
                    EnterpriseBean.EnterpriseListBean enterpriseListBean = new EnterpriseBean.EnterpriseListBean();
                    enterpriseListBean.setEnterpriseName(getString(R.string.personal_user));
                    enterpriseListBean.setEnterpriseId("-1");
                    enterpriseListBean.setUserType(0);

                    // For a personal user the entry goes first and is covered by inviteListSize,
                    // so it is neither sorted nor clickable; otherwise it goes last and is sorted
                    // with the enterprises.
                    if (isPersonalUser()) {
                        mList.add(0, enterpriseListBean);
                    } else {
                        mList.add(enterpriseListBean);
                    }

                    // Every entry whose id matches the stored id is flagged, invitations included,
                    // but only the part past inviteListSize is reordered.
                    for (int i = 0; i < mList.size(); i++) {
                        if (enterpriseId.equals(mList.get(i).getEnterpriseId())) {
                            mList.get(i).setSelected(true);
                        }
                    }
                    // selected enterprise first, invitations stay on top
                    Collections.sort(mList.subList(inviteListSize, mList.size()), new Comparator<EnterpriseBean.EnterpriseListBean>() {
                        @Override
                        public int compare(EnterpriseBean.EnterpriseListBean o1, EnterpriseBean.EnterpriseListBean o2) {
                            // Collections.sort is stable, so unselected entries keep their order.
                            // Example: [A, B(selected), C] becomes [B, A, C].
                            if (o1.isSelected() && !o2.isSelected()) {
                                return -1;
                            } else if (!o1.isSelected() && o2.isSelected()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });

                    // Points the adapter at the row of the current entry: index 0 for the personal
                    // entry, otherwise the first row after the invitations, where the sort moved
                    // the selected enterprise.
                    if (isPersonalUser()) {
                        mAdapter.number = 0;
                    } else {
                        mAdapter.number = inviteListSize;
                    }

                    mAdapter.setNewInstance(mList);
                } else {
                    // Refresh indicator is stopped on failure too, so the header does not keep
                    // spinning.
                    refreshLayout.finishRefresh();
                    if (ErrorUtil.INSTANCE.checkError(daResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(daResponseData.getCode()));
                    }
                }
            }
        });
        addListener();
        getInvitationEnterpriseList();
    }

    /**
     * "user_type" 0 means personal; the result is read again at each call, so it changes once
     * setCurrentEnterprise stores a new type.
     */
    final boolean isPersonalUser() {
        return LocalStore.INSTANCE.getInt("user_type") == 0;
    }

    private void addListener() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mActivity));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // reload from the invitation list so mList is rebuilt instead of appended to
                getInvitationEnterpriseList();
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Rows below inviteListSize are invitations, or the personal entry for a personal
                // user; they switch only through the agree button.
                if (position >= inviteListSize) {
                    setCurrentEnterprise(position);
                }
            }
        });
        mAdapter.setOnAgreeClickListener(new EnterpriseAdapter.OnAgreeClickListener<Integer>() {
            @Override
            public void onAgreeClick(int position) {
                // Stored so the agree response observer knows which row was accepted, because the
                // response carries no position.
                selectedIdx = position;
                agreeJoinEnterprise(mList.get(position).getEnterpriseId());
            }
        });
        mViewModel.agreeJoinEnterpriseResponse().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> objectResponseData) {
                // Invitation storage is rewritten first, while selectedIdx still marks the
                // accepted row, and then the accepted enterprise becomes current.
                if (objectResponseData.getCode() == 1000) {
                    updateInviteEnterpriseList();
                    setCurrentEnterprise(selectedIdx);
                } else {
                    if (ErrorUtil.INSTANCE.checkError(objectResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(objectResponseData.getCode()));
                    }
                }
            }
        });
    }

    private void agreeJoinEnterprise(String enterpriseId) {
        mViewModel.agreeJoinEnterpriseRequest(enterpriseId);
    }

    final void getEnterpriseList() {
        mViewModel.requestEnterpriseList();
    }

    private void getInvitationEnterpriseList() {
        mViewModel.requestInvitationEnterpriseList(); // 获取邀请列表
    }

    private void initView() {
        ((TopBarLayout) (findViewById(R.id.topbar))).setTopBar(R.drawable.selector_back_icon, -1, R.string.enterprise_change, this);
        mRv = findViewById(R.id.enterprise_list);
        mRv.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(layoutManager);
        //adapter配置
        mAdapter = new EnterpriseAdapter();
        mRv.setAdapter(mAdapter);
        // Zero until the first invitation response arrives, so no early click is treated as an
        // invitation row.
        inviteListSize = 0;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Only the top bar's left button is handled, acting as back.
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        }
    }

    /**
     * Position must index mList as currently shown; every stored value below comes from that
     * entry.
     */
    private void setCurrentEnterprise(int position) {
        LocalStore.INSTANCE.putInt("user_type", mList.get(position).getUserType());
        LocalStore.INSTANCE.putString("current_enterprirse", mList.get(position).getEnterpriseId());
        LocalStore.INSTANCE.putString("enterprise_name", mList.get(position).getEnterpriseName());
        // A user role of 1 is stored as the manager flag alongside the raw role.
        LocalStore.INSTANCE.putBoolean("enterprise_role_manager", mList.get(position).getUserRole() == 1);
        LocalStore.INSTANCE.putInt("user_role", mList.get(position).getUserRole());

        // Broadcast so that other screens observing "change_enterprise" can reload for the new
        // enterprise.
        LiveEventBus.get("change_enterprise").post("change_enterprise");
        // Moves the adapter's current-row marker to the chosen position and redraws all rows.
        mAdapter.number = position;
        mAdapter.currentItem = 0;
        mAdapter.notifyDataSetChanged();

        // The toast and the navigation happen only when the clean-up call emits a result.
        MockService.requestMsgCleanUp().subscribe(new Action1<ResponseData>() {
            @Override
            public void call(ResponseData resultBean) {

                ToastUtils.show(mActivity, getString(R.string.opration_success));
                // Opened from login: the main screen is started. Otherwise the enterprise name is
                // returned to the caller and this screen finishes.
                if (loginFrom.equals(getString(R.string.login))) {
                    MainActivity.start(EnterpriseSwitchActivity.this);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("user_name", mList.get(position).getEnterpriseName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Rebuilds the stored invitation list without the accepted invitation and without the personal
     * entry.
     */
    private void updateInviteEnterpriseList() {
        List<EnterpriseBean.EnterpriseListBean> list = new ArrayList<>();
        for (int i = 0; i < inviteListSize; i++) {
            // Index 0 is the personal entry for a personal user, not an invitation. Example:
            // personal user, inviteListSize 3, selectedIdx 2, so only row 1 is kept.
            if (isPersonalUser() && i == 0) {
                continue;
            }
            if (i == selectedIdx) {
                continue;
            }
            list.add(mList.get(i));
        }
        EnterpriseBean enterpriseBean = new EnterpriseBean();
        enterpriseBean.setEnterpriseList(list);

        // Same two keys that the invitation observer writes, so both readers see the shortened
        // list.
        LocalStore.INSTANCE.putString("enterprise_invite_mine_dot", new Gson().toJson(enterpriseBean));
        LocalStore.INSTANCE.putString("enterprise_invite_list", new Gson().toJson(enterpriseBean));
    }
}
