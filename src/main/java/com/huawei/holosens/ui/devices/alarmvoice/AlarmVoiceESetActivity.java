/*
 * Shows two switches, alarm sound and alarm light, for one device channel and keeps them in step
 * with the platform. Each resume clears two request flags, shows the loading dialog and fetches
 * both configurations. Each fetch observer sets its own flag, and whichever result arrives second
 * hides the dialog. Tapping a switch sends an AlarmConfig asking for the opposite of the shown
 * state, and the switch flips only when the save observer sees code 1000. The two detail rows open
 * editor screens with the last fetched bean, the device ID and the channel.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

/**
 * 告警音响
 */
public class AlarmVoiceESetActivity extends BaseActivity {

    /**
     * Detection type passed unchanged to every fetch and save call on the view model.
     */
    private final String mType = "SMD_DETECTION";
    /**
     * Defaults to 0 when the launching intent carries no channel_id.
     */
    private int mChannelId; //用于多通道设备
    private String mDeviceId; //设备ID
    private AlarmVoiceViewModel viewModel;
    private OptionItemView mOivLight;
    private OptionItemView mOivVoice;
    /**
     * Set true when the matching fetch result arrives, whether it succeeded or failed, and cleared
     * in onResume so the loading dialog waits for both results.
     */
    private boolean mRequestLight;
    private boolean mRequestVoice;
    /**
     * Both beans stay null until a fetch returns code 1000 with data, and the switch handlers do
     * nothing while their bean is null.
     */
    private AlarmVoiceLightBean mVoiceBean; // 告警音响
    private AlarmVoiceLightBean mLightBean; // 告警灯光


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_voice_e_set);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_edit_alarm_voice, this);

        // The same extras are read again from the intent in onClick to build the editor intents.
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);

        // observeData creates the view model, so it must run before onResume issues the fetches.
        observeData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flags are reset on every resume so that the dialog shown next is hidden only after
        // both new results arrive.
        mRequestVoice = false;
        mRequestLight = false;
        loading(false);
        // Results come back through the observers registered in observeData, in either order.
        getAlarmVoiceConfig(); //平台音频配置
        getAlarmLightConfig(); //平台报警灯光配置
    }

    private void getAlarmLightConfig() {
        viewModel.getAlarmLightConfig(mDeviceId, mChannelId, mType);
    }

    private void getAlarmVoiceConfig() {
        viewModel.getAlarmVoiceConfig(mDeviceId, mChannelId, mType);
    }

    private void initView() {
        mOivVoice = findViewById(R.id.oiv_alarm_voice);
        mOivLight = findViewById(R.id.oiv_alarm_light);
        findViewById(R.id.oiv_alarm_voice).setOnClickListener(this);
        findViewById(R.id.oiv_alarm_voice_set).setOnClickListener(this);
        findViewById(R.id.oiv_alarm_light).setOnClickListener(this);
        findViewById(R.id.oiv_alarm_light_set).setOnClickListener(this);
    }


    private void observeData() {
        // The view model is built by the factory and scoped to this activity, and its four result
        // LiveData objects are observed with this activity as lifecycle owner.
        viewModel = new ViewModelProvider(this, new AlarmVoiceViewModelFactory()).get(AlarmVoiceViewModel.class);

        viewModel.getAlarmVoiceConfigResult().observe(this, new Observer<ResponseData<AlarmVoiceLightBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmVoiceLightBean> data) {
                // Code 1000 counts as success. On failure the IVM error code is checked before the
                // general code, and if neither is recognised no toast is shown.
                if (data.getCode() == 1000) {
                    if (data.getData() != null) {
                        mVoiceBean = data.getData();
                        // Only "OPEN" checks the switch. Any other value, or none, unchecks it.
                        mOivVoice.setChecked(!TextUtils.isEmpty(mVoiceBean.getAudioSwitch()) && TextUtils.equals(mVoiceBean.getAudioSwitch(), "OPEN"));
                    }
                } else {
                    if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                    }
                }

                // The flag is set whatever the outcome, so a failed fetch still lets the dialog
                // close. For example, if the voice result arrives first it sets mRequestVoice,
                // finds mRequestLight false and leaves the dialog open, and the later light result
                // closes it.
                mRequestVoice = true;
                if (mRequestLight) {
                    dismissLoading();
                }
            }
        });

        viewModel.getAlarmLightConfigResult().observe(this, new Observer<ResponseData<AlarmVoiceLightBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmVoiceLightBean> data) {
                if (data.getCode() == 1000) {
                    if (data.getData() != null) {
                        // The stored bean is what setAlarmLightConfig reads and what the light
                        // editor receives.
                        mLightBean = data.getData();
                        mLightBean.setTwinkle_fre("HIGHFRE"); // 默认高频
                        mOivLight.setChecked(!TextUtils.isEmpty(mLightBean.getTwinkleSwitch()) && TextUtils.equals(mLightBean.getTwinkleSwitch(), "OPEN"));
                    }
                } else {
                    if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                    }
                }

                // Mirrors the voice observer, so the dialog closes on whichever of the two results
                // comes last.
                mRequestLight = true;
                if (mRequestVoice) {
                    dismissLoading();
                }
            }
        });

        viewModel.getSetAlarmVoiceConfigResult().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData data) {
                // Hides the dialog that setAlarmVoiceConfig showed before sending.
                dismissLoading();
                if (data.getCode() == 1000) {
                    // The request asked for the opposite of the shown state, so success flips the
                    // switch, and on failure it keeps its fetched state.
                    mOivVoice.setChecked(!mOivVoice.isChecked());
                    ToastUtils.show(mActivity, R.string.opration_success);
                } else {
                    if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                    } else {
                        // Unlike the fetch observers, an unrecognised failure here still gets a
                        // generic failure toast.
                        ToastUtils.show(mActivity, R.string.opration_fail);
                    }
                }
            }
        });

        viewModel.getSetAlarmLightConfigResult().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData data) {
                dismissLoading();
                if (data.getCode() == 1000) {
                    // Same rule as the voice save: the switch flips only on code 1000.
                    mOivLight.setChecked(!mOivLight.isChecked());
                    ToastUtils.show(mActivity, R.string.opration_success);
                } else {
                    if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                    } else {
                        ToastUtils.show(mActivity, R.string.opration_fail);
                    }
                }
            }
        });
    }

    /**
     * view点击事件处理
     *
     * @param view 点击事件的View
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        // The back case serves the top bar, which was given this activity as its listener in
        // onCreate, and the other four cases are the rows wired in initView.
        switch (view.getId()) {
            // 返回
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            // 音响开关
            case R.id.oiv_alarm_voice:
                setAlarmVoiceConfig();
                break;
            // 音响配置
            case R.id.oiv_alarm_voice_set:
                Intent voiceConfigIntent = new Intent(this, AlarmVoiceEConfigActivity.class);
                voiceConfigIntent.putExtra("title", ((OptionItemView) view).getTitle());
                // If the voice fetch has not yet succeeded, mVoiceBean is null and the editor
                // receives a null bean.
                voiceConfigIntent.putExtra("bundle_bean", mVoiceBean);
                voiceConfigIntent.putExtra("device_id", getIntent().getStringExtra("device_id"));
                voiceConfigIntent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
                startActivity(voiceConfigIntent);
                break;
            // 灯光开关
            case R.id.oiv_alarm_light:
                setAlarmLightConfig();
                break;
            // 灯光配置
            case R.id.oiv_alarm_light_set:
                Intent lightConfigIntent = new Intent(this, AlarmLightEConfigActivity.class);
                lightConfigIntent.putExtra("title", ((OptionItemView) view).getTitle());
                // As with the voice row, this is null until a light fetch has succeeded.
                lightConfigIntent.putExtra("bundle_bean", mLightBean);
                lightConfigIntent.putExtra("device_id", getIntent().getStringExtra("device_id"));
                lightConfigIntent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
                startActivity(lightConfigIntent);
                break;
            default:
                break;
        }
    }

    private void setAlarmLightConfig() {
        // Nothing is sent before a light configuration has been fetched.
        if (mLightBean == null) {
            return;
        }
        loading(false);
        // Sends CLOSE when the switch shows on and OPEN when it shows off, together with the
        // bean's frequency, twinkle time and light type and the current IDs. The twinkle time must
        // parse as a decimal integer.
        viewModel.setAlarmLightConfig(mType, new AlarmConfig(mLightBean.getTwinkleFre(), mOivLight.isChecked() ? "CLOSE" : "OPEN", Integer.parseInt(mLightBean.getTwinkleTime()), mDeviceId, mChannelId, mLightBean.getLightType()));
    }

    private void setAlarmVoiceConfig() {
        // Nothing is sent before a voice configuration has been fetched.
        if (mVoiceBean == null) {
            return;
        }
        loading(false);
        // Same inversion as the light request, using the bean's audio file name and its audio
        // count parsed as an integer.
        viewModel.setAlarmVoiceConfig(mType, new AlarmConfig(mVoiceBean.getFileName(), mOivVoice.isChecked() ? "CLOSE" : "OPEN", Integer.parseInt(mVoiceBean.getAudioCount()), mDeviceId, mChannelId));
    }

}
