/*
 * Shows the user's enterprises and records the one tapped as the current enterprise. onCreate
 * builds the list view, observes OrganizationViewModel's enterprise list and then requests it; a
 * successful reply replaces mList and the adapter data together. A tap saves the chosen
 * enterprise's id, name and role to LocalStore, posts a change_enterprise event and starts
 * MainActivity. Leaving the screen while no enterprise is stored saves the first loaded enterprise
 * instead.
 */
package com.huawei.holosens.ui.login.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.OrganizationViewModel;
import com.huawei.holosens.ui.devices.organization.OrganizationViewModelFactory;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.login.adapter.ChooseEnterpriseAdapter;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换企业的公司列表
 */
public class ChooseEnterpriseActivity extends BaseActivity {
    /**
     * 企业列表
     */
    List<EnterpriseBean.EnterpriseListBean> mList = new ArrayList<>();

    /**
     * 企业列表适配器
     */
    ChooseEnterpriseAdapter mAdapter;

    private RecyclerView mRv;

    private OrganizationViewModel mViewModel;

    private String loginFrom;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_enterprise);
        // A missing switch_from extra is replaced by an empty string, so loginFrom is never null.
        loginFrom = getIntent().getStringExtra("switch_from");
        if (loginFrom == null) {
            loginFrom = "";
        }
        // Must run before addListener, because initView creates the mAdapter that the click
        // listener is attached to.
        initView();

        mViewModel = new ViewModelProvider(this, new OrganizationViewModelFactory()).get(OrganizationViewModel.class);
        mViewModel.getEnterpriseList().observe(this, new Observer<ResponseData<EnterpriseBean>>() {
            @Override
            public void onChanged(ResponseData<EnterpriseBean> enterpriseBeanResponseData) {
                // Code 1000 counts as success. For other codes a toast appears only when
                // ErrorUtil.checkError accepts the code; otherwise nothing is shown and the
                // previous list stays.
                if (enterpriseBeanResponseData.getCode() == 1000) {
                    EnterpriseBean enterprise = enterpriseBeanResponseData.getData();
                    // The same list object goes to the adapter, so a clicked row position indexes
                    // the entry that saveEnterpriseInfo reads from mList.
                    mList = enterprise.getEnterpriseList();
                    mAdapter.setNewInstance(mList);
                } else {
                    if (ErrorUtil.INSTANCE.checkError(enterpriseBeanResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(enterpriseBeanResponseData.getCode()));
                    }
                }
            }
        });
        addListener();
        getEnterpriseList();
    }

    private void addListener() {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                mAdapter.notifyDataSetChanged();
                saveEnterpriseInfo(position);
                MainActivity.start(ChooseEnterpriseActivity.this);
            }
        });
    }

    private void getEnterpriseList() {
        mViewModel.requestEnterpriseList();
    }

    private void initView() {
        TopBarLayout mLayout = findViewById(R.id.topbar);
        mLayout.setTopBar(R.drawable.selector_back_icon, -1, "", this);

        mRv = findViewById(R.id.enterprise_list);
        mRv.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRv.setLayoutManager(manager);
        mAdapter = new ChooseEnterpriseAdapter();
        mRv.setAdapter(mAdapter);
    }

    private void saveEnterpriseInfo(int position) {
        LocalStore pref = LocalStore.INSTANCE;
        pref.putString("current_enterprirse", mList.get(position).getEnterpriseId());
        pref.putString("enterprise_name", mList.get(position).getEnterpriseName());
        // A user_role of 1 marks a manager, and the raw role is stored as well; for example, role
        // 2 saves enterprise_role_manager false and user_role 2.
        boolean role = mList.get(position).getUserRole() == 1;
        pref.putBoolean("enterprise_role_manager", role);
        pref.putInt("user_role", mList.get(position).getUserRole());
        // Listeners of change_enterprise are told about the switch only after all preferences are
        // written.
        LiveEventBus.get("change_enterprise").post("change_enterprise");
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Only the view with id event_track_fl_left is handled, and it acts as back.
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // Fall back to the first enterprise when none has been chosen yet
        if (StringUtils.isEmpty(LocalStore.INSTANCE.getString("current_enterprirse")) && !mList.isEmpty()) {
            // This fallback also posts change_enterprise. While the list is still empty, for
            // example before the reply arrives, nothing is saved.
            saveEnterpriseInfo(0);
        }
        super.onPause();
    }
}
