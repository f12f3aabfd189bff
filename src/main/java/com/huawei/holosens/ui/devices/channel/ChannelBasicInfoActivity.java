/*
 * Shows one channel's details, lets the user rename it and copy its serial, opens its
 * characteristics, and checks and starts firmware upgrades through DeviceBasicInfoViewModel.
 * onCreate binds views, reads the launch extras, fills the rows and registers LiveData observers.
 * Each onResume then chains loadDeviceInfo, the upgrade-status query, the version check and
 * refreshUpgradeState. While an upgrade runs, refreshRunnable re-queries the status every 5 s
 * until onStop removes it. Starting an upgrade flows from the upgrade-content observer to
 * startFirmwareUpgrade, then startDeviceUpgrade, then the operation-result observer, with
 * isUpgrading and checkBean shared between these steps.
 */
package com.huawei.holosens.ui.devices.channel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModel;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModelFactory;
import com.huawei.holosens.ui.devices.list.DeviceInfoBaseActivity;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceCharacteristic;
import com.huawei.holosens.ui.devices.list.data.model.DeviceUpgradeContentBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.devices.list.data.model.UpgradeStatus;
import com.huawei.holosens.utils.AlarmSyncUtil;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.List;

import rx.functions.Action1;

/**
 * 通道基本信息
 */

public class ChannelBasicInfoActivity extends DeviceInfoBaseActivity {
    public TextView pointNameView;
    public TextView progressLabel;
    public TextView versionValue;
    public TextView upgradeHintValue;
    public TextView offlineText;
    public TextView upgradeFailedText;
    public RelativeLayout versionRow;
    public RelativeLayout upgradeFailedRow;
    public RelativeLayout upgradeStatusRow;
    public RelativeLayout offlineRow;
    /**
     * Holds the "model" extra: shown as the model on HOLO channels and used as the key for the
     * characteristic lookup.
     */
    public String deviceSerial;
    public TextView editNameLabel;
    public TextView deviceIdView;
    public ImageView rightArrowImage;
    public String channelName;
    public String channelId;
    public String parentDeviceId;
    public String accessProtocol;
    public String parentDeviceType;
    /**
     * From the "channel_state" extra, default 0; only the value 1 allows renaming HOLO channels
     * and starting an upgrade.
     */
    public int channelState;
    public RelativeLayout editNameLayout;
    public RelativeLayout deviceIdLayout;
    public RelativeLayout channelCharacteristicsLayout;
    /**
     * Set once getDeviceInfo succeeds, so later resumes skip that request and query the upgrade
     * status directly; it also gates progress updates and upgrade state 3.
     */
    public boolean reportUpgradeLoaded;
    /**
     * Copy bubble anchored to the serial-number row; it is built once in initCopyBubble and
     * dismissed after a copy.
     */
    public BubblePopupWindow copyPopup;
    public BubbleLinearLayout copyBubbleLayout;
    public ImageView coverImage;
    /**
     * Re-queries upgrade status with the same channel id rule as every other request. It is posted
     * 5000 ms ahead while an upgrade runs and removed in onStop.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            viewModel.queryUpgradeStatus(parentDeviceId, getChannelIdForRequest());
        }
    };

    /**
     * Code 1000 is the only success code here. Any other code, or a null response, goes to the
     * shared error-toast helper and leaves the characteristics row as the layout defines it.
     */
    private void handleCharacteristicResponse(ResponseData<DeviceCharacteristic> responseData) {
        if (responseData == null || responseData.getCode() != 1000) {
            showErrorToastIfNeed(responseData);
            return;
        }
        DeviceCharacteristic deviceCharacteristic = responseData.getData();
        if (deviceCharacteristic != null) {
            channelCharacteristicsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run before readIntentExtras, because readIntentExtras calls
        // bindChannelInfo, which writes into the bound views. initCopyBubble also needs
        // upgradeStatusRow to be bound.
        setContentView(R.layout.activity_channel_basic_info);
        setupTopBar();
        bindViews();
        setEditNameClick();
        readIntentExtras();
        initProgressRunnable();
        initViewModelAndObservers();
        initCopyBubble();
        channelCharacteristicsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCharacteristicActivity();
            }
        });
        // Needs accessProtocol and deviceSerial, so it runs after readIntentExtras; the result
        // arrives through the observer registered just above.
        loadModelInfo();
    }

    public final void loadModelInfo() {
        // Only HOLO channels (the upgrade-checked flag) with a non-empty model ask for
        // characteristics. For all other channels the characteristics row is never revealed.
        if (isUpgradeChecked() && !TextUtils.isEmpty(deviceSerial)) {
            viewModel.getDeviceCharacteristicDetail(deviceSerial);
        }
    }

    public final void copyChannelSnToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the serial-number text, which bindChannelInfo put into this view for HOLO
        // channels. The "Label" string is only the clip's description.
        ClipData clip = ClipData.newPlainText("Label", upgradeHintValue.getText().toString());
        clipboard.setPrimaryClip(clip);
        ToastUtils.showTextToast(this, getString(R.string.copy_success));
        copyPopup.dismiss();
    }

    /**
     * Fills the rows from the launch extras; missing keys default to "". It relies on
     * setUpgradeChecked having run first, because the HOLO branch and the other branch show
     * different rows.
     */
    public final void bindChannelInfo() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        String channelSn = extras.getString("channel_device_id", "");
        String manufacture = extras.getString("manufacture", "");
        String mac = extras.getString("mac", "");
        String type = extras.getString("device_type", "");
        // An empty manufacturer hides its row instead of showing a blank value.
        if (TextUtils.isEmpty(manufacture)) {
            offlineRow.setVisibility(View.GONE);
        } else {
            offlineRow.setVisibility(View.VISIBLE);
            offlineText.setText(manufacture);
        }
        AppUtils.readImageFromLocalCache(parentDeviceId, channelId, coverImage);
        pointNameView.setText(channelName);
        progressLabel.setText(type);
        if (isUpgradeBlocked) {
            rightArrowImage.setVisibility(View.GONE);
        }
        if (isUpgradeChecked()) {
            // HOLO channels show the serial, model, firmware and MAC rows and hide the device-id
            // row. Each optional row is hidden when its value is empty.
            upgradeStatusRow.setVisibility(TextUtils.isEmpty(channelSn) ? View.GONE : View.VISIBLE);
            deviceIdLayout.setVisibility(View.GONE);
            versionRow.setVisibility(View.VISIBLE);
            firmwareLayout.setVisibility(View.VISIBLE);
            upgradeFailedRow.setVisibility(TextUtils.isEmpty(mac) ? View.GONE : View.VISIBLE);
            firmwareLayout.setVisibility(View.VISIBLE);
            editNameLabel.setText(getString(R.string.device_name));
            upgradeHintValue.setText(channelSn);
            versionValue.setText(deviceSerial);
            versionText.setText(currentVersion);
            upgradeFailedText.setText(mac);
        } else {
            upgradeStatusRow.setVisibility(View.GONE);
            // Channels on other protocols show only the device-id row, which also holds the
            // serial, and are labelled as spots instead of devices.
            deviceIdLayout.setVisibility(TextUtils.isEmpty(channelSn) ? View.GONE : View.VISIBLE);
            versionRow.setVisibility(View.GONE);
            firmwareLayout.setVisibility(View.GONE);
            upgradeFailedRow.setVisibility(View.GONE);
            editNameLabel.setText(getString(R.string.spot_name));
            deviceIdView.setText(channelSn);
        }
    }

    /**
     * Turns the version-check result into the displayed state: 1 when a newer package was found,
     * otherwise 0.
     */
    public final void refreshUpgradeState() {
        if (hasNewVersion) {
            updateUpgradeStatus(1);
        } else {
            updateUpgradeStatus(0);
        }
    }

    /**
     * Requests for a parent that DeviceType.isNvr accepts carry this channel's id. Any other
     * parent gets "-1", so a channel with id "3" under such a parent is queried as "-1".
     */
    public final String getChannelIdForRequest() {
        if (!DeviceType.isNvr(parentDeviceType)) {
            return "-1";
        }
        return channelId;
    }

    public final void loadDeviceInfo() {
        // By Java precedence this reads (limited account AND shared) OR (AIoT without upgrade
        // support). Either case sets state -1 and skips every upgrade request.
        if (AppUtils.isLimitedAccount() && isUpgradeBlocked || AppUtils.isAiot() && !AppUtils.isAiotUpgradeSupported()) {
            updateUpgradeStatus(-1);
            return;
        }
        // Clears the package from the last check, so startFirmwareUpgrade cannot act on a stale
        // package before the new check completes.
        checkBean = null;
        if (isUpgradeChecked()) {
            // This loading indicator is dismissed by the version-check, status or other observers
            // at the end of the request chain.
            showLoading(false);
            if (reportUpgradeLoaded) {
                viewModel.queryUpgradeStatus(parentDeviceId, getChannelIdForRequest());
            } else {
                // The first resume reads the parent's abilities to learn whether it reports
                // upgrade progress. On failure the flag stays false, so the next resume tries
                // again. The status is queried in both cases.
                viewModel.getDeviceInfo(parentDeviceId, false).subscribe(new Action1<ResponseData<DevInfoBean>>() {
                    public void call(ResponseData<DevInfoBean> devInfoBeanResponseData) {
                        if (!devInfoBeanResponseData.hasError() && devInfoBeanResponseData.getData() != null) {
                            DevInfoBean devInfoBean = devInfoBeanResponseData.getData();
                            isProgressVisible = devInfoBean.containsAbility("reportupgrade");
                            reportUpgradeLoaded = true;
                        } else {
                            ToastUtils.showResToast(activity, R.string.get_info_failed);
                        }
                        viewModel.queryUpgradeStatus(parentDeviceId, getChannelIdForRequest());
                    }
                });
            }
        } else {
            // Non-HOLO channels get no firmware actions, so the status badge's click listener is
            // removed.
            statusBadgeText.setOnClickListener(null);
        }
    }

    public final void openCharacteristicActivity() {
        Intent intent = new Intent(this, DeviceCharacteristicActivity.class);
        intent.putExtra("parent_device_type", parentDeviceType);
        intent.putExtra("model", deviceSerial);
        startActivity(intent);
    }

    public final void initCopyBubble() {
        // Inflated with a null parent because the view becomes the popup's content, not part of
        // the activity layout.
        BubbleLinearLayout copyPopupView = (BubbleLinearLayout) LayoutInflater.from(activity).inflate(R.layout.bubble_device_detail_copy, null);
        copyPopupView.setMinimumHeight(ScreenUtils.dp2px(57.0F));
        copyPopupView.setMinimumWidth(ScreenUtils.dp2px(120.0F));
        copyPopupView.setBackgroundResource(R.color.black_363636);
        copyBubbleLayout = copyPopupView.findViewById(R.id.bll_bubble_copy);
        copyPopup = new BubblePopupWindow(copyPopupView, copyPopupView);
        copyPopup.setCancelOnTouchOutside(true);
        copyPopup.setClippingEnabled(false);
        // A long press highlights the serial text and shows the copy bubble above the row.
        // Returning true consumes the event, so no normal click follows.
        upgradeStatusRow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyPopup.showArrowTo(v, BubbleStyle.ArrowDirection.Down);
                upgradeHintValue.setBackgroundColor(getColor(R.color.transparent_blue_4));
                return true;
            }
        });
        copyBubbleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyChannelSnToClipboard();
            }
        });
        // Restores the serial background however the popup closes, whether by copying or by a
        // touch outside it.
        copyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                upgradeHintValue.setBackgroundColor(getColor(R.color.white));
            }
        });
    }

    public final void setEditNameClick() {
        editNameLayout.setOnClickListener(this);
    }

    public final void bindViews() {
        coverImage = findViewById(R.id.iv_cover);
        pointNameView = findViewById(R.id.tv_point_name);
        editNameLabel = findViewById(R.id.tv_edit_name);
        progressLabel = findViewById(R.id.tv_device_type);
        versionValue = findViewById(R.id.tv_device_model);
        upgradeHintValue = findViewById(R.id.tv_channel_sn);
        offlineText = findViewById(R.id.tv_manufacturer);
        upgradeFailedText = findViewById(R.id.tv_mac_address);
        deviceIdView = findViewById(R.id.tv_device_id);
        rightArrowImage = (ImageView) findView(R.id.iv_right_arrow2);
        editNameLayout = findViewById(R.id.rl_edit_name);
        versionRow = findViewById(R.id.rl_device_model);
        upgradeFailedRow = findViewById(R.id.rl_mac_address);
        upgradeStatusRow = findViewById(R.id.rl_channel_sn);
        deviceIdLayout = findViewById(R.id.rl_device_id);
        offlineRow = findViewById(R.id.rl_manufacture);
        channelCharacteristicsLayout = findViewById(R.id.rl_channel_characteristics);
        firmwareLayout = findViewById(R.id.rl_firmware);
        versionText = findViewById(R.id.tv_firmware);
        statusBadgeText = findViewById(R.id.tv_firmware_status);
        arrowIcon = findViewById(R.id.iv_firmware_right);
        upgradingText = findViewById(R.id.tv_firmware_updating);
        upgradingLayout = findViewById(R.id.ll_upgrade_failed);
        progressBar = findViewById(R.id.firmware_updating_progress);
        percentText = findViewById(R.id.tv_update_progress);
        // Progress starts at zero so the bar never shows a leftover value before the first status
        // arrives.
        progressBar.setProgress(0);
        percentText.setText("0%");
    }

    /**
     * Scans the latest status entries for one with status "success" and file type 0; an empty list
     * gives false. It is only called after upgradeStatus was set from a non-empty response.
     */
    public final boolean hasSuccessfulUpgradeStatus() {
        List<UpgradeStatus.Status> status = upgradeStatus.getStatusList();
        for (int i = 0; i < status.size(); i++) {
            if ("success".equals(status.get(i).getStatus())
                    && status.get(i).getFileType() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns on the first package with file type 0 that needs an update, and stores it in
     * checkBean for startFirmwareUpgrade and startDeviceUpgrade. If none matches, checkBean keeps
     * its earlier value, which loadDeviceInfo set to null.
     */
    public final boolean findUpgradePackage(List<UpdateCheckBean.CheckBean> packages) {
        for (int i = 0; i < packages.size(); i++) {
            UpdateCheckBean.CheckBean bean = packages.get(i);
            if (bean.getFiletype() == 0 && bean.isNeed_update()) {
                checkBean = bean;
                return true;
            }
        }
        return false;
    }

    public final void openModifyPointName() {
        Intent intent = new Intent(this, ModifyPointNameActivity.class);
        intent.putExtra("content_text", channelName);
        intent.putExtra("is_allow_empty", false);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("parent_device_type", parentDeviceType);
        intent.putExtra("parent_device_id", parentDeviceId);
        intent.putExtra("access_protocol", accessProtocol);
        intent.putExtra("is_shared", isUpgradeBlocked);
        // Request code 100 is the one onActivityResult checks to accept the new name.
        startActivityForResult(intent, 100);
    }

    public final void initViewModelAndObservers() {
        viewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory()).get(DeviceBasicInfoViewModel.class);
        // Each observer is tied to this activity's lifecycle, so LiveData delivers results only
        // while the screen is started.
        viewModel.getDeviceCharacteristicResponse().observe(this, responseData -> handleCharacteristicResponse(responseData));
        observeUpgradeContent();
        observeUpdateCheck();
        observeOperationResult();
        observeUpgradeStatus();
    }

    public final void observeUpdateCheck() {
        viewModel.getUpdateCheckResult().observe(this, new Observer<ResponseData<CmdResult<UpdateCheckBean>>>() {
            public void onChanged(ResponseData<CmdResult<UpdateCheckBean>> responseData) {
                if (responseData != null && responseData.getCode() == 1000) {
                    if (responseData.getData() != null && responseData.getData().getResult() != null) {
                        List<UpdateCheckBean.CheckBean> checkBeans = responseData.getData().getResult().getPackages();
                        // An empty or missing package list means no upgrade is available. A
                        // non-1000 code leaves hasNewVersion at its previous value.
                        if (checkBeans == null || checkBeans.size() == 0) {
                            hasNewVersion = false;
                        } else {
                            hasNewVersion = findUpgradePackage(checkBeans);
                        }
                    } else {
                        hasNewVersion = false;
                    }
                } else {
                    showErrorToastIfNeed(responseData);
                }
                // The firmware version is taken from any response that carries a non-empty one,
                // whatever its code. refreshUpgradeState and dismissLoading then always run and
                // close the chain started in loadDeviceInfo.
                if (responseData != null && responseData.isDataNotNull() && responseData.getData().getResult() != null
                        && !TextUtils.isEmpty(responseData.getData().getResult().getCurFirmware())) {
                    currentVersion = responseData.getData().getResult().getCurFirmware();
                }
                refreshUpgradeState();
                dismissLoading();
            }
        });
    }

    public final void observeOperationResult() {
        viewModel.getUpdateResult().observe(this, new Observer<ResponseData<CmdResult<Object>>>() {
            public void onChanged(ResponseData<CmdResult<Object>> responseData) {
                dismissLoading();
                if (responseData != null && responseData.getCode() == 1000) {
                    // Every failure branch clears isUpgrading so a new upgrade can be
                    // started. The success branch keeps it set until the status shows the upgrade
                    // has ended.
                    if (responseData.getData() == null) {
                        isUpgrading = false;
                        ToastUtils.showResToast(activity, R.string.opration_fail);
                        return;
                    }
                    // Error code 0 inside the command result means the upgrade was accepted: the
                    // state becomes 2, the same value set while the status reports an upgrade, and
                    // polling starts after 5 s.
                    if (responseData.getData().getError() != null && responseData.getData().getError().getErrorCode() == 0) {
                        ToastUtils.showResToast(activity, R.string.opration_success);
                        updateUpgradeStatus(2);
                        handler.postDelayed(refreshRunnable, 5000L);
                    } else if (responseData.getData().getError() != null
                            && DevErrorUtil.INSTANCE.checkError(responseData.getData().getError().getErrorCode())) {
                        isUpgrading = false;
                        ToastUtils.showTextToast(activity, DevErrorUtil.INSTANCE.getErrorValue(responseData.getData().getError().getErrorCode()));
                    } else if (DevErrorUtil.INSTANCE.checkError(responseData.getData().getCode())) {
                        isUpgrading = false;
                        if (responseData.getData().getCode() == 3208) {
                            showOfflineDialog();
                        } else {
                            ToastUtils.showTextToast(activity, DevErrorUtil.INSTANCE.getErrorValue(responseData.getData().getCode()));
                        }
                    } else {
                        isUpgrading = false;
                        ToastUtils.showResToast(activity, R.string.opration_fail);
                    }
                } else {
                    isUpgrading = false;
                    showErrorToastIfNeed(responseData);
                }
            }
        });
    }

    public final void observeUpgradeStatus() {
        viewModel.getUpdateStatus().observe(this, new Observer<ResponseData<UpgradeStatus>>() {
            public void onChanged(ResponseData<UpgradeStatus> responseData) {
                // A missing body or an empty overall status skips all branches and goes straight
                // to the version check.
                if (responseData != null && responseData.getData() != null && !TextUtils.isEmpty(responseData.getData().getOverallUpgradeStatus())) {
                    upgradeStatus = responseData.getData();
                    if (UpgradeStatus.isUpgrading(upgradeStatus.getOverallUpgradeStatus())) {
                        updateUpgradeStatus(2);
                        // The progress numbers are applied only when the parent's abilities were
                        // loaded, but polling continues every 5 s regardless. The return skips the
                        // version check while the upgrade runs.
                        if (reportUpgradeLoaded) {
                            updateProgress(upgradeStatus.getProgress(), upgradeStatus.getNextProgress());
                        }
                        dismissLoading();
                        handler.postDelayed(refreshRunnable, 5000L);
                        return;
                    }
                    // From here the upgrade is not running, so the progress bar is hidden before
                    // the outcome is decided.
                    updateProgressBar(false);
                    if (UpgradeStatus.isFailure(upgradeStatus.getOverallUpgradeStatus())) {
                        // The failure toast appears only if this screen started the upgrade. A
                        // failure already present on entry stays silent.
                        if (isUpgrading) {
                            ToastUtils.showResToast(activity, R.string.upgrade_failure);
                        }
                        // A failed run that still has a successful file-type-0 entry shows state 3
                        // when progress reporting is supported, and ends without a version check.
                        if (hasSuccessfulUpgradeStatus() && reportUpgradeLoaded && isProgressVisible) {
                            updateUpgradeStatus(3);
                            dismissLoading();
                            return;
                        }
                    }
                }
                // Every other outcome, including an empty response, falls through to the version
                // check, whose observer sets the final state.
                viewModel.checkVersionUpdate(parentDeviceId, getChannelIdForRequest());
            }
        });
    }

    public final void observeUpgradeContent() {
        viewModel.getUpgradeDetailStr().observe(this, new Observer<ResponseData<DeviceUpgradeContentBean>>() {
            public void onChanged(ResponseData<DeviceUpgradeContentBean> responseData) {
                if (responseData != null && responseData.getCode() == 1000) {
                    // The upgrade notes from the server are passed on for the confirmation dialog,
                    // and loading is dismissed whatever the code.
                    startFirmwareUpgrade(responseData.getData().getUpgradeContent());
                } else {
                    showErrorToastIfNeed(responseData);
                }
                dismissLoading();
            }
        });
    }

    public final void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            ToastUtils.showResToast(activity, R.string.data_error);
            finish();
            return;
        }
        channelName = bundle.getString("channel_name", "");
        // The thumbnail URL is read but not kept; the cover comes from the local cache in
        // bindChannelInfo.
        bundle.getString("thumbnail_Url", "");
        channelId = bundle.getString("channel_id", "");
        parentDeviceId = bundle.getString("parent_device_id", "");
        accessProtocol = bundle.getString("access_protocol", "");
        parentDeviceType = bundle.getString("parent_device_type", "");
        channelState = bundle.getInt("channel_state", 0);
        isUpgradeBlocked = bundle.getBoolean("is_shared", false);
        currentVersion = bundle.getString("firmware", "");
        deviceSerial = bundle.getString("model", "");
        isProgressVisible = bundle.getBoolean("support_report_upgrade", false);
        // Only the access protocol "HOLO" enables the upgrade-checked flag, and that flag drives
        // every HOLO branch in this class.
        setUpgradeChecked("HOLO".equals(accessProtocol));
        bindChannelInfo();
    }

    /**
     * Shared channels cannot be renamed. HOLO channels must be in state 1 or the user gets the
     * channel-offline toast; other channels can always be renamed.
     */
    public final void onEditNameClick() {
        if (isUpgradeBlocked) {
            return;
        }
        if (isUpgradeChecked()) {
            if (channelState == 1) {
                openModifyPointName();
            } else {
                ToastUtils.showResToast(activity, R.string.channel_offline);
            }
        } else {
            openModifyPointName();
        }
    }

    public final void startFirmwareUpgrade(String upgradeContent) {
        // Blocks a second start while a request or an upgrade is still running; isUpgrading is set
        // in startDeviceUpgrade.
        if (isUpgrading) {
            ToastUtils.showResToast(activity, R.string.firmware_updating);
            return;
        }
        // Needs the package picked by the latest version check. With no package, or one that needs
        // no update, the user is told the firmware is current.
        if (checkBean != null && checkBean.isNeed_update()) {
            if (isUpgradeRetryRequired()) {
                showUpdateDialog(upgradeContent);
            } else {
                showOfflineDialog();
            }
        } else {
            ToastUtils.showResToast(activity, R.string.current_is_new_version);
        }
    }

    /**
     * Writes the new name to the view and the local channel record, then refreshes the chat for
     * that channel. If the channel record is missing, it returns before touching the device
     * record.
     */
    public final void saveChannelName() {
        pointNameView.setText(channelName);
        ChannelDao channelDao = AppDatabase.instance.channelDao();
        Channel channel = channelDao.loadByDeviceAndChannelId(parentDeviceId, channelId);
        if (channel == null) {
            return;
        }
        channel.setChannelName(channelName);
        channelDao.update(channel);
        AlarmSyncUtil.refreshChat(channel.getDeviceChannelId(), 0, AlarmSyncUtil.ChatRefreshType.ORIGIN_ONLY);
        // For an IPC parent the parent device record is renamed as well, giving it the same name
        // as the channel.
        if (DeviceType.isIpc(parentDeviceType)) {
            DeviceDao deviceDao = AppDatabase.getInstance().deviceDao();
            Device device = deviceDao.load(parentDeviceId);
            if (device == null) {
                return;
            }
            device.setDeviceName(channelName);
            deviceDao.update(device);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null result intent is ignored, even with RESULT_OK, because the new name comes from
        // it.
        if (intent == null) {
            return;
        }
        if (requestCode == 100 && resultCode == RESULT_OK) {
            channelName = intent.getStringExtra("content_text");
            saveChannelName();
        }
    }

    @SingleClick(isForwardAllowed = true)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_edit_name) {
            onEditNameClick();
        } else {
            // Clicks on any other view, such as the firmware controls, are handled by the base
            // class.
            super.onClick(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDeviceInfo();
    }

    /**
     * Status polling starts from a clean state: a status query left over from an earlier screen
     * is dropped.
     */
    public final void initProgressRunnable() {
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onStop() {
        // Removing the callback stops status polling once the screen is hidden; onResume starts it
        // again through loadDeviceInfo.
        handler.removeCallbacks(refreshRunnable);
        super.onStop();
    }

    @Override
    public void startDeviceUpgrade(boolean isForced) {
        // Set before the request so startFirmwareUpgrade rejects repeats. The operation-result
        // observer clears it on every failure path.
        isUpgrading = true;
        DevInfoBean devInfoBean = new DevInfoBean();
        // The request body carries only the parent device id; the channel goes as the separate id
        // argument, chosen by getChannelIdForRequest.
        devInfoBean.setDeviceId(parentDeviceId);
        viewModel.updateFirmware(isForced, getChannelIdForRequest(), devInfoBean, checkBean);
    }

    @Override
    public boolean isUpgradeRetryRequired() {
        // The same channelState rule as renaming: only state 1 reaches the update dialog in
        // startFirmwareUpgrade, and other states get the offline dialog.
        return channelState == 1;
    }
}
