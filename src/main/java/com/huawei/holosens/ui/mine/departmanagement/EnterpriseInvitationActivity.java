/*
 * Shows the details of an enterprise invitation passed in the launching intent, loads the full
 * enterprise info through InvitationViewModel and lets the user join or refuse. onCreate runs
 * initData, then initViews, then observeViewModels. Each observer acts only when the response code
 * is 1000 and otherwise shows an error toast. Accepting or refusing hides the buttons and shows
 * the resulting state.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.InvitationViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.utils.ToastUtils;

/**
 * 企业邀请详情
 *
 */
public class EnterpriseInvitationActivity extends BaseActivity {
    public TextView tvEnterpriseName;
    public TextView tvIndustryType;
    public TextView tvEnterpriseAddress;
    public TextView tvInviter;
    public TextView tvState;
    public LinearLayout llButtons;
    public LinearLayout llStateElement;
    public EnterpriseBean.EnterpriseListBean enterprise;
    public InvitationViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.detail, this);
        setContentView(R.layout.activity_invitation_detail);
        // initData must come first because it creates viewModel, which observeViewModels
        // dereferences. Views are bound before observers are attached because the observers write
        // to the TextViews.
        initData();
        initViews();
        observeViewModels();
    }

    public final void observeViewModels() {
        // Fills the four detail fields from the loaded info. A success code with null data leaves
        // the fields as the layout set them.
        viewModel.getEnterpriseInfo().observe(this, enterpriseInfoResponseData -> {
            int code = enterpriseInfoResponseData.getCode();
            if (code != 1000) {
                showErrorToastIfNeed(enterpriseInfoResponseData);
                return;
            }
            EnterpriseInfo enterpriseInfo = enterpriseInfoResponseData.getData();
            if (enterpriseInfo == null) {
                return;
            }
            tvEnterpriseName.setText(enterpriseInfo.getEnterpriseName());
            tvIndustryType.setText(enterpriseInfo.getEnterpriseType());
            tvEnterpriseAddress.setText(enterpriseInfo.getEnterpriseAddress());
            tvInviter.setText(enterpriseInfo.getInviteAccount());
        });

        // On a successful join, the button row is replaced by the state row so the invitation
        // cannot be answered again.
        viewModel.getAcceptResult().observe(this, enterpriseInfoResponseData -> {
            int code = enterpriseInfoResponseData.getCode();
            if (code != 1000) {
                showErrorToastIfNeed(enterpriseInfoResponseData);
                return;
            }
            llStateElement.setVisibility(View.VISIBLE);
            llButtons.setVisibility(View.GONE);
            tvState.setText(R.string.joined);
        });

        // Mirrors the accept observer, but shows the refused state instead of joined.
        viewModel.getCancelResult().observe(this, enterpriseInfoResponseData -> {
            int code = enterpriseInfoResponseData.getCode();
            if (code != 1000) {
                showErrorToastIfNeed(enterpriseInfoResponseData);
                return;
            }
            llStateElement.setVisibility(View.VISIBLE);
            llButtons.setVisibility(View.GONE);
            tvState.setText(R.string.refuse_already);
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // Both buttons need the enterprise id from the intent. If the extra was missing, a
        // data-error toast is shown instead of sending a request.
        if (viewId == R.id.tv_join) {
            if (enterprise == null) {
                ToastUtils.showResText(this, R.string.data_error);
                return;
            }
            viewModel.acceptInvitation(enterprise.getEnterpriseId());
        } else if (viewId == R.id.tv_refuse) {
            if (enterprise == null) {
                ToastUtils.showResText(this, R.string.data_error);
                return;
            }
            viewModel.cancelInvitation(enterprise.getEnterpriseId());
        }
    }

    /**
     * Both buttons are routed to this activity's onClick, which tells them apart by view id.
     */
    public final void initViews() {
        tvEnterpriseName = findViewById(R.id.tv_enterprise_name);
        tvIndustryType = findViewById(R.id.tv_industry_type);
        tvEnterpriseAddress = findViewById(R.id.tv_enterprise_address);
        tvInviter = findViewById(R.id.tv_inviter);
        tvState = findViewById(R.id.tv_state);
        llButtons = findViewById(R.id.ll_buttons);
        llStateElement = findViewById(R.id.ll_state_element);
        findViewById(R.id.tv_refuse).setOnClickListener(this);
        findViewById(R.id.tv_join).setOnClickListener(this);
    }

    public final void initData() {
        // This is null when the launcher did not put an EnterpriseListBean under "data"; in that
        // case no info load starts.
        enterprise = (EnterpriseBean.EnterpriseListBean) getIntent().getSerializableExtra("data");
        OrgDeviceViewModelFactory factory = new OrgDeviceViewModelFactory();
        // The provider is scoped to this activity, so a recreated activity gets the same view
        // model, while loadEnterpriseInfo is called again.
        viewModel = new ViewModelProvider(this, factory).get(InvitationViewModel.class);
        if (enterprise != null) {
            viewModel.loadEnterpriseInfo(enterprise.getEnterpriseId());
        }
    }
}
