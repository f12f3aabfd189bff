/*
 * Shows one channel's cloud-storage plan. onCreate reads the device id, channel id and model from
 * the Intent that startAction builds, then loads the channel's cloud info and fills three text
 * views from it. The settings button opens CloudStorageSettingActivity for a result, and the info
 * is loaded again when that screen returns.
 */
package com.huawei.holosens.ui.devices.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.ResourcesBean;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;

import java.util.List;

/**
 * 通道的云存储详情：当前套餐、状态和到期时间，从这里进入云存储设置
 */
public class CloudStorageDetailActivity extends BaseActivity {
    /**
     * Request code that links onActivityResult to the settings launch below.
     */
    private static final int REQUEST_SETTING = 1001;

    private String deviceId;
    private String channelId;
    private String model;
    private TextView packageNameView;
    private TextView packageStateView;
    private TextView expireTimeView;

    public static void startAction(Context context, String deviceId, String channelId, String model) {
        Intent intent = new Intent(context, CloudStorageDetailActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage_detail);
        getTopBarLayout().initLayout(R.drawable.selector_back_icon, -1, R.string.cloud_storage, this);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getStringExtra("channel_id");
        model = getIntent().getStringExtra("model");
        packageNameView = findViewById(R.id.tv_package_name);
        packageStateView = findViewById(R.id.tv_package_state);
        expireTimeView = findViewById(R.id.tv_expire_time);
        findViewById(R.id.tv_cloud_storage_setting).setOnClickListener(this);
        loadResources();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cloud_storage_setting) {
            // The model from the Intent is passed on, so the settings screen gets the same device
            // model this screen was started with.
            CloudStorageSettingActivity.launchWithModel(this, deviceId, channelId, REQUEST_SETTING, model);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so the info is reloaded even when the settings screen
        // returns a cancelled result.
        if (requestCode == REQUEST_SETTING) {
            loadResources();
        }
    }

    private void loadResources() {
        // The loading indicator is dismissed at the start of onNext, before any view is filled.
        showLoading(false);
        Api.Imp.getDeviceCloudInfo(deviceId, channelId)
                .subscribe(new CatchErrorSubscriber<ResponseData<AddDeviceBean>>() {
                    @Override
                    public void onNext(ResponseData<AddDeviceBean> responseData) {
                        dismissLoading();
                        // A code other than 1000, a null data object and a null resource list all
                        // become null here. For example, code 1001 with valid data still shows the
                        // empty-plan text.
                        List<ResourcesBean> resources = responseData.getCode() == 1000
                                && responseData.getData() != null ? responseData.getData().getResources() : null;
                        // The empty-plan text replaces the plan name, and the state and expiry are
                        // cleared, so values from an earlier load do not stay on screen.
                        if (resources == null || resources.isEmpty()) {
                            packageNameView.setText(R.string.cloud_storage_product_list_empty);
                            packageStateView.setText("");
                            expireTimeView.setText("");
                            return;
                        }
                        // Only the first resource is shown. If two plans come back, the second is
                        // ignored.
                        ResourcesBean resource = resources.get(0);
                        packageNameView.setText(resource.getResourceZhName());
                        packageStateView.setText(resource.getResourceState());
                        expireTimeView.setText(resource.getExpireTime());
                    }
                });
    }
}
