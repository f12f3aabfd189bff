/*
 * Shows the users attached to one device and lets a manager remove them or add more. The device
 * arrives as a DevBean extra, and each onResume requests its details through
 * DeviceDetailViewModel. The observer stores the result in devInfo and fills the list. Removing an
 * assigned or shared user calls AddOrgUserViewModel. On success it requests the details again, so
 * the list is rebuilt through the same observer path.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.mine.departmanagement.adapter.UserManagementAdapter;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.AddOrgUserViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;

/**
 * This activity lists users assigned to the current device to be managed.
 */
public class UserManagementActivity extends BaseActivity {
    /**
     * Device passed in by start, used for its id in detail requests.
     */
    private DevBean devBean;
    /**
     * Latest successfully loaded details. Failed responses leave the previous value in place.
     */
    private DevInfoBean devInfo;

    private RecyclerView recyclerView;
    private UserManagementAdapter adapter;
    private DevInfoBean.DevInfoUser selectedUser;
    private RelativeLayout emptyLayout;
    private DeviceDetailViewModel deviceDetailViewModel;
    private AddOrgUserViewModel addOrgUserViewModel;

    public static void start(Context context, DevBean devbean) {
        Intent intent = new Intent(context, UserManagementActivity.class);
        intent.putExtra("dev_bean", devbean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_management);
        getTopBar().setTopBar(R.drawable.selector_back_icon, -1, R.string.people_management, this);
        initData();
        initViews();
        initRecyclerView();
        initViewModels();
        observeViewModels();
        setListeners();
    }

    private void initData() {
        devBean = (DevBean) getIntent().getSerializableExtra("dev_bean");
        // The placeholder keeps later code that reads devBean from meeting null while the activity
        // is finishing.
        if (devBean == null) {
            ToastUtils.show(this, R.string.param_error);
            devBean = new DevBean();
            finish();
        }
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_device_tree);
        emptyLayout = findViewById(R.id.rl_empty);
        findViewById(R.id.tv_finish).setOnClickListener(this);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserManagementAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void initViewModels() {
        deviceDetailViewModel = new ViewModelProvider(this, new DeviceDetailViewModelFactory()).get(DeviceDetailViewModel.class);
        addOrgUserViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(AddOrgUserViewModel.class);
    }

    private void observeViewModels() {
        // Loading is dismissed on both outcomes, matching the showLoading call made in onResume.
        deviceDetailViewModel.getDevDetail().observe(this, devInfoBeanResponseData -> {
            dismissLoading();
            if (devInfoBeanResponseData.isFailed()) {
                // The add button is enabled only after a successful detail response, so it cannot
                // be used while nothing has been loaded.
                findViewById(R.id.tv_finish).setEnabled(false);
                showErrorToastIfNeed(devInfoBeanResponseData);
            } else {
                findViewById(R.id.tv_finish).setEnabled(true);
                devInfo = devInfoBeanResponseData.getData();
                refreshUserList();
            }
        });

        addOrgUserViewModel.getRemoveUserResult().observe(this, result -> {
            if (result.isFailed()) {
                showErrorToastIfNeed(result);
            } else {
                ToastUtils.show(UserManagementActivity.this, R.string.delete_success);
                // Reloads the device details instead of editing the list in place. The success
                // path of the detail observer then rebuilds the list.
                deviceDetailViewModel.requestDeviceDetail(devBean.getDeviceId(), devBean.isGB28181Device());
            }
        });
    }

    private void setListeners() {
        // Cancelling an assignment and cancelling a share both remember the tapped user and take
        // the same removal path.
        adapter.setOnEditClickListener(new UserManagementAdapter.OnItemClickListener() {
            @Override
            public void onCancelAssign(DevInfoBean.DevInfoUser devInfoUser) {
                selectedUser = devInfoUser;
                deleteSelectedUser();
            }

            @Override
            public void onCancelShare(DevInfoBean.DevInfoUser devInfoUser) {
                selectedUser = devInfoUser;
                deleteSelectedUser();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Details are fetched on every resume, so the list reflects changes made on screens opened
        // from here, such as the member tree.
        showLoading(false);
        deviceDetailViewModel.requestDeviceDetail(devBean.getDeviceId(), devBean.isGB28181Device());
    }


    private void refreshUserList() {
        // A successful response with no data or no users is shown as the empty view.
        if (devInfo == null || devInfo.getUserList() == null || devInfo.getUserList().isEmpty()) {
            adapter.setUsers(new ArrayList<>());
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            adapter.setUsers(devInfo.getUserList());
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_finish) {
            // Guards against tapping before any detail response has succeeded.
            if (devInfo == null) {
                ToastUtils.show(this, R.string.data_error);
                return;
            }
            OrgMemberTreeActivity.startForDevice(this, devInfo.getDeviceId(), 1);
        }
    }

    private void deleteSelectedUser() {
        // List items only come from devInfo's user list, so devInfo has already been set when a
        // removal is requested.
        addOrgUserViewModel.removeUserFromDevice(selectedUser.getUserId(), devInfo.getDeviceId());
    }
}
