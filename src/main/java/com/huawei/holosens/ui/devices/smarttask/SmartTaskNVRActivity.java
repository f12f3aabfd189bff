/*
 * Runs an NVR device's smart-task screen, which offers a frequency configuration and a blacklist
 * reminder. Each resume shows loading and requests the face-group config. Its observer then asks
 * for the channel list and sets the blacklist switch from the config. The channel-list observer
 * builds mDevBean with its ChannelBean list, which jump() needs before it opens either config
 * screen. When the device has "abilityauth", the blacklist path first checks the target
 * identification protocol and may show an agreement dialog, whose positive button opens the
 * protocol and then jumps.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModel;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModelFactory;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceGroupVipConfig;
import com.huawei.holosens.ui.home.search.data.model.ChannelBean;
import com.huawei.holosens.ui.widget.DeviceProtocolDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class SmartTaskNVRActivity extends BaseActivity {
    private ImageView mSwitchFrequency;
    /**
     * Device passed in as the "dev_bean" extra. Its id, name, type and online state feed every
     * request and the mDevBean built later.
     */
    private DevBean mBean;

    /**
     * Created on first use by showAgreeDialog() and reused after that.
     * handleTargetIdentifyProtocol() dismisses it after a successful open.
     */
    public DeviceProtocolDialog mDialog;
    /**
     * Device ability strings from the "dev_ability" extra. onClick checks them for "abilityauth"
     * to decide whether the protocol check comes before the blacklist screen.
     */
    private List<String> mAbilities;

    private ImageView mSwitchBlack;

    /**
     * Selectors passed to jump(): VIP opens FrequencyConfigActivity, and BLACK_LIST or any other
     * value opens VipConfigActivity.
     */
    private final int VIP = 0;
    private final int BLACK_LIST = 1;

    private FaceGroupVipConfigViewModel mConfigViewModel;
    /**
     * Latest face-group config from a successful response. jump() reads its black list, so the
     * blacklist screen stays closed until this arrives.
     */
    private FaceGroupVipConfig mConfigBean;
    /**
     * Built from mBean plus the fetched channels in transformToChannelBean(). It stays null until
     * a non-empty channel list arrives, and jump() shows param_error while it is null.
     */
    private com.huawei.holosens.ui.home.search.data.model.DevBean mDevBean;

    private VideoChannelViewModel mChannelViewModel;

    /**
     * Channel list sent when the protocol is opened. "-1" always comes first, followed by each
     * locally stored channel of this device whose ability string contains "abilityauth".
     */
    private List<String> getChannelIds() {
        List<String> channelIds = new ArrayList<>();
        List<Channel> channels = AppDatabase.getInstance().getChannelDao().loadByDeviceId(mBean.getDeviceId());
        channelIds.add("-1");
        for (Channel channel : channels) {
            // abilityauth 表示有目标识别能力
            if (channel.getChannelAbility() != null && channel.getChannelAbility().contains("abilityauth")) {
                channelIds.add(channel.getChannelId());
            }
        }
        return channelIds;
    }

    /**
     * 获取目标识别协议
     */
    private void getTargetIdentifyProtocol() {
        // Asks for the device-level protocol state with channel "-1". The result goes to
        // jump(BLACK_LIST) when the state is "OPENED" and to the agreement dialog otherwise. A
        // 1000 code with null data does nothing except dismiss loading.
        Observable<ResponseData<GetTargetsAuthVo>> observable = mChannelViewModel.getTargetIdentifyProtocol(mBean.getDeviceId(), "-1");
        observable.subscribe(result -> {
            if (result.getCode() == 1000) {
                if (result.getData() != null) {
                    if ("OPENED".equals(result.getData().getDeviceState())) {
                        jump(BLACK_LIST);
                    } else {
                        showAgreeDialog();
                    }
                }
            } else {
                ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                // An IVM-style error code in the body gets its own message. Otherwise the message
                // comes from the numeric result code.
                if (errorUtil.checkIVMError(result.getErrorCode())) {
                    ToastUtils.show(mActivity, errorUtil.getIVMErrorMsg(result.getErrorCode()));
                } else {
                    ToastUtils.show(mActivity, errorUtil.getErrorMsg(result.getCode()));
                }
            }
            dismissLoading();
        });
    }

    private void handleTargetIdentifyProtocol() {
        // The loading started here is dismissed in the subscriber on both success and failure.
        loading(false);
        List<String> channelIds = getChannelIds();
        mChannelViewModel
                .setTargetIdentifyProtocol(mBean.getDeviceId(), "OPENED", channelIds)
                .subscribe(result -> {
            if (result.getCode() == 1000) {
                jump(BLACK_LIST);
                // mDialog is non-null here, because this method is only called from the dialog's
                // positive button.
                mDialog.dismiss();
            } else {
                ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                if (errorUtil.checkIVMError(result.getErrorCode())) {
                    ToastUtils.show(mActivity, errorUtil.getIVMErrorMsg(result.getErrorCode()));
                } else {
                    ToastUtils.show(mActivity, errorUtil.getErrorMsg(result.getCode()));
                }
            }
            dismissLoading();
        });
    }

    /**
     * type 为 VIP 时跳转到频次配置，否则跳转到黑名单配置
     */
    private void jump(int type) {
        // Both target screens receive mDevBean, so nothing opens before the channel list has been
        // turned into it.
        if (mDevBean == null) {
            ToastUtils.show(this, R.string.param_error);
            return;
        }
        if (type == VIP) {
            Intent intent = new Intent(SmartTaskNVRActivity.this, FrequencyConfigActivity.class);
            intent.putExtra("dev_bean", mDevBean);
            startActivity(intent);
        } else {
            // For the blacklist screen the face-group config must be loaded too. Without it the
            // click is silently ignored.
            if (mConfigBean == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("dev_bean", mDevBean);
            // The value is false on this branch, because VIP takes the other branch.
            intent.putExtra("is_vip_config", type == VIP);
            intent.putExtra("face_id_list", mConfigBean.getBlackList());
            intent.setComponent(new ComponentName(this, VipConfigActivity.class));
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_task_nvr);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_edit_smart_task, this);
        mBean = (DevBean) getIntent().getSerializableExtra("dev_bean");
        mAbilities = (List<String>) getIntent().getSerializableExtra("dev_ability");
        mSwitchFrequency = (ImageView) findViewById(R.id.frequency_config_switch);
        mSwitchBlack = (ImageView) findViewById(R.id.blacklist_remind_switch);

        findViewById(R.id.frequency_config_layout).setOnClickListener(this);
        findViewById(R.id.tv_frequency_config).setOnClickListener(this);
        mSwitchFrequency.setOnClickListener(this);

        findViewById(R.id.tv_blacklist_remind_config).setOnClickListener(this);
        mSwitchBlack.setOnClickListener(this);

        // Both ViewModels are scoped to this activity, so observeData() must run after they exist,
        // which is the order used here.
        mConfigViewModel = new ViewModelProvider(this, new FaceGroupVipConfigViewModelFactory()).get(FaceGroupVipConfigViewModel.class);
        mChannelViewModel = new ViewModelProvider(this, new VideoChannelViewModelFactory()).get(VideoChannelViewModel.class);

        observeData();
    }

    @Override
    public void onResume() {
        super.onResume();
        loading(false);
        mConfigViewModel.requestFaceGroup(mBean.getDeviceId());
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.frequency_config_layout:
            case R.id.tv_frequency_config:
                jump(VIP);
                break;
            case R.id.frequency_config_switch:
                // 已开启时不做处理
                if (mSwitchFrequency.isSelected()) {
                    return;
                }
                jump(VIP);
                break;
            case R.id.tv_blacklist_remind_config:
                // Devices with "abilityauth" must have the target identification protocol opened
                // before the blacklist screen.
                if (mAbilities.contains("abilityauth")) {
                    getTargetIdentifyProtocol();
                } else {
                    jump(BLACK_LIST);
                }
                break;
            case R.id.blacklist_remind_switch:
                // Turning the switch off calls enableBlacklist(false) directly. The switch only
                // flips when the enable response succeeds. Turning it on never calls
                // enableBlacklist here and takes the protocol-or-jump path instead.
                if (mSwitchBlack.isSelected()) {
                    mConfigViewModel.enableBlacklist(mBean.getDeviceId(), !mSwitchBlack.isSelected());
                } else {
                    if (mAbilities.contains("abilityauth")) {
                        getTargetIdentifyProtocol();
                    } else {
                        jump(BLACK_LIST);
                    }
                }
                break;
        }
    }

    private void observeData() {
        mConfigViewModel.getFaceGropResponse().observe(this, result -> {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("device_id", mBean.getDeviceId());
            // Runs on every face-group response, success or error, before the code is checked.
            // This way mDevBean is rebuilt on each resume whatever the config result.
            mChannelViewModel.requestViewChannelList(true, map, false, false);
            if (result.getCode() == 1000) {
                mConfigBean = result.getData();
                // A successful response with no data leaves the switch and the config-label
                // visibility unchanged.
                if (mConfigBean == null) {
                    return;
                }
                // The config label is shown only while the blacklist reminder is enabled.
                mSwitchBlack.setSelected(mConfigBean.isBlacklistEnable());
                if (mSwitchBlack.isSelected()) {
                    findViewById(R.id.tv_blacklist_remind_config).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_blacklist_remind_config).setVisibility(View.GONE);
                }
            } else {
                // This error code ends the handler without a toast.
                if ("IVM.10000001".equals(result.getErrorCode())) {
                    return;
                }
                ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                if (errorUtil.checkIVMError(result.getErrorCode())) {
                    ToastUtils.show(mActivity, errorUtil.getIVMErrorMsg(result.getErrorCode()));
                } else if (errorUtil.checkError(result.getCode())) {
                    ToastUtils.show(mActivity, errorUtil.getErrorMsg(result.getCode()));
                }
            }
        });

        mChannelViewModel.getAllViewChannels().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> result) {
                dismissLoading();
                if (result.getCode() != 1000) {
                    return;
                }

                ChannelListResult channelListResult = result.getData();
                // 将通道数据转为 ChannelBean
                if (channelListResult != null && channelListResult.getChannels() != null && channelListResult.getChannels().size() > 0) {
                    transformToChannelBean(channelListResult);
                }
            }
        });

        mConfigViewModel.getEnableResponse().observe(this, result -> {
            if (result.getCode() == 1000) {

                // The switch mirrors the device only after it confirms. The local state is flipped
                // rather than re-read, so it assumes the switch did not change while the request
                // was in flight.
                mSwitchBlack.setSelected(!mSwitchBlack.isSelected());

                if (mSwitchBlack.isSelected()) {
                    findViewById(R.id.tv_blacklist_remind_config).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_blacklist_remind_config).setVisibility(View.GONE);
                }
            } else {
                ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                if (errorUtil.checkError(result.getCode())) {
                    ToastUtils.show(mActivity, errorUtil.getErrorMsg(result.getCode()));
                }
            }
        });
    }

    /** 将通道数据转为 ChannelBean
     * @param result 通道数据
     */
    private void transformToChannelBean(ChannelListResult result) {
        // A new DevBean is created on each successful channel response, replacing the earlier one,
        // with the final argument fixed at 1.
        mDevBean = new com.huawei.holosens.ui.home.search.data.model.DevBean(mBean.getDeviceId(), mBean.getDeviceName(), mBean.getDeviceType(), mBean.getOnlineState(), 1);

        List<ChannelBean> list = new ArrayList<>();
        for (Channel channel : result.getChannels()) {
            ChannelBean bean = new ChannelBean();
            // Channel ids must be decimal strings, or parseInt throws NumberFormatException. For
            // example, "3" becomes 3.
            bean.setChannel_id(Integer.parseInt(channel.getChannelId()));
            bean.setChannel_name(channel.getChannelName());
            bean.setChannel_state(channel.getChannelStateInt());
            bean.setDevice_type(channel.getParentDeviceType());

            String ability = channel.getChannelAbility();
            ArrayList<String> abilities = new ArrayList<>();
            if (!TextUtils.isEmpty(ability)) {
                // The comma-separated ability string becomes a list, so "abilityauth,face" gives
                // ["abilityauth", "face"]. A null or empty string gives an empty list.
                Collections.addAll(abilities, ability.split(","));
            }
            bean.setChannel_ability(abilities);
            list.add(bean);
        }
        mDevBean.setChannel_list(list);
    }

    private void showAgreeDialog() {

        // The dialog and its listener are created once. Later calls only show the existing dialog.
        if (mDialog == null) {
            mDialog = new DeviceProtocolDialog(this, 0);
            mDialog.setOnClickBottomListener(new Action1<String>() {
                @Override
                public void call(String s) {
                    // The dialog reports which control was tapped as a string. "title" opens the
                    // protocol text in a web view, "negative" closes the dialog, and "positive"
                    // opens the protocol on the device.
                    if (s.equals("title")) {
                        WebViewActivity.startAction(SmartTaskNVRActivity.this, Url.DEVICE_PROTOCOL_SH, getString(R.string.target_identify_use_protocol));
                    } else if (s.equals("negative")) {
                        mDialog.dismiss();
                    } else if (s.equals("positive")) {
                        handleTargetIdentifyProtocol();
                    }
                }
            });
        }

        // Prevents a second show() when the protocol check returns again while the dialog is
        // already visible.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
