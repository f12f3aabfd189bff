/*
 * Base screen for editing one crowd-alarm configuration on a device channel. onCreate checks the
 * intent, then runs the subclass layout and initViews hooks before creating the view model and
 * observing the submit result. Tapping the right title-bar button validates input, shows loading,
 * and sends the subclass config maps merged with its guard areas. On success the activity returns
 * RESULT_OK with the alarm type and whether the guard area is now empty.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.common.CrowdConfigType;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.GuardAreaList;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.List;
import java.util.Map;

/**
 * 人群配置参数基础页面
 */
public abstract class CrowdConfigParamBaseActivity extends BaseActivity {
    public CrowdConfigViewModel viewModel;
    public int channelId;
    public String deviceId;

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract boolean isInputValid();

    public abstract GuardAreaList getGuardAreaList();

    @NonNull
    public abstract List<Map<String, Object>> getConfigMaps();

    @CrowdConfigType.Type
    public abstract int getAlarmType();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is checked before setContentView, so a bad intent finishes the screen without
        // inflating the layout.
        boolean result = parseIntent(getIntent());
        if (!result) {
            ToastUtils.show(this, R.string.param_error);
            finish();
            return;
        }
        setContentView(getLayoutId());
        // initViews runs before initViewModel, so viewModel is still null inside a subclass's
        // initViews.
        initViews();
        initViewModel();
        observeResult();
    }

    public final void initViewModel() {
        viewModel = SimpleViewModelProvider.get(this, CrowdConfigViewModel.class);
    }

    public final void observeResult() {
        // The observer is bound to this activity's lifecycle.
        viewModel.getSetConfigResult().observe(this, this::onSubmitResult);
    }

    public void onSubmitResult(ResponseData<Object> response) {
        // Loading is dismissed on both paths, because submit showed it before the request.
        dismissLoading();
        if (response.hasError()) {
            showErrorToast(response, ResUtils.getString(R.string.opration_fail));
            return;
        }

        finishWithResult();
    }

    @CallSuper
    public boolean parseIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        deviceId = intent.getStringExtra("device_id");
        channelId = intent.getIntExtra("channel_id", -1);
        return !TextUtils.isEmpty(deviceId) && channelId >= 0;
    }

    public void finishWithResult() {
        ToastUtils.show(activity, R.string.opration_success);
        Intent intent = new Intent();
        intent.putExtra("alarm_type", getAlarmType());
        GuardAreaList guardAreaList = getGuardAreaList();
        // True when the subclass has no guard list or its area is empty, so the caller can treat
        // the config as removed.
        intent.putExtra("is_deleted", guardAreaList == null || guardAreaList.isAreaEmpty());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @NonNull
    public final List<Map<String, Object>> buildConfigList() {
        return SmartTaskUtils.mergeGuardAreaConfig(getConfigMaps(), getGuardAreaList());
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.event_track_fl_right:
                submit();
                break;
            default:
                break;
        }
    }

    public final void submit() {
        if (isInputValid()) {
            showLoading(false);
            // The alarm type selects the request map through CrowdConfigType.getSetMap, and the
            // channel id is sent as a string.
            viewModel.setCrowdConfig(deviceId, String.valueOf(channelId), CrowdConfigType.getSetMap(getAlarmType()),
                buildConfigList());
        }
    }
}
