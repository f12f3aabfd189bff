/*
 * Shows the detail screen for one channel and routes the user to the screens that manage it.
 * onCreate finds the views, reads the channel's database row in parseIntent, and registers
 * LiveData observers. Each onResume requests fresh detail by access protocol, "HOLO" or "GB28181".
 * Accepted replies are stored in mChannelInfo, and handleResponse then recomputes online status,
 * volume and cloud storage entries. Most entries are gated by three values: mIsShared from the
 * row, the channel state in mChannelInfo, and the row's ability list. Clicks all go through
 * onClick, which sends each view id to a jump or toggle method.
 */
package com.huawei.holosens.ui.devices.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceESetActivity;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceSetActivity;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelInfo;
import com.huawei.holosens.ui.devices.channel.data.model.Gb28181ChannelInfo;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.filllight.FillLightModeActivity;
import com.huawei.holosens.ui.devices.filllight.FillLightModeViewModel;
import com.huawei.holosens.ui.devices.filllight.FillLightModeViewModelFactory;
import com.huawei.holosens.ui.devices.filllight.data.model.FillLightModeBean;
import com.huawei.holosens.ui.devices.list.CloudStorageDetailActivity;
import com.huawei.holosens.ui.devices.setting.VolumeSettingActivity;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskActivity;
import com.huawei.holosens.ui.home.ChatActivity;
import com.huawei.holosens.ui.mine.feedback.FeedBackActivity;
import com.huawei.holosens.ui.widget.DeviceProtocolDialog;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 通道详情页面
 */
public class ChannelDetailActivity extends BaseActivity {
    private ImageView mLogo;
    private TextView mChannelName;

    // 实况，消息
    private LinearLayout mLlMessage;
    private LinearLayout mLlVideo;

    // 个人版设备，普通通道出现
    private RelativeLayout mRlActiveCloudStorage;
    private LinearLayout mLlVideoPersonal;
    // 企业版实况
    private LinearLayout mLlEntranceEnterprise;

    // 设置
    private RelativeLayout mRlSoundLightAlert;
    private RelativeLayout mRlFillLightModeAlert;
    private RelativeLayout mRlBasicInfo;
    private RelativeLayout mRlFeedback;
    private ImageView mIvChannelStatus;
    private TextView mTvChannelStatus;
    // 高级设置, 设置简要, 智能分析, Wlan
    private RelativeLayout mRlAdvancedSetting;
    private TextView mTvAdvanceSettingBrief;
    private RelativeLayout mRlSmartTaskConfig;
    private RelativeLayout mRlWifiNetwork;
    private ImageView mIvAlarmSwitch;

    // 显示告警开关，和退出共享按钮
    private RelativeLayout mRlDisplayAlarm;
    private Button mBtnExitShare;

    // 存储模式
    private RelativeLayout mRlStorageMode;
    private TextView mTvStorageMode;

    // 音量设置
    private RelativeLayout mVolumeSetting;

    private TextView mFillLightModeTv;

    /**
     * Channel table access, used in parseIntent and jumpLiveBroad to load this channel's row by
     * parent device id plus channel id.
     */
    private ChannelDao mChannelDao;
    /**
     * Local database row for this channel, loaded in parseIntent. It supplies the access protocol,
     * the shared and owner flags, the ability list and the ids used when building navigation
     * intents.
     */
    private Channel mChannel;
    /**
     * Most recent accepted server detail, either a HoloChannelInfo or a Gb28181ChannelInfo. It is
     * null until the first reply is stored, and isOnline and isOffline read their channel state
     * from it.
     */
    private ChannelInfo mChannelInfo;
    private ChannelBaseInfoViewModel mChannelViewModel;
    private FillLightModeViewModel mFillLightModeViewModel;
    private String mChannelId;
    private String mParentDeviceId;
    /**
     * Slash-joined id string forwarded to the chat and live screens. When the intent carries none,
     * parseIntent builds it from the two ids, so parent "D1" and channel "3" give "D1/3".
     */
    private String mChannelIdList;
    /**
     * Index, title and switch type are read from the intent and passed through unchanged to the
     * chat and live screens.
     */
    private int mPlayIndex;
    private String mTitle;
    private int mSwitchType;


    private boolean mTlvSwitchOn = false;




    // 判断获取数据是否成功
    private boolean mSuccessFlag = false;
    // 判断是否打开通道详情
    private boolean mOpenChannelInfoFlag = false;
    // 区分进入页面角色
    private int mUserType;
    // 共享通道
    private boolean mIsShared;
    /**
     * Confirmation dialog for leaving a share. It is built on the first tap of the exit button and
     * reused on later taps.
     */
    private NewTipDialog mExitShareConfirmDialog;
    // 目标识别使用协议
    private OptionItemView mTargetIdentifyProtocol;




    /**
     * Starts this screen for a given channel. It puts both ids in the intent, plus a one-element
     * list holding the channel under "channel_list".
     */
    public static void startAction(@NonNull Context context, Channel channel) {
        Intent intent = new Intent(context, ChannelDetailActivity.class);
        intent.putExtra("channel_id", channel.getChannelId());
        intent.putExtra("parent_device_id", channel.getParentDeviceId());
        ArrayList<Channel> channelList = new ArrayList<>();
        channelList.add(channel);
        intent.putExtra("channel_list", channelList);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerErrorToast();
        setContentView(R.layout.activity_channel_detail);
        mChannelDao = AppDatabase.getInstance().getChannelDao();
        // User type comes from local preferences with a default of 0. Only the value 1 makes
        // observeData also register the GB28181 observer.
        mUserType = LocalStore.INSTANCE.getInt("user_type", 0);
        setTopBarView();
        // initView must run before parseIntent, because parseIntent writes the logo, the name, the
        // brief text and entry visibility into the views found here.
        initView();
        mChannelViewModel = new ViewModelProvider(this, new ChannelBaseInfoViewModelFactory()).get(ChannelBaseInfoViewModel.class);
        mFillLightModeViewModel = new ViewModelProvider(this, new FillLightModeViewModelFactory()).get(FillLightModeViewModel.class);
        parseIntent();
        initEvent();
        // Observers are registered last because observeDeleteResult and showVolumeSetting read
        // mIsShared, which parseIntent sets.
        observeData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Detail is re-requested on every resume, so returning from a settings screen refreshes
        // status and entries. Any protocol other than "HOLO" or "GB28181" shows a toast and closes
        // the screen.
        if ("HOLO".equals(mChannel.getAccessProtocol())) {
            mChannelViewModel.requestHoloChannelInfo(mParentDeviceId, mChannelId);
        } else if ("GB28181".equals(mChannel.getAccessProtocol())) {
            mChannelViewModel.requestGb28181ChannelInfo(mParentDeviceId, mChannelId);
        } else {
            ToastUtils.show(this, getString(R.string.protocol_type_error));
            finish();

        }
    }

    private void parseIntent() {
        Bundle bundle = getIntent().getExtras();
        mChannelId = (String) bundle.get("channel_id");
        mParentDeviceId = (String) bundle.get("parent_device_id");
        mChannelIdList = bundle.getString("channel_list");
        mPlayIndex = bundle.getInt("chat_index", 0);
        mTitle = bundle.getString("title");
        mSwitchType = bundle.getInt("switch_type", 0);

        // Both the parent device id and the channel id are required. If either is empty, the
        // screen shows a parameter error and closes.
        if (TextUtils.isEmpty(mParentDeviceId) || TextUtils.isEmpty(mChannelId)) {
            ToastUtils.show(this, getString(R.string.param_error));
            finish();
            return;
        }

        if (TextUtils.isEmpty(mChannelIdList)) {
            mChannelIdList = mParentDeviceId + "/" + mChannelId;
        }
        // The row is looked up by the pair of ids. A missing row shows a toast and closes the
        // screen before any view is filled.
        mChannel = mChannelDao.loadByDeviceAndChannelId(mParentDeviceId, mChannelId);

        if (mChannel == null) {
            ToastUtils.show(this, getString(R.string.channel_info_not_acquired));
            finish();
            return;
        }
        // Whether the channel was shared to this user. It decides the reduced entry set below and
        // gates volume, fill light, sound-light alarm and cloud storage.
        mIsShared = mChannel.isOtherShare();
        // 显示通道logo
        AppUtils.readImageFromLocalCache(mChannel.getParentDeviceId(), mChannel.getChannelId(), mLogo);
        // 显示通道名称，如果获取到了最新数据，会显示最新的名字
        mChannelName.setText(mChannel.getChannelName());

        // Holo修改设置简述
        if ("HOLO".equals(mChannel.getAccessProtocol())) {
            mTvAdvanceSettingBrief.setText(R.string.channel_advance_setting_brief_holo);
            // 分享通道显示告警开关，自己创建的不显示
            displayHoloChannelSettings();
            initAlarmSwitch();
        } else {
            // Non-Holo channels get the GB brief text. The smart task entry, which initView made
            // visible, is hidden here again.
            mTvAdvanceSettingBrief.setText(R.string.channel_advance_setting_brief_gb);
            // 28181隐藏智能任务入口
            mRlSmartTaskConfig.setVisibility(View.GONE);
        }
    }

    /**
     * Applies only to shared channels. It shows the display-alarm toggle and the exit-share
     * button, and hides advanced settings, smart task and storage mode. Owned channels keep the
     * visibility initView set.
     */
    private void displayHoloChannelSettings() {
        if (!mIsShared) {
            return;
        }
        // 显示头显告警
        mRlDisplayAlarm.setVisibility(View.VISIBLE);
        // 隐藏高级设置,智能任务
        mRlAdvancedSetting.setVisibility(View.GONE);
        mRlSmartTaskConfig.setVisibility(View.GONE);
        // 显示退出共享按钮
        mBtnExitShare.setVisibility(View.VISIBLE);
        // 隐藏存储模式
        mRlStorageMode.setVisibility(View.GONE);
    }

    /**
     * Only shared channels show the toggle, so the icon is set only for them. It reflects the
     * display-alarm flag stored in the database row.
     */
    private void initAlarmSwitch() {
        if (!mIsShared) {
            return;
        }

        mIvAlarmSwitch.setImageResource(mChannel.isDisplayAlarm() ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
    }

    private void initView() {
        mFillLightModeTv = (TextView) $(R.id.dev_edit_fill_light_mode);

        mLogo = findViewById(R.id.iv_logo);
        mChannelName = findViewById(R.id.tv_channel_name);
        // 普通设置、告警信息
        mRlSoundLightAlert = findViewById(R.id.event_track_rl_sound_light_alert);
        mRlFillLightModeAlert = findViewById(R.id.fill_light_mode);
        mRlActiveCloudStorage = findViewById(R.id.rl_active_cloud_storage);
        // 基本信息
        mRlBasicInfo = findViewById(R.id.rl_basic_info);
        mLlMessage = findViewById(R.id.event_track_ll_message);
        mLlVideo = findViewById(R.id.event_track_ll_video);

        mRlAdvancedSetting = findViewById(R.id.rl_channel_advance_setting);
        mRlSmartTaskConfig = findViewById(R.id.event_track_rl_smart_task_config);

        // 反馈
        mRlFeedback = findViewById(R.id.rl_feedback);
        // 在线状态显示
        mIvChannelStatus = findViewById(R.id.iv_channel_status);
        mTvChannelStatus = findViewById(R.id.tv_channel_status);

        // 直播中心 个人版  企业版
        mLlVideoPersonal = findViewById(R.id.ll_video_personal);
        mLlEntranceEnterprise = findViewById(R.id.ll_entrance_enterprise);
        mRlWifiNetwork = findViewById(R.id.rl_wifi_network);

        mTvAdvanceSettingBrief = findViewById(R.id.tv_advance_setting_brief);

        // 显示头显告警
        mRlDisplayAlarm = findViewById(R.id.rl_dsa);
        mIvAlarmSwitch = findViewById(R.id.iv_dsa_switch);
        mBtnExitShare = findViewById(R.id.btn_exit_share);

        // 存储模式
        mRlStorageMode = findViewById(R.id.rl_storage_mode);
        mTvStorageMode = findViewById(R.id.tv_storage_mode);

        // 音量设置
        mVolumeSetting = findViewById(R.id.rl_volume_setting);
        mTargetIdentifyProtocol = findViewById(R.id.oiv_target_identify_use_protocol);

        // 先显示出来，个人版和企业版都需要显示智能任务
        mRlSmartTaskConfig.setVisibility(View.VISIBLE);

        // Personal builds show the personal live entry. Enterprise builds show the enterprise
        // entrance instead and also hide the cloud storage entry.
        if (AppUtils.isPersonalVersion()) {
            mLlVideoPersonal.setVisibility(View.VISIBLE);
            mLlEntranceEnterprise.setVisibility(View.GONE);
        } else {
            mRlActiveCloudStorage.setVisibility(View.GONE);

            mLlVideoPersonal.setVisibility(View.GONE);
            mLlEntranceEnterprise.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        // Every clickable view uses this activity as its listener, so all taps arrive in onClick
        // and are dispatched by view id.
        mRlFillLightModeAlert.setOnClickListener(this);
        mRlActiveCloudStorage.setOnClickListener(this);
        mRlSoundLightAlert.setOnClickListener(this);
        mRlBasicInfo.setOnClickListener(this);
        mLlMessage.setOnClickListener(this);
        mLlVideo.setOnClickListener(this);
        mRlFeedback.setOnClickListener(this);
        mRlSmartTaskConfig.setOnClickListener(this);
        mRlAdvancedSetting.setOnClickListener(this);
        mIvAlarmSwitch.setOnClickListener(this);
        mBtnExitShare.setOnClickListener(this);
        mRlStorageMode.setOnClickListener(this);
        mVolumeSetting.setOnClickListener(this);

        // The personal live entry gets a listener only in personal builds, matching the visibility
        // chosen in initView.
        if (AppUtils.isPersonalVersion()) {
            mLlVideoPersonal.setOnClickListener(this);
        }
    }

    private void initTargetIdentifyProtocol() {
        // The tip icon opens protocol dialog type 1. A "title" tap opens the protocol web page,
        // and a "negative" tap closes the dialog.
        mTargetIdentifyProtocol.setTipListener((v) -> {
            DeviceProtocolDialog protocolDialog = new DeviceProtocolDialog(this, 1);
            protocolDialog.show();
            protocolDialog.setOnClickBottomListener(new Action1<String>() {
                @Override
                public void call(String type) {
                    if (type.equals("title")) {
                        WebViewActivity.startAction(ChannelDetailActivity.this, Url.DEVICE_PROTOCOL_SH, getString(R.string.target_identify_use_protocol));
                    } else if (type.equals("negative")) {
                        protocolDialog.dismiss();
                    }
                }
            });
        });

        mTargetIdentifyProtocol.setOnClickListener(this);
    }

    /**
     * Only shared channels register for the delete result, since the exit-share button is shown
     * only for them.
     */
    private void observeDeleteResult() {
        if (!mIsShared) {
            return;
        }

        mChannelViewModel.getDeleteChannelResult().observe(this, result -> {
            // The loading indicator started in doExitShare is closed for every reply. A non-1000
            // code returns quietly and leaves the screen open.
            dismissLoading();

            if (result.getCode() != 1000) {
                return;
            }

            ToastUtils.show(mActivity, R.string.opration_success);
            // On success the screen reports RESULT_OK to its caller and closes, because the user
            // no longer has this channel.
            setResult(RESULT_OK);
            finish();
        });
    }

    private void observeData() {
        // The GB28181 reply observer is registered only for user type 1. The Holo observer is
        // always registered.
        if (mUserType == 1) {
            observeGb28181Data();
        }

        observeHoloData();
        // 观察删除共享通道的结果
        observeDeleteResult();
        // 音量设置
        showVolumeSetting();

        // 补光灯模式
        observeFillLightModeResult();


    }

    private void observeFillLightModeResult() {
        // Maps each fill-light reply to the label under the fill-light entry. Three known types
        // have their own text, and any other type clears the label.
        mFillLightModeViewModel.getFillLightModeLiveData().observe(this, new Observer<ResponseData<FillLightModeBean>>() {
            @Override
            public void onChanged(ResponseData<FillLightModeBean> fillLightModeBeanResponseData) {
                if (fillLightModeBeanResponseData.getCode() == 1000) {
                    // An empty or null type leaves the label as it was, while an unrecognized
                    // non-empty type sets it to empty text.
                    if (!TextUtils.isEmpty(fillLightModeBeanResponseData.getData().getFillLightType())) {
                        switch (fillLightModeBeanResponseData.getData().getFillLightType()) {
                            case "WHITE":
                                mFillLightModeTv.setText(R.string.fill_light_mode_white);
                                break;
                            case "INFRARED":
                                mFillLightModeTv.setText(R.string.fill_light_mode_infrared);
                                break;
                            case "INTELLIGENCE":
                                mFillLightModeTv.setText(R.string.fill_light_mode_intelligence);
                                break;
                            default:
                                mFillLightModeTv.setText("");
                                break;
                        }
                    }

                } else {
                    // An IVM error code is checked before the generic code. If neither is
                    // recognized, no toast is shown.
                    if (ErrorUtil.INSTANCE.checkIVMError(fillLightModeBeanResponseData.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(fillLightModeBeanResponseData.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.checkError(fillLightModeBeanResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(fillLightModeBeanResponseData.getCode()));
                    }
                }
                // Loading is dismissed on every reply, closing the indicator that getFillLightMode
                // opened.
                dismissLoading();
            }
        });

    }

    private void observeHoloData() {
        // mChannelInfo is replaced only after the code check, so a failed reply keeps the
        // earlier info. Only code 1000 reaches handleResponse from this path.
        mChannelViewModel.getHoloChannelInfo().observe(this, holoChannelInfoResponseData -> {
            // A failed reply clears any pending basic-info request, so the next tap on basic info
            // issues a new request.
            if (holoChannelInfoResponseData.getCode() != 1000) {
                mOpenChannelInfoFlag = false;
                return;
            }
            mChannelInfo = holoChannelInfoResponseData.getData();

            // The sound-light and fill-light entries are evaluated only on Holo replies. The
            // GB28181 path leaves them as they are.
            showAlarmVoiceView();
            showFillLightModeView();


            handleResponse(holoChannelInfoResponseData.getCode(), mChannelInfo);
        });
    }

    private void observeGb28181Data() {
        // There is no code check on this path. A reply with null data is ignored, and one with
        // data but a non-1000 code reaches handleResponse's failure branch.
        mChannelViewModel.getGb28181ChannelInfo().observe(this, gb28181ChannelInfoResponseData -> {
            Gb28181ChannelInfo data = gb28181ChannelInfoResponseData.getData();
            if (data == null) {
                return;
            }

            // Gb-Holo统一状态字段
            data.setChannelState(data.getChannelStatus());
            mChannelInfo = data;

            handleResponse(gb28181ChannelInfoResponseData.getCode(), mChannelInfo);
        });
    }

    /**
     * 根据获取详情数据，动态显示相应数据信息
     *
     * @param responseCode 接口返回code码
     * @param channelInfo  获取数据
     */
    private void handleResponse(int responseCode, ChannelInfo channelInfo) {
        // Code 1000 marks detail as loaded, so later basic-info taps open the info screen
        // directly. A tap recorded while loading is fulfilled here and then cleared.
        if (responseCode == 1000) {
            mSuccessFlag = true;

            // The name from the server replaces the database name shown in parseIntent.
            mChannelName.setText(channelInfo != null ? channelInfo.getChannelName() : "");
            if (mOpenChannelInfoFlag) {
                startChannelInfoActivity();
                mOpenChannelInfoFlag = false;
            }
        } else {
            mSuccessFlag = false;
            mOpenChannelInfoFlag = false;
        }

        // 通道在线状态
        showChannelStatus();

        // 音量设置
        showVolumeSetting();

        // 云存储入口
        showCloudStorage();
    }

    /**
     * Evaluated when observers are registered and again on each detail reply. It depends on
     * mIsShared from parseIntent and on whatever mChannelInfo holds.
     */
    private void showVolumeSetting() {
        // For example, an owned channel with state 1 whose ability list contains "volumnset" shows
        // the entry. A shared channel hides it whatever its state.
        if (mIsShared || !isOnline() || !hasAbility("volumnset")) {
            mVolumeSetting.setVisibility(View.GONE);
            return;
        }
        mVolumeSetting.setVisibility(View.VISIBLE);
    }

    private void showFillLightModeView() {
        // Uses the same gate as volume, with the "supplement" ability. When visible, it fetches
        // the current mode on every Holo reply, which means on every resume.
        if (mIsShared || !isOnline() || !hasAbility("supplement")) {
            mRlFillLightModeAlert.setVisibility(View.GONE);
            return;
        }
        mRlFillLightModeAlert.setVisibility(View.VISIBLE);

        getFillLightMode();
    }

    private void getFillLightMode() {
        // Opens a loading indicator that observeFillLightModeResult closes when the reply arrives.
        loading(false);
        mFillLightModeViewModel.getFillLightMode(mChannel.getParentDeviceId(), mChannel.getChannelId());

    }

    /**
     * 判断是否有对应能力
     *
     * @param ability 能力
     */
    private boolean hasAbility(String ability) {
        // Returns false when the row or its ability list is null. The abilities come from the
        // database row, not from the server detail.
        return mChannel != null && mChannel.getChannelAbility() != null && mChannel.getChannelAbility().contains(ability);
    }

    private void showAlarmVoiceView() {
        // The sound-light alarm entry needs an owned, online channel that has the
        // "soundlightalarm" ability.
        if (mIsShared || !isOnline() || !hasAbility("soundlightalarm")) {
            mRlSoundLightAlert.setVisibility(View.GONE);
            return;
        }
        mRlSoundLightAlert.setVisibility(View.VISIBLE);
    }

    private void showChannelStatus() {
        // There are three display cases. Null detail or state 0 shows offline, state 1 shows
        // online, and any other value shows the "other" text with the gray dot.
        if (isOffline()) {
            mIvChannelStatus.setImageResource(R.drawable.ic_dots_gray);
            mTvChannelStatus.setText(R.string.device_offline_str);
        } else if (isOnline()) {
            mIvChannelStatus.setImageResource(R.drawable.ic_dots);
            mTvChannelStatus.setText(R.string.device_online);
        } else {
            mIvChannelStatus.setImageResource(R.drawable.ic_dots_gray);
            mTvChannelStatus.setText(R.string.msg_dev_other);
        }
    }

    /**
     * Only personal builds show cloud storage. Only Holo channel info carries the model, so other
     * info hides the entry. The entry appears only for IPC-E models the user owns, never for
     * shared ones.
     */
    private void showCloudStorage() {
        if (!AppUtils.isPersonal()) {
            return;
        }
        // The model is read only after the instanceof check, so GB detail or null detail falls to
        // the hidden branch.
        if (mChannelInfo instanceof HoloChannelInfo && DeviceType.isIpcE(((HoloChannelInfo) mChannelInfo).getModel()) && !mIsShared) {
            mRlActiveCloudStorage.setVisibility(View.VISIBLE);
        } else {
            mRlActiveCloudStorage.setVisibility(View.GONE);
        }
    }

    private void setTopBarView() {
        getTopBarView().setTopBar(R.mipmap.ic_login_back_normal, -1, R.string.channel_detail_title, this);
    }

    private boolean isOffline() {
        // Null detail counts as offline, so before the first reply the status shows offline.
        return mChannelInfo == null || mChannelInfo.getChannelState() == 0;
    }

    private boolean isOnline() {
        return mChannelInfo != null && mChannelInfo.getChannelState() == 1;
    }

    /**
     * Shows the offline toast and returns true when the state is anything but 1. Callers stop on
     * true.
     */
    private boolean showOffline() {
        if (mChannelInfo.getChannelState() != 1) {
            ToastUtils.show(this, R.string.channel_offline);
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.rl_basic_info) {
            jumpChannelInfo();
        } else if (id == R.id.event_track_ll_message) {
            jumpChatActivity();
        } else if (id == R.id.event_track_ll_video || id == R.id.ll_video_personal) {
            jumpLiveBroad();
        } else if (id == R.id.rl_feedback) {
            jumpFeedBack();
        } else if (id == R.id.event_track_rl_smart_task_config) {
            // 智能任务设置跳转
            jumpSmartTask();
        } else if (id == R.id.rl_channel_advance_setting) {
            jumpChannelAdvancedSetting();
        } else if (id == R.id.iv_dsa_switch) {
            switchAlarm();
        } else if (id == R.id.btn_exit_share) {
            tryExitShare();
        } else if (id == R.id.rl_storage_mode) {
            jumpStorageModeSetting();
        } else if (id == R.id.event_track_rl_sound_light_alert) {
            jumpAlarmVoice();
        } else if (id == R.id.rl_active_cloud_storage) {
            // The cloud storage screen gets the model from the database row, not from the server
            // detail.
            CloudStorageDetailActivity.startAction(this, mChannel.getParentDeviceId(), mChannel.getChannelId(), mChannel.getChannelModel());
        } else if (id == R.id.fill_light_mode) {
            jumpFillLightMode();
        } else if (id == R.id.rl_volume_setting) {
            VolumeSettingActivity.startAction(this, mChannel.getParentDeviceId(), mChannel.getChannelId());
        } else if (id == R.id.oiv_target_identify_use_protocol) {
            // The switch acts as a toggle. When it is on, a confirmation dialog appears first.
            // When it is off, the protocol is turned on directly.
            if (mTargetIdentifyProtocol.isChecked()) {
                closeProtocolDialog();
            } else {
                handleTargetIdentifyProtocol();
            }
        } else {
            Timber.i("unknown view clicked, id:%s", id);
        }
    }

    private void closeProtocolDialog() {
        // Dialog type 2 asks before turning the protocol off. Its positive button calls
        // handleTargetIdentifyProtocol, which dismisses this dialog on success.
        mRejectDialog = new DeviceProtocolDialog(this, 2);
        mRejectDialog.show();
        mRejectDialog.setOnClickBottomListener(new Action1<String>() {
            @Override
            public void call(String type) {
                if (type.equals("title")) {
                    WebViewActivity.startAction(ChannelDetailActivity.this, Url.DEVICE_PROTOCOL_SH, getString(R.string.target_identify_use_protocol));
                } else if (type.equals("negative")) {
                    mRejectDialog.dismiss();
                } else if (type.equals("positive")) {
                    handleTargetIdentifyProtocol();
                }
            }
        });
    }

    private void jumpFillLightMode() {
        // Launched with request code 1002. The model is added only for Holo channels, read from
        // mChannelInfo as HoloChannelInfo.
        Intent intent = new Intent(this, FillLightModeActivity.class);
        intent.putExtra("device_id", mChannel.getParentDeviceId());
        intent.putExtra("channel_id", mChannel.getChannelId());
        if ("HOLO".equals(mChannel.getAccessProtocol())) {
            intent.putExtra("device_mode", ((HoloChannelInfo) mChannelInfo).getModel());
        }
        startActivityForResult(intent, 1002);
    }

    private void jumpStorageModeSetting() {
        Intent intent = new Intent(mActivity, StorageModeActivity.class);
        startActivity(intent);
    }

    private void switchAlarm() {
        AppUtils.switchDisplayAlarm(mIvAlarmSwitch, mChannel, mChannelDao, mActivity);
    }

    /**
     * 查看通道信息
     */
    private void jumpChannelInfo() {
        // If no detail has loaded yet, the tap is remembered and a request is sent, and
        // handleResponse opens the info screen when the reply succeeds. Owner type 1 queries by
        // the channel device id instead of the parent id.
        if (!mSuccessFlag) {
            // 请求成功后打开通道信息
            mOpenChannelInfoFlag = true;
            if ("HOLO".equals(mChannel.getAccessProtocol())) {
                if (mChannel.getOwnType() != 1) {
                    mChannelViewModel.requestHoloChannelInfo(mParentDeviceId, mChannelId);
                } else {
                    mChannelViewModel.requestHoloChannelInfo(mChannel.getChannelDeviceId(), mChannelId);
                }
            } else {
                mChannelViewModel.requestGb28181ChannelInfo(mParentDeviceId, mChannelId);
            }
        } else {
            startChannelInfoActivity();
        }
    }

    /**
     * 进入消息页面
     */
    private void jumpChatActivity() {
        Intent intent = new Intent(mActivity, ChatActivity.class);
        // The chat screen is keyed by the row's device-channel id, together with the pass-through
        // list, index, title and switch type.
        intent.putExtra("id", mChannel.getDeviceChannelId());
        intent.putExtra("channel_list", mChannelIdList);
        intent.putExtra("chat_index", mPlayIndex);
        intent.putExtra("title", mTitle);
        intent.putExtra("switch_type", mSwitchType);
        startActivity(intent);
    }

    /**
     * 进入实况回放
     */
    private void jumpLiveBroad() {
        // Enterprise builds require management access on the channel. Personal builds skip this
        // check.
        if (!mChannel.isManagementOpened() && !AppUtils.isPersonalVersion()) {
            ToastUtils.show(mActivity, R.string.channel_management_not_grant);
            return;
        }

        // Switch type 0 uses the preview title string, and any other type uses the title received
        // in the intent.
        JumpLiveBroadUtil jumpLiveBroadUtil = new JumpLiveBroadUtil(mChannelIdList, this, (mSwitchType == 0? getString(R.string.video_spot_preview):mTitle), 0, mSwitchType, mPlayIndex);
        // The row is reloaded so the IPC-E flag comes from current database data. A missing row
        // gives false.
        Channel channel = mChannelDao.loadByDeviceAndChannelId(mParentDeviceId, mChannelId);
        jumpLiveBroadUtil.jumpSwitchViewActivity(mParentDeviceId, mChannelId, channel != null && DeviceType.isIpcE(channel.getChannelModel()));

    }

    /**
     * 点击进入智能分析界面
     */
    private void jumpSmartTask() {
        if (mChannelInfo == null) {
            ToastUtils.show(mActivity, R.string.channel_detail_not_acquired);
            return;
        }

        if (showOffline()) {
            return;
        }

        Intent intent = new Intent(this, SmartTaskActivity.class);
        intent.putExtra("device_id", mParentDeviceId);
        // The smart task screen takes the channel id as an Integer and the model from the Holo
        // detail.
        intent.putExtra("channel_id", Integer.valueOf(mChannelId));
        intent.putExtra("device_model", ((HoloChannelInfo) mChannelInfo).getModel());
        startActivity(intent);
    }

    /**
     * 点击跳转高级设置
     */
    private void jumpChannelAdvancedSetting() {
        if (mChannelInfo == null) {
            ToastUtils.show(mActivity, R.string.channel_detail_not_acquired);
            return;
        }
        // Advanced settings open only for state 1. The firmware extra is added only for Holo
        // channels.
        if (mChannelInfo.getChannelState() == 1) {
            Intent intent = new Intent(this, ChannelAdvancedSettingActivity.class);
            intent.putExtra("parent_device_id", mParentDeviceId);
            intent.putExtra("channel_id", mChannelId);
            if ("HOLO".equals(mChannel.getAccessProtocol())) {
                intent.putExtra("firmware", ((HoloChannelInfo) mChannelInfo).getFirmware());
            }

            intent.putExtra("access_protocol", mChannel.getAccessProtocol());
            startActivity(intent);
        } else {
            ToastUtils.show(mActivity, R.string.channel_offline);
        }
    }

    /**
     * jump to FeedBackActivity
     */
    private void jumpFeedBack() {
        if (mChannelInfo == null) {
            ToastUtils.show(this, R.string.device_detail_not_acquired);
            return;
        }
        Intent intent = new Intent(this, FeedBackActivity.class);
        // Holo detail adds the model, connect type 1, the device type and, if the device row
        // exists, the parent device's abilities.
        if (mChannelInfo instanceof HoloChannelInfo) {
            intent.putExtra("device_model", ((HoloChannelInfo) mChannelInfo).getModel());
            // 1:holo
            intent.putExtra("connect_type", 1);
            intent.putExtra("device_type", ((HoloChannelInfo) mChannelInfo).getDeviceType());
            Device device = AppDatabase.getInstance().getDeviceDao().load(mChannel.getChannelDeviceId());
            if (device != null) {
                intent.putExtra("dev_ability", (Serializable) Arrays.asList(device.getDeviceAbility()));
            }
        }
        intent.putExtra("device_id", mParentDeviceId);
        intent.putExtra("channel_id", mChannelId);
        intent.putExtra("title", getString(R.string.channel_complaint_abnormal_feedback));
        if (mChannelInfo != null) {
            if (mChannelInfo.getChannelAbility() != null) {
                // Abilities are joined with a trailing comma, so ["a","b"] becomes "a,b,".
                StringBuilder sb = new StringBuilder();
                for (String channelAbility : mChannelInfo.getChannelAbility()) {
                    sb.append(channelAbility).append(",");
                }

                intent.putExtra("channel_ability", sb.toString());
            }

            intent.putExtra("channel_state", mChannelInfo.getChannelState());
        }
        startActivity(intent);
    }

    private void jumpAlarmVoice() {
        if (mChannelInfo == null) {
            ToastUtils.show(mActivity, R.string.channel_detail_not_acquired);
            return;
        }

        // The target screen class is chosen by getCls. The channel id is sent as an int parsed
        // from the row.
        Intent intent = new Intent(this, getCls());
        intent.putExtra("nick_name", mChannel.getParentDeviceName());
        intent.putExtra("parent_device_type", mChannel.getParentDeviceType());
        intent.putExtra("device_id", mChannel.getParentDeviceId());
        intent.putExtra("channel_id", Integer.parseInt(mChannel.getChannelId()));
        startActivity(intent);
    }

    private Class<?> getCls() {
        // A Holo channel with an IPC-E model opens the E-variant alarm voice screen. All other
        // channels open the standard one.
        if ("HOLO".equals(mChannel.getAccessProtocol())) {
            return DeviceType.isIpcE(((HoloChannelInfo) mChannelInfo).getModel()) ? AlarmVoiceESetActivity.class : AlarmVoiceSetActivity.class;
        } else {
            return AlarmVoiceSetActivity.class;
        }
    }

    /**
     * 尝试退出共享
     * 确认窗口 ->
     * 发起删除操作
     */
    private void tryExitShare() {
        if (mExitShareConfirmDialog == null) {
            mExitShareConfirmDialog = new NewTipDialog(mActivity);
            mExitShareConfirmDialog.setTitle(getString(R.string.exit_share_tip))
                    .setPositive(getString(R.string.confirm))
                    .setNegative(getString(R.string.think_again))
                    .setSingle(false)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            // 发起删除操作，结果在observeDeleteResult处理
                            doExitShare();
                            mExitShareConfirmDialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick() {
                            mExitShareConfirmDialog.dismiss();
                        }

                    });
        }

        mExitShareConfirmDialog.show();
    }

    private void doExitShare() {
        try {
            // The id is parsed before loading starts, so a non-numeric id shows a toast without
            // leaving an indicator open.
            int channelIdInNum = Integer.parseInt(mChannelId);
            loading(false);
            mChannelViewModel.deleteChannel(mParentDeviceId, channelIdInNum);
        } catch (NumberFormatException e) {
            Timber.e("channelId not a number.");
            ToastUtils.show(mActivity, R.string.channel_id_not_a_number);
        }
    }

    /**
     * "CLOSED" sets the switch off and any other state sets it on. A non-1000 reply hides the
     * protocol row entirely.
     */
    private void getTargetIdentifyProtocol(String deviceId, String channelId) {
        mChannelViewModel.getTargetIdentifyProtocol(deviceId, channelId)
                .subscribe(data -> {
                    if (data.getCode() == 1000) {
                        if (data.getData() != null) {
                            // CLOSED显示关，其它显示开
                            boolean isChecked = !"CLOSED".equals(data.getData().getChannelState());
                            mTargetIdentifyProtocol.setChecked(isChecked);
                        }
                    } else {
                        mTargetIdentifyProtocol.setVisibility(View.GONE);
                    }

                    dismissLoading();
                });
    }

    private DeviceProtocolDialog mRejectDialog;

    private void handleTargetIdentifyProtocol() {
        loading(false);
        // Checked means the protocol is currently on, so the request sends the opposite state, for
        // example checked gives "CLOSED".
        boolean isChecked = mTargetIdentifyProtocol.isChecked();
        String state;
        if (isChecked) {
            state = "CLOSED";
        } else {
            state = "OPENED";
        }
        List<String> ids = getChannelIds();


        mChannelViewModel.setTargetIdentifyProtocol(mParentDeviceId, state, ids).subscribe(data -> {
            if (data.getCode() == 1000) {
                // The switch flips only after the server confirms, so a failed request leaves it
                // unchanged.
                mTargetIdentifyProtocol.setChecked(!isChecked);
                // A checked switch reaches this method only through closeProtocolDialog's positive
                // button, so the reject dialog exists and is dismissed here.
                if (isChecked) {
                    mRejectDialog.dismiss();
                }
            } else {
                if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                } else {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                }
            }

            dismissLoading();
        });
    }

    private List<String> getChannelIds() {
        ArrayList<String> channelIds = new ArrayList<>();
        // The id list always holds "-1" first, followed by this channel's id from the row.
        channelIds.add("-1");
        channelIds.add(mChannel.getChannelId());
        return channelIds;
    }

    /**
     * 跳转到详情页面
     */
    private void startChannelInfoActivity() {
        if (mChannelInfo == null) {
            ToastUtils.show(mActivity, R.string.channel_detail_not_acquired);
            return;
        }

        Intent intent = new Intent(this, ChannelBasicInfoActivity.class);
        // 公共部分
        intent.putExtra("is_shared", mIsShared);
        intent.putExtra("channel_name", mChannelInfo.getChannelName());
        intent.putExtra("thumbnail_Url", mChannel.getThumbnailUrl());
        intent.putExtra("channel_id", mChannel.getChannelId());
        intent.putExtra("parent_device_id", mChannel.getParentDeviceId());
        intent.putExtra("access_protocol", mChannel.getAccessProtocol());
        intent.putExtra("parent_device_type", mChannel.getParentDeviceType());

        intent.putExtra("channel_state", mChannelInfo.getChannelState());
        if ("HOLO".equals(mChannel.getAccessProtocol())) {
            // HOLO
            HoloChannelInfo channelInfo = ((HoloChannelInfo) mChannelInfo);
            intent.putExtra("model", channelInfo.getModel());
            intent.putExtra("device_type", channelInfo.getDeviceType());
            intent.putExtra("device_update", channelInfo.getDeviceUpdate());
            intent.putExtra("firmware", channelInfo.getFirmware());
            // Upgrade-report support comes from the row's abilities, checked for "reportupgrade".
            intent.putExtra("support_report_upgrade", hasAbility("reportupgrade"));
            intent.putExtra("mac", channelInfo.getMac());
            intent.putExtra("manufacture", channelInfo.getManufacture());
        } else {
            // GB
            intent.putExtra("device_type", ((Gb28181ChannelInfo) mChannelInfo).getChannelType());
        }
        intent.putExtra("channel_device_id", mChannel.getChannelDeviceId());

        startActivity(intent);
    }
}
