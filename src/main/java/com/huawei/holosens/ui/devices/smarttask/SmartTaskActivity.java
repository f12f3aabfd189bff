/*
 * Shows which smart analysis entries (perimeter, face, crowd, motion) a device channel offers and
 * which of the first three are enabled, and opens the matching config screen on tap. Each resume
 * requests the channel's ability; the first successful reply triggers a status request, and
 * mGetStatus tells the shared observer which of the two replies it is reading. The ability text
 * decides which entries are visible, the status text decides which enabled markers show, and both
 * raw JSON strings are passed on to the child screens. A separate motion tracking switch appears
 * only when the locally stored channel's ability contains "motionflow"; it loads an alarm config
 * bean and writes it back with the switched value.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModel;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModelFactory;
import com.huawei.holosens.ui.devices.smarttask.data.model.ChannelIntelligent;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartStatusResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.alarmConfig.MotionDetectionBean;
import com.huawei.holosens.ui.devices.smarttask.face.FaceConfigActivity;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterActivity;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;

/**
 * 智能任务配置入口.
 */
public class SmartTaskActivity extends BaseActivity {
    private String mDeviceId;
    private int mChannelId;
    /**
     * Raw ability JSON from the first reply, or empty after a failed ability request; passed to
     * child screens as "channel_ability" only when non-empty.
     */
    private String mChannelAbility = "";
    /**
     * Raw status JSON written by setSwitch, even when empty; passed on as "channel_intelligent"
     * only when non-empty.
     */
    private String mChannelIntelligent = "";
    private ChannelBaseInfoViewModel mChannelViewModel;
    private AlarmConfigViewModel mAlarmConfigViewModel;
    private OptionItemView mMobileTrackingView;
    /**
     * Checked state read at the moment the switch is tapped; it decides whether "OPEN" or "CLOSE"
     * is sent.
     */
    private boolean mMobileTrackingSwitchState;
    /**
     * Alarm config from the last successful load; while it is null the tracking switch refuses to
     * send anything.
     */
    private MotionDetectionBean mBean;
    /**
     * False while the ability reply is awaited, true once the status request has been sent; reset
     * on every resume.
     */
    private boolean mGetStatus;
    private String mModel;
    private String mEnterPriseId;
    private TextView mTvPerimeterSwitch;
    private TextView mTvFaceSwitch;
    private TextView mTvCrowdSwitch;

    /** Opens the smart tasks of a channel; the channel id must be numeric. */
    public static void start(Context context, String deviceId, String channelId, String deviceType) {
        Intent intent = new Intent(context, SmartTaskActivity.class);
        intent.putExtra("device_id", deviceId);
        // The id travels as an int extra, and onCreate reads it back with getIntExtra and a
        // default of 0.
        intent.putExtra("channel_id", StringUtils.parseInt(channelId, 0));
        intent.putExtra("device_type", deviceType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_task);

        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.set_task, this);
        findViewById(R.id.event_track_perimeter_layout).setOnClickListener(this);
        findViewById(R.id.event_track_face_layout).setOnClickListener(this);
        findViewById(R.id.event_track_crowd_layout).setOnClickListener(this);
        findViewById(R.id.oiv_motion_layout).setOnClickListener(this);

        mTvPerimeterSwitch = findViewById(R.id.tv_perimeter_switch);
        mTvFaceSwitch = findViewById(R.id.tv_face_switch);
        mTvCrowdSwitch = findViewById(R.id.tv_crowd_switch);
        // One Drawable is shared by all three markers; setCompoundDrawables draws using the
        // drawable's own bounds, so they are set here to a 12dp square.
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_checkbox_round_active);
        drawable.setBounds(0, 0, ScreenUtils.dip2px(12), ScreenUtils.dip2px(12));
        mTvPerimeterSwitch.setCompoundDrawables(drawable, null, null, null);
        mTvFaceSwitch.setCompoundDrawables(drawable, null, null, null);
        mTvCrowdSwitch.setCompoundDrawables(drawable, null, null, null);

        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        mModel = getIntent().getStringExtra("device_model");
        mEnterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");

        mChannelViewModel = new ViewModelProvider(this, new ChannelBaseInfoViewModelFactory()).get(ChannelBaseInfoViewModel.class);
        mAlarmConfigViewModel = new ViewModelProvider(this, new AlarmConfigViewModelFactory()).get(AlarmConfigViewModel.class);
        // Observers are registered once here, while onResume only sends requests, so repeated
        // resumes do not stack observers.
        observeData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset so the first reply after each resume is read as ability; coming back from a config
        // screen therefore refreshes both the entries and the enabled markers.
        mGetStatus = false;
        getAbility();
    }

    private void getAbility() {
        loading(false);
        mChannelViewModel.requestIntelligentAbility(mEnterPriseId, mDeviceId, mChannelId);

        // Motion tracking depends on the locally stored channel row, not on the network ability
        // reply; with no stored row the tracking item stays hidden.
        Channel channel = AppDatabase.getInstance().getChannelDao().loadByDeviceAndChannelId(mDeviceId, String.valueOf(mChannelId));
        if (channel != null) {
            if (channel.getChannelAbility().contains("motionflow")) {
                findViewById(R.id.oiv_motion_tracking).setVisibility(View.VISIBLE);
                handlerMobileTracking();
            } else {
                findViewById(R.id.oiv_motion_tracking).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.oiv_motion_tracking).setVisibility(View.GONE);
        }
    }

    private void getStatus() {
        // The loading shown in getAbility is dismissed before the status request, so the status
        // round trip runs with no loading indicator.
        dismissLoading();
        mChannelViewModel.requestIntelligentStatus(mEnterPriseId, mDeviceId, mChannelId);
    }

    private void handlerMobileTracking() {
        mMobileTrackingView = findViewById(R.id.oiv_motion_tracking);
        mMobileTrackingView.setTipListener(v -> {
            TipDialog dialog = new TipDialog(SmartTaskActivity.this);
            dialog.setMessage(getString(R.string.motion_tracking_tip))
                    .setPositive(getString(R.string.connect_code_know))
                    .setSingle(true)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    }).show();
        });
        mMobileTrackingView.setRightListener(this);
        // The config is fetched each time the row is shown; its reply fills mBean and sets the
        // switch state.
        mAlarmConfigViewModel.requestAlarmConfig(mDeviceId, String.valueOf(mChannelId));
    }

    private void observeData() {
        // The first response after onResume carries the ability, the following one the switch status.
        mChannelViewModel.getCmdResOut().observe(this, resOut -> {
            if (resOut.getCode() == 1000) {
                if (resOut.getData() != null && resOut.getData().getResult() != null) {
                    Gson gson = new Gson();
                    String result = gson.toJson(resOut.getData().getResult());
                    if (mGetStatus) {
                        setSwitch(result);
                    } else {
                        mGetStatus = true;
                        // mGetStatus is already true when this request goes out, so its reply is
                        // routed to setSwitch rather than parsed again as ability.
                        getStatus();
                        parseAbility(result);
                    }
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.show(mActivity, R.string.dev_not_support_smart);
                    }
                }
                // Past the ability reply mGetStatus is true and this returns, so a status reply
                // without a result is dropped and the markers keep their previous state.
                if (mGetStatus) {
                    return;
                }
                // Reaching here means the ability reply held no result: all entries are hidden and
                // a device error message is shown when known, otherwise the generic not-supported
                // toast.
                if (resOut.getData() != null && resOut.getData().getError() != null) {
                    dismissLoading();
                    parseAbility("");
                    if (DevErrorUtil.INSTANCE.checkError(resOut.getData().getError().getErrorCode())) {
                        ToastUtils.show(mActivity, DevErrorUtil.INSTANCE.getErrorValue(resOut.getData().getError().getErrorCode()));
                    } else {
                        ToastUtils.show(mActivity, R.string.dev_not_support_smart);
                    }
                } else {
                    dismissLoading();
                    parseAbility("");
                    if (resOut.getData() != null && ErrorUtil.INSTANCE.checkError(resOut.getData().getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(resOut.getData().getCode()));
                    } else {
                        ToastUtils.show(mActivity, R.string.dev_not_support_smart);
                    }
                }
            } else {
                // Non-1000 codes are handled only when ErrorUtil recognises them; entries are
                // cleared only if the ability was still being awaited.
                if (ErrorUtil.INSTANCE.checkError(resOut.getCode())) {
                    dismissLoading();
                    if (!mGetStatus) {
                        parseAbility("");
                    }
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(resOut.getCode()));
                }
            }
        });
        mAlarmConfigViewModel.getConfigResponse().observe(this, data -> {
            if (data.getCode() == 1000) {
                mBean = data.getData();
                mMobileTrackingView.setChecked(mBean.isOpen());
            } else {
                if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                }
            }
        });

        mAlarmConfigViewModel.setConfig().observe(this, info -> {
            dismissLoading();
            if (info.getCode() == 1000) {
                // The switch state is read back from mBean rather than flipped on the view, so it
                // shows the value that was sent.
                mMobileTrackingView.setChecked(mBean.isOpen());
                if (mBean.isOpen()) {
                    ToastUtils.show(mActivity, R.string.motion_tracking_opened);
                } else {
                    ToastUtils.show(mActivity, R.string.motion_tracking_closed);
                }
            } else {
                if (ErrorUtil.INSTANCE.checkIVMError(info.getErrorCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(info.getErrorCode()));
                } else if (ErrorUtil.INSTANCE.checkError(info.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(info.getCode()));
                } else {
                    ToastUtils.show(mActivity, R.string.devset_fail);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.event_track_perimeter_layout:
                // Task screens are mutually exclusive: one opens only when neither of the other
                // two shows its enabled marker. For example, with face enabled, tapping perimeter
                // or crowd shows smart_item_tip while tapping face opens its screen.
                if (!isVisible(mTvCrowdSwitch) && !isVisible(mTvFaceSwitch)) {
                    Intent intent = new Intent(this, PerimeterActivity.class);
                    intent.putExtra("device_id", mDeviceId);
                    intent.putExtra("channel_id", mChannelId);
                    // Extras are added only when non-empty, so a child screen sees them absent
                    // rather than empty.
                    if (!TextUtils.isEmpty(mChannelAbility)) {
                        intent.putExtra("channel_ability", mChannelAbility);
                    }
                    if (!TextUtils.isEmpty(mChannelIntelligent)) {
                        intent.putExtra("channel_intelligent", mChannelIntelligent);
                    }
                    startActivity(intent);
                } else {
                    ToastUtils.show(this, R.string.smart_item_tip);
                }
                break;
            case R.id.event_track_face_layout:
                if (!isVisible(mTvCrowdSwitch) && !isVisible(mTvPerimeterSwitch)) {
                    Intent intent = new Intent(this, FaceConfigActivity.class);
                    intent.putExtra("device_id", mDeviceId);
                    intent.putExtra("channel_id", mChannelId);
                    if (!TextUtils.isEmpty(mChannelAbility)) {
                        intent.putExtra("channel_ability", mChannelAbility);
                    }
                    if (!TextUtils.isEmpty(mChannelIntelligent)) {
                        intent.putExtra("channel_intelligent", mChannelIntelligent);
                    }
                    startActivity(intent);
                } else {
                    ToastUtils.show(this, R.string.smart_item_tip);
                }
                break;
            case R.id.event_track_crowd_layout:
                if (!isVisible(mTvFaceSwitch) && !isVisible(mTvPerimeterSwitch)) {
                    Intent intent = new Intent(this, CrowdConfigActivity.class);
                    intent.putExtra("device_id", mDeviceId);
                    intent.putExtra("channel_id", mChannelId);
                    if (!TextUtils.isEmpty(mChannelAbility)) {
                        intent.putExtra("channel_ability", mChannelAbility);
                    }
                    if (!TextUtils.isEmpty(mChannelIntelligent)) {
                        intent.putExtra("channel_intelligent", mChannelIntelligent);
                    }
                    startActivity(intent);
                } else {
                    ToastUtils.show(this, R.string.smart_item_tip);
                }

                break;
            case R.id.oiv_motion_layout:
                Intent intent = new Intent(this, MotionDetectionActivity.class);
                intent.putExtra("device_id", mDeviceId);
                intent.putExtra("channel_id", mChannelId);
                startActivity(intent);
                break;
            case R.id.image_right:
                // Example: switch currently checked sends "CLOSE", unchecked sends "OPEN".
                mMobileTrackingSwitchState = mMobileTrackingView.isChecked();
                String value;
                if (mMobileTrackingSwitchState) {
                    value = "CLOSE";
                } else {
                    value = "OPEN";
                }
                // mBean is null until a config load succeeds, so a tap before that or after a
                // failed load sends nothing.
                if (mBean == null) {
                    ToastUtils.show(mActivity, R.string.error_IVM_10022011);
                    return;
                }
                mBean.setMotionRrack(value);
                // The setConfig observer dismisses this loading on both success and failure.
                loading(false);
                mAlarmConfigViewModel.setAlarmConfig(mBean, mDeviceId, String.valueOf(mChannelId));
                break;
            default:
                break;
        }
    }

    private boolean isVisible(TextView textView) {
        return textView.getVisibility() == View.VISIBLE;
    }

    /**
     * Parses the status JSON into SmartStatusResult and shows the enabled marker of each task
     * whose enabled item name matches; items with no name are skipped.
     */
    private void setSwitch(String ability) {
        // All markers are hidden first so a task disabled since the last resume loses its marker;
        // an empty or unparsable reply leaves all three hidden.
        mTvPerimeterSwitch.setVisibility(View.GONE);
        mTvFaceSwitch.setVisibility(View.GONE);
        mTvCrowdSwitch.setVisibility(View.GONE);
        mChannelIntelligent = ability;
        if (TextUtils.isEmpty(ability)) {
            return;
        }
        Gson gson = new Gson();
        SmartStatusResult result = gson.fromJson(ability, SmartStatusResult.class);
        if (result == null || result.getStatus() == null) {
            return;
        }
        for (ChannelIntelligent item : result.getStatus()) {
            if (item.getName() == null) {
                continue;
            }
            // Matching is by substring in else-if order, so one item marks at most one task; an
            // enabled "face_det_v2" shows only the face marker, and a disabled item marks nothing.
            if (item.isEnable()) {
                if (item.getName().contains("perimeter")) {
                    mTvPerimeterSwitch.setVisibility(View.VISIBLE);
                } else if (item.getName().contains("face_det")) {
                    mTvFaceSwitch.setVisibility(View.VISIBLE);
                } else if (item.getName().contains("crowd")) {
                    mTvCrowdSwitch.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shows or hides the four entries by plain substring search over the whole ability JSON; empty
     * text hides all four. For example, text containing "perimeter" and "motionflow" shows
     * perimeter and motion and hides face and crowd.
     */
    private void parseAbility(String ability) {
        mChannelAbility = ability;
        if (!TextUtils.isEmpty(ability)) {
            if (ability.contains("perimeter")) {
                findViewById(R.id.event_track_perimeter_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.event_track_perimeter_layout).setVisibility(View.GONE);
            }
            // The search covers any key or value in the text, so "face_det" also makes the face
            // entry visible.
            if (ability.contains("face")) {
                findViewById(R.id.event_track_face_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.event_track_face_layout).setVisibility(View.GONE);
            }
            if (ability.contains("crowd")) {
                findViewById(R.id.event_track_crowd_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.event_track_crowd_layout).setVisibility(View.GONE);
            }
            if (ability.contains("motion")) {
                findViewById(R.id.oiv_motion_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.oiv_motion_layout).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.event_track_perimeter_layout).setVisibility(View.GONE);
            findViewById(R.id.event_track_face_layout).setVisibility(View.GONE);
            findViewById(R.id.event_track_crowd_layout).setVisibility(View.GONE);
            findViewById(R.id.oiv_motion_layout).setVisibility(View.GONE);
        }
    }
}
