/*
 * Shows the signed-in user's login devices in a list and lets the user rename or remove them.
 * onCreate registers observers on three LiveData results from LoginDeviceViewModel, builds the
 * list, then requests the devices for the stored user id. The rename response and the delete
 * response each trigger a fresh list request, so the screen reloads after every change. The
 * top-bar right label switches the adapter in and out of edit mode, and a single shared
 * ModifyDialog is reused for every rename.
 */
package com.huawei.holosens.ui.mine.settings.logindevicemanage;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.adapter.LoginDeviceAdapter;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.data.model.LoginDeviceBean;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.List;

public class LoginDeviceManageActivity extends BaseActivity {
    private TopBarLayout mTopBarView;
    private RecyclerView recyclerView;
    private LoginDeviceAdapter loginDeviceAdapter;
    private LoginDeviceViewModel loginDeviceViewModel;
    /**
     * Created once in onCreate and reconfigured with the tapped row's name and listener on each
     * row click.
     */
    private ModifyDialog dialog;

    /**
     * Last list received with code 1000; stays null until the first successful load.
     */
    private List<LoginDeviceBean> respData = null;

    @Override
    @PageTrackPoint(desc = "登录设备管理", traceOid = "719aff8d-2bd7-46fc-a8be-2e39aa422704")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_device);
        dialog = new ModifyDialog(this);
        initTopBarView();

        // The factory supplies the repository the view model needs, since the view model has no
        // no-argument constructor.
        loginDeviceViewModel = new ViewModelProvider(this, new LoginDeviceViewModelFactory()).get(LoginDeviceViewModel.class);
        loginDeviceViewModel.loginDeviceResult().observe(this, responseData -> {
            // Only code 1000 counts as success; any other code leaves the current list on screen.
            if (responseData.getCode() == 1000) {
                respData = responseData.getData();
                loginDeviceAdapter.setData(respData);
                // With no devices, the right label is set to R.string.empty, so it no longer
                // matches R.string.edit.
                if (loginDeviceAdapter.getItemCount() == 0) {
                    mTopBarView.getRightText().setText(getString(R.string.empty));
                }
            }
        });
        loginDeviceViewModel.getModifyClientNameResponse().observe(this, responseData -> {
            if (responseData.getCode() == 1000) {
                ToastUtils.show(this, R.string.modify_success);
            } else {
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
            }
            // The dialog is dismissed whether or not the rename worked, and the list is reloaded
            // either way.
            dialog.dismiss();
            loginDeviceViewModel.getLoginDeviceList(LocalStore.INSTANCE.getString("user_id"));
        });
        loginDeviceViewModel.getDeleteClientResponse().observe(this, responseData -> {
            if (responseData.getCode() == 1000) {
                ToastUtils.show(this, R.string.delete_success);
            } else {
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
            }
            loginDeviceViewModel.getLoginDeviceList(LocalStore.INSTANCE.getString("user_id"));
        });
        initView();
        // initView has already created the adapter that the list observer writes to, so this first
        // request comes after it.
        loginDeviceViewModel.getLoginDeviceList(LocalStore.INSTANCE.getString("user_id"));
    }

    private void initTopBarView() {
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.login_device_manage, this);
        mTopBarView.setRightTextResAndColor(R.string.edit, getColor(R.color.customer_blue_1));
    }

    private void initView() {
        loginDeviceAdapter = new LoginDeviceAdapter(this);

        loginDeviceAdapter.setOnClickListener(view -> {
            // The row view is mapped back to its adapter index. NO_POSITION means the view is no
            // longer bound to a row, so the tap is ignored.
            int position = recyclerView.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            dialog.setDeviceName(loginDeviceAdapter.getData().get(position).getClientName())
                    .setOnClickBottomListener(new ModifyDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            // If the name is unchanged, the dialog closes without a request.
                            // Otherwise the dialog stays open until the rename observer dismisses
                            // it.
                            if (TextUtils.equals(dialog.getDeviceName(), loginDeviceAdapter.getData().get(position).getClientName())) {
                                dialog.dismiss();
                            } else {
                                loginDeviceViewModel.modifyClientName(dialog.getDeviceName(), loginDeviceAdapter.getData().get(position).getClientId());
                            }
                        }

                        @Override
                        public void onNegativeClick() {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        });
        // The adapter is given the same view model instance the activity observes.
        loginDeviceAdapter.setLoginDeviceViewModel(loginDeviceViewModel);
        recyclerView = findViewById(R.id.rv_login_device);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.grey_FF_0)));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(loginDeviceAdapter);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            finish();
        } else if (v.getId() == R.id.event_track_fl_right) {
            String rightText = getTopBarView().getRightText().getText().toString();
            // The mode is read from the label text. If the label reads Edit, edit mode turns on
            // and the label becomes Finish; any other text turns edit mode off and restores Edit.
            if (getString(R.string.edit).equals(rightText)) {
                mTopBarView.setRightTextResAndColor(R.string.finish, getColor(R.color.customer_blue_1));
                loginDeviceAdapter.setEditable(true);
            } else {
                mTopBarView.setRightTextResAndColor(R.string.edit, getColor(R.color.customer_blue_1));
                loginDeviceAdapter.setEditable(false);
            }
        }
    }
}
