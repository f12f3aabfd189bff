/*
 * Shows one device's status and settings screen and routes each settings row to its own screen or
 * request. onCreate builds the views and ViewModels, reads the DevBean from the intent and
 * registers observers; each onResume then requests the device detail and the channel list and
 * hides the loading view once both have answered. A successful detail response runs displayInfo,
 * which sets the status labels, decides which rows are visible and starts follow-up queries for
 * fill light, record mode, wifi and protocol state. Deleting goes through a confirmation dialog, a
 * delete request and a group refresh, whose observer clears local data and finishes with a result.
 * The static startAction overloads first check the storage card of IpcE models before opening the
 * screen.
 */
package com.huawei.holosens.ui.devices.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.RebootResultObserver;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceESetActivity;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceSetActivity;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.RecordModeEnum;
import com.huawei.holosens.ui.devices.channel.ChannelAdvancedSettingActivity;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModel;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModelFactory;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModel;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModelFactory;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.filllight.FillLightModeActivity;
import com.huawei.holosens.ui.devices.filllight.FillLightModeViewModel;
import com.huawei.holosens.ui.devices.filllight.FillLightModeViewModelFactory;
import com.huawei.holosens.ui.devices.filllight.data.model.FillLightModeBean;
import com.huawei.holosens.ui.devices.list.data.model.DelDevChannels;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DevWifiInfo;
import com.huawei.holosens.ui.devices.list.data.model.LocalStorageBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.setting.VolumeSettingActivity;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskActivity;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskNVRActivity;
import com.huawei.holosens.ui.home.HomeViewModel;
import com.huawei.holosens.ui.home.HomeViewModelFactory;
import com.huawei.holosens.ui.home.live.SwitchPlayViewActivity;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.ui.mine.feedback.FeedBackActivity;
import com.huawei.holosens.ui.widget.DeviceProtocolDialog;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.IntelligenceUtils;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Action2;

import timber.log.Timber;

/**
 * Most click handlers and visibility helpers read the last fetched detail (mDevDetail) and the
 * locally stored channel (channel), and show a toast or hide a row while either is still null.
 */
public class DeviceDetailActivity extends BaseActivity {
    private DeviceDetailViewModel mViewModel;

    /**
     * Taken from the "dev_bean" intent extra; parseIntent swaps a missing one for an empty DevBean
     * before finishing, so the code that runs after it never finds this field null.
     */
    private DevBean mDevBean;
    /**
     * Holds the detail from the last device detail response with code 1000. It stays null until
     * that response arrives, which is why basic info, feedback, advanced setting and reboot check
     * it first.
     */
    private DevInfoBean mDevDetail;

    private ImageView mLogo;
    private TextView mFillLightModeTv;
    private TextView mDeviceName;
    private RelativeLayout mBasicInfo;
    private LinearLayout mLlVideo;
    private LinearLayout llChannelList;
    private TextView mDeviceStatus;
    private TextView mOnlineTime;
    private RelativeLayout mDeviceMove;
    private RelativeLayout mDeviceRestart;
    private RelativeLayout rlSmartTaskConfig;
    private RelativeLayout mRlLocalStorage;
    private RelativeLayout mRlActiveCloudStorage;

    private RelativeLayout alarmVoice;

    private RelativeLayout mVolumeSetting;
    private RelativeLayout rlAdvanceSetting;
    private TextView tvBrief;
    private Button mDeviceDelete;
    private TextView mOnlineTimeLabel;
    private RelativeLayout rlTime;
    private RelativeLayout rlFeedback;
    private ImageView ivAlarmSwitch;

    /**
     * Read from LocalStore key "user_type" with default 1; the value 0 selects the personal reboot
     * and delete calls, and any other value selects the enterprise calls.
     */
    private int mUserType;
    /**
     * Filled by the wifi info observer on code 1000; when the request fails it stays null and
     * mDevWifiInfoTip holds the error message that jumpWifiInfo shows instead.
     */
    private DevWifiInfo mDevWifiInfo;
    private String mDevWifiInfoTip;
    private boolean isHoloSDC;

    private Drawable offlineDrawable;
    private Drawable onlineDrawable;

    /**
     * Set to true after any wifi info response, success or failure, so jumpWifiInfo can tell
     * "still querying" apart from "query failed".
     */
    private boolean mWifiInfoResponded = false;

    /**
     * Counts answers to the two requests sent in onResume (device detail and channel list). It is
     * reset to 0 there, and tryDismissLoading hides the loading view once it reaches 2.
     */
    private int responseCount;

    private ChannelDao channelDao;

    /**
     * Channel list from the last successful view-channel request; jumpMultiView and getChannelIds
     * read it, and both handle it being null.
     */
    private ChannelListResult channelListResult;

    private VideoChannelViewModel channelViewModel;

    private ChannelBaseInfoViewModel mChannelViewModel;

    private HomeViewModel mHomeViewModel;

    private NewTipDialog mTipDialog;
    /**
     * First channel row stored locally for this device. It is loaded only for IPC devices, so it
     * stays null for other types or when nothing is stored, and the fill light, wifi and volume
     * rows then stay hidden.
     */
    private Channel channel;
    private TextView mCurrentRecordMode;
    private RelativeLayout rlDisplayAlarm;
    private RelativeLayout mWifiLayout;
    private TextView mWifi;
    private LoadingView mLoadingView;
    private long mLoadingStartTime;

    private FillLightModeViewModel mFillLightModeViewModel;

    private LocalStorageViewModel mLocalStorageViewModel;

    private OptionItemView mTargetIdentifyProtocol;

    private TipDialog mAgreeDialog;
    private DeviceProtocolDialog mRejectDialog;

    /**
     * Posted by hideLoading so the loading view finishes only after at least MIN_LOADING_DURATION
     * milliseconds have passed since showLoading.
     */
    private final Runnable mHideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            mLoadingView.requestSuccess();
        }
    };
    /**
     * Minimum time in milliseconds that the loading view stays up, so fast responses do not make
     * it flash.
     */
    private final int MIN_LOADING_DURATION = 600;

    /**
     * Looks up this device's service state string in the channel table and reports whether it
     * contains a management grant or arrear marker. A null state counts as no service. The
     * enterprise delete message uses this to decide whether to add the subscription warning.
     */
    private boolean checkDeviceService() {
        ChannelDao channelDao = AppDatabase.getInstance().getChannelDao();
        String state = channelDao.checkDeviceService(mDevBean.getDeviceId());
        if (state == null) {
            return false;
        }
        return state.contains("MANAGEMENT_GRANT") || state.contains("MANAGEMENT_ARREAR");
    }

    /**
     * Shared click handler for the top bar and for every row registered in initEvent and
     * initTargetIdentifyProtocol, dispatching on view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_track_fl_left:
                // The back arrow reports the device as not deleted before closing, the same as
                // onBackPressed, so the caller always receives a result.
                setActivityResult(false);
                finish();
                break;
            case R.id.rl_basic_info:
                jumpBasicInfo();
                break;
            case R.id.ll_channel_list:
                jumpChannelList();
                break;
            case R.id.ll_video:
                handleClickVideo();
                break;
            case R.id.rl_device_move:
                ToastUtils.show(mActivity, R.string.no_such_function);
                break;
            case R.id.rl_reboot:
                tryReboot();
                break;
            case R.id.event_track_rl_smart_task_config:
                jumpSmartTaskConfig();
                break;
            case R.id.rl_local_storage:
                jumpLocalStorage();
                break;
            case R.id.fill_light_mode:
                jumpFillLightMode();
                break;
            case R.id.rl_active_cloud_storage:
                CloudStorageDetailActivity.startAction(this, mDevBean.getDeviceId(), mDevBean.getChannelId(),
                        mDevBean.getDeviceModel());
                break;
            case R.id.event_track_alarm_voice:
                jumpAlarmVoice();
                break;
            case R.id.rl_volume_setting:
                VolumeSettingActivity.startAction(this, mDevBean.getDeviceId(), mDevBean.getChannelId());
                break;
            case R.id.btn_delete:
                showDeleteDialog();
                break;
            case R.id.rl_feedback:
                jumpFeedback();
                break;
            case R.id.rl_advance_setting:
                jumpAdvanceSetting();
                break;
            case R.id.iv_dsa_switch:
                // AppUtils flips the display-alarm flag using the stored channel and DAO and
                // updates the switch image.
                AppUtils.switchDisplayAlarm(ivAlarmSwitch, channel, channelDao, mActivity);
                break;
            case R.id.wifi_layout:
                jumpWifiInfo();
                break;

            case R.id.oiv_target_identify_use_protocol:
                // A checked switch means the protocol is on. Turning it off first asks for
                // confirmation in closeProtocolDialog. Turning it on sends the request at once and
                // shows the agreement notice after success.
                if (mTargetIdentifyProtocol.isChecked()) {
                    closeProtocolDialog();
                } else {
                    handleTargetIdentifyProtocol();
                }
                break;
            default:
                Timber.d("unknown condition");
        }
    }

    /**
     * Order matters here. channelDao must be set before parseIntent, which loads the IPC channel
     * from it. initView must run before parseIntent, which sets texts and visibility on those
     * views. observeData must run after every ViewModel exists, because it observes all of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerErrorToast();
        setContentView(R.layout.activity_device_detail);
        channelDao = AppDatabase.getInstance().getChannelDao();
        setTopBarView();
        initView();
        initEvent();
        mViewModel = new ViewModelProvider(this, new DeviceDetailViewModelFactory()).get(
                DeviceDetailViewModel.class);
        parseIntent();
        channelViewModel = new ViewModelProvider(this, new VideoChannelViewModelFactory()).get(
                VideoChannelViewModel.class);
        mChannelViewModel = new ViewModelProvider(this, new ChannelBaseInfoViewModelFactory()).get(
                ChannelBaseInfoViewModel.class);
        mHomeViewModel = new ViewModelProvider(this, new HomeViewModelFactory()).get(HomeViewModel.class);
        mFillLightModeViewModel = new ViewModelProvider(this, new FillLightModeViewModelFactory()).get(
                FillLightModeViewModel.class);
        mLocalStorageViewModel = new ViewModelProvider(this, new LocalStorageViewModelFactory()).get(
                LocalStorageViewModel.class);

        mUserType = LocalStore.INSTANCE.getInt("user_type", 1);

        observeData();
    }

    /**
     * Always sets RESULT_OK. The caller tells a deletion apart through "is_device_deleted" and
     * receives the current device name, or an empty string if the detail never loaded.
     */
    private void setActivityResult(boolean isDeviceDelete) {
        Intent intent = new Intent();
        intent.putExtra("device_name", mDevDetail == null ? "" : mDevDetail.getDeviceName());
        intent.putExtra("is_device_deleted", isDeviceDelete);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        setActivityResult(false);
        super.onBackPressed();
    }

    /**
     * Looks up every view. The personal version shows the video entry and hides the channel list;
     * the other version does the reverse and also hides the cloud storage row.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void initView() {
        mLogo = findViewById(R.id.iv_logo);
        mFillLightModeTv = findViewById(R.id.dev_edit_fill_light_mode);
        mDeviceName = findViewById(R.id.tv_device_name);
        mBasicInfo = findViewById(R.id.rl_basic_info);
        llChannelList = findViewById(R.id.ll_channel_list);
        mLlVideo = findViewById(R.id.ll_video);
        mDeviceStatus = findViewById(R.id.tv_online_status);
        mOnlineTime = findViewById(R.id.tv_online_time);
        mDeviceMove = findViewById(R.id.rl_device_move);
        mDeviceRestart = findViewById(R.id.rl_reboot);
        rlSmartTaskConfig = findViewById(R.id.event_track_rl_smart_task_config);
        mRlLocalStorage = findViewById(R.id.rl_local_storage);
        mRlActiveCloudStorage = findViewById(R.id.rl_active_cloud_storage);
        alarmVoice = findViewById(R.id.event_track_alarm_voice);
        mVolumeSetting = findViewById(R.id.rl_volume_setting);
        mDeviceDelete = findViewById(R.id.btn_delete);
        mOnlineTimeLabel = findViewById(R.id.tv_online_time_label);
        rlTime = findViewById(R.id.rl_time);
        rlFeedback = findViewById(R.id.rl_feedback);
        rlAdvanceSetting = findViewById(R.id.rl_advance_setting);
        tvBrief = findViewById(R.id.tv_device_general);
        rlDisplayAlarm = findViewById(R.id.rl_dsa);
        ivAlarmSwitch = findViewById(R.id.iv_dsa_switch);
        mCurrentRecordMode = findViewById(R.id.current_record_mode);
        mWifiLayout = (RelativeLayout) $(R.id.wifi_layout);
        mWifi = (TextView) $(R.id.dev_wifi_name);
        mLoadingView = (LoadingView) $(R.id.loading_view);

        mTargetIdentifyProtocol = findViewById(R.id.oiv_target_identify_use_protocol);

        mTargetIdentifyProtocol.setOnClickListener(this);

        // Status icons are loaded once here and reused by displayInfo for the online, offline and
        // unregistered states.
        offlineDrawable = getResources().getDrawable(R.drawable.icon_device_status_offline, getTheme());
        onlineDrawable = getResources().getDrawable(R.drawable.icon_device_status_online, getTheme());
        if (AppUtils.isPersonalVersion()) {
            mLlVideo.setVisibility(View.VISIBLE);
            llChannelList.setVisibility(View.GONE);
        } else {
            mRlActiveCloudStorage.setVisibility(View.GONE);
            mLlVideo.setVisibility(View.GONE);
            llChannelList.setVisibility(View.VISIBLE);
        }
        initTargetIdentifyProtocol();
    }

    /**
     * The switch's tip icon opens a type 1 DeviceProtocolDialog. Its "title" status opens the
     * protocol web page and "negative" closes the dialog.
     */
    private void initTargetIdentifyProtocol() {
        mTargetIdentifyProtocol.setTipListener(view -> {
            DeviceProtocolDialog dialog = new DeviceProtocolDialog(this, 1);
            dialog.show();
            dialog.setOnClickBottomListener(status -> {
                if (status.equals("title")) {
                    WebViewActivity.startAction(DeviceDetailActivity.this, Url.DEVICE_PROTOCOL_SH,
                            getString(R.string.target_identify_use_protocol));
                } else if (status.equals("negative")) {
                    dialog.dismiss();
                }
            });
        });
        mTargetIdentifyProtocol.setOnClickListener(this);
    }

    /**
     * Only shared devices with a stored channel get their display-alarm switch image set, on or
     * off according to channel.isDisplayAlarm.
     */
    private void initAlarmSwitch() {
        if (mDevBean.isSharedDevice()) {
            if (channel != null) {
                ivAlarmSwitch.setImageResource(
                        channel.isDisplayAlarm() ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
            }
        }
    }

    /**
     * Compares the detail state with "ONLINE" ignoring case. It returns false while the detail has
     * not loaded, so callers treat an unknown state as offline.
     */
    private boolean isDeviceOnline() {
        return mDevDetail != null && "ONLINE".equalsIgnoreCase(mDevDetail.getDeviceState());
    }

    /**
     * Sends the model, ids, connect and device type, the detail abilities, and the DevBean
     * abilities joined with a trailing comma; for example ["a","b"] becomes "a,b,". channel_state
     * is 0 when offline, which also shows the offline toast through showOffline, and 1 otherwise.
     */
    private void jumpFeedback() {
        if (mDevDetail == null) {
            ToastUtils.show(mActivity, R.string.device_detail_not_acquired);
        } else {
            Intent intent = new Intent(getBaseContext(), FeedBackActivity.class);
            intent.putExtra("device_model", mDevDetail.getModel());
            intent.putExtra("device_id", mDevDetail.getDeviceId());
            intent.putExtra("connect_type", mDevBean.getConnectType());
            intent.putExtra("device_type", mDevBean.getDeviceType());
            intent.putExtra("dev_ability", (Serializable) mDevDetail.getAbility());
            if (mDevBean.getDeviceAbility() != null) {
                StringBuilder builder = new StringBuilder();
                for (String ability : mDevBean.getDeviceAbility()) {
                    builder.append(ability);
                    builder.append(",");
                }
                intent.putExtra("channel_ability", builder.toString());
            }

            intent.putExtra("title", getString(R.string.channel_complaint_abnormal_feedback));
            intent.putExtra("channel_state", showOffline() ? 0 : 1);
            startActivity(intent);
        }
    }

    /**
     * Has a side effect: when the device is not online, including when the detail is missing, it
     * shows the offline toast and returns true.
     */
    private boolean showOffline() {
        if (!isDeviceOnline()) {
            ToastUtils.show(this, R.string.device_offlone);
            return true;
        }
        return false;
    }

    /**
     * Opens advanced settings for channel "0" of this device with start_type 2. Connect type 1 is
     * sent as "HOLO" and every other type as "GB28181". Nothing opens while the device is offline.
     */
    private void jumpAdvanceSetting() {
        if (mDevDetail == null) {
            ToastUtils.show(mActivity, R.string.device_detail_not_acquired);
        } else {
            if (!showOffline()) {
                Intent intent = new Intent(getBaseContext(), ChannelAdvancedSettingActivity.class);
                intent.putExtra("parent_device_id", mDevBean.getDeviceId());
                intent.putExtra("channel_id", "0");
                intent.putExtra("firmware", mDevDetail.getFirmware());
                intent.putExtra("access_protocol",
                        mDevBean.getConnectType() == 1 ? "HOLO" : "GB28181");
                intent.putExtra("start_type", 2);
                startActivity(intent);
            }
        }
    }

    /**
     * Only the personal version reacts. An IPC plays its single channel with id "<deviceId>/0", so
     * device "D1" gives "D1/0". Any other device type opens the multi-view with the fetched
     * channel list.
     */
    private void handleClickVideo() {
        if (!AppUtils.isPersonalVersion()) {
            return;
        }
        if (DeviceType.isIpc(mDevBean.getDeviceType())) {
            String camId = mDevBean.getDeviceId() + "/0";
            JumpLiveBroadUtil jumpLiveBroadUtil = new JumpLiveBroadUtil(camId, mActivity, getString(
                    R.string.video_spot_preview), 0, 0, 0);
            jumpLiveBroadUtil.jumpSwitchViewActivity(mDevBean.getDeviceId(), mDevBean.getChannelId(),
                    DeviceType.isIpcE(mDevBean.getDeviceModel()));
        } else {
            jumpMultiView();
        }
    }

    /**
     * Needs a fetched channel list; it is turned into a string by getStringChannelList and passed
     * with the device name and DevBean to the NVR player.
     */
    private void jumpMultiView() {
        if (channelListResult != null && channelListResult.getChannels() != null) {
            String channels = getStringChannelList(channelListResult.getChannels());
            SwitchPlayViewActivity.startActionForNvr(mActivity, channels, mDevBean.getDeviceName(), 0, 0, mDevBean);
        } else {
            ToastUtils.show(mActivity, R.string.channel_list_not_acquired);
        }
    }

    /**
     * The record-mode label serves as a cache. If RecordModeEnum accepts its text, the setting
     * screen opens at once; otherwise the mode is queried again, and the screen opens only if the
     * query returns a known mode.
     */
    private void jumpLocalStorage() {
        if (channel == null) {
            ToastUtils.show(mActivity, R.string.device_detail_not_acquired);
            return;
        }
        String recordMode = (String) mCurrentRecordMode.getText();
        if (RecordModeEnum.checkValid(recordMode)) {
            LocalStorageSettingActivity.startAction(this, channel.getParentDeviceId(), channel.getChannelId(),
                    recordMode);
        } else {
            // Starts the base loading state before the query; the callback ends it with
            // dismissLoading before looking at the result.
            loading(false, false, 60000L);
            mLocalStorageViewModel.queryCurrentRecordModeWithObservable(mDevBean.getDeviceId(),
                    mDevBean.getChannelId()).subscribe(new Action1<ResponseData<LocalStorageBean>>() {
                @Override
                public void call(ResponseData<LocalStorageBean> data) {
                    dismissLoading();
                    if (data.isSuccess()) {
                        if (data.getData() == null) {
                            ToastUtils.show(mActivity, R.string.internal_server_error);
                            mRlLocalStorage.setVisibility(View.GONE);
                            return;
                        }

                        int cardStatus = data.getData().getStorageCardStatus();

                        // Here the card status only produces a toast and does not hide the row,
                        // unlike the observer in observeLocalStorageMethod.
                        toastByStorageCardStatus(cardStatus);

                        String recordMode = data.getData().getRecordMode() != null ? data.getData()
                                .getRecordMode() : "";
                        // Only NORMAL_RECORD and MOTION_RECORD are shown and opened; any other
                        // value, including a null mode turned into "", hides the row and opens
                        // nothing.
                        switch (recordMode) {
                            case "NORMAL_RECORD":
                                mCurrentRecordMode.setText(R.string.sd_normal_storage);
                                break;
                            case "MOTION_RECORD":
                                mCurrentRecordMode.setText(R.string.sd_motion_storage);
                                break;
                            default:
                                mRlLocalStorage.setVisibility(View.GONE);
                                return;
                        }
                        mRlLocalStorage.setVisibility(View.VISIBLE);

                        LocalStorageSettingActivity.startAction(mActivity, channel.getParentDeviceId(),
                                channel.getChannelId(), recordMode);
                    } else {
                        if (data.getErrorCode() != null) {
                            // A privacy-masking error keeps the row visible with an empty label
                            // and shows its own toast. Other errors show the IVM or generic
                            // message and fall through to hide the row.
                            if (ErrorUtil.INSTANCE.isPrivacyMasking(data.getErrorCode())) {
                                mCurrentRecordMode.setText("");
                                mRlLocalStorage.setVisibility(View.VISIBLE);
                                ToastUtils.show(mActivity, R.string.is_privacy_masking);
                                return;
                            } else {
                                ToastUtils.show(mActivity,
                                        ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                            }
                        } else {
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                        }
                        mRlLocalStorage.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void jumpChannelList() {
        Intent intent = new Intent(mActivity, ChannelListActivity.class);
        intent.putExtra("dev_bean", mDevBean);
        startActivity(intent);
    }

    /**
     * Passes the fetched detail and the shared flag to the basic info screen; nothing opens before
     * the detail has loaded.
     */
    private void jumpBasicInfo() {
        if (mDevDetail == null) {
            ToastUtils.show(mActivity, R.string.device_detail_not_acquired);
        } else {
            Intent intent = new Intent(getBaseContext(), DeviceBasicInfoActivity.class);
            intent.putExtra("dev_info_bean", mDevDetail);
            intent.putExtra("is_shared", mDevBean.isSharedDevice());
            startActivity(intent);
        }
    }

    /**
     * The device model sent is the detail model, or the DevBean model when that is empty. The
     * screen is started for result with request code 1002.
     */
    private void jumpFillLightMode() {
        Intent intent = new Intent(this, FillLightModeActivity.class);
        intent.putExtra("device_id", channel.getParentDeviceId());
        intent.putExtra("channel_id", channel.getChannelId());
        String deviceMode = mDevDetail.getModel();
        intent.putExtra("device_mode", TextUtils.isEmpty(deviceMode) ? mDevBean.getDeviceModel() : deviceMode);
        startActivityForResult(intent, 1002);
    }

    /**
     * The target screen depends on the model through getCls. The DevBean channel id must be a
     * decimal integer string, because Integer.parseInt throws on anything else.
     */
    private void jumpAlarmVoice() {
        Intent intent = new Intent(DeviceDetailActivity.this, getCls());
        intent.putExtra("nick_name", mDeviceName.getText().toString());
        intent.putExtra("device_id", mDevBean.getDeviceId());
        intent.putExtra("channel_id", Integer.parseInt(mDevBean.getChannelId()));
        startActivity(intent);
    }

    /**
     * IpcE models use AlarmVoiceESetActivity and all other models use AlarmVoiceSetActivity.
     */
    private Class<?> getCls() {
        return DeviceType.isIpcE(mDevDetail.getModel()) ? AlarmVoiceESetActivity.class : AlarmVoiceSetActivity.class;
    }

    /**
     * Does nothing except the offline toast while offline. An IPC needs both the detail and the
     * stored channel and opens the per-channel task screen. Other types pass the DevBean and the
     * detail abilities to the NVR task screen.
     */
    private void jumpSmartTaskConfig() {
        if (!showOffline()) {
            if (DeviceType.isIpc(mDevBean.getDeviceType())) {
                if (mDevDetail == null || channel == null) {
                    ToastUtils.show(mActivity, R.string.device_detail_not_acquired);
                } else {
                    Intent intent = new Intent(DeviceDetailActivity.this, SmartTaskActivity.class);
                    intent.putExtra("device_id", mDevDetail.getDeviceId());
                    intent.putExtra("channel_id", Integer.parseInt(channel.getChannelId()));
                    intent.putExtra("device_model", mDevDetail.getModel());
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(DeviceDetailActivity.this, SmartTaskNVRActivity.class);
                intent.putExtra("dev_bean", mDevBean);
                intent.putExtra("dev_ability", (Serializable) mDevDetail.getAbility());
                startActivity(intent);
            }
        }
    }

    /**
     * Skips any device that is not an IPC. It takes the first stored row for the device id and
     * keeps the previous channel when no rows are found.
     */
    private void loadIpcChannelFromDb() {
        if (!DeviceType.isIpc(mDevBean.getDeviceType())) {
            return;
        }
        List<Channel> savedChannels = channelDao.loadByDeviceId(mDevBean.getDeviceId());
        if (savedChannels != null && savedChannels.size() > 0) {
            channel = savedChannels.get(0);
        }
    }

    /**
     * A missing DevBean shows a parameter error and finishes. The empty placeholder lets onResume
     * and the other lifecycle callbacks run without hitting a null bean.
     */
    private void parseIntent() {
        mDevBean = (DevBean) getIntent().getSerializableExtra("dev_bean");
        if (mDevBean == null) {
            ToastUtils.show(this, R.string.param_error);
            mDevBean = new DevBean();
            finish();
            return;
        }

        loadIpcChannelFromDb();

        // Connect type 1 is handled as HOLO, matching the "HOLO" mapping in jumpAdvanceSetting.
        // The GB28181 branch hides the protocol switch and smart task row, and shows reboot only
        // for IPC devices.
        boolean isHolo = (mDevBean.getConnectType() == 1);
        if (isHolo) {
            tvBrief.setText(R.string.device_detail_general_holo);
            if (DeviceType.isIpc(mDevBean.getDeviceType())) {
                isHoloSDC = true;
                displayHoloIPCSettings();
                initAlarmSwitch();
            } else {
                displayHoloNVRSettings();
            }
        } else {
            mTargetIdentifyProtocol.setVisibility(View.GONE);
            tvBrief.setText(R.string.device_detail_general_gb);
            if (DeviceType.isIpc(mDevBean.getDeviceType())) {
                mDeviceRestart.setVisibility(View.VISIBLE);
            }
            rlSmartTaskConfig.setVisibility(View.GONE);
        }
    }

    /**
     * For a shared NVR the smart task row is hidden and the delete button becomes "exit share". An
     * owned NVR shows the row only when AppUtils.isPersonal is true.
     */
    private void displayHoloNVRSettings() {
        if (mDevBean.isSharedDevice()) {
            rlSmartTaskConfig.setVisibility(View.GONE);
            mDeviceDelete.setText(R.string.exit_share);
        } else {
            rlSmartTaskConfig.setVisibility(AppUtils.isPersonal() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A shared IPC gets "exit share" and the display-alarm row, and loses smart task. An owned IPC
     * gets advanced setting and smart task.
     */
    private void displayHoloIPCSettings() {
        if (mDevBean.isSharedDevice()) {
            mDeviceDelete.setText(R.string.exit_share);
            rlSmartTaskConfig.setVisibility(View.GONE);
            rlDisplayAlarm.setVisibility(View.VISIBLE);
        } else {
            rlAdvanceSetting.setVisibility(View.VISIBLE);
            rlSmartTaskConfig.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs the detail and an online device before asking for confirmation.
     */
    private void tryReboot() {
        if (mDevDetail == null) {
            ToastUtils.show(mActivity, R.string.device_detail_not_acquired);
        } else {
            if (!showOffline()) {
                showRebootDialog(this);
            }
        }
    }

    /**
     * Reuses mTipDialog, which the delete dialog also uses. Every call resets the title, buttons,
     * message and listener, so the flow that shows it last decides what the positive button does.
     */
    private void showRebootDialog(final Context context) {
        if (mTipDialog == null) {
            mTipDialog = new NewTipDialog(mActivity);
        }
        mTipDialog.setTitle("").setPositive(context.getResources().getString(R.string.sure))
                .setPositiveResId(getColor(R.color.blue_2))
                .setNegative(getResources().getString(R.string.cancel))
                .setMessage(context.getResources().getString(R.string.dev_edit_reboot_info))
                .setMessageTopMargin(0).setSingle(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        reboot();
                        mTipDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        mTipDialog.dismiss();
                    }
                }).show();
    }

    /**
     * User type 0 reboots channel 0 through the personal call. Other user types use the enterprise
     * call: a GB28181 device sends its IPC channel id and any other device sends "0". The outcome
     * arrives through getRebootResult, which RebootResultObserver handles.
     */
    private void reboot() {
        loading(false);
        if (mUserType == 0) {
            mViewModel.reboot(mDevBean.getDeviceId(), 0);
        } else {
            String channelId = mDevBean.isGB28181Device() ? mDevBean.getIpcDeviceChannelId() : "0";
            mViewModel.rebootEnterpriseDevice(mDevBean.getDeviceId(), channelId,
                    mDevBean.isGB28181Device());
        }
    }

    /**
     * Reloads on every resume, so returning from a settings screen refreshes the labels. The
     * counter is reset before the two requests whose answers tryDismissLoading waits for.
     */
    @Override
    public void onResume() {
        super.onResume();
        showLoading();
        responseCount = 0;
        mViewModel.requestDeviceDetail(mDevBean.getDeviceId(), mDevBean.isGB28181Device());
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", mDevBean.getDeviceId());
        channelViewModel.requestViewChannelList(true, map, false, false);
    }

    private void observeData() {
        observeFillLightModeResult();

        observeLocalStorageMethod();
        mViewModel.getDevDetail().observe(this, new Observer<ResponseData<DevInfoBean>>() {
            @Override
            public void onChanged(ResponseData<DevInfoBean> data) {
                // Code 1000 marks success; only then is the detail replaced and the screen
                // redrawn.
                if (data.getCode() == 1000) {
                    mDevDetail = data.getData();
                    displayInfo();
                }
                // Failed responses are counted too, so the loading view still ends when a request
                // fails.
                responseCount++;
                tryDismissLoading();
            }
        });

        mViewModel.getRebootResult()
                .observe(this, new RebootResultObserver(mActivity));

        channelViewModel.getAllViewChannels().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> data) {
                if (data.getCode() == 1000) {
                    channelListResult = data.getData();
                    // After a fresh channel list the stored IPC channel is read again, picking up
                    // rows the list request may have updated.
                    loadIpcChannelFromDb();
                }
                responseCount++;
                tryDismissLoading();
            }
        });

        mViewModel.getDevWifiInfoResp().observe(this, data -> {
            if (data.getCode() == 1000) {
                mDevWifiInfo = data.getData();
                mWifi.setText(mDevWifiInfo.getWifiName());
            } else {
                mDevWifiInfoTip = ErrorUtil.INSTANCE.getErrorMsg(data.getCode());
            }
            // Set for both outcomes so the wifi row stops showing the "querying" toast.
            mWifiInfoResponded = true;
        });

        // Works as the last step of deletion: processDeleteResult requests all groups only after a
        // successful delete. The observer shows the shared or own-device toast, removes the
        // device's channels, device row and messages from the local database, refreshes the
        // channel list, and finishes with the deleted result.
        mHomeViewModel.getAllGroupResult().observe(this, new Observer<ResponseData<GroupListBean>>() {
            @Override
            public void onChanged(ResponseData<GroupListBean> groupListBeanResponseData) {
                if (mDevBean.isSharedDevice()) {
                    ToastUtils.show(mActivity, R.string.opration_success);
                } else {
                    ToastUtils.show(mActivity, R.string.delete_success);
                }
                channelDao.deleteByDeviceId(mDevBean.getDeviceId());
                AppDatabase.getInstance().getDeviceDao().delete(mDevBean.getDeviceId());
                channelViewModel.requestViewChannelList(true);
                AppDatabase.getInstance().getMessageDao().deleteByDeviceId(mDevBean.getDeviceId());
                AppDatabase.getInstance().getChatDao().deleteNullChat();
                AppDatabase.getInstance().getChatDao()
                        .updateSystemChatUnreadCount(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
                IntelligenceUtils.handleDeviceDelete(mDevBean.getDeviceId());
                setActivityResult(true);
                finish();
            }
        });
    }

    /**
     * Maps INFRARED, WHITE and INTELLIGENCE to their labels and clears the label for other types.
     * An empty type or a failed response leaves the label unchanged.
     */
    private void observeFillLightModeResult() {
        mFillLightModeViewModel.getFillLightModeLiveData()
                .observe(this, new Observer<ResponseData<FillLightModeBean>>() {
                    @Override
                    public void onChanged(ResponseData<FillLightModeBean> data) {
                        if (data.getCode() == 1000) {
                            if (!TextUtils.isEmpty(data.getData().getFillLightType())) {
                                switch (data.getData().getFillLightType()) {
                                    case "INFRARED":
                                        mFillLightModeTv.setText(R.string.fill_light_mode_infrared);
                                        break;
                                    case "WHITE":
                                        mFillLightModeTv.setText(R.string.fill_light_mode_white);
                                        break;
                                    case "INTELLIGENCE":
                                        mFillLightModeTv.setText(R.string.fill_light_mode_intelligence);
                                        break;
                                    default:
                                        mFillLightModeTv.setText("");
                                        break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Handles the record-mode query from showLocalStorage. Card status 2 or -1 hides the row
     * silently, with no toast as in jumpLocalStorage. A known mode shows the row with its label,
     * and an unknown mode hides it.
     */
    private void observeLocalStorageMethod() {
        mLocalStorageViewModel.getCurrentRecordMode()
                .observe(this, new Observer<ResponseData<LocalStorageBean>>() {
                    @Override
                    public void onChanged(ResponseData<LocalStorageBean> data) {
                        if (data.isSuccess()) {
                            if (data.getData() == null) {
                                ToastUtils.show(mActivity, R.string.internal_server_error);
                                mRlLocalStorage.setVisibility(View.GONE);
                                return;
                            }

                            int cardStatus = data.getData().getStorageCardStatus();

                            switch (cardStatus) {
                                case 2:
                                case -1:
                                    mRlLocalStorage.setVisibility(View.GONE);
                                    return;
                                default:
                                    break;
                            }

                            String recordMode = data.getData().getRecordMode() != null ? data.getData()
                                    .getRecordMode() : "";
                            switch (recordMode) {
                                case "NORMAL_RECORD":
                                    mCurrentRecordMode.setText(R.string.sd_normal_storage);
                                    break;
                                case "MOTION_RECORD":
                                    mCurrentRecordMode.setText(R.string.sd_motion_storage);
                                    break;
                                default:
                                    mRlLocalStorage.setVisibility(View.GONE);
                                    return;
                            }
                            mRlLocalStorage.setVisibility(View.VISIBLE);

                        } else {
                            if (data.getErrorCode() != null) {
                                // A privacy-masking error keeps the row visible with an empty
                                // label and no toast, so a tap later goes through jumpLocalStorage
                                // and re-queries.
                                if (ErrorUtil.INSTANCE.isPrivacyMasking(data.getErrorCode())) {
                                    mCurrentRecordMode.setText("");
                                    mRlLocalStorage.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    ToastUtils.show(mActivity,
                                            ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                                }
                            } else {
                                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                            }
                            mRlLocalStorage.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Two is the number of requests sent in onResume; an extra answer beyond that only posts
     * another hide.
     */
    private void tryDismissLoading() {
        if (responseCount >= 2) {
            hideLoading();
        }
    }

    /**
     * Redraws the whole screen from the detail. NVR and IVS types get fixed pictures; other types
     * pick a product picture by model, falling back to the DevBean model. Online devices show
     * elapsed time: now 10,000,000 ms with last online 6,400,000 ms passes 3,600,000 ms to
     * millisToString.
     */
    private void displayInfo() {
        if (mDevDetail == null) {
            ToastUtils.show(mActivity, R.string.data_error);
            return;
        }

        mDeviceName.setText(mDevDetail.getDeviceName());

        if (DeviceType.isNvrOnly(mDevDetail.getDeviceType())) {
            mLogo.setImageResource(R.mipmap.product_pic_nvr_default);
        } else if (DeviceType.isIvs(mDevDetail.getDeviceType())) {
            mLogo.setImageResource(R.mipmap.product_pic_ivs_default);
        } else {
            String mainPicDeviceModel = mDevDetail.getModel();
            if (TextUtils.isEmpty(mainPicDeviceModel)) {
                mainPicDeviceModel = mDevBean.getDeviceModel();
            }
            mLogo.setImageResource(
                    IPCProductPictureMap.INSTANCE.getProductPicResId(mainPicDeviceModel));
        }

        if (isDeviceOnline()) {
            mDeviceStatus.setText(R.string.device_online);
            mDeviceStatus.setCompoundDrawablesWithIntrinsicBounds(onlineDrawable, null, null,
                    null);
            rlTime.setVisibility(View.VISIBLE);
            mOnlineTimeLabel.setText(R.string.device_online_duration);
            mOnlineTime.setText(
                    DateUtil.millisToString(new Date().getTime() - mDevDetail.getLastOnlineTime()));
            if (!mDevBean.isSharedDevice()) {
                showWifiInfoView();
            }
        } else if ("UNREGISTERED".equalsIgnoreCase(mDevDetail.getDeviceState())) {
            mDeviceStatus.setText(R.string.unregister);
            mDeviceStatus.setCompoundDrawablesWithIntrinsicBounds(offlineDrawable, null, null,
                    null);
            rlTime.setVisibility(View.GONE);
            mDeviceRestart.setVisibility(View.GONE);
            llChannelList.setVisibility(View.GONE);
        } else {
            mDeviceStatus.setText(R.string.device_offline_str);
            mDeviceStatus.setCompoundDrawablesWithIntrinsicBounds(offlineDrawable, null, null,
                    null);
            rlTime.setVisibility(View.VISIBLE);
            mOnlineTimeLabel.setText(R.string.device_last_online_time);
            mOnlineTime.setText(DateUtil.millis2DateTime(mDevDetail.getLastOfflineTime()));
        }

        // The rows below depend on the detail and on the stored channel, so they are refreshed on
        // every detail response and some of them start their own queries.
        showAlarmVoiceView();

        showFillLightModeView();

        showLocalStorage();

        showCloudStorage();

        showVolumeSettingView();

        showDeviceProtocol();
    }

    /**
     * Hidden for NVRs, offline or shared devices; otherwise shown only when the detail abilities
     * contain "soundlightalarm".
     */
    private void showAlarmVoiceView() {
        if (DeviceType.isNvr(mDevBean.getDeviceType())
                || !isDeviceOnline()
                || mDevBean.isSharedDevice()) {
            findViewById(R.id.event_track_alarm_voice).setVisibility(View.GONE);
            return;
        }

        if (mDevDetail.getAbility() != null
                && mDevDetail.getAbility().contains("soundlightalarm")) {
            findViewById(R.id.event_track_alarm_voice).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.event_track_alarm_voice).setVisibility(View.GONE);
        }
    }

    /**
     * Shown only for an online, owned device whose stored channel lists "supplement". The mode
     * query is sent only when the row is shown, and its answer reaches observeFillLightModeResult.
     */
    private void showFillLightModeView() {
        if (!isDeviceOnline() || mDevBean.isSharedDevice() || channel == null
                || channel.getChannelAbility() == null
                || !channel.getChannelAbility().contains("supplement")) {
            findViewById(R.id.fill_light_mode).setVisibility(View.GONE);
        } else {
            findViewById(R.id.fill_light_mode).setVisibility(View.VISIBLE);
            getFillLightMode();
        }
    }

    private void getFillLightMode() {
        mFillLightModeViewModel.getFillLightMode(channel.getParentDeviceId(), channel.getChannelId());
    }

    /**
     * A shared device gets an "exit share" title in the normal typeface and no message. An owned
     * device gets a bold title and the numbered warning from getDeleteDeviceMessage. Both use the
     * red positive button and call deleteCurrentDevice on confirm.
     */
    private void showDeleteDialog() {
        if (mTipDialog == null) {
            mTipDialog = new NewTipDialog(mActivity);
        }
        String confirm;
        String deleteMessage;
        String title;

        String cancel = getString(R.string.cancel);
        if (mDevBean.isSharedDevice()) {
            title = getString(R.string.exit_share_tip);
            confirm = getString(R.string.confirm);
            deleteMessage = "";
            mTipDialog.setTitleTypeFace(Typeface.DEFAULT);
        } else {
            title = getString(R.string.dev_del_tips);
            confirm = getString(R.string.delete);
            deleteMessage = getDeleteDeviceMessage();
            mTipDialog.setTitleTypeFace(Typeface.DEFAULT_BOLD);
        }
        mTipDialog.setTitle(title).setPositive(confirm).setPositiveResId(getColor(R.color.red_2))
                .setNegative(cancel).setMessage(deleteMessage).setMessageTopMargin(16)
                .setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        deleteCurrentDevice();
                        mTipDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        mTipDialog.dismiss();
                    }
                }).show();
    }

    private String getDeleteDeviceMessage() {
        if (AppUtils.isPersonal()) {
            return getPersonalDeleteMessage();
        } else {
            return getEnterpriseDeleteMessage();
        }
    }

    /**
     * Numbers only when a service exists. With a service the text is "1. " plus the subscription
     * warning, then "2. " plus the clear-message text. Without one, only the clear-message text is
     * returned, with no number.
     */
    private String getEnterpriseDeleteMessage() {
        StringBuilder message = new StringBuilder();
        int index = 1;
        if (checkDeviceService()) {
            message.append(index);
            message.append(". ");
            message.append(getString(R.string.enterprise_delete_device_subscription));
            index++;
        }
        if (index > 1) {
            message.append(index);
            message.append(". ");
        }
        message.append(getString(R.string.delete_device_clear_msg));
        return message.toString();
    }

    /**
     * Always four numbered items: sharing, recordings, subscription and message clearing.
     */
    private String getPersonalDeleteMessage() {
        StringBuilder message = new StringBuilder();
        message.append("1. ");
        message.append(getString(R.string.personal_delete_device_share));
        message.append("2. ");
        message.append(getString(R.string.personal_delete_device_record));
        message.append("3. ");
        message.append(getString(R.string.personal_delete_device_subscription));
        message.append("4. ");
        message.append(getString(R.string.delete_device_clear_msg));
        return message.toString();
    }

    /**
     * User type 0 sends a list holding one DelDevChannels for this device with -1 as its second
     * value. Other user types call the enterprise delete with the device id. Both report back
     * through processDeleteResult.
     */
    private void deleteCurrentDevice() {
        loading(false);
        if (mUserType == 0) {
            ArrayList<DelDevChannels> list = new ArrayList<>();
            list.add(new DelDevChannels(mDevBean.getDeviceId(), -1));
            mViewModel.deleteDevice(list, new Action2<Boolean, Integer>() {
                @Override
                public void call(Boolean result, Integer errCode) {
                    processDeleteResult(result, errCode);
                }
            });
        } else {
            mViewModel.deleteEnterpriseDevice(mDevBean.getDeviceId(), new Action2<Boolean, Integer>() {
                @Override
                public void call(Boolean result, Integer errCode) {
                    processDeleteResult(result, errCode);
                }
            });
        }
    }

    /**
     * A successful delete triggers the group refresh whose observer finishes cleanup and closes
     * the screen. A failure only ends the loading state, and the error code is not used here.
     */
    private void processDeleteResult(boolean result, Integer errCode) {
        if (result) {
            mHomeViewModel.requestAllGroups();
        }
        dismissLoading();
    }

    /**
     * Shows the success toast only on success, but always asks for the detail again, so the status
     * label reflects the device state after the reboot request.
     */
    private void processRebootResult(boolean result, Integer errCode) {
        if (result) {
            ToastUtils.show(mActivity, R.string.dev_reboot_success);
        }
        mViewModel.requestDeviceDetail(mDevBean.getDeviceId(), mDevBean.isGB28181Device());
        dismissLoading();
    }

    /**
     * Records the start time that hideLoading uses to enforce the minimum display time.
     */
    public void showLoading() {
        mLoadingStartTime = System.currentTimeMillis();
        mLoadingView.beginRequest(this, null, -1L);
    }

    /**
     * Delays the hide by the remaining part of the minimum: 250 ms elapsed gives a 350 ms delay,
     * and 900 ms elapsed gives no delay.
     */
    public void hideLoading() {
        long duration = System.currentTimeMillis() - mLoadingStartTime;
        handler.postDelayed(mHideLoadingRunnable, duration > MIN_LOADING_DURATION ? 0 : MIN_LOADING_DURATION - duration);
    }

    /**
     * Applies only when AppUtils.isPersonal is true. Only IpcE or IpcE50 models that are online
     * and owned show the cloud storage row; every other case hides it.
     */
    private void showCloudStorage() {
        if (!AppUtils.isPersonal()) {
            return;
        }

        if (DeviceType.isIpcE(mDevDetail.getModel()) || DeviceType.isIpcE50(mDevDetail.getModel())) {
            if (!isDeviceOnline() || mDevBean.isSharedDevice()) {
                mRlActiveCloudStorage.setVisibility(View.GONE);
            } else {
                mRlActiveCloudStorage.setVisibility(View.VISIBLE);
            }
        } else {
            mRlActiveCloudStorage.setVisibility(View.GONE);
        }
    }

    /**
     * Applies under the same personal, model, online and ownership rules as cloud storage, and
     * also needs "devnormalrecord" in the abilities. Visibility is then set by the record-mode
     * observer, not here.
     */
    private void showLocalStorage() {
        if (!AppUtils.isPersonal()) {
            return;
        }

        if (DeviceType.isIpcE(mDevDetail.getModel()) || DeviceType.isIpcE50(mDevDetail.getModel())) {
            if (!isDeviceOnline() || mDevBean.isSharedDevice()) {
                mRlLocalStorage.setVisibility(View.GONE);
            } else {
                if (mDevDetail.getAbility() != null
                        && mDevDetail.getAbility().contains("devnormalrecord")) {
                    mLocalStorageViewModel.queryCurrentRecordMode(mDevBean.getDeviceId(), mDevBean.getChannelId());
                } else {
                    mRlLocalStorage.setVisibility(View.GONE);
                }
            }
        } else {
            mRlLocalStorage.setVisibility(View.GONE);
        }
    }

    /**
     * Only statuses -1 and 1 to 4 have a toast; any other value is silent.
     */
    private void toastByStorageCardStatus(int cardStatus) {
        switch (cardStatus) {
            case -1:
                ToastUtils.show(mActivity, R.string.not_support_to_query_sd_card);
                break;
            case 1:
                ToastUtils.show(mActivity, R.string.sd_card_abnormal);
                break;
            case 2:
                ToastUtils.show(mActivity, R.string.no_sd_card);
                break;
            case 3:
                ToastUtils.show(mActivity, R.string.formatting_sd_card);
                break;
            case 4:
                ToastUtils.show(mActivity, R.string.sd_card_mounting_failed);
                break;
            default:
                break;

        }
    }

    /**
     * Needs a stored channel listing "wifiinfo". One IPC E20W firmware build, matched by
     * substring, hides the row. Otherwise the wifi query is sent and the row is shown before the
     * answer arrives.
     */
    private void showWifiInfoView() {
        if (channel == null || channel.getChannelAbility() == null) {
            return;
        }
        if (channel.getChannelAbility().contains("wifiinfo")) {
            if (DeviceType.isIpcE20W(mDevBean.getDeviceModel())
                    && mDevDetail.getFirmware().contains("7.1.0.RC1.B001_V210930")) {
                mWifiLayout.setVisibility(View.GONE);
            } else {
                mViewModel.getDevWifiInfo(mDevBean.getDeviceId(), String.valueOf(channel.getChannelId()));
                mWifiLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mWifiLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A tap before any answer shows the querying toast. A failed query shows the saved error text.
     * Only a successful query opens the wifi screen with the parcelled info.
     */
    private void jumpWifiInfo() {
        if (!mWifiInfoResponded) {
            ToastUtils.show(mActivity, R.string.device_wifi_info_querying);
            return;
        }
        if (mDevWifiInfo == null) {
            ToastUtils.show(mActivity, mDevWifiInfoTip);
            return;
        }
        Intent intent = new Intent(DeviceDetailActivity.this, DevWifiActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("dev_wifi_info", mDevWifiInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shown only for an online, owned device whose stored channel lists "volumnset".
     */
    private void showVolumeSettingView() {
        if (isDeviceOnline() && !mDevBean.isSharedDevice() && channel != null
                && channel.getChannelAbility() != null
                && channel.getChannelAbility().contains("volumnset")) {
            mVolumeSetting.setVisibility(View.VISIBLE);
        } else {
            mVolumeSetting.setVisibility(View.GONE);
        }
    }

    /**
     * Applies only to owned devices that are not IPC and whose detail abilities contain
     * "abilityauth". The current state is then read for channel "-1".
     */
    private void showDeviceProtocol() {
        if (mDevBean.isSharedDevice() || DeviceType.isIpc(mDevBean.getDeviceType())) {
            mTargetIdentifyProtocol.setVisibility(View.GONE);
            return;
        }
        if (mDevDetail.getAbility() == null
                || !mDevDetail.getAbility().contains("abilityauth")) {
            mTargetIdentifyProtocol.setVisibility(View.GONE);
            return;
        }
        mTargetIdentifyProtocol.setVisibility(View.VISIBLE);
        getTargetIdentifyProtocol(mDevBean.getDeviceId(), "-1");
    }

    /**
     * 获取防目标比对协议开启状态
     */
    private void getTargetIdentifyProtocol(String deviceId, String channelId) {
        // Any state other than "CLOSED", including a null state, counts as on. A failed query
        // hides the switch entirely.
        mViewModel.getTargetIdentifyProtocol(deviceId, channelId).subscribe(data -> {
            if (data.getCode() == 1000) {
                if (data.getData() != null) {
                    boolean isChecked = !"CLOSED".equals(data.getData().getDeviceState());
                    mTargetIdentifyProtocol.setChecked(isChecked);
                }
            } else {
                mTargetIdentifyProtocol.setVisibility(View.GONE);
            }
            dismissLoading();
        });
    }

    /**
     * Every row uses this activity as its listener so onClick can dispatch them; the protocol
     * switch is registered separately in initView.
     */
    private void initEvent() {
        findViewById(R.id.fill_light_mode).setOnClickListener(this);
        mBasicInfo.setOnClickListener(this);
        llChannelList.setOnClickListener(this);
        mLlVideo.setOnClickListener(this);
        mDeviceMove.setOnClickListener(this);
        mDeviceRestart.setOnClickListener(this);
        rlSmartTaskConfig.setOnClickListener(this);
        mRlLocalStorage.setOnClickListener(this);
        mRlActiveCloudStorage.setOnClickListener(this);
        alarmVoice.setOnClickListener(this);
        mVolumeSetting.setOnClickListener(this);
        mDeviceDelete.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlAdvanceSetting.setOnClickListener(this);
        ivAlarmSwitch.setOnClickListener(this);
        mWifiLayout.setOnClickListener(this);
    }

    private void setTopBarView() {
        getTopBarView().setTopBar(R.mipmap.ic_login_back_normal, -1, R.string.device_detail_title,
                this);
    }

    /**
     * Always starts with "-1", then adds each fetched channel whose abilities contain
     * "abilityauth". Channels 1 (with "abilityauth") and 2 (without it) give ["-1","1"]. With no
     * channel list only "-1" is sent.
     */
    private List<String> getChannelIds() {
        List<String> idList = new ArrayList<>();
        idList.add("-1");
        if (channelListResult == null) {
            return idList;
        }
        for (Channel ch : channelListResult.getChannels()) {
            if (ch.getChannelAbility() != null && ch.getChannelAbility().contains("abilityauth")) {
                idList.add(ch.getChannelId());
            }
        }
        return idList;
    }

    /**
     * 设备协议设置
     */
    private void handleTargetIdentifyProtocol() {
        // Reads the switch before sending, so a checked switch sends "CLOSED" and an unchecked one
        // sends "OPENED". On success the switch flips: closing dismisses the reject dialog and
        // opening shows the agreement notice. Failures show an IVM message when checkIVMError
        // accepts the code, otherwise a generic one.
        loading(false);
        boolean checked = mTargetIdentifyProtocol.isChecked();
        String state = checked ? "CLOSED" : "OPENED";
        List<String> idList = getChannelIds();
        mViewModel.setTargetIdentifyProtocol(mDevBean.getDeviceId(), state,
                idList).subscribe(data -> {
            if (data.getCode() == 1000) {
                mTargetIdentifyProtocol.setChecked(!checked);
                if (checked) {
                    mRejectDialog.dismiss();
                } else {
                    openProtocolDialog();
                }
            } else {
                if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
                    ToastUtils.show(mActivity,
                            ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                } else {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                }
            }
            dismissLoading();
        });
    }

    /**
     * Built once with a single acknowledge button and reused. The isShowing check stops a second
     * show while it is already up.
     */
    private void openProtocolDialog() {
        if (mAgreeDialog == null) {
            mAgreeDialog = new TipDialog(mActivity);
            mAgreeDialog.setTitle("")
                    .setMessage(getString(R.string.agree_protocol_content))
                    .setPositive(getString(R.string.acknowledge))
                    .setSingle(true)
                    .setShowCheckBox(false)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            mAgreeDialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick() {
                            // no-op
                        }
                    });
        }
        if (mAgreeDialog.isShowing()) {
            return;
        }
        mAgreeDialog.show();
    }

    /**
     * A new type 2 dialog is made on each call. "positive" runs handleTargetIdentifyProtocol while
     * the switch is still checked, so the request sends "CLOSED".
     */
    private void closeProtocolDialog() {
        mRejectDialog = new DeviceProtocolDialog(this, 2);
        mRejectDialog.show();
        mRejectDialog.setOnClickBottomListener(new Action1<String>() {
            @Override
            public void call(String status) {
                if (status.equals("title")) {
                    WebViewActivity.startAction(DeviceDetailActivity.this, Url.DEVICE_PROTOCOL_SH,
                            getString(R.string.target_identify_use_protocol));
                } else if (status.equals("negative")) {
                    mRejectDialog.dismiss();
                } else if (status.equals("positive")) {
                    handleTargetIdentifyProtocol();
                }
            }
        });
    }

    /**
     * 打开设备详情
     */
    public static void startAction(@NonNull Context context, DevBean bean) {
        // Models other than IpcE open directly. For IpcE the channel info is queried first:
        // storage card status 3 shows the formatting dialog instead of opening, any other status
        // opens the screen, and a failure shows a toast only when ErrorUtil.checkError accepts the
        // code.
        if (!DeviceType.isIpcE(bean.getDeviceModel())) {
            startDeviceDetail(context, bean);
            return;
        }
        Api.Imp.getHoloChannelInfo(bean.getDeviceId(), String.valueOf(bean.getChannelId())).subscribe(
                new Action1<ResponseData<HoloChannelInfo>>() {
                    @Override
                    public void call(ResponseData<HoloChannelInfo> data) {
                        if (data.getCode() == 1000) {
                            if (data.getData().getStorageCardStatus() == 3) {
                                JumpLiveBroadUtil.showFormattingDialog(context);
                            } else {
                                startDeviceDetail(context, bean);
                            }
                        } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                            ToastUtils.show(context,
                                    ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                        }
                    }
                });
    }

    /**
     * 打开设备详情
     */
    public static void startAction(@NonNull Context context, DevBean bean, @NonNull String channelList) {
        // Same storage card check as the overload above, but the channel list string is also added
        // to the launch intent.
        if (!DeviceType.isIpcE(bean.getDeviceModel())) {
            startDeviceDetail(context, bean, channelList);
            return;
        }
        Api.Imp.getHoloChannelInfo(bean.getDeviceId(), String.valueOf(bean.getChannelId())).subscribe(
                new Action1<ResponseData<HoloChannelInfo>>() {
                    @Override
                    public void call(ResponseData<HoloChannelInfo> data) {
                        if (data.getCode() == 1000) {
                            if (data.getData().getStorageCardStatus() == 3) {
                                JumpLiveBroadUtil.showFormattingDialog(context);
                            } else {
                                startDeviceDetail(context, bean, channelList);
                            }
                        } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                            ToastUtils.show(context,
                                    ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                        }
                    }
                });
    }

    /**
     * 打开设备详情
     */
    public static void startAction(@NonNull Fragment fragment, @NonNull Context context, DevBean bean,
            int requestCode) {
        // Same storage card check; the dialog and toast use the fragment's context, and the result
        // goes back to the fragment with the given request code.
        if (!DeviceType.isIpcE(bean.getDeviceModel())) {
            startDeviceDetailForResult(fragment, context, bean, requestCode);
            return;
        }

        Api.Imp.getHoloChannelInfo(bean.getDeviceId(), String.valueOf(bean.getChannelId())).subscribe(
                new Action1<ResponseData<HoloChannelInfo>>() {
                    @Override
                    public void call(ResponseData<HoloChannelInfo> data) {
                        if (data.getCode() == 1000) {
                            if (data.getData().getStorageCardStatus() == 3) {
                                JumpLiveBroadUtil.showFormattingDialog(fragment.getContext());
                            } else {
                                startDeviceDetailForResult(fragment, context, bean, requestCode);
                            }
                        } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                            ToastUtils.show(fragment.getContext(),
                                    ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                        }
                    }
                });
    }

    /**
     * 打开设备详情
     */
    public static void startActionForResult(@NonNull Activity activity, DevBean bean, int requestCode,
            boolean isClearTop) {
        // Same storage card check, started for result from an activity, with the clear-top option
        // passed through to startDeviceDetailForResult.
        if (!DeviceType.isIpcE(bean.getDeviceModel())) {
            startDeviceDetailForResult(activity, bean, requestCode, isClearTop);
            return;
        }

        Api.Imp.getHoloChannelInfo(bean.getDeviceId(), String.valueOf(bean.getChannelId())).subscribe(
                new Action1<ResponseData<HoloChannelInfo>>() {
                    @Override
                    public void call(ResponseData<HoloChannelInfo> data) {
                        if (data.getCode() == 1000) {
                            if (data.getData().getStorageCardStatus() == 3) {
                                JumpLiveBroadUtil.showFormattingDialog(activity);
                            } else {
                                startDeviceDetailForResult(activity, bean, requestCode, isClearTop);
                            }
                        } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                            ToastUtils.show(activity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                        }
                    }
                });

    }

    /**
     * 打开设备详情
     */
    private static void startDeviceDetail(@NonNull Context context, DevBean bean) {
        // The DevBean travels as the serializable "dev_bean" extra that parseIntent reads.
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("dev_bean", bean);
        context.startActivity(intent);
    }

    /**
     * 打开设备详情
     */
    private static void startDeviceDetail(@NonNull Context context, DevBean bean, String channelList) {
        // Adds the channel list string under "channel_list" next to the DevBean.
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("dev_bean", bean);
        intent.putExtra("channel_list", channelList);
        context.startActivity(intent);
    }

    /**
     * 打开设备详情
     */
    private static void startDeviceDetailForResult(@NonNull Activity activity, DevBean bean,
            int requestCode, boolean isClearTop) {
        Intent intent = new Intent(activity, DeviceDetailActivity.class);
        // With clear-top, an existing instance above the target in the task is cleared instead of
        // a new screen being stacked on top.
        if (isClearTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("dev_bean", bean);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开设备详情
     */
    private static void startDeviceDetailForResult(@NonNull Fragment fragment, @NonNull Context context,
            DevBean bean, int requestCode) {
        // Starting through the fragment sends the result to the fragment's onActivityResult rather
        // than to its host activity.
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("dev_bean", bean);
        fragment.startActivityForResult(intent, requestCode);
    }
}
