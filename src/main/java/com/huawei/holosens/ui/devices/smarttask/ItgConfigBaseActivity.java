/*
 * Base screen for configuration pages. onCreate inflates the layout from getLayoutId, reads the
 * device and channel extras through readIntentExtras, finishes with a data-error toast when the
 * device id is empty, and titles the top bar with the subclass's getTitleRes. submitSwitchState
 * sends the flipped selection state of a switch view for a given keyword and flips the view only
 * after the device accepts the change.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.api.ApiForTemplate;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.SdcWorkModeBusinessConfig;
import com.huawei.holosens.utils.ToastUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 通用配置抽象Activity基类
 */
public abstract class ItgConfigBaseActivity extends BaseActivity {

    public String deviceId;

    public int channelId;

    @NotNull
    public final String getDeviceIdString() {
        // Never returns null, because a missing device id becomes an empty string.
        return deviceId == null ? "" : deviceId;
    }

    @NotNull
    public final String getChannelIdString() {
        return String.valueOf(channelId);
    }

    public final int getChannelId() {
        return channelId;
    }

    @LayoutRes
    public int getLayoutId() {
        return R.layout.activity_itg_config_root;
    }

    /**
     * Subclasses that override this must call super so that deviceId and channelId are still
     * filled. A missing channel extra defaults to 0.
     */
    @CallSuper
    public void readIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        deviceId = intent.getStringExtra("device_id");
        channelId = intent.getIntExtra("channel_id", 0);
    }

    @StringRes
    public abstract int getTitleRes();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the extras are checked, so it is inflated even when the
        // activity then finishes.
        setContentView(getLayoutId());
        readIntentExtras(getIntent());
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.showToast(this, R.string.data_error);
            finish();
            return;
        }
        getTopBarView().setTopBarInfo(R.drawable.selector_back_icon, -1, getTitleRes(), this);
    }

    public final void submitSwitchState(@NonNull String keyword, @NonNull View view, boolean isLoading) {
        if (isLoading) {
            // The loading dialog times out after 30000 ms, that is 30 seconds.
            showLoadingWithTimeout(false, false, 30000L);
        }
        // The target state is the inverse of the view's current selection, read once when the
        // request is sent, so a selected view asks for the feature to be closed.
        boolean isOpen = !view.isSelected();
        ApiForTemplate.INS.setWorkMode(deviceId, String.valueOf(channelId), new SdcWorkModeBusinessConfig(isOpen, keyword)).subscribe(
            new CatchErrorSubscriber<ResponseData<Object>>() {
                @Override
                public void onNext(ResponseData<Object> data) {
                    if (isLoading) {
                        dismissLoading();
                    }

                    if (data.isSuccess()) {
                        // The view is updated only on success, so a rejected request leaves the
                        // switch as it was.
                        view.setSelected(isOpen);
                        if (SmartTaskUtils.isNeedReboot(data)) {
                            ToastUtils.showToastText(mActivity, getString(R.string.wait_for_device_reboot));
                        }
                    } else {
                        showErrorToastIfNeed(data);
                    }
                }
            });
    }
}
