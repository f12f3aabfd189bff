package com.huawei.holosens.ui.devices.ap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.home.add.AddDeviceViewModel;
import com.huawei.holosens.ui.home.add.AddDeviceViewModelFactory;
import com.huawei.holosens.ui.home.add.JumpAddDeviceUtil;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ToastUtils;

/**
 * 设备绑定: last step of the Wi-Fi setup through the device's access point. The phone is back on
 * its own network, and the device (serial and verification code from its label) is bound to the
 * account; a bound device goes on to its settings, a failure can be retried.
 */
public class DeviceBindActivity extends BaseActivity {
    private String mDeviceId;
    private String mVerifyCode;
    private TextView mTvStatus;
    private TextView mBtnRetry;
    private AddDeviceViewModel mAddDeviceViewModel;

    /**
     * The device's own SSID and password and the router's are handed on for a later setup round;
     * binding itself needs the serial and the verification code only.
     */
    public static void startAction(@NonNull Context context, String deviceId, String verifyCode, String deviceSsid,
                                   String deviceSsidPassword, String wifiName, String wifiPassword,
                                   boolean isFactoryRestore) {
        Intent intent = new Intent(context, DeviceBindActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("code", verifyCode);
        intent.putExtra("device_ssid", deviceSsid);
        intent.putExtra("device_ssid_password", deviceSsidPassword);
        intent.putExtra("wifi_name", wifiName);
        intent.putExtra("wifi_password", wifiPassword);
        intent.putExtra("is_factory_restore", isFactoryRestore);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind);
        getTopBarView().setTopBar(R.mipmap.ic_login_back_normal, -1, R.string.device_bind_title, this);
        mDeviceId = getIntent().getStringExtra("device_id");
        mVerifyCode = getIntent().getStringExtra("code");
        mTvStatus = findViewById(R.id.tv_bind_status);
        mBtnRetry = findViewById(R.id.tv_bind_retry);
        mBtnRetry.setOnClickListener(this);

        mAddDeviceViewModel = new ViewModelProvider(this, new AddDeviceViewModelFactory()).get(AddDeviceViewModel.class);
        mAddDeviceViewModel.getPersonalAddDeviceResult().observe(this, this::onBindResult);
        bind();
    }

    private void bind() {
        mBtnRetry.setVisibility(View.GONE);
        mTvStatus.setText(R.string.device_binding);
        loading(false);
        if (AppUtils.isPersonalVersion()) {
            mAddDeviceViewModel.personalAddHoloDevice(mDeviceId, mVerifyCode);
        } else {
            // "0": the enterprise's top organization.
            mAddDeviceViewModel.enterpriseAddHoloDevice(mDeviceId, mVerifyCode, "0");
        }
    }

    private void onBindResult(ResponseData<AddDeviceBean> response) {
        dismissLoading();
        if (response.getCode() == 1000) {
            ToastUtils.showSuccess(mActivity, R.string.bind_success);
            new JumpAddDeviceUtil(mActivity, mDeviceId, "").jumpToDeviceSettings(-1);
            finish();
            return;
        }
        showErrorToastIfNeed(response);
        mTvStatus.setText(R.string.device_bind_failed);
        mBtnRetry.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_bind_retry) {
            bind();
            return;
        }
        super.onClick(v);
    }
}
