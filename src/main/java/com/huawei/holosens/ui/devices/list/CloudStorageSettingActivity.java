/*
 * Shows the cloud storage settings for one device channel: a switch that suspends or resumes the
 * recording plan, and an auto-renew item. A caller starts it for a result through one of the two
 * static launchers. loadIntentData then either shows a ResourcesBean passed in the extras or,
 * through fetchResources, loads the first resource from the server. Both paths set the two views
 * the same way. Clicks go to switchCloudStorage, to the cancel dialog and then cancelAutoPay, or
 * to BuyActivity, and every handler reads the resources field that the load path fills.
 */
package com.huawei.holosens.ui.devices.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForCloudStorage;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.buy.base.BuyActivity;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.ResourcesBean;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.List;

/**
 * 云存储设置界面
 */

public class CloudStorageSettingActivity extends BaseActivity {
    public OptionItemView cloudSwitch;
    public OptionItemView autoPayView;
    public ResourcesBean resources;
    public String deviceId;
    public String channelId;
    public String channelName;
    public String model;

    /**
     * Passes no "package_detail" extra, so loadIntentData fetches the resource from the server
     * when both ids are non-empty and finishes otherwise.
     */
    public static void launchWithModel(Activity from, String deviceId, String channelId, int requestCode, String model) {
        Intent intent = new Intent(from, CloudStorageSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id", channelId);
        bundle.putString("model", model);
        intent.putExtras(bundle);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * The bean travels as a Serializable extra, so the screen can show it without a network call.
     * The ids may be null here because a non-null bean skips the fetch, although the auto-pay
     * actions still send deviceId and channelId.
     */
    public static void launchWithPackage(Activity from, @Nullable String deviceId, @Nullable String channelId,
                                         @Nullable String channelName, ResourcesBean resources, int requestCode, String model) {
        Intent intent = new Intent(from, CloudStorageSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("package_detail", resources);
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id", channelId);
        bundle.putString("channel_name", channelName);
        bundle.putString("model", model);
        intent.putExtras(bundle);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage_setting);
        getTopBarLayout().initLayout(R.drawable.selector_back_icon, -1, R.string.cloud_storage_setting, this);

        bindViews();
        loadIntentData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code that onClick gives BuyActivity.startBuy. Only result code 1002
        // for that request marks the resource OPEN and re-reads the auto-pay check from the bean's
        // cancel flag.
        if (requestCode == 1001 && resultCode == 1002) {
            resources.setResourceState("OPEN");
            autoPayView.setChecked(!resources.isCancelAutoPay());
        }
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK, but "is_cloud_storage_open" is added only when a
        // resource was loaded, so callers need a default for the missing extra.
        Intent intent = new Intent();
        if (resources != null) {
            intent.putExtra("is_cloud_storage_open", resources.isCloudStorageOpen());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Must run after bindViews, because every display path writes to cloudSwitch and autoPayView.
     */
    public final void loadIntentData() {
        if (getIntent() == null) {
            finish();
            return;
        }
        Bundle bundle = getIntent().getExtras();
        resources = (ResourcesBean) bundle.getSerializable("package_detail");
        deviceId = bundle.getString("device_id");
        channelId = bundle.getString("channel_id");
        channelName = bundle.getString("channel_name");
        model = bundle.getString("model");

        // A passed bean is shown directly. With no bean and either id empty, there is nothing to
        // query, so the screen finishes; for example, deviceId "d" with an empty channelId ends in
        // finish(). A fetch happens only when there is no bean and both ids are non-empty.
        if (resources != null || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId)) {
            // 不用跳转页面，直接赋值显示
            if (resources != null) {
                cloudSwitch.setVisibility(View.VISIBLE);
                cloudSwitch.setChecked(resources.isCloudStorageOpen());
                // The auto-pay row appears only when the network is up, the resource is a
                // subscription-type product and it is in use; in every other case it is hidden.
                if (AppUtils.isNetworkConnected() && resources.isSubscriptionTypeProduct() && resources.isInUse()) {
                    autoPayView.setVisibility(View.VISIBLE);
                    autoPayView.setChecked(!resources.isCancelAutoPay());
                } else {
                    autoPayView.setVisibility(View.GONE);
                }
            } else {
                finish();
            }
        } else {
            // 没有套餐详情时从服务端查询
            showLoading(false);
            // The loading indicator shown here is dismissed in the fetch's onNext.
            fetchResources(deviceId, channelId);
        }
    }

    /**
     * Code 1000 counts as success, and only the first ResourcesBean in the list is used. A success
     * with a null or empty list dismisses loading and leaves the views as they are. Any other code
     * shows the error and closes the screen.
     */
    public final void fetchResources(String deviceId, String channelId) {
        Api.Imp.getDeviceCloudInfo(deviceId, channelId)
                .subscribe(new CatchErrorSubscriber<ResponseData<AddDeviceBean>>() {
                    @Override
                    public void onNext(ResponseData<AddDeviceBean> responseData) {
                        dismissLoading();
                        if (responseData.getCode() == 1000) {
                            List<ResourcesBean> resourcesList = responseData.getData().getResources();
                            if (resourcesList != null && resourcesList.size() > 0) {
                                resources = resourcesList.get(0);
                                cloudSwitch.setVisibility(View.VISIBLE);
                                cloudSwitch.setChecked(resources.isCloudStorageOpen());
                                if (AppUtils.isNetworkConnected() && resources.isSubscriptionTypeProduct() && resources.isInUse()) {
                                    autoPayView.setVisibility(View.VISIBLE);
                                    autoPayView.setChecked(!resources.isCancelAutoPay());
                                } else {
                                    autoPayView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            showErrorToastIfNeed(responseData);
                            finish();
                        }
                    }
                });
    }

    /**
     * The activity is the click listener for both rows, so their clicks reach onClick below.
     */
    public final void bindViews() {
        cloudSwitch = findViewById(R.id.oiv_cloud_switch);
        autoPayView = findViewById(R.id.oiv_cloud_auto_pay);
        cloudSwitch.setOnClickListener(this);
        autoPayView.setOnClickListener(this);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top bar was set up with this activity as its listener, so its left button
            // arrives here and acts like the back key.
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.oiv_cloud_switch:
                showLoading(false);
                // Asks for the opposite of the current check state. switchCloudStorage changes the
                // switch only after the server accepts, so a rejected request leaves the switch as
                // it was.
                switchCloudStorage(!cloudSwitch.isChecked());
                break;
            case R.id.oiv_cloud_auto_pay:
                // While auto-pay is active, a click offers to cancel it. Once auto-pay is
                // cancelled, a click opens the purchase flow, which needs a model; the 1001
                // request is answered in onActivityResult.
                if (!resources.isCancelAutoPay()) {
                    showCancelAutoPayDialog();
                } else {
                    if (TextUtils.isEmpty(model)) {
                        ToastUtils.show(mActivity, R.string.model_empty);
                        return;
                    }
                    BuyActivity.startBuy(mActivity, deviceId, channelId, "NEXT", resources.getProductId(), "", "SUBSCRIPTION", 1001);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The message names the channel and the record type: "MOTION" maps to the motion-record label,
     * and any other type code, null included, maps to the normal-record label.
     */
    public final void showCancelAutoPayDialog() {
        String recordText;
        if ("MOTION".equals(resources.getTypeCode())) {
            recordText = getString(R.string.motion_record);
        } else {
            recordText = getString(R.string.normal_record);
        }
        TipDialog tipDialog = new TipDialog(mActivity);
        tipDialog.setImageResId(R.drawable.icon_close_auto_pay)
                .setMessage(StringUtils.getString(R.string.package_close_auto_pay, channelName, recordText))
                .setNegative(ResUtils.getString(R.string.let_me_think))
                .setNegativeColor(R.color.blue_minor_btn)
                .setPositive(ResUtils.getString(R.string.close_auto_pay))
                .setPositiveColor(R.color.text_gray_888787)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        tipDialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        // The dialog is dismissed before the request starts, so the loading
                        // indicator from cancelAutoPay is not shown behind it.
                        tipDialog.dismiss();
                        cancelAutoPay();
                    }
                });
        tipDialog.show();
    }

    /**
     * On success the screen does not redraw itself. It finishes with "action_close_auto_pay" set
     * to true and leaves the caller to refresh. On failure it stays open and shows the error.
     */
    public final void cancelAutoPay() {
        showLoading(false);
        ApiForCloudStorage.INSTANCE.cancelAutoPay(resources.getProductId(), deviceId, channelId)
                .subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
                    @Override
                    public void onNext(ResponseData<Object> responseData) {
                        dismissLoading();
                        if (responseData.getCode() == 1000) {
                            Intent intent = new Intent();
                            intent.putExtra("action_close_auto_pay", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showErrorToastIfNeed(responseData);
                        }
                    }
                });
    }

    /**
     * The server gets "RESUME" for open and "SUSPEND" for closed. On code 1000 the local bean
     * takes the same state, so later reads such as onBackPressed agree with the server.
     */
    public final void switchCloudStorage(boolean open) {
        ApiForCloudStorage.INSTANCE.setMotionState(resources.getResourceId(), toMotionState(open))
                .subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
                    @Override
                    public void onNext(ResponseData<Object> responseData) {
                        dismissLoading();
                        if (responseData.getCode() == 1000) {
                            ToastUtils.show(CloudStorageSettingActivity.this, R.string.opration_success);
                            resources.setMotionState(toMotionState(open));
                            cloudSwitch.setChecked(open);
                        } else {
                            showErrorToastIfNeed(responseData);
                        }
                    }
                });
    }

    /**
     * true maps to "RESUME" and false to "SUSPEND"; the request and the local bean update both use
     * this mapping.
     */
    public final String toMotionState(boolean check) {
        return check ? "RESUME" : "SUSPEND";
    }
}
