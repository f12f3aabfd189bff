/*
 * Shows the result of a firmware upgrade described by a Message passed under the intent extra
 * "message", and lets the user retry a failed upgrade once per message. onCreate binds views,
 * reads the message, registers observers on two view models, fills the result from the message's
 * event type, and disables retry if the message id was already retried. Each onResume asks the
 * view models for the upgrade status and the device detail, and their observers fill upgradeStatus
 * and mDevInfo. A retry click records the message id, then needs device detail and an online state
 * before it requests a firmware update, whose outcome is shown by toasts or an offline dialog. The
 * version row opens the per-package detail screen once the status has arrived.
 */
package com.huawei.holosens.ui.home.systemmsg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModel;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModelFactory;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.devices.list.data.model.UpgradeStatus;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 固件升级结果页
 */
public class UpgradeResultActivity extends BaseActivity {
    /**
     * Channel id passed when querying upgrade status in onResume; doUpdate separately treats a
     * message channel id of -1 as "not a channel".
     */
    private final String defaultChannelIdForUpgrade = "-1";
    private ImageView resultImg;
    private TextView resultText;
    private TextView tipText;
    private RelativeLayout versionLayout;
    private TextView versionText;
    private RelativeLayout deviceLayout;
    private TextView deviceText;
    private ImageView deviceImg;
    private LinearLayout feedBackLayout;
    private Button retryBtn;
    /**
     * Read by getIntentData; supplies the device id, name, type, event type, message id and
     * channel id used throughout.
     */
    private Message msg;
    private String msgIdJsonString;
    /**
     * Ids of messages whose retry was already pressed, kept as JSON in LocalStore under
     * "device_upgrade_msg_retry_list".
     */
    private List<String> messageIdList;
    private Gson gson;
    private DeviceDetailViewModel mViewModel;
    private DeviceBasicInfoViewModel viewModel;
    private TextView mDeviceSnText;
    private TextView mDeviceModelText;
    /**
     * Set only by the device-detail observer on code 1000 and null until then, which onClick
     * checks before retrying.
     */
    private DevInfoBean mDevInfo;
    /**
     * Set only when a status with a non-empty overall status arrives; read by openUpgradeDetail
     * and canRetryUpgrade.
     */
    private UpgradeStatus upgradeStatus;
    /**
     * Built lazily by doUpdate and reused on later retries.
     */
    private UpdateCheckBean.CheckBean mCurrentCheckBean;
    private TipDialog tipDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: views are bound before use, msg is read before setupView and
        // initRetryBtn use it, and observeData creates the view models that onResume calls.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_result);
        bindView();
        initTopbar();
        getIntentData();
        initBtn();
        observeData();
        setupView();
        initRetryBtn();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the detail screen re-queries status and detail;
        // the results reach the observers registered in observeData.
        viewModel.queryUpgradeStatus(msg.getDeviceId(), defaultChannelIdForUpgrade);
        mViewModel.requestDeviceDetail(msg.getDeviceId(), false);
    }

    private void bindView() {
        resultImg = findViewById(R.id.upgrade_result_img);
        resultText = findViewById(R.id.upgrade_result_text);
        tipText = findViewById(R.id.upgrade_result_tip);
        versionLayout = findViewById(R.id.upgrade_result_version_layout);
        versionText = findViewById(R.id.upgrade_result_version_text);
        deviceLayout = findViewById(R.id.upgrade_result_device_layout);
        deviceText = findViewById(R.id.upgrade_result_device_name);
        deviceImg = findViewById(R.id.upgrade_result_device_img);
        feedBackLayout = findViewById(R.id.upgrade_result_feedback);
        retryBtn = findViewById(R.id.upgrade_result_retry_btn);
        mDeviceSnText = findViewById(R.id.upgrade_result_sn_txt);
        mDeviceModelText = findViewById(R.id.upgrade_result_model_txt);
    }

    private void initTopbar() {
        getTopBarView().setTitle(R.string.title_upgrade_result);
    }

    private void getIntentData() {
        msg = (Message) getIntent().getSerializableExtra("message");
    }

    private void initBtn() {
        retryBtn.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
    }

    private void initRetryBtn() {
        msgIdJsonString = LocalStore.INSTANCE.getString("device_upgrade_msg_retry_list");
        gson = new Gson();
        // An empty stored string gives a fresh list; otherwise Gson parses the JSON into a raw
        // List whose entries are matched with contains.
        messageIdList = StringUtils.isEmpty(msgIdJsonString) ? new ArrayList<>() : gson.fromJson(msgIdJsonString, List.class);
        // A message retried before keeps its button disabled on later visits.
        if (messageIdList.contains(msg.getMessageId())) {
            retryBtn.setEnabled(false);
        }
    }

    private void observeData() {
        mViewModel = new ViewModelProvider(this, new DeviceDetailViewModelFactory()).get(DeviceDetailViewModel.class);
        viewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory()).get(DeviceBasicInfoViewModel.class);
        mViewModel.getDevDetail().observe(this, devInfoBeanResponseData -> {
            // 1000 counts as success; any other code shows error_22039 and leaves mDevInfo as it
            // was.
            if (devInfoBeanResponseData.getCode() == 1000) {
                mDevInfo = devInfoBeanResponseData.getData();
                setDeviceDetail(mDevInfo.getModel(), mDevInfo.getFirmware(), mDevInfo.getDeviceType());
            } else {
                ToastUtils.show(mActivity, getString(R.string.error_22039));
            }
        });

        viewModel.getUpdateStatus().observe(UpgradeResultActivity.this, new Observer<ResponseData<UpgradeStatus>>() {
            @Override
            public void onChanged(ResponseData<UpgradeStatus> upgradeStatusResponseData) {
                // A null response, null data or empty overall status is ignored, so the previous
                // upgradeStatus remains.
                if (upgradeStatusResponseData == null || upgradeStatusResponseData.getData() == null
                        || TextUtils.isEmpty(upgradeStatusResponseData.getData().getOverallUpgradeStatus())) {
                    return;
                }
                upgradeStatus = upgradeStatusResponseData.getData();
            }
        });

        viewModel.getUpdateResult().observe(UpgradeResultActivity.this, cmdResultResponseData -> {
            // A null response or a non-1000 code is a request-level failure, handled by
            // processRequestError.
            if (cmdResultResponseData == null || cmdResultResponseData.getCode() != 1000) {
                processRequestError(cmdResultResponseData);
                return;
            }
            if (cmdResultResponseData.getData() != null) {
                // The device's own error object decides first: errorCode 0 is success. Otherwise a
                // known device error code shows its text; failing that, a known data code shows
                // its text, except 3208, which opens the offline dialog; anything else is a
                // generic failure. Example: no error object and data code 3208 gives the offline
                // dialog.
                if (cmdResultResponseData.getData().getError() != null
                        && cmdResultResponseData.getData().getError().getErrorCode() == 0) {
                    ToastUtils.show(mActivity, R.string.opration_success);
                } else {
                    if (cmdResultResponseData.getData().getError() != null
                            && DevErrorUtil.INSTANCE.checkError(cmdResultResponseData.getData().getError().getErrorCode())) {
                        ToastUtils.show(mActivity,
                                DevErrorUtil.INSTANCE.getErrorValue(cmdResultResponseData.getData().getError().getErrorCode()));
                    } else if (DevErrorUtil.INSTANCE.checkError(cmdResultResponseData.getData().getCode())) {
                        if (cmdResultResponseData.getData().getCode() == 3208) {
                            showDeviceOfflineDialog();
                        } else {
                            ToastUtils.show(mActivity,
                                    DevErrorUtil.INSTANCE.getErrorValue(cmdResultResponseData.getData().getCode()));
                        }
                    } else {
                        ToastUtils.show(mActivity, R.string.opration_fail);
                    }
                }
            } else {
                ToastUtils.show(mActivity, R.string.opration_fail);
            }
        });
    }

    private void processRequestError(ResponseData cmdResultResponseData) {
        // Uses ErrorUtil for request-level codes, unlike the DevErrorUtil used for device command
        // results; a null response falls to unknown_error.
        if (cmdResultResponseData != null && ErrorUtil.INSTANCE.checkError(cmdResultResponseData.getCode())) {
            String value = ErrorUtil.INSTANCE.getErrorMsg(cmdResultResponseData.getCode());
            ToastUtils.show(mActivity, value);
        } else {
            ToastUtils.show(mActivity, R.string.unknown_error);
        }
    }

    private void setDeviceDetail(String model, String fireware, String type) {
        mDeviceModelText.setText(model);
        versionText.setText(fireware);
        // NVR and IVS types get fixed default pictures; every other type looks its picture up by
        // model, read from mDevInfo, which the observer sets just before calling this.
        if (DeviceType.isNvrOnly(type)) {
            deviceImg.setImageResource(R.mipmap.product_pic_nvr_default);
        } else if (DeviceType.isIvs(type)) {
            deviceImg.setImageResource(R.mipmap.product_pic_ivs_default);
        } else {
            deviceImg.setImageResource(IPCProductPictureMap.INSTANCE.getProductPicResId(mDevInfo.getModel()));
        }
    }

    private void setupView() {
        if (msg == null) {
            return;
        }
        deviceText.setText(msg.getDeviceName());
        mDeviceSnText.setText(msg.getDeviceId());

        // Only the event type "upgrade_succeed" counts as success; any other type shows the
        // failure state with the retry button and tip visible.
        boolean isSuccess = msg.getEventType().equals("upgrade_succeed");
        resultImg.setImageResource(isSuccess ? R.drawable.ico_56px_succeed : R.drawable.ico_56px_errortips2);
        resultText.setText(isSuccess ? R.string.upgrade_success : R.string.upgrade_failure);

        retryBtn.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        tipText.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        tipText.setText(R.string.upgrade_retry_tip);

        // The feedback area is hidden in both outcomes.
        feedBackLayout.setVisibility(View.GONE);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (R.id.upgrade_result_retry_btn == v.getId()) {
            // The retry is recorded and the button disabled before the checks below, so it is used
            // up even when detail is missing or the device is offline.
            handleRetryBtn();
            if (mDevInfo == null) {
                ToastUtils.show(UpgradeResultActivity.this, getString(R.string.error_22039));
                return;
            }
            if (isDeviceOnline()) {
                // add retry
                Timber.d("device upgrade retry start");
                // canRetryUpgrade decides the force flag passed on to updateFirmware.
                doUpdate(canRetryUpgrade());
            } else {
                showDeviceOfflineDialog();
            }
        } else if (R.id.upgrade_result_version_layout == v.getId()) {
            openUpgradeDetail();
        } else {
            // Any other view id closes the screen.
            finish();
        }
    }

    /**
     * The per-package results of the last upgrade; the main version counts as upgraded when its
     * firmware package (file type 0) succeeded. Nothing opens before the status has arrived.
     */
    private void openUpgradeDetail() {
        if (upgradeStatus == null || upgradeStatus.getStatusList() == null) {
            return;
        }
        // Only the first entry with file type 0 counts, and none gives false. Example: [type 1
        // success, type 0 failure] gives false.
        boolean mainVersion = false;
        for (UpgradeStatus.Status status : upgradeStatus.getStatusList()) {
            if (status.getFileType() == 0) {
                mainVersion = "success".equals(status.getStatus());
                break;
            }
        }
        Intent intent = new Intent(this, UpgradeDetailActivity.class);
        intent.putExtra("message", msg);
        // putParcelableArrayListExtra needs an ArrayList of Parcelable elements, which
        // getStatusList therefore returns.
        intent.putParcelableArrayListExtra("status_list", upgradeStatus.getStatusList());
        intent.putExtra("is_main_version", mainVersion);
        startActivity(intent);
    }

    private boolean isDeviceOnline() {
        // Case-insensitive match on "ONLINE"; mDevInfo must be non-null, which onClick checks
        // first.
        return "ONLINE".equalsIgnoreCase(mDevInfo.getDeviceState());
    }

    private void doUpdate(boolean isForce) {
        // Built from the message's channel id. Example: channel 3 gives channel_id "3" and
        // ischannel true; channel -1 gives "-1" and false.
        if (mCurrentCheckBean == null) {
            mCurrentCheckBean = new UpdateCheckBean.CheckBean();
            mCurrentCheckBean.setChannel_id(String.valueOf(msg.getChannelId()));
            mCurrentCheckBean.setIschannel(!(msg.getChannelId() == -1));
        }
        viewModel.updateFirmware(isForce, String.valueOf(msg.getChannelId()), mDevInfo, mCurrentCheckBean);
    }

    private boolean canRetryUpgrade() {
        // True only for an IPC device whose overall status is "failure" while its first firmware
        // package (file type 0) succeeded. Example: overall "failure" with [type 2 failure, type 0
        // success] gives true; status not yet loaded gives false.
        if (!DeviceType.isIpc(msg.getDeviceType())) {
            return false;
        }
        if (upgradeStatus == null) {
            return false;
        }
        // 仅在整体升级失败时考虑
        if (!"failure".equals(upgradeStatus.getOverallUpgradeStatus())) {
            return false;
        }
        if (upgradeStatus.getStatusList() == null) {
            return false;
        }
        List<UpgradeStatus.Status> statuses = upgradeStatus.getStatusList();
        for (int i = 0; i < statuses.size(); i++) {
            if (statuses.get(i).getFileType() == 0) {
                // 以第一个固件类文件的升级结果为准
                return "success".equals(statuses.get(i).getStatus());
            }
        }
        return false;
    }

    private void handleRetryBtn() {
        // Saved at once under the same key initRetryBtn reads, so the disabled state outlasts this
        // screen.
        retryBtn.setEnabled(false);
        // 记录已点击重试的消息，之后不再允许重试
        messageIdList.add(msg.getMessageId());
        // 添加记录重新升级映射到首选项数据
        msgIdJsonString = gson.toJson(messageIdList);
        LocalStore.INSTANCE.putString("device_upgrade_msg_retry_list", msgIdJsonString);
    }

    /**
     * Single-button dialog: the positive button dismisses it, and the negative callback does
     * nothing because that button is hidden.
     */
    private void showDeviceOfflineDialog() {
        showTipDialog(
                getString(R.string.dialog_device_offline_title),
                getString(R.string.dialog_device_offline_content),
                getString(R.string.connect_code_know),
                true,
                new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        tipDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
    }

    private void showTipDialog(String title, String message, String positive, boolean hideBtnNegative,
                               TipDialog.OnClickBottomListener listener) {
        // One TipDialog is reused; each call resets its title, message, buttons and listener
        // before showing it.
        if (tipDialog == null) {
            tipDialog = new TipDialog(mActivity);
        }
        tipDialog.setTitle(title).setMessage(message).setSingle(hideBtnNegative).setPositive(positive)
                .setOnClickBottomListener(listener).show();
    }

    /**
     * Entry point from a fragment; the message goes under "message", the key getIntentData reads.
     */
    public static void start(Fragment fragment, Message message) {
        Intent intent = new Intent(fragment.getContext(), UpgradeResultActivity.class);
        intent.putExtra("message", message);
        fragment.startActivity(intent);
    }
}
