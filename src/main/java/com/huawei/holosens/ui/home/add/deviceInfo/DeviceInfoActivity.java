/*
 * Shows a just-added device. SIP access text is built at once from the intent extras, and the
 * device details arrive later from a server query by device id. Next opens the device settings
 * with a fixed request code. When that screen returns, this one finishes with RESULT_OK, whatever
 * result it gave.
 */
package com.huawei.holosens.ui.home.add.deviceInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.data.model.DevInfo;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.home.add.JumpAddDeviceUtil;

/**
 * 设备信息: shown once a device is added (by scan, by hand or after the device login). It shows
 * what the server holds on the device; a GB28181 device also shows the SIP access data the device
 * must be given. "Next" opens the device's settings and closes the add flow with RESULT_OK.
 */
public class DeviceInfoActivity extends BaseActivity {
    /**
     * Request code for the settings screen, matched in onActivityResult.
     */
    private static final int REQUEST_DEVICE_SETTINGS = 112;
    private String mDeviceId;
    private TextView mTvInfo;

    /**
     * The caller gets this screen's result under its own requestCode.
     */
    public static void start(Activity activity, String deviceId, String addMode, DevOrgBean devOrgBean, int requestCode) {
        Intent intent = new Intent(activity, DeviceInfoActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("add_mode", addMode);
        intent.putExtra("dev_org_bean", devOrgBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_info);
        // This activity is the top bar's click listener. onClick passes views other than the next
        // button on to the base class.
        getTopBarView().setTopBar(R.mipmap.ic_login_back_normal, -1, R.string.device_info_title, this);
        mDeviceId = getIntent().getStringExtra("device_id");
        mTvInfo = findViewById(R.id.tv_device_info);
        findViewById(R.id.tv_device_info_next).setOnClickListener(this);
        showSipInfo();
        // Without a device id no query is made, and the details text keeps its layout default.
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        loading(false);
        JumpAddDeviceUtil.queryDeviceInfo(mDeviceId).subscribe(new CatchErrorSubscriber<ResponseData<DevInfo>>() {
            @Override
            public void onNext(ResponseData<DevInfo> response) {
                // Loading is dismissed before either branch, so a failure does not leave the
                // spinner shown.
                dismissLoading();
                // Details are shown only when the response reports success and carries data.
                // Anything else goes to the error toast helper.
                if (response.isSuccess() && response.getData() != null) {
                    showDeviceInfo(response.getData());
                } else {
                    showErrorToastIfNeed(response);
                }
            }
        });
    }

    private void showDeviceInfo(DevInfo info) {
        StringBuilder text = new StringBuilder();
        text.append(getString(R.string.device_info_name)).append(": ").append(info.getDeviceName()).append('\n');
        text.append(getString(R.string.device_info_serial)).append(": ").append(info.getDeviceId()).append('\n');
        text.append(getString(R.string.device_info_type)).append(": ").append(info.getDeviceType()).append('\n');
        text.append(getString(R.string.device_info_firmware)).append(": ").append(info.getFirmware());
        mTvInfo.setText(text);
    }

    private void showSipInfo() {
        Intent intent = getIntent();
        // The SIP block stays hidden unless sip_id is present. The other SIP extras are not
        // checked and may be null.
        if (TextUtils.isEmpty(intent.getStringExtra("sip_id"))) {
            return;
        }
        TextView sipView = findViewById(R.id.tv_sip_info);
        sipView.setVisibility(View.VISIBLE);
        sipView.setText(getString(R.string.device_info_sip, intent.getStringExtra("sip_id"),
                intent.getStringExtra("channel_sip_id"), intent.getStringExtra("sip_ip"),
                String.valueOf(intent.getExtras().get("sip_port")), intent.getStringExtra("sip_device_id")));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_device_info_next) {
            new JumpAddDeviceUtil(this, mDeviceId, "").jumpToDeviceSettings(REQUEST_DEVICE_SETTINGS);
            return;
        }
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code from settings is ignored, so even a cancelled settings screen ends the
        // add flow with RESULT_OK.
        if (requestCode == REQUEST_DEVICE_SETTINGS) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
