/*
 * Shows and edits advanced settings for one device channel: image rotation, indicator light, OSD
 * name and time overlay, local motion-alarm display, reboot, factory reset and a
 * target-identification protocol consent switch. onCreate looks up the views first. parseIntent
 * then reads the device and channel ids from the intent, loads the cached Channel from the local
 * database and shows only the rows that its ability string and access protocol allow, sending the
 * first queries. Rotation, light, reboot, verify-code and reset results come back through
 * DeviceDetailViewModel observers registered in observeData, while OSD and protocol calls
 * subscribe to their own results. Fields keep the last fetched state of each setting so that a
 * click can send the opposite value, and a handler countdown decides when the factory reset verify
 * code can be requested again.
 */
package com.huawei.holosens.ui.devices.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.devices.RebootResultObserver;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.LightSwitchBean;
import com.huawei.holosens.ui.devices.list.data.model.OSDInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.OsdBean;
import com.huawei.holosens.ui.devices.list.data.model.RotationAngleBean;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.widget.CancelDialog;
import com.huawei.holosens.ui.widget.DeviceProtocolDialog;
import com.huawei.holosens.ui.widget.NewDeviceTipDialog;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Handles clicks itself through onClick, which is registered as the listener on the clickable rows
 * and switches, and uses the BaseActivity handler for the verify-code countdown.
 */
public class ChannelAdvancedSettingActivity extends BaseActivity {
    /**
     * Firmware marker matched as a substring of the firmware extra: when it is present the light
     * row stays hidden, and IPC E20W channels have their rotate and light clicks refused with a
     * toast.
     */
    public static final String VERSION930 = "7.1.0.RC1.B001_V210930";
    /**
     * Values for the start_type extra; parseIntent falls back to START_TYPE_CHANNEL when the extra
     * is absent.
     */
    public static final int START_TYPE_CHANNEL = 1;
    public static final int START_TYPE_DEVICE = 2;
    public DeviceProtocolDialog mRejectDialog;
    /**
     * Mirrors the cached Channel's display-alarm flag; toggling it only writes the local database
     * row and makes no network call.
     */
    private boolean mIsDisplayAlarm = true;
    private RelativeLayout mRotateLayout;
    private ImageView mRotateImg;
    private RelativeLayout mLightControlLayout;
    private ImageView mLightSwitchImg;

    /**
     * User type read from local preferences; 0 selects the personal reboot path with a numeric
     * channel id, any other value the enterprise path, and the value is also passed to the OSD
     * commands.
     */
    private int mUserType;
    private Channel mChannel;
    private String mFirmware;
    /**
     * ROTATION_ANGLE_0 and ROTATION_ANGLE_180 are the only two angles this screen ever sends.
     */
    private final String ROTATION_ANGLE_0 = "0";
    private final String ROTATION_ANGLE_180 = "180";
    private String mChannelId;
    private String mDeviceId;
    private ImageView mDisplayAlarmSwitch;
    private ChannelDao mChannelDao;
    private CancelDialog mFactoryResetDialog;
    private OptionItemView mOivFactoryReset;
    private OptionItemView mTargetIdentifyProtocol;
    private String mAccessProtocol;
    private NewTipDialog mTipDialog;
    private DeviceDetailViewModel mViewModel;
    private List<LightSwitchBean> mLightSwitchList;
    /**
     * First entry of the fetched switch list, the only light this screen reads and updates.
     */
    private LightSwitchBean mLightSwitch;
    private RotationAngleBean mRotationBean;
    private int mStartType;
    private TipDialog mAgreeDialog;
    private RelativeLayout mRlOsd;
    private ImageView mIvOsd;
    private OsdBean mOsdBean;
    /**
     * OSD entry for this channel; it is null until getOsd succeeds, and while it is null a click
     * on the row only shows a toast.
     */
    private OsdBean.OSD mOsd;
    /**
     * Seconds left in the verify-code countdown; each successful code request resets it to 60, and
     * each handler tick counts it down by one.
     */
    private int mSeconds = 60;
    /**
     * Light state recorded at click time so that the success observer can flip it; the image shown
     * after the first fetch is set without touching this flag.
     */
    private boolean mLightSwitchIsOn = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_advanced_setting);
        // Falls back to 1, so without a stored user type the enterprise reboot path is taken.
        mUserType = LocalStore.INSTANCE.getInt("user_type", 1);
        mChannelDao = AppDatabase.getInstance().getChannelDao();
        getTopBarView().setTopBar(R.mipmap.ic_login_back_normal, -1, R.string.advanced_settings, this);
        mViewModel = new ViewModelProvider(this, new DeviceDetailViewModelFactory())
                .get(DeviceDetailViewModel.class);
        // initView must run before parseIntent, which shows, hides and attaches listeners to the
        // views looked up there.
        initView();
        parseIntent();
        observeData();
    }

    private void initView() {
        findViewById(R.id.rl_channel_reboot).setOnClickListener(this);
        mRlOsd = findViewById(R.id.rl_osd);
        mIvOsd = findViewById(R.id.iv_osd);
        mDisplayAlarmSwitch = findViewById(R.id.iv_dsa_switch);
        mRotateImg = (ImageView) $(R.id.iv_dev_rotate_180);
        mRotateImg.setOnClickListener(this);
        mLightSwitchImg = (ImageView) $(R.id.iv_light_switch_img);
        mLightSwitchImg.setOnClickListener(this);
        mOivFactoryReset = findViewById(R.id.oiv_factory_reset);
        mOivFactoryReset.setOnClickListener(this);

        mTargetIdentifyProtocol = findViewById(R.id.oiv_target_identify_use_protocol);
        // Hooks up the protocol tip dialog and the click listener; the row's visibility is decided
        // later, in parseIntent.
        initTargetIdentifyProtocol();
    }

    private void observeData() {
        mViewModel.getRebootResult().observe(this, new RebootResultObserver(mActivity));
        // Each response observer treats code 1000 as success; otherwise it toasts a message that
        // ErrorUtil picks from the code when checkError accepts it, and from the error code when
        // it does not.
        mViewModel.getRotateInfoResp().observe(this, data -> {
            if (data.getCode() == 1000) {
                if (data.getData() != null) {
                    mRotationBean = data.getData();
                    // Only an angle of exactly "0" shows the switch as off; "180" or any other
                    // value shows it as on.
                    if (mRotationBean.getRotationAngle().equals(ROTATION_ANGLE_0)) {
                        mRotateImg.setImageResource(R.mipmap.ic_switch_off);
                    } else {
                        mRotateImg.setImageResource(R.mipmap.ic_switch_on);
                    }
                }
            } else {
                if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                } else {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                }
            }
        });
        mViewModel.getRotate180Resp().observe(this, data -> {
            if (data.getCode() == 1000) {
                // On success the angle is read again from the device instead of being flipped
                // locally, so the info observer above redraws the switch.
                mViewModel.getRotateInfo(mDeviceId, mChannelId);
                ToastUtils.show(this, R.string.opration_success);
            } else {
                if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                } else {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                }
            }
            // Loading is dismissed for both outcomes, closing the spinner that the rotate click
            // showed.
            dismissLoading();
        });
        mViewModel.getLightSwitchInfoResp().observe(this, data -> {
            if (data.getCode() == 1000) {
                if (data.getData() != null && data.getData().getSwitchList() != null) {
                    mLightSwitchList = data.getData().getSwitchList();
                    // Only the first switch in the list drives the screen; an empty list leaves
                    // the image unchanged.
                    if (mLightSwitchList.size() > 0) {
                        mLightSwitch = mLightSwitchList.get(0);
                        // The match ignores case, so "on" also shows as on.
                        if (mLightSwitch.getLightSwitch().equalsIgnoreCase("ON")) {
                            mLightSwitchImg.setImageResource(R.mipmap.ic_switch_on);
                        } else {
                            mLightSwitchImg.setImageResource(R.mipmap.ic_switch_off);
                        }
                    }
                }
            } else {
                if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                } else {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                }
            }
        });
        mViewModel.getLightSwitchResp().observe(this, data -> {
            if (data.getCode() == 1000) {
                // mLightSwitchIsOn holds the state from before the click, so flipping it gives the
                // new state: a light that is ON sends OFF and stores true, then success flips the
                // flag to false, sets the cached bean to "OFF" and shows the off image.
                mLightSwitchIsOn = !mLightSwitchIsOn;
                if (mLightSwitchIsOn) {
                    if (mLightSwitch != null) {
                        mLightSwitch.setLightSwitch("ON");
                    }
                    mLightSwitchImg.setImageResource(R.mipmap.ic_switch_on);
                } else {
                    if (mLightSwitch != null) {
                        mLightSwitch.setLightSwitch("OFF");
                    }
                    mLightSwitchImg.setImageResource(R.mipmap.ic_switch_off);
                }
                ToastUtils.show(this, R.string.opration_success);
            } else {
                if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                } else {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                }
            }
            dismissLoading();
        });

        // Both factory reset responses are handled by the named methods further down.
        mViewModel.getVerifyCodeResp().observe(this, this::handleVerifyCodeResponse);
        mViewModel.getResetDeviceResp().observe(this, this::handleResetDeviceResponse);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        mDeviceId = intent.getStringExtra("parent_device_id");
        mChannelId = intent.getStringExtra("channel_id");
        mAccessProtocol = intent.getStringExtra("access_protocol");
        mStartType = intent.getIntExtra("start_type", START_TYPE_CHANNEL);
        // Only HOLO-protocol channels get the OSD row and the protocol consent check; the spinner
        // shown here is closed by the callbacks of those requests.
        if ("HOLO".equals(mAccessProtocol)) {
            mRlOsd.setOnClickListener(this);
            mRlOsd.setVisibility(View.VISIBLE);
            loading(false);
            getOsd();
            checkChannelAbilityYauth();
        } else {
            mRlOsd.setVisibility(View.GONE);
            mTargetIdentifyProtocol.setVisibility(View.GONE);
        }

        // The channel comes from the local database, not from the intent; when no cached row
        // exists, the screen closes after a toast.
        mChannel = mChannelDao.loadByDeviceAndChannelId(mDeviceId, mChannelId);
        if (mChannel == null) {
            ToastUtils.show(this, getString(R.string.channel_info_not_acquired));
            finish();
            return;
        }
        mIsDisplayAlarm = mChannel.isDisplayAlarm();
        if (mIsDisplayAlarm) {
            mDisplayAlarmSwitch.setImageResource(R.mipmap.ic_switch_on);
        } else {
            mDisplayAlarmSwitch.setImageResource(R.mipmap.ic_switch_off);
        }
        // The alarm switch listener is attached only once a channel exists, because the click
        // handler reloads and updates that row.
        mDisplayAlarmSwitch.setOnClickListener(this);

        // The ability string is checked by substring: "brotate" shows rotation, "lightcontrol"
        // shows the light unless the firmware matches VERSION930, and "reset" shows factory reset;
        // the rotation and light rows also send their first query.
        if (mChannel != null && mChannel.getChannelAbility() != null) {
            String channelAbility = mChannel.getChannelAbility();
            mFirmware = intent.getStringExtra("firmware");
            mRotateLayout = findViewById(R.id.rl_rotateLay);
            if (channelAbility.contains("brotate")) {
                mRotateLayout.setVisibility(View.VISIBLE);
                mViewModel.getRotateInfo(mDeviceId, String.valueOf(mChannelId));
            } else {
                mRotateLayout.setVisibility(View.GONE);
            }
            mLightControlLayout = findViewById(R.id.rl_lightLayout);
            if (channelAbility.contains("lightcontrol") && !mFirmware.contains(VERSION930)) {
                mLightControlLayout.setVisibility(View.VISIBLE);
                mViewModel.getLightSwitchInfo(mDeviceId, String.valueOf(mChannelId));
            } else {
                mLightControlLayout.setVisibility(View.GONE);
            }
            if (channelAbility.contains("reset")) {
                // The reset row is only ever made visible here; its default visibility comes from
                // the layout.
                mOivFactoryReset.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onHandler(int msg, int arg1, int arg2, Object obj) {
        // Message WHAT_GET_VERIFY_CODE drives the verify-code countdown, one tick per second. Starting from 60,
        // the button shows the try-again text from 60 down to 1, then re-enables on the 61st tick,
        // about 60 seconds later.
        switch (msg) {
            // verify code countdown tick
            case AppConsts.WHAT_GET_VERIFY_CODE:
                // The verify button is enabled only once the counter has reached zero; right after
                // a request mSeconds is 60, so the button stays disabled.
                mFactoryResetDialog.setVerifyCodeEnable(mSeconds <= 0);
                if (mSeconds <= 0) {
                    mFactoryResetDialog.setVerifyColor(getResources().getColor(R.color.blue_4));
                    mFactoryResetDialog.setVerifyText(getString(R.string.get_verify_code_re));
                    // Resetting the counter to 60 prepares the next request, and the chain stops
                    // because this branch sends no further message.
                    mSeconds = 60;
                } else {
                    mFactoryResetDialog.setVerifyColor(getResources().getColor(R.color.edit_line));
                    mFactoryResetDialog.setVerifyText(getString(R.string.try_again, mSeconds));
                    mSeconds--;
                    // Each tick schedules the next one a second later; handleVerifyCodeResponse
                    // removes pending ticks before it restarts, so two chains never run at once.
                    handler.sendEmptyMessageDelayed(AppConsts.WHAT_GET_VERIFY_CODE, 1000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the channel list sent with a protocol switch change: "-1" followed by this channel's
     * id, so channel "3" gives ["-1", "3"].
     */
    private List<String> getChannelIds(Channel channel) {
        List<String> channelIds = new ArrayList<>();
        channelIds.add("-1");
        channelIds.add(channel.getChannelId());
        return channelIds;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.iv_dsa_switch) {
            // 设置显示移动侦测
            if (mIsDisplayAlarm) {
                mDisplayAlarmSwitch.setImageResource(R.mipmap.ic_switch_off);
            } else {
                mDisplayAlarmSwitch.setImageResource(R.mipmap.ic_switch_on);
            }
            // The flag is flipped after the image is swapped, so the image always shows the new
            // value.
            mIsDisplayAlarm = !mIsDisplayAlarm;
            // The row is reloaded rather than taken from mChannel, and the success toast appears
            // only when exactly one row was updated.
            Channel channel = mChannelDao.loadByDeviceAndChannelId(mDeviceId, mChannelId);
            if (channel != null) {
                channel.setDisplayAlarm(mIsDisplayAlarm);
                int i = mChannelDao.update(channel);
                if (i == 1) {
                    ToastUtils.show(mActivity, R.string.opration_success);
                }
            }
        } else if (id == R.id.rl_channel_reboot) {
            showRebootDialog(this);
        } else if (id == R.id.iv_dev_rotate_180) {
            Timber.d(getString(R.string.dev_rotate_not_supported));
            // IPC E20W channels on the VERSION930 firmware are refused before any loading is shown
            // or any request is sent.
            if (DeviceType.isIpcE20W(mChannel.getChannelModel()) && mFirmware.contains(VERSION930)) {
                ToastUtils.show(mActivity, R.string.dev_rotate_not_supported);
                return;
            }
            loading(true);
            String newAngle = ROTATION_ANGLE_180;
            // Sends the opposite of the last fetched angle: "0" sends "180", while "180", any
            // other value, or no fetched info yet sends "0".
            if (mRotationBean != null && ROTATION_ANGLE_0.equals(mRotationBean.getRotationAngle())) {
                newAngle = ROTATION_ANGLE_180;
            } else {
                newAngle = ROTATION_ANGLE_0;
            }
            mViewModel.rotate180(mDeviceId, String.valueOf(mChannelId), newAngle);
        } else if (id == R.id.iv_light_switch_img) {
            Timber.d(getString(R.string.indicator_light));
            if (DeviceType.isIpcE20W(mChannel.getChannelModel()) && mFirmware.contains(VERSION930)) {
                ToastUtils.show(mActivity, R.string.dev_rotate_not_supported);
                return;
            }
            loading(true);
            String newSwitch = "ON";
            // The light uses the same toggle: a cached "ON" in any case sends "OFF", and anything
            // else, or no cached switch, sends "ON".
            if (mLightSwitch != null && mLightSwitch.getLightSwitch().equalsIgnoreCase("ON")) {
                newSwitch = "OFF";
                mLightSwitchIsOn = true;
            } else {
                newSwitch = "ON";
                mLightSwitchIsOn = false;
            }
            mViewModel.lightSwitch(mDeviceId, String.valueOf(mChannelId), newSwitch);
        } else if (id == R.id.oiv_factory_reset) {
            handleFactoryReset();
        } else if (id == R.id.rl_osd) {
            if (mOsd != null) {
                loading(false);
                // Sends the inverse of the current name flag; setOsd applies it to both the name
                // and the time flags.
                setOsd(!mOsd.isName_enable());
            } else {
                ToastUtils.show(mActivity, R.string.no_osd_info);
            }
        } else if (id == R.id.oiv_target_identify_use_protocol) {
            // A checked switch first asks for confirmation through the reject dialog, whose
            // positive button calls handleTargetIdentifyProtocol; an unchecked switch is turned on
            // directly.
            if (mTargetIdentifyProtocol.isChecked()) {
                showRejectDialog();
            } else {
                handleTargetIdentifyProtocol();
            }
        } else {
            Timber.d("unknown condition");
        }
    }

    private void handleFactoryReset() {
        // The reset dialog is built once and then reused, so its listener and verify-code state
        // carry over between openings.
        if (mFactoryResetDialog == null) {
            mFactoryResetDialog = new NewDeviceTipDialog(mActivity);
            mFactoryResetDialog.setMessage(getResources().getString(
                    R.string.factory_reset_content)).setTitle(
                    getResources().getString(R.string.factory_reset));
            mFactoryResetDialog.setOnClickBottomListener(new CancelDialog.OnClickBottomListener() {
                @Override
                public void onNegativeClick() {
                    mFactoryResetDialog.dismiss();
                }

                @Override
                public void onPositiveClick() {
                    // Sends whatever verify code the user typed; the result arrives in
                    // handleResetDeviceResponse.
                    mViewModel.resetDevice(mDeviceId, mChannelId,
                            mFactoryResetDialog.getVerifyCode());
                }

                @Override
                public void getVerifyCodeClick() {
                    loading(false);
                    mViewModel.getVerifyCode(mDeviceId, mChannelId);
                }
            });
            // Starting the counter at zero matches the idle state; a successful code request
            // raises it to 60 and starts the ticks.
            mSeconds = 0;
        }
        mFactoryResetDialog.show();
    }

    private void handleVerifyCodeResponse(ResponseData<Bean> data) {
        // Loading is dismissed first because getVerifyCodeClick showed it, and this holds for
        // success and failure alike.
        dismissLoading();
        if (data.getCode() == 1000) {
            String name = LocalStore.INSTANCE.getString("user_name");
            mFactoryResetDialog.setMessage(getResources().getString(
                    R.string.cancel_verify)
                    + name.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            // Clearing pending ticks before restarting keeps a single countdown running even when
            // codes are requested again.
            handler.removeMessages(AppConsts.WHAT_GET_VERIFY_CODE);
            mSeconds = 60;
            handler.sendEmptyMessage(AppConsts.WHAT_GET_VERIFY_CODE);
        } else {
            if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
            } else {
                Timber.d("unknown condition");
            }
        }
    }

    /**
     * On success it shows a one-button notice and finishes the activity however that notice is
     * closed; on failure it toasts only when checkIVMError accepts the error code.
     */
    private void handleResetDeviceResponse(ResponseData<Bean> data) {
        if (data.getCode() == 1000) {
            TipDialog dialog = new TipDialog(this, true);
            dialog.setMessage(getString(R.string.factory_reset_success))
                    .setPositive(getString(R.string.connect_code_know))
                    .setPositiveResId(getColor(R.color.black_1)).setSingle(true)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onNegativeClick() {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show();
            // The reset dialog is dismissed as soon as the success notice is shown.
            mFactoryResetDialog.dismiss();
            dialog.setOnDismissListener(di -> {
                dialog.dismiss();
                finish();
            });
        } else {
            if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
            } else {
                Timber.d("unknown condition");
            }
        }
    }

    private void initTargetIdentifyProtocol() {
        mTargetIdentifyProtocol.setTipListener(view -> {
            // The tip icon opens the protocol dialog in mode 1; its "title" action opens the
            // protocol web page and its "negative" action closes it.
            DeviceProtocolDialog dialog = new DeviceProtocolDialog(this, 1);
            dialog.show();
            dialog.setOnClickBottomListener(action -> {
                if (action.equals("title")) {
                    WebViewActivity.startAction(this, Url.DEVICE_PROTOCOL_SH, getString(R.string.target_identify_use_protocol));
                } else if (action.equals("negative")) {
                    dialog.dismiss();
                }
            });
        });
        mTargetIdentifyProtocol.setOnClickListener(this);
    }

    /**
     * Queries the consent state: any code other than 1000 hides the row entirely, and only a state
     * of "OPENED" shows it as checked.
     */
    private void getTargetIdentifyProtocol(String deviceId, String channelId) {
        mViewModel.getTargetIdentifyProtocol(deviceId, channelId).subscribe(getTargetsAuthVoResponseData -> {
            if (getTargetsAuthVoResponseData.getCode() == 1000) {
                if (getTargetsAuthVoResponseData.getData() != null) {
                    boolean isChecked = "OPENED".equals(getTargetsAuthVoResponseData.getData().getDeviceState());
                    mTargetIdentifyProtocol.setChecked(isChecked);
                }
            } else {
                mTargetIdentifyProtocol.setVisibility(View.GONE);
            }
            dismissLoading();
        });
    }

    private void handleTargetIdentifyProtocol() {
        loading(false);
        boolean isCheckOn = mTargetIdentifyProtocol.isChecked();
        // Sends the opposite of the switch's state as read before the request: checked sends
        // "CLOSED", unchecked sends "OPENED".
        String newSwitch = isCheckOn ? "CLOSED" : "OPENED";
        List<String> channelIds = getChannelIds(mChannel);
        mViewModel.setTargetIdentifyProtocol(mDeviceId, newSwitch, channelIds).subscribe(objectResponseData -> {
            if (objectResponseData.getCode() == 1000) {
                // The switch is flipped only after success, and the captured isCheckOn picks what
                // follows: the reject dialog closes after a switch-off, and the consent notice
                // appears after a switch-on.
                mTargetIdentifyProtocol.setChecked(!isCheckOn);
                if (isCheckOn) {
                    // On the switch-off path the call comes from the reject dialog's positive
                    // button, so mRejectDialog has already been set.
                    mRejectDialog.dismiss();
                } else {
                    openProtocolDialog();
                }
            } else {
                if (ErrorUtil.INSTANCE.checkIVMError(objectResponseData.getErrorCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(objectResponseData.getErrorCode()));
                } else {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(objectResponseData.getCode()));
                }
            }
            dismissLoading();
        });
    }

    /**
     * Reuses one NewTipDialog but applies its texts and listener again on each call; confirming
     * sends the reboot and closes the dialog.
     */
    private void showRebootDialog(Context context) {
        if (mTipDialog == null) {
            mTipDialog = new NewTipDialog(mActivity);
        }
        mTipDialog.setPositive(context.getResources().getString(R.string.sure))
                .setPositiveResId(getColor(R.color.blue_2))
                .setNegative(getResources().getString(R.string.cancel))
                .setMessage(context.getResources().getString(R.string.dev_edit_reboot_info))
                .setMessageTopMargin(0)
                .setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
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

    private void showRejectDialog() {
        // A new mode-2 dialog is built on each call and kept in mRejectDialog so that
        // handleTargetIdentifyProtocol can close it after a successful switch-off.
        mRejectDialog = new DeviceProtocolDialog(this, 2);
        mRejectDialog.show();
        mRejectDialog.setOnClickBottomListener(action -> {
            if (action.equals("title")) {
                WebViewActivity.startAction(this, Url.DEVICE_PROTOCOL_SH, getString(R.string.target_identify_use_protocol));
            } else if (action.equals("negative")) {
                mRejectDialog.dismiss();
            } else if (action.equals("positive")) {
                handleTargetIdentifyProtocol();
            }
        });
    }

    private void getOsd() {
        String enterprise = LocalStore.INSTANCE.getString("current_enterprirse");
        // Fetches the OSD attributes for the current enterprise and channel; the spinner is
        // dismissed whatever the response.
        SendCmdInterfaceUtils.getInstanse()
                .getOsdInfo(enterprise, mDeviceId, mChannelId, mUserType)
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> responseData) {
                        if (responseData.getCode() == 1000 && responseData.getData() != null) {
                            // The result is typed as Object, so it is written back to JSON and
                            // parsed as OsdBean to get typed fields.
                            Gson gson = new Gson();
                            mOsdBean = gson.fromJson(
                                    gson.toJson(responseData.getData().getResult()),
                                    OsdBean.class);
                            if (mOsdBean != null) {
                                // The entry is looked up with the channel id parsed as an int.
                                mOsd =
                                        mOsdBean.getOSD(Integer.parseInt(mChannelId));
                            }
                            refreshOsdState();
                        }
                        dismissLoading();
                    }
                });
    }

    private void refreshOsdState() {
        // Does nothing before the first successful fetch; after that, only the name flag decides
        // the image.
        if (mOsd == null) {
            return;
        }
        if (mOsd.isName_enable()) {
            mIvOsd.setImageResource(R.mipmap.ic_switch_on);
        } else {
            mIvOsd.setImageResource(R.mipmap.ic_switch_off);
        }
    }

    private void setOsd(boolean enable) {
        // Changes the cached entry before sending, so mOsd already holds the requested state while
        // the command is in flight.
        mOsd.setName_enable(enable);
        mOsd.setTime_enable(enable);
        List<OsdBean.OSD> list = new ArrayList<>();
        list.add(mOsd);
        OSDInfoBean osdInfoBean = new OSDInfoBean();
        osdInfoBean.setAttr(list);
        String enterprise = LocalStore.INSTANCE.getString("current_enterprirse");
        SendCmdInterfaceUtils.getInstanse()
                .setChannelOsdInfo(enterprise, mDeviceId,
                        String.valueOf(mChannelId),
                        osdInfoBean, mUserType)
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> responseData) {
                        if (responseData.getCode() == 1000) {
                            ToastUtils.show(mActivity, R.string.opration_success);
                            // The image is updated from the locally changed entry, then getOsd
                            // reads the device state again.
                            refreshOsdState();
                            getOsd();
                        } else {
                            // On failure the name flag is restored and fresh data is fetched to
                            // replace the local copy.
                            mOsd.setName_enable(!enable);
                            getOsd();
                        }
                        dismissLoading();
                    }
                });
    }

    private void processRebootResult(boolean isSuccess, Integer result) {
        // Toasts only on success and dismisses loading in both cases; the result value is not
        // read.
        if (isSuccess) {
            ToastUtils.show(mActivity, R.string.dev_reboot_success);
        }
        dismissLoading();
    }

    private void reboot() {
        loading(false);
        // Personal users (type 0) need a numeric channel id; a non-numeric id is logged and
        // toasted, and nothing is sent.
        if (mUserType == 0) {
            try {
                int channelId = Integer.parseInt(mChannelId);
                mViewModel.reboot(mDeviceId, channelId);
            } catch (NumberFormatException e) {
                Timber.e("format channel id to number failed, channel id: %s", mChannelId);
                ToastUtils.show(mActivity, R.string.channel_id_invalid);
            }
        } else {
            // Enterprise reboots pass true only for the GB28181 protocol, compared ignoring case.
            boolean isIP = "GB28181".equalsIgnoreCase(mAccessProtocol);
            mViewModel.rebootEnterpriseDevice(mDeviceId, mChannelId, isIP);
        }
    }

    private void openProtocolDialog() {
        // The consent notice is built once; a second call while it is showing returns without
        // showing it again.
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

                        }
                    });
        }
        if (mAgreeDialog.isShowing()) {
            return;
        }
        mAgreeDialog.show();
    }

    private void checkChannelAbilityYauth() {
        Channel channel = AppDatabase.getInstance().getChannelDao()
                .loadByDeviceAndChannelId(mDeviceId, String.valueOf(mChannelId));
        // Shows the consent row only for channels whose parent is an IPC and whose ability string
        // contains "abilityauth", then queries the state with channel "-1"; otherwise the row
        // stays hidden.
        if (channel != null && DeviceType.isIpc(channel.getParentDeviceType())
                && channel.getChannelAbility() != null
                && channel.getChannelAbility().contains("abilityauth")) {
            mTargetIdentifyProtocol.setVisibility(View.VISIBLE);
            getTargetIdentifyProtocol(mDeviceId, "-1");
        } else {
            mTargetIdentifyProtocol.setVisibility(View.GONE);
        }
    }
}
