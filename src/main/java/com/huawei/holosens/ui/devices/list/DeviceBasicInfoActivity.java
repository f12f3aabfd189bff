/*
 * Shows one device's details from the DevInfoBean passed under "dev_info_bean" and handles the
 * actions on them: renaming, firmware checks and upgrades with status polling, the device
 * password, the SD card, SIP info and copying the serial. onCreate must run initView, parseIntent
 * and observeData in that order, because parsing fills the views and observeData picks its
 * observers by connect type. Connect type 1 devices read and write settings through
 * SendCmdInterfaceUtils, while type 2 renames and SIP go through DeviceBasicInfoViewModel. Request
 * callbacks share one loading dialog, which tryDismissLoading closes once finishedLoadCount
 * reaches the current threshold.
 */
package com.huawei.holosens.ui.devices.list;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.EditContentActivity;
import com.huawei.holosens.ui.devices.ParameterEditActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModel;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModelFactory;
import com.huawei.holosens.ui.devices.channel.DeviceCharacteristicActivity;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceCharacteristic;
import com.huawei.holosens.ui.devices.list.data.model.DevicePasswordBean;
import com.huawei.holosens.ui.devices.list.data.model.HwDeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.OsdBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.devices.list.data.model.UpgradeStatus;
import com.huawei.holosens.ui.devices.list.view.SIPInfoDialog;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.UpdateDeviceDialog;
import com.huawei.holosens.utils.APKVersionCodeUtils;
import com.huawei.holosens.utils.AlarmSyncUtil;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Serves as the click listener for most rows itself and dispatches by view id in onClick; the
 * characteristics row and the copy bubble have their own listener classes.
 */
public class DeviceBasicInfoActivity extends BaseActivity {
    /**
     * Request code for EditContentActivity; onActivityResult reads the new name only for this code
     * together with RESULT_OK.
     */
    private static final int REQUEST_CODE_MODIFY_NAME = 1;
    /**
     * Passed to SetDevicePasswordActivity.startAction; a RESULT_OK for it re-requests the password
     * status.
     */
    private static final int SET_DEVICE_PASSWORD = 100;
    /**
     * Codes for setVersion. 1 shows the new-version badge, 2 the updating label and 3 the retry
     * row; 0 or any other value gives the up-to-date state.
     */
    private static final int VERSION_STATUS_NO_UPDATE = 0;
    private static final int VERSION_STATUS_NEED_UPDATE = 1;
    private static final int VERSION_STATUS_UPDATING = 2;
    private static final int VERSION_STATUS_FAILURE = 3;
    private DeviceBasicInfoViewModel viewModel;
    private ChannelBaseInfoViewModel mChannelViewModel;
    // 设备号
    private TextView mSN;
    // 设备型号
    private TextView mModel;

    private TextView mManufacture;
    // 设备类型
    private TextView mDeviceType;
    // 固件版本
    private TextView mFirmware;
    // 协议
    private TextView mProtocol;
    // 固件状态、升级
    private TextView mFirmwareStatus;
    private TextView mDeviceName;
    private TextView mSNLabel;
    // mac地址
    private TextView mTvMAC;

    /**
     * Created on the first explainDialog call and reused afterwards; its button listener is set
     * only at creation.
     */
    private NewTipDialog mNewTipDialog;
    // 编码方式
    private TextView mTvEncoding;
    /**
     * Set by parseIntent. When the extra is absent, it becomes a fresh DevInfoBean and the
     * activity finishes.
     */
    private DevInfoBean mDevInfo;
    /**
     * Filled by getCMDDeviceInfo. setDeviceInfo changes its name and sends the whole object back,
     * and it refuses to rename while this field is null.
     */
    private HwDeviceInfo hwDeviceInfo;
    /**
     * Filled by getOsd for connect type 1 IPCs only; setOsd edits its first attr entry.
     */
    private OsdBean osdBean;
    /**
     * Read from LocalStore in onCreate before parseIntent, so the command requests started there
     * already carry it.
     */
    private String enterPriseId;
    /**
     * A single TipDialog shared by showTipDialog, showExitTipDialog and showDeviceOfflineDialog;
     * each call reconfigures it and replaces the previous click listener.
     */
    private TipDialog tipDialog;
    /**
     * Built lazily by tryUpdate through initUpdateDialog and reused for later upgrade prompts.
     */
    private UpdateDeviceDialog updateDialog;
    // 是否需要更新
    private boolean isNeedUpdate;
    // 是否正在升级
    private boolean isUpdating = false;

    private SIPInfoDialog sipInfoDialog;
    // 当前需要更新的信息
    private UpdateCheckBean.CheckBean mCurrentCheckBean;
    /**
     * The latest status from queryUpgradeStatus. It is assigned only in observeUpdateStatus, and
     * only when the response carries an overall status; isMainVersionSuccess reads its list.
     */
    private UpgradeStatus upgradeStatus;
    /**
     * 是否是分享设备
     */
    private boolean isShared;
    /**
     * Set just before a rename request so tryDismissLoading applies the rename thresholds;
     * needDismissWhenSubsequentLoad clears it once a threshold is met.
     */
    private boolean isModifyName;
    /**
     * Holds the name being applied. handleModifyNameSuccess writes it to the view, mDevInfo and
     * the database; that method and setOsd's callback reset it to null.
     */
    private String newName;
    private ImageView ivFirmwareRight;
    /**
     * Channel argument for OSD reads and writes, and for the local channel row renamed in
     * handleModifyNameSuccess.
     */
    private final String defaultChannelId = "0";
    /**
     * Channel argument for version checks, upgrade status queries, firmware updates, and
     * device-info reads and writes.
     */
    private final String defaultChannelIdForUpgrade = "-1";
    // 设备名称最多显示的长度
    private final int deviceNameMaxDisplayLength = 26;

    private LinearLayout llUpgradeFailed;
    private TextView tvFirmwareUpdating;

    // 设备类型
    private RelativeLayout rlDeviceType;
    // 厂家
    private RelativeLayout rlManufacture;
    /**
     * 设备是否支持上报升级进度
     */
    private boolean isSupportReportUpgrade = false;

    /**
     * device model
     */
    private RelativeLayout mRlModel;
    /**
     * firmware container
     */
    private RelativeLayout mFirmwareLayout;
    /**
     * mac container
     */
    private RelativeLayout mRlMAC;
    /**
     * sip container
     */
    private RelativeLayout mRlSIP;
    /**
     * encoding container
     */
    private RelativeLayout mRlEncoding;
    /**
     * device name
     */
    private RelativeLayout mDeviceNameRl;
    /**
     * device characteristics
     */
    private RelativeLayout mRlDeviceCharacteristics;

    private RelativeLayout mRlDevicePasswordElement;

    private TextView devicePassword;

    private TextView devicePasswordStatus;

    private ImageView ivNameRightArrow;

    private RelativeLayout mRlSN;

    private BubblePopupWindow mPopupWindow;
    private BubbleLinearLayout mBllBubbleCopy;
    private RelativeLayout mRlSDCard;

    /**
     * Counts tracked callbacks since the loading dialog last closed; tryDismissLoading increments
     * it and resets it to 0 when it dismisses the dialog.
     */
    private int finishedLoadCount = 0;
    /**
     * False until the first dismissal. parseIntent sets it to true at once for devices that are
     * not connect type 1. It decides between the initial and the later thresholds.
     */
    private boolean isInitLoaded = false;
    /**
     * True for connect type 1; set in parseIntent.
     */
    private boolean isHoloDevice;
    /**
     * Set in prepareDataForModifyHoloName for connect type 1 IPCs; it raises the initial loading
     * threshold from 3 to 4.
     */
    private boolean isHoloIPC;

    /**
     * onCreate
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_basic_info);
        setTopBarView();
        // Read before parseIntent because getOsd and getCMDDeviceInfo, which start from there,
        // pass the enterprise id.
        enterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        // The views must exist before initBubbleWindow and parseIntent, which attach listeners and
        // fill in text.
        initView();
        initBubbleWindow();
        parseIntent();
        initEvent();
        // Needs mDevInfo from parseIntent to choose observers by connect type. It also creates the
        // view models that the two checks below use.
        observeData();
        // Re-enables the upgrade exit prompt after the app's version code changes.
        updateShowExitDialogFlag();
        checkDevicePassword();
        checkDeviceCharacteristic();
    }

    /**
     * Only connect type 1 devices request characteristics by model. The observer in observeData
     * reveals the row, and this request does not touch the loading counter.
     */
    private void checkDeviceCharacteristic() {
        if (mDevInfo.getConnectType() == 1) {
            viewModel.getDeviceCharacteristicDetail(mDevInfo.getModel());
        }
    }

    /**
     * Shows the password row only for an online, unshared connect type 1 IPC. Both branches call
     * tryDismissLoading exactly once, either immediately or from the callback, so the initial
     * count stays predictable.
     */
    private void checkDevicePassword() {
        if (mDevInfo.getConnectType() == 1 && mDevInfo.getDeviceState().equals("ONLINE") && DeviceType.isIpc(mDevInfo.getDeviceType())
                && !isShared) {
            // The observer is registered before the request so it sees the first response. It
            // stays attached, so the re-request from onActivityResult after a password is set
            // reuses it.
            viewModel.getDevicePasswordStatus().observe(this, new Observer<ResponseData<DevicePasswordBean>>() {
                @Override
                public void onChanged(ResponseData<DevicePasswordBean> devicePasswordBeanResponseData) {
                    // With code 1000, state SET labels the row as the device password with a
                    // not-set status, and MODIFY labels it for changing the password. Any other
                    // state is only logged, but the row is still shown.
                    if (devicePasswordBeanResponseData.getCode() == 1000) {
                        if (devicePasswordBeanResponseData.getData().getSecurityKeyState().equals("SET")) {
                            devicePassword.setText(getString(R.string.device_password));
                            devicePasswordStatus.setText(getString(R.string.not_setting));
                        } else if (devicePasswordBeanResponseData.getData().getSecurityKeyState().equals("MODIFY")) {
                            devicePassword.setText(getString(R.string.modify_device_password));
                            devicePasswordStatus.setText(getString(R.string.empty));
                        } else {
                            Timber.d("caught other device status");
                        }
                        mRlDevicePasswordElement.setVisibility(View.VISIBLE);
                    } else {
                        // Any response code other than 1000 hides the row.
                        mRlDevicePasswordElement.setVisibility(View.GONE);
                    }
                    tryDismissLoading();
                }
            });
            viewModel.requestDevicePasswordStatus("", "", mDevInfo.getDeviceId(), 0);
        } else {
            tryDismissLoading();
            mRlDevicePasswordElement.setVisibility(View.GONE);
        }
    }

    /**
     * Called on every onResume. Connect type 2 returns at once. A connect type 1 IPC opens the
     * loading dialog and uses the status query when it supports upgrade reports, or a plain
     * version check otherwise. An NVR gets the version check without the dialog.
     */
    private void checkHoloDeviceUpdate() {
        if (mDevInfo.getConnectType() == 2) {
            return;
        }

        // Connect types other than 1 and 2 pass through this test and request nothing.
        boolean isHoloDevice = mDevInfo.getConnectType() == 1;
        if (isHoloDevice) {
            // ipc
            if (DeviceType.isIpc(mDevInfo.getDeviceType())) {
                loading(true);
                if (isSupportReportUpgrade) {
                    viewModel.queryUpgradeStatus(mDevInfo.getDeviceId(), defaultChannelIdForUpgrade);
                } else {
                    viewModel.checkVersionUpdate(mDevInfo.getDeviceId(), defaultChannelIdForUpgrade);
                }
            } else if (DeviceType.isNvr(mDevInfo.getDeviceType())) {
                viewModel.checkVersionUpdate(mDevInfo.getDeviceId(), defaultChannelIdForUpgrade);
            }
        }
    }

    /**
     * 显示几个常规信息
     */
    private void displayInfo() {
        // GB28181 devices relabel the serial as a device id and show the SIP row, leaving the
        // model, firmware and MAC rows as the layout has them. Other devices reveal those three
        // rows and fill them in.
        if (mDevInfo.isGB28181Device()) {
            mSNLabel.setText(R.string.scan_camera_add_manual_device_id);
            mRlSIP.setVisibility(View.VISIBLE);
            mProtocol.setText("国标协议");
            // An offline GB28181 device gets an arrow on the serial. This matches onClick, where
            // tapping rl_sn then opens ParameterEditActivity.
            if ("OFFLINE".equalsIgnoreCase(mDevInfo.getDeviceState())) {
                Drawable right = getDrawable(R.mipmap.icon_right_1);
                // setCompoundDrawables draws nothing without bounds, so the bounds are first set
                // to the drawable's minimum size.
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                mSN.setCompoundDrawables(null, null, right, null);
            }
        } else {
            mRlModel.setVisibility(View.VISIBLE);
            mFirmwareLayout.setVisibility(View.VISIBLE);
            mRlMAC.setVisibility(View.VISIBLE);
            mModel.setText(mDevInfo.getModel());
            mProtocol.setText("好望协议");
            mFirmware.setText(mDevInfo.getFirmware());
            mTvMAC.setText(mDevInfo.getMac());
        }
        mDeviceName.setText(mDevInfo.getDeviceName());
        mSN.setText(mDevInfo.getDeviceId());
        mDeviceType.setText(mDevInfo.getDeviceType());
        mManufacture.setText(mDevInfo.getManufacture());

        // Unregistered devices hide the type and manufacturer rows; all other states show them.
        if (isDeviceUnRegistered()) {
            rlDeviceType.setVisibility(View.GONE);
            rlManufacture.setVisibility(View.GONE);
        } else {
            rlDeviceType.setVisibility(View.VISIBLE);
            rlManufacture.setVisibility(View.VISIBLE);
        }

        // The arrow is hidden because modifyName returns early for shared devices, so they cannot
        // be renamed.
        if (isShared) {
            ivNameRightArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the isNeedUpdate flag from the last successful check onto the two idle firmware states.
     */
    private void displayVersionUpdateInfo() {
        if (isNeedUpdate) {
            setVersion(VERSION_STATUS_NEED_UPDATE);
        } else {
            setVersion(VERSION_STATUS_NO_UPDATE);
        }
    }

    /**
     * Most rows route to this activity's onClick by view id. The characteristics row goes through
     * DeviceCharacteristicsClickListener, which tracks and filters repeat taps before calling
     * handlerDeviceCharacteristics.
     */
    private void initEvent() {
        mDeviceNameRl.setOnClickListener(this);
        mFirmwareStatus.setOnClickListener(this);
        llUpgradeFailed.setOnClickListener(this);
        findViewById(R.id.iv_encoding_help).setOnClickListener(this);
        mRlSIP.setOnClickListener(this);
        mTvEncoding.setOnClickListener(this);
        mRlSN.setOnClickListener(this);
        mFirmwareLayout.setOnClickListener(this);
        mRlDevicePasswordElement.setOnClickListener(this);
        mRlSDCard.setOnClickListener(this);
        mRlDeviceCharacteristics.setOnClickListener(new DeviceCharacteristicsClickListener(this));
    }

    /**
     * 切换界面设备特征
     */
    final void handlerDeviceCharacteristics() {
        Intent intent = new Intent(DeviceBasicInfoActivity.this, DeviceCharacteristicActivity.class);
        // Sends the text currently shown in the type and model views, so the extras carry whatever
        // displayInfo put there.
        intent.putExtra("parent_device_type", mDeviceType.getText());
        intent.putExtra("model", mModel.getText());
        startActivity(intent);
    }

    /**
     * A long press on the serial row opens a bubble pointing down at it and tints the serial.
     * Tapping the bubble copies through CopySnClickListener, and any dismissal restores the white
     * background.
     */
    private void initBubbleWindow() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Inflated without a parent, so the minimum size and background are set in code.
        BubbleLinearLayout rootView = (BubbleLinearLayout) inflater.inflate(R.layout.bubble_device_detail_copy, null);
        rootView.setMinimumHeight(ScreenUtils.dip2px(57f));
        rootView.setMinimumWidth(ScreenUtils.dip2px(120f));
        rootView.setBackgroundResource(R.color.black_363636);
        mBllBubbleCopy = rootView.findViewById(R.id.bll_bubble_copy);
        mPopupWindow = new BubblePopupWindow(rootView, rootView);
        mPopupWindow.setCancelOnTouchOutside(true);
        mPopupWindow.setClippingEnabled(false);
        mRlSN.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mPopupWindow.showArrowTo(v, BubbleStyle.ArrowDirection.Down);
                mSN.setBackgroundColor(getColor(R.color.transparent_blue_4));
                // Returning true consumes the long press, so the row's ordinary click handler does
                // not also fire.
                return true;
            }
        });
        mBllBubbleCopy.setOnClickListener(new CopySnClickListener(this));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mSN.setBackgroundColor(getColor(R.color.white));
            }
        });
    }

    /**
     * Copies the serial view's current text under the label "Label" and confirms with a toast.
     * Dismissing the bubble then triggers its listener, which resets the highlight.
     */
    final void copyDeviceSn() {
        ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("Label", mSN.getText().toString());
        clip.setPrimaryClip(data);
        ToastUtils.show(this, getString(R.string.copy_success));
        mPopupWindow.dismiss();
    }

    /**
     * Confirming the update dialog opens a second tip prompt. Only that prompt's positive button
     * calls doUpdate(false); a retry from the failed row passes isMainVersionSuccess() instead.
     */
    private void initUpdateDialog() {
        updateDialog = new UpdateDeviceDialog(mActivity, R.layout.dialog_device_update);
        updateDialog.setOnClickBottomListener(new UpdateDeviceDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                updateDialog.dismiss();
                showTipDialog(getString(R.string.cloudsee_dialog_kindly_tip_1), getString(
                        R.string.device_upgrade_tips), getString(R.string.start_upgrade), false,
                        new TipDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                tipDialog.dismiss();
                                doUpdate(false);
                            }

                            @Override
                            public void onNegativeClick() {
                                tipDialog.dismiss();
                            }
                        });
            }

            @Override
            public void onNegtiveClick() {
                updateDialog.dismiss();
            }
        });
    }

    /**
     * Opens the loading dialog directly. observeSDCard closes it with dismissLoading, so this
     * request never changes finishedLoadCount.
     */
    private void getSdCardInfo(String deviceId, int channelId) {
        loading(false);
        mChannelViewModel.requestHoloChannelInfo(deviceId, String.valueOf(channelId));
    }

    /**
     * The view models are created here, so anything that uses viewModel or mChannelViewModel must
     * run after this point in onCreate.
     */
    private void observeData() {
        viewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory()).get(DeviceBasicInfoViewModel.class);
        mChannelViewModel = new ViewModelProvider(this, new ChannelBaseInfoViewModelFactory()).get(ChannelBaseInfoViewModel.class);
        observeUpgradeDetailStr();
        observeUpdateResult();
        observeSDCard();
        // Connect type 2 gets the GB rename and SIP observers; every other type gets the
        // version-check and upgrade-status observers instead.
        if (mDevInfo.getConnectType() == 2) {
            observeEditGBDeviceNameResult();
            observeSIPInfo();
        } else {
            observeUpdateCheckResult();
            observeUpdateStatus();
        }
        viewModel.getDeviceCharacteristicResponse().observe(this, devicePasswordBeanResponseData -> {
            // A 1000 response with characteristic data reveals the row, and 1000 without data
            // leaves it as it was. Any other code shows the ErrorUtil message in a toast.
            if (devicePasswordBeanResponseData != null && devicePasswordBeanResponseData.getCode() == 1000) {
                DeviceCharacteristic deviceCharacteristic = devicePasswordBeanResponseData.getData();
                if (deviceCharacteristic != null) {
                    mRlDeviceCharacteristics.setVisibility(View.VISIBLE);
                }
            } else {
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(devicePasswordBeanResponseData.getCode()));
            }
        });
    }

    private void observeSDCard() {
        mChannelViewModel.getHoloChannelInfo().observe(this, new Observer<ResponseData<HoloChannelInfo>>() {
            @Override
            public void onChanged(ResponseData<HoloChannelInfo> holoChannelInfoResponseData) {
                // Closes the loading opened by getSdCardInfo before branching on the result.
                DeviceBasicInfoActivity.this.dismissLoading();
                if (holoChannelInfoResponseData.getCode() != 1000) {
                    // IVM error codes are checked first. A general code shows a toast only when
                    // ErrorUtil.checkError accepts it.
                    if (ErrorUtil.INSTANCE.checkIVMError(holoChannelInfoResponseData.getErrorCode())) {
                        ToastUtils.show(DeviceBasicInfoActivity.this.mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(
                                holoChannelInfoResponseData.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.checkError(holoChannelInfoResponseData.getCode())) {
                        ToastUtils.show(DeviceBasicInfoActivity.this.mActivity, ErrorUtil.INSTANCE.getErrorMsg(holoChannelInfoResponseData.getCode()));
                    }
                } else {
                    // Storage statuses 2 and -1 get the no-card dialog. Any other status opens
                    // SdCardActivity with the device id, channel 0 and that status.
                    if (holoChannelInfoResponseData.getData().getStorageCardStatus() == 2 || holoChannelInfoResponseData.getData().getStorageCardStatus()
                            == -1) {
                        TipDialog dialog = new TipDialog(mActivity);
                        dialog.setTitle(getResources().getString(R.string.no_sd_card))
                                .setMessage(getResources().getString(R.string.no_sd_card_tip))
                                .setPositive(getResources().getString(R.string.I_know))
                                .setPositiveResId(getColor(R.color.black)).setSingle(true)
                                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onNegativeClick() {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        Intent intent = new Intent(mActivity, SdCardActivity.class);
                        intent.putExtra("device_id", mDevInfo.getDeviceId());
                        intent.putExtra("channel_id", 0);
                        intent.putExtra("sd_card_info", holoChannelInfoResponseData.getData().getStorageCardStatus());
                        startActivity(intent);

                    }
                }
            }
        });
    }

    private void observeEditGBDeviceNameResult() {
        viewModel.getEditGB28181DeviceResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                // A null or non-1000 response shows a toast through processRequestError. Either
                // way, one load is counted, which meets the rename threshold of 1 for a connect
                // type 2 device.
                if (responseData == null || responseData.getCode() != 1000) {
                    processRequestError(responseData);
                } else {
                    handleModifyNameSuccess();
                }
                tryDismissLoading();
            }
        });
    }

    private void observeSIPInfo() {
        viewModel.getSIPInfo().observe(this, new Observer<ResponseData<SIPInfoBean>>() {
            @Override
            public void onChanged(ResponseData<SIPInfoBean> responseData) {
                if (responseData == null || responseData.getCode() != 1000) {
                    processRequestError(responseData);
                } else {
                    showSipInfoDialog(responseData.getData());
                }
                // Calls dismissLoading directly to match the loading(false) from the rl_sip click,
                // so the counter is bypassed.
                dismissLoading();
            }
        });
    }

    private void observeUpdateCheckResult() {
        viewModel.getUpdateCheckResult().observe(this, new Observer<ResponseData<CmdResult<UpdateCheckBean>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<UpdateCheckBean>> responseData) {
                // An error response only shows a toast and leaves the firmware display unchanged,
                // but it still counts one load.
                if (responseData == null || responseData.getCode() != 1000) {
                    processRequestError(responseData);
                } else {
                    // No data, or an empty package list, means no update. Otherwise isNeedUpdate
                    // picks the package and sets mCurrentCheckBean.
                    if (responseData.getData() == null) {
                        isNeedUpdate = false;
                    } else {
                        List<UpdateCheckBean.CheckBean> packages = responseData.getData().getResult().getPackages();
                        if (packages == null || packages.size() == 0) {
                            isNeedUpdate = false;
                        } else {
                            isNeedUpdate = isNeedUpdate(packages);
                        }
                    }
                    displayVersionUpdateInfo();
                }
                tryDismissLoading();
            }
        });
    }

    /**
     * Returns at the first package with filetype 0 and need_update set, and stores it in
     * mCurrentCheckBean. For [filetype 1 needing an update, filetype 0 needing an update], the
     * second one is chosen. With no match, mCurrentCheckBean keeps its earlier value.
     */
    private boolean isNeedUpdate(List<UpdateCheckBean.CheckBean> list) {
        for (int i = 0; i < list.size(); i++) {
            UpdateCheckBean.CheckBean checkBean = list.get(i);
            // 固件升级判断
            if (checkBean.getFiletype() == 0 && checkBean.isNeed_update()) {
                mCurrentCheckBean = checkBean;
                return true;
            }
        }
        return false;
    }

    private void observeUpgradeDetailStr() {
        viewModel.getUpgradeDetailStr().observe(this, responseData -> {
            // The detail request comes from handleFirmwareClick. On success, mCurrentCheckBean's
            // version and the upgrade content text feed tryUpdate's confirmation dialog.
            if (responseData == null || responseData.getCode() != 1000) {
                processRequestError(responseData);
            } else {
                tryUpdate(mCurrentCheckBean.getVersion(), responseData.getData().getUpgradeContent());
            }
            dismissLoading();
        });
    }

    private void observeUpdateStatus() {
        viewModel.getUpdateStatus().observe(this, new Observer<ResponseData<UpgradeStatus>>() {
            @Override
            public void onChanged(ResponseData<UpgradeStatus> upgradeStateResponseData) {
                // Without an overall status, the code falls back to checkVersionUpdate, whose
                // result then updates the display and counts the load.
                if (upgradeStateResponseData == null || upgradeStateResponseData.getData() == null ||
                        TextUtils.isEmpty(upgradeStateResponseData.getData().getOverallUpgradeStatus())) {
                    // 查询接口查不到当前升级状态，直接走原来的逻辑
                    viewModel.checkVersionUpdate(mDevInfo.getDeviceId(), defaultChannelIdForUpgrade);
                    return;
                }

                upgradeStatus = upgradeStateResponseData.getData();
                // While upgrading, the display switches to the updating state and
                // mUpdateProgressRunnable is posted 5000L later. It re-queries, which lands back
                // here, so polling continues until the status changes or onStop removes the
                // callback.
                if (UpgradeStatus.isUpgrading(upgradeStatus.getOverallUpgradeStatus())) {
                    // 升级中状态
                    setVersion(VERSION_STATUS_UPDATING);
                    tryDismissLoading();
                    handler.postDelayed(mUpdateProgressRunnable, 5000L);
                } else if (UpgradeStatus.isFailure(upgradeStatus.getOverallUpgradeStatus()) && isMainVersionSuccess()) {
                    // 升级失败状态(主固件升级成功的前提下)
                    setVersion(VERSION_STATUS_FAILURE);
                    // The retry row appears only for a failure that comes with a successful
                    // filetype 0 entry. A failure without one goes on to the remaining branches.
                    tryDismissLoading();
                } else if (UpgradeStatus.isSuccess(upgradeStatus.getOverallUpgradeStatus())) {
                    // 升级成功状态
                    setVersion(VERSION_STATUS_NO_UPDATE);
                    // Success resets the display and then runs a fresh version check, so a further
                    // pending package can still be offered.
                    viewModel.checkVersionUpdate(mDevInfo.getDeviceId(), defaultChannelIdForUpgrade);
                } else {
                    // 其他所有状态直接走原来的逻辑
                    viewModel.checkVersionUpdate(mDevInfo.getDeviceId(), defaultChannelIdForUpgrade);
                }
            }
        });
    }

    /**
     * Handles the updateFirmware result started by doUpdate. Every path except the accepted one
     * clears isUpdating, which doUpdate set before sending.
     */
    private void observeUpdateResult() {
        viewModel.getUpdateResult().observe(this, new Observer<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<Object>> responseData) {
                dismissLoading();
                if (responseData != null && responseData.getCode() == 1000) {
                    if (responseData.getData() == null) {
                        isUpdating = false;
                        ToastUtils.show(mActivity, R.string.opration_fail);
                        return;
                    }
                    // A CmdResult error object with code 0 counts as accepted. Progress polling
                    // starts only when the device supports upgrade reports.
                    if (responseData.getData().getError() != null && responseData.getData().getError().getErrorCode()
                            == 0) {
                        ToastUtils.show(mActivity, R.string.opration_success);
                        // 更新状态
                        setVersion(VERSION_STATUS_UPDATING);
                        // 更新中，开始轮询更新进度
                        if (isSupportReportUpgrade) {
                            handler.postDelayed(mUpdateProgressRunnable, 5000L);
                        }
                    } else {
                        // A failure is matched first on the error object's code and then on the
                        // CmdResult code, and code 3208 shows the offline dialog. Any code
                        // DevErrorUtil does not recognise gets the generic failure toast.
                        if (responseData.getData().getError() != null && DevErrorUtil.INSTANCE.checkError(
                                responseData.getData().getError().getErrorCode())) {
                            isUpdating = false;
                            ToastUtils.show(mActivity, DevErrorUtil.INSTANCE.getErrorValue(
                                    responseData.getData().getError().getErrorCode()));
                        } else if (DevErrorUtil.INSTANCE.checkError(responseData.getData().getCode())) {
                            isUpdating = false;
                            if (responseData.getData().getCode() == 3208) {
                                showDeviceOfflineDialog();
                            } else {
                                ToastUtils.show(mActivity, DevErrorUtil.INSTANCE.getErrorValue(responseData.getData().getCode()));
                            }
                        } else {
                            isUpdating = false;
                            ToastUtils.show(mActivity, R.string.opration_fail);
                        }
                    }
                } else {
                    isUpdating = false;
                    processRequestError(responseData);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Mirrors onBackPressed: while an upgrade is in progress, the exit prompt appears
            // unless the user has opted out.
            case R.id.event_track_fl_left:
                if (isUpdating && LocalStore.INSTANCE.getBoolean("is_show_upgrading_exit_dialog", true)) {
                    showExitTipDialog();
                } else {
                    finish();
                }
                break;

            case R.id.rl_device_name:
                modifyName();
                break;

            case R.id.rl_sn:
                // Only an offline GB28181 device opens parameter editing here. For other devices a
                // short tap on the serial row does nothing; the long press is handled in
                // initBubbleWindow.
                if (mDevInfo.isGB28181Device() && "OFFLINE".equalsIgnoreCase(mDevInfo.getDeviceState())) {
                    Intent intent = new Intent(mActivity, ParameterEditActivity.class);
                    intent.putExtra("device_id", mDevInfo.getDeviceId());
                    intent.putExtra("device_name", mDevInfo.getDeviceName());
                    startActivity(intent);
                }
                break;

            case R.id.rl_firmware:
            case R.id.tv_firmware_status:
                // 升级逻辑
                handleFirmwareClick();
                break;

            case R.id.rl_sip:
                // The result goes to observeSIPInfo, which is registered only for connect type 2
                // and closes this loading directly.
                loading(false);
                viewModel.requestSIPInfo(mDevInfo.getDeviceId());
                break;

            case R.id.rl_device_password_element:
                SetDevicePasswordActivity.startAction(mActivity, mDevInfo.getDeviceId(), SET_DEVICE_PASSWORD);
                break;

            case R.id.rl_sd_card:
                getSdCardInfo(mDevInfo.getDeviceId(), 0);
                break;

            case R.id.ll_upgrade_failed:
                // A retry is offered only while the device is online. isMainVersionSuccess decides
                // the isMainVersion flag passed to doUpdate.
                if (isDeviceOnline()) {
                    // 升级失败后重试升级
                    Timber.d("device upgrade retry start");
                    doUpdate(isMainVersionSuccess());
                } else {
                    showDeviceOfflineDialog();
                }
                break;
            case R.id.iv_encoding_help:
                explainDialog(getString(R.string.connect_code_explain_title), getString(R.string.connect_code_tip));
                break;
            default:
                break;
        }
    }

    /**
     * 升级逻辑
     */
    private void handleFirmwareClick() {
        // The checks run in order: an upgrade in progress, a pending package, then sharing, role
        // and online state. A click here only requests the upgrade details;
        // observeUpgradeDetailStr then continues to tryUpdate.
        if (isUpdating) {
            ToastUtils.show(mActivity, R.string.firmware_updating);
        } else if (isNeedUpdate && mCurrentCheckBean != null) {
            if (isShared) {
                explainDialog(getString(R.string.shared_device_upgrade_tip_title),
                        getString(R.string.shared_device_upgrade_tip_content));
                return;
            }
            // A user type of 1 without the enterprise manager flag cannot upgrade, and the click
            // is ignored without a message.
            int roleType = LocalStore.INSTANCE.getInt("user_type");
            boolean isManage = LocalStore.INSTANCE.getBoolean("enterprise_role_manager");
            if (roleType == 1 && !isManage) {
                return;
            }

            if (isDeviceOnline()) {
                Timber.d("device upgrade start");
                viewModel.getFirmwareUpgradeDetail(mDevInfo.getModel(), mCurrentCheckBean.getVersion());
            } else {
                showDeviceOfflineDialog();
            }
        } else {
            ToastUtils.show(mActivity, R.string.current_version_is_up_to_date);
        }
    }

    private void processRequestError(ResponseData responseData) {
        // Null responses are dropped; any other response is passed to showToast.
        if (responseData == null) {
            return;
        }
        showToast(responseData);
    }

    private void tryUpdate(String version, String strVersion) {
        // Checks isUpdating and the pending package again because the detail response arrives
        // later, when either may have changed. version becomes the dialog's target version and
        // strVersion its message.
        if (isUpdating) {
            ToastUtils.show(mActivity, R.string.firmware_updating);
        } else if (mCurrentCheckBean != null && mCurrentCheckBean.isNeed_update()) {
            // 只有设备在线才能更新
            if (isDeviceOnline()) {
                if (updateDialog == null) {
                    initUpdateDialog();
                }
                updateDialog.setMessage(strVersion).setVersion(version).setSingle(false).show();
            } else {
                showDeviceOfflineDialog();
            }
        } else {
            ToastUtils.show(mActivity, R.string.current_is_new_version);
        }
    }

    /**
     * 设备是否在线
     *
     * @return 设备是否在线
     */
    public boolean isDeviceOnline() {
        // The comparison ignores case, so "online" also counts, and a null state gives false
        // instead of throwing.
        return "ONLINE".equalsIgnoreCase(mDevInfo.getDeviceState());
    }

    private boolean isDeviceUnRegistered() {
        return "UNREGISTERED".equalsIgnoreCase(mDevInfo.getDeviceState());
    }

    public void showDeviceOfflineDialog() {
        // Reuses the shared tipDialog as a single-button notice whose button only dismisses it.
        showTipDialog(getString(R.string.dialog_device_offline_title), getString(R.string.dialog_device_offline_content),
                getString(R.string.connect_code_know), true, new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        tipDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
    }

    private void parseIntent() {
        Intent intent = getIntent();
        mDevInfo = (DevInfoBean) intent.getSerializableExtra("dev_info_bean");
        isShared = intent.getBooleanExtra("is_shared", false);
        // finish() only schedules closing, so after this return onCreate goes on with the
        // substituted empty bean.
        if (mDevInfo == null) {
            ToastUtils.show(this, R.string.param_error);
            mDevInfo = new DevInfoBean();
            finish();
            return;
        }

        List<String> abilityList = mDevInfo.getAbility();
        // The SD card row's visibility is set only when an ability list exists. It is shown for
        // IPC E or E50 models that have the sdcardformat ability, on devices that are not shared.
        if (abilityList != null && abilityList.size() != 0) {
            isSupportReportUpgrade = abilityList.contains("reportupgrade");
            boolean cardFormatAbility = abilityList.contains("sdcardformat");
            mRlSDCard.setVisibility(((DeviceType.isIpcE(mDevInfo.getModel()) || DeviceType.isIpcE50(mDevInfo.getModel())) && cardFormatAbility && !isShared)
                    ? View.VISIBLE : View.GONE);
        }

        // 显示设备的一些信息
        displayInfo();

        // connectType为1时是holo设备
        isHoloDevice = mDevInfo.getConnectType() == 1;
        // Connect type 1 opens the loading dialog and starts the initial command reads counted by
        // tryDismissLoading. Other types mark the initial load as done, so later callbacks use the
        // subsequent thresholds.
        if (isHoloDevice) {
            loading(false);
            prepareDataForModifyHoloName();
        } else {
            isInitLoaded = true;
        }
    }

    private void prepareDataForModifyHoloName() {
        // IPCs also read their OSD settings, which setDeviceInfo later renames. Setting isHoloIPC
        // raises the initial threshold to 4 instead of 3.
        if (DeviceType.isIpc(mDevInfo.getDeviceType())) {
            // 查询 osd 信息
            isHoloIPC = true;
            getOsd();
        }
        // 查询设备信息
        getCMDDeviceInfo();
    }

    private void getOsd() {
        LocalStore localStore = LocalStore.INSTANCE;
        int userType = localStore.getInt("user_type", 0);
        SendCmdInterfaceUtils.getInstanse().getOsdInfo(enterPriseId, mDevInfo.getDeviceId(), defaultChannelId, userType).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> responseData) {
                if (responseData.getCode() == 1000) {
                    if (responseData.getData() != null) {
                        Object result = responseData.getData().getResult();
                        // The result arrives as a plain Object, so it is serialised back to JSON
                        // and parsed as OsdBean to get a typed copy.
                        Gson gson = new Gson();
                        osdBean = gson.fromJson(gson.toJson(result), OsdBean.class);
                    }
                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.checkError(responseData.getCode())) {
                        ToastUtils.show(DeviceBasicInfoActivity.this, errorUtil.getErrorMsg(responseData.getCode()));
                    }
                }
                // Counted on both success and failure, so a failed read does not hold the loading
                // dialog open.
                tryDismissLoading();
            }
        });
    }

    private void getCMDDeviceInfo() {
        // 获取当前登录用户类型
        LocalStore localStore = LocalStore.INSTANCE;
        int userType = localStore.getInt("user_type", 0);
        SendCmdInterfaceUtils.getInstanse().getHWDeviceInfo(enterPriseId, mDevInfo.getDeviceId(), defaultChannelIdForUpgrade, userType).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> response) {
                if (response.getCode() == 1000) {
                    CmdResult<Object> responseData = response.getData();
                    if (responseData != null) {
                        Object result = responseData.getResult();
                        Gson gson = new Gson();
                        // Uses the same JSON round trip as getOsd to produce the HwDeviceInfo that
                        // setDeviceInfo later edits and resends.
                        hwDeviceInfo = gson.fromJson(gson.toJson(result), HwDeviceInfo.class);
                    }
                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.checkError(response.getCode())) {
                        ToastUtils.show(DeviceBasicInfoActivity.this, errorUtil.getErrorMsg(response.getCode()));
                    }
                }
                tryDismissLoading();
            }
        });
    }

    private void initView() {
        mDeviceNameRl =  findViewById(R.id.rl_device_name);
        mSN =  findViewById(R.id.tv_sn);
        mModel =  findViewById(R.id.tv_model);
        mProtocol =  findViewById(R.id.tv_protocol);
        mManufacture =  findViewById(R.id.tv_manufacture);

        mDeviceType =  findViewById(R.id.tv_type);
        mDeviceName =  findViewById(R.id.tv_device_name);
        mFirmwareLayout =  findViewById(R.id.rl_firmware);
        mFirmwareStatus =  findViewById(R.id.tv_firmware_status);
        ivFirmwareRight =  findViewById(R.id.iv_firmware_right);
        mFirmware =  findViewById(R.id.tv_firmware);
        tvFirmwareUpdating =  findViewById(R.id.tv_firmware_updating);
        llUpgradeFailed =  findViewById(R.id.ll_upgrade_failed);
        mRlEncoding = findViewById(R.id.rl_encoding);
        mRlModel = findViewById(R.id.rl_model);
        mRlMAC = findViewById(R.id.rl_mac);
        mRlSIP = findViewById(R.id.rl_sip);
        mTvEncoding = findViewById(R.id.tv_encoding);
        mTvMAC = findViewById(R.id.tv_mac);
        
        rlDeviceType = findViewById(R.id.rl_device_type);
        rlManufacture = findViewById(R.id.rl_manufacture);
        mSNLabel = findViewById(R.id.tv_sn_label);
        mRlSN = findViewById(R.id.rl_sn);
        mRlDeviceCharacteristics = findViewById(R.id.rl_device_characteristics);
        mRlDevicePasswordElement = findViewById(R.id.rl_device_password_element);
        mRlSDCard = findViewById(R.id.rl_sd_card);
        devicePassword = findViewById(R.id.tv_device_password);
        devicePasswordStatus = findViewById(R.id.tv_device_password_status);
        ivNameRightArrow = (ImageView) $(R.id.iv_icon_right);
    }

    private void doModifyName(String newName) {
        // Connect type 1 devices write the name through device info, plus OSD for IPCs; other
        // types use the GB28181 edit request.
        if (mDevInfo.getConnectType() == 1) {
            boolean isName = DeviceType.isIpc(mDevInfo.getDeviceType());
            setDeviceInfo(newName, isName);
        } else {
            modifyGB28181DeviceName(newName);
        }
    }

    private void modifyGB28181DeviceName(String newName) {
        loading(false);
        viewModel.editGB28181Device(mDevInfo.getDeviceId(), newName, null, null);
    }

    private void setDeviceInfo(final String name, final boolean isNeedSetOsd) {
        // Needs hwDeviceInfo from getCMDDeviceInfo; without it, a toast appears and no request or
        // loading starts. The cached object's name is changed before sending, so it keeps the new
        // name even if the write fails.
        if (hwDeviceInfo == null) {
            ToastUtils.show(this, getString(R.string.erro_20001));
            return;
        }
        loading(false);
        hwDeviceInfo.setName(name);
        // 获取当前登录用户类型
        LocalStore localStore = LocalStore.INSTANCE;
        int userType = localStore.getInt("user_type", 0);
        SendCmdInterfaceUtils.getInstanse().setHWDeviceInfo(enterPriseId, mDevInfo.getDeviceId(), defaultChannelIdForUpgrade,
                hwDeviceInfo, userType).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> response) {
                if (response.getCode() == 1000) {
                    // IPCs with OSD data chain into setOsd and keep the first attr's current
                    // name_enable. setOsd's callback then completes the rename and counts the
                    // load.
                    if (isNeedSetOsd && osdBean != null) {
                        setOsd(name, osdBean.getAttr().get(0).isName_enable());
                    } else {
                        handleModifyNameSuccess();
                        tryDismissLoading();
                    }
                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    // On failure, newName is cleared only when ErrorUtil recognises the code; both
                    // failure branches count one load.
                    if (errorUtil.checkError(response.getCode())) {
                        ToastUtils.show(DeviceBasicInfoActivity.this, errorUtil.getErrorMsg(response.getCode()));
                        newName = null;
                        tryDismissLoading();
                    } else {
                        tryDismissLoading();
                    }
                }
            }
        });
    }

    private void setOsd(final String name, boolean nameEnable) {
        if (osdBean == null) {
            // 不存在Osd
            return;
        }
        // Only the first attr entry is renamed. The OSD data read by getOsd is reused instead of
        // being fetched again.
        osdBean.getAttr().get(0).setName(name);
        osdBean.getAttr().get(0).setName_enable(nameEnable);
        // 获取当前登录用户类型
        LocalStore localStore = LocalStore.INSTANCE;
        int userType = localStore.getInt("user_type", 0);
        SendCmdInterfaceUtils.getInstanse().setOsdInfo(enterPriseId, mDevInfo.getDeviceId(), defaultChannelId, osdBean, userType).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> responseData) {
                if (responseData.getCode() == 1000) {
                    handleModifyNameSuccess();
                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.checkError(responseData.getCode())) {
                        ToastUtils.show(DeviceBasicInfoActivity.this, errorUtil.getErrorMsg(responseData.getCode()));
                    }
                }
                // Cleared after both success and failure; on success, handleModifyNameSuccess has
                // already used it.
                newName = null;
                tryDismissLoading();
            }
        });
    }

    private void jumpToEditContentActivity() {
        Intent intent = new Intent(this, EditContentActivity.class);
        intent.putExtra("content_text", mDevInfo.getDeviceName());
        intent.putExtra("title", getResources().getString(R.string.modify_name));
        // The editor gets the same limit that onActivityResult enforces again with
        // AppUtils.computeDisplayLength.
        intent.putExtra("max_display_length", deviceNameMaxDisplayLength);
        startActivityForResult(intent, REQUEST_CODE_MODIFY_NAME);
    }

    /**
     * onActivityResult
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 修改名称返回结果
        if (requestCode == REQUEST_CODE_MODIFY_NAME && resultCode == RESULT_OK && data != null) {
            // The checks run in order: empty, unchanged, more than 26 display units, then the
            // RegularUtil pattern. Each failure shows a toast and stops before any request is
            // sent.
            String name = data.getStringExtra("content_text");
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(mActivity, R.string.device_edit_name_empty_info);
                return;
            }

            if (name.equals(mDevInfo.getDeviceName())) {
                ToastUtils.show(mActivity, R.string.device_edit_name_same);
                return;
            }
            if (AppUtils.computeDisplayLength(name) > deviceNameMaxDisplayLength) {
                ToastUtils.show(mActivity, getString(R.string.device_name_tip));
                return;
            }
            if (!RegularUtil.checkDeviceName(name)) {
                ToastUtils.show(mActivity, getString(R.string.device_name_tip2));
                return;
            }

            // isModifyName is set before sending, so the loading counter applies the rename
            // thresholds to the callbacks that follow.
            isModifyName = true;
            newName = name;
            doModifyName(newName);
        } else if (requestCode == SET_DEVICE_PASSWORD && resultCode == RESULT_OK) {
            // Uses the same conditions as checkDevicePassword, so the re-request lands on the
            // observer registered there.
            if (mDevInfo.getConnectType() == 1 && mDevInfo.getDeviceState().equals("ONLINE") && DeviceType.isIpc(mDevInfo.getDeviceType())
                    && !isShared) {
                viewModel.requestDevicePasswordStatus("", "", mDevInfo.getDeviceId(), 0);
            }
        }
    }

    /**
     * Updates the view and mDevInfo before touching the local database. If the device row is
     * missing, or for IPCs the channel 0 row, it stops there. Otherwise both rows are renamed and
     * AlarmSyncUtil refreshes the chat for that channel. newName is reset on every exit.
     */
    private void handleModifyNameSuccess() {
        ToastUtils.show(this, getString(R.string.opration_success));
        mDeviceName.setText(newName);
        mDevInfo.setDeviceName(newName);
        DeviceDao deviceDao = AppDatabase.getInstance().getDeviceDao();
        Device device = deviceDao.load(mDevInfo.getDeviceId());
        if (device == null) {
            newName = null;
            return;
        }
        device.setDeviceName(newName);
        deviceDao.insert(device);
        if (DeviceType.isIpc(device.getDeviceType())) {
            ChannelDao channelDao = AppDatabase.getInstance().getChannelDao();
            Channel channel = channelDao.loadByDeviceAndChannelId(mDevInfo.getDeviceId(), defaultChannelId);
            if (channel == null) {
                newName = null;
                return;
            }
            channel.setChannelName(newName);
            channelDao.insert(channel);
            AlarmSyncUtil.refreshChat(channel.getDeviceChannelId(), 0, AlarmSyncUtil.ChatRefreshType.ORIGIN_ONLY);
        }
        newName = null;
    }

    /**
     * onBackPressed
     */
    @Override
    public void onBackPressed() {
        // 如果正在升级中，退出需要提示
        if (isUpdating && LocalStore.INSTANCE.getBoolean("is_show_upgrading_exit_dialog", true)) {
            // During an upgrade, leaving shows a prompt unless "is_show_upgrading_exit_dialog" has
            // been turned off; the prompt's positive button then finishes the activity.
            showExitTipDialog();
        } else {
            finish();
        }
    }

    private void showSipInfoDialog(SIPInfoBean sipInfoBean) {
        // Created once and reused; each call refreshes the SIP data and the device id.
        if (sipInfoDialog == null) {
            sipInfoDialog = new SIPInfoDialog(mActivity);
        }
        sipInfoDialog
                .setSipInfo(sipInfoBean, true)
                .setDeviceId(mDevInfo.getDeviceId())
                .show();
    }

    private void showExitTipDialog() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(mActivity);
        }
        // Reconfigures the shared dialog fully, since showTipDialog may have left other text and
        // listeners on it. Ticking the box stores the inverse, so later exits during an upgrade
        // skip the prompt until updateShowExitDialogFlag resets it after an app version change.
        tipDialog.setTitle(getString(R.string.cloudsee_dialog_kindly_tip_1))
                 .setMessage(getString(R.string.dialog_device_upgrade_exit))
                 .setPositive(getString(R.string.connect_code_know))
                 .setSingle(true)
                 .setShowCheckBox(true)
                 .setOnCheckedListener(new TipDialog.OnCheckedListener() {
                    @Override
                    public void onChecked(boolean isChecked) {
                        LocalStore.INSTANCE.putBoolean("is_show_upgrading_exit_dialog", !isChecked);
                    }
                })
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        tipDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                }).show();
    }

    private void showTipDialog(String title, String message, String positive, boolean isSingle, TipDialog.OnClickBottomListener listener) {
        // Creates the shared dialog on first use. The listener passed in replaces any earlier one,
        // so the caller's buttons must dismiss the dialog themselves.
        if (tipDialog == null) {
            tipDialog = new TipDialog(mActivity);
        }
        tipDialog.setTitle(title)
                .setMessage(message)
                .setSingle(isSingle)
                .setPositive(positive)
                .setOnClickBottomListener(listener)
                .show();
    }

    private void explainDialog(String title, String msg) {
        // The dismiss-only listener is installed once at creation; later calls only swap the title
        // and message.
        if (mNewTipDialog == null) {
            mNewTipDialog = new NewTipDialog(mActivity);
            mNewTipDialog.setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    mNewTipDialog.dismiss();
                }

                @Override
                public void onNegativeClick() {
                    mNewTipDialog.dismiss();
                }
            });
        }
        mNewTipDialog
                .setTitle(title)
                .setTitleTypeFace(Typeface.DEFAULT_BOLD)
                .setMessage(msg)
                .setPositive(getString(R.string.connect_code_know))
                .setPositiveResId(getColor(R.color.black_1))
                .setSingle(true)
                .show();
    }

    private void modifyName() {
        // Shared devices are ignored without a message. For offline devices the toast tells
        // unregistered devices apart from other offline states.
        if (isShared) {
            return;
        }
        if (isDeviceOnline()) {
            jumpToEditContentActivity();
        } else {
            if (isDeviceUnRegistered()) {
                ToastUtils.show(mActivity, R.string.device_unregister);
            } else {
                ToastUtils.show(mActivity, R.string.device_offlone);
            }
        }
    }

    /**
     * Posted with a 5000L delay while an upgrade runs. Each run re-queries the status, and
     * observeUpdateStatus posts it again for as long as the upgrade is reported in progress.
     */
    private final Runnable mUpdateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            viewModel.queryUpgradeStatus(mDevInfo.getDeviceId(), defaultChannelIdForUpgrade);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so a package chosen before the pause is not reused; the check below picks a
        // fresh one.
        mCurrentCheckBean = null;
        // 界面恢复时查询是否需要更新
        checkHoloDeviceUpdate();
    }

    @Override
    public void onStop() {
        // Stops pending status polling once the screen is no longer visible; checkHoloDeviceUpdate
        // starts it again on resume.
        handler.removeCallbacks(mUpdateProgressRunnable);
        super.onStop();
    }

    /**
     * 根据版本状态刷新固件版本显示
     *
     * @param status 版本状态
     */
    private void setVersion(int status) {
        // Apart from the views, each branch sets isUpdating, which becomes true only for
        // VERSION_STATUS_UPDATING.
        if (status == VERSION_STATUS_NEED_UPDATE) {
            isUpdating = false;
            // 显示提示报文
            mFirmwareStatus.setVisibility(View.VISIBLE);
            mFirmwareStatus.setText(R.string.device_firmware_new_version);
            mFirmwareStatus.setTextColor(getColor(R.color.white));
            mFirmwareStatus.setBackgroundResource(R.drawable.bg_firmware_update_available);
            tvFirmwareUpdating.setVisibility(View.GONE);
            ivFirmwareRight.setVisibility(View.VISIBLE);
        } else if (status == VERSION_STATUS_UPDATING) {
            isUpdating = true;
            tvFirmwareUpdating.setVisibility(View.VISIBLE);
            mFirmware.setVisibility(View.GONE);
            llUpgradeFailed.setVisibility(View.GONE);
            mFirmwareStatus.setVisibility(View.GONE);
            ivFirmwareRight.setVisibility(View.GONE);
        } else if (status == VERSION_STATUS_FAILURE) {
            isUpdating = false;
            llUpgradeFailed.setVisibility(View.VISIBLE);
            tvFirmwareUpdating.setVisibility(View.GONE);
            mFirmware.setVisibility(View.GONE);
            ivFirmwareRight.setVisibility(View.GONE);
        } else {
            isUpdating = false;
            mFirmwareStatus.setText(R.string.device_firmware_newest);
            mFirmwareStatus.setBackground(null);
            tvFirmwareUpdating.setVisibility(View.GONE);
            mFirmwareStatus.setVisibility(View.VISIBLE);
            // Shows mCurrentCheckBean's version when one is held, otherwise the firmware passed in
            // the intent.
            if (mCurrentCheckBean != null) {
                mFirmware.setText(mCurrentCheckBean.getVersion());
            } else {
                mFirmware.setText(mDevInfo.getFirmware());
            }
            mFirmware.setVisibility(View.VISIBLE);
            mFirmwareStatus.setTextColor(getColor(R.color.gray_1));
            ivFirmwareRight.setVisibility(View.GONE);
        }
    }

    private void doUpdate(boolean isMainVersion) {
        // isUpdating is raised before the request, so further firmware clicks show a toast instead
        // of sending again; observeUpdateResult clears it on any failure.
        isUpdating = true;
        // 发起升级通知
        viewModel.updateFirmware(isMainVersion, defaultChannelIdForUpgrade, mDevInfo, mCurrentCheckBean);
    }

    private boolean isMainVersionSuccess() {
        // True when any status entry reports "success" for fileType 0. It reads upgradeStatus,
        // which is assigned only in observeUpdateStatus.
        List<UpgradeStatus.Status> statusList = upgradeStatus.getStatusList();
        for (int i = 0; i < statusList.size(); i++) {
            if ("success".equals(statusList.get(i).getStatus()) && statusList.get(i).getFileType() == 0) {
                return true;
            }
        }
        return false;
    }

    private void updateShowExitDialogFlag() {
        LocalStore localStore = LocalStore.INSTANCE;
        // Stores the current app version code and resets the exit-prompt flag to true whenever it
        // differs from the stored one. For example, a stored 12 with a current 13 re-enables the
        // prompt, and on first run the stored value is -1.
        int oldVersion = localStore.getInt("version_code", -1);
        int versionCode = APKVersionCodeUtils.getVersionCode(this);
        if (oldVersion != versionCode) {
            localStore.putInt("version_code", versionCode);
            localStore.putBoolean("is_show_upgrading_exit_dialog", true);
        }
    }

    private boolean needDismiss() {
        // The initial thresholds apply until the first dismissal; after that, the rename or
        // refresh thresholds apply.
        if (!isInitLoaded) {
            return needDismissWhenInitLoad();
        } else {
            return needDismissWhenSubsequentLoad();
        }
    }

    /**
     * 初次数据加载
     * isHoloIPC：需完成4次请求
     * isHoloDevice：需完成3次请求
     *
     * @return true or false
     */
    private boolean needDismissWhenInitLoad() {
        // The initial thresholds follow the callbacks started in onCreate and onResume. For a
        // connect type 1 IPC, the password check, OSD read, device-info read and version or status
        // result make 4. A connect type 1 NVR has no OSD read, which gives 3. Other devices close
        // at once.
        if (isHoloIPC) {
            return finishedLoadCount >= 4;
        } else if (isHoloDevice) {
            return finishedLoadCount >= 3;
        }
        return true;
    }

    /**
     * 后续数据加载
     * 修改名称时：isHoloDevice 需完成2次请求，其他设备1次
     * 其他刷新：isHoloDevice 需完成1次请求
     *
     * @return true or false
     */
    private boolean needDismissWhenSubsequentLoad() {
        // During a rename, a connect type 1 device closes on the second counted callback and other
        // devices on the first; reaching the threshold also clears isModifyName. For example, on a
        // connect type 1 device a count of 1 keeps the dialog and a count of 2 dismisses it.
        if (isModifyName) {
            boolean resultNeedDismiss;
            if (isHoloDevice) {
                resultNeedDismiss = finishedLoadCount >= 2;
            } else {
                resultNeedDismiss = finishedLoadCount >= 1;
            }
            if (resultNeedDismiss) {
                isModifyName = false;
            }
            return resultNeedDismiss;
        }
        // tryDismissLoading increments the count before asking, so it is at least 1 here, and
        // outside a rename the dialog closes on the next callback.
        if (isHoloDevice) {
            return finishedLoadCount >= 1;
        }

        return true;
    }

    private void tryDismissLoading() {
        // Called once for each finished tracked request. On dismissal it marks the initial load as
        // done and resets the count, so the next group of requests starts from zero.
        finishedLoadCount++;
        if (needDismiss()) {
            // 关闭加载中框
            dismissLoading(null, 500);
            isInitLoaded = true;
            finishedLoadCount = 0;
        }
    }

    private void setTopBarView() {
        getTopBarView().setTopBar(R.mipmap.ic_login_back_normal, -1, R.string.device_basic_info, this);
    }
}
