/*
 * Shows and edits the alarm light setting of one device channel: the light colour option and the
 * flash duration. The device id, channel id and an optional light bean come in through the
 * launching intent. When no bean is passed, the screen asks the view model for the "SMD_DETECTION"
 * config and fills the two items from the observed result. The colour item opens a picker screen
 * for a result, and the index it returns replaces flickerIndex and the shown title.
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
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

public class AlarmLightEConfigActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to recognise the picker's reply.
     */
    private static final int FREQ_REQUEST = 200;
    /**
     * Index into mArrayValue for the shown option, also sent to the picker as the current
     * selection.
     */
    private int flickerIndex = 0; // 默认红光
    private int mChannelId;
    private OptionItemView mOivFlickerFrequency;
    private String mDeviceId;
    /**
     * Option labels loaded from light_freq_e_array in onCreate and indexed by flickerIndex.
     */
    private String[] mArrayValue;
    private OptionItemView mOivLightTime;
    /**
     * Light config from the intent or, failing that, from the fetch; the colour item ignores taps
     * while it is null.
     */
    private AlarmVoiceLightBean mLightBean;
    private AlarmVoiceViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        mLightBean = (AlarmVoiceLightBean) getIntent().getSerializableExtra("bundle_bean");
        setContentView(R.layout.activity_alarm_light_e_config);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, getIntent().getStringExtra("title"), this);
        mArrayValue = getResources().getStringArray(R.array.light_freq_e_array);
        // Order matters: initView may call getAlarmLightConfig, which needs the view model created
        // here.
        observeData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.oiv_flicker_frequency:
                // Taps are ignored until a config exists, so the picker always receives a bean.
                if (mLightBean == null) return;
                Intent intent = new Intent(this, LEDFreqEActivity.class);
                intent.putExtra("LIGHT_FREQ", flickerIndex);
                intent.putExtra("bundle_bean", mLightBean);
                intent.putExtra("device_id", mDeviceId);
                intent.putExtra("channel_id", mChannelId);
                // The reply is handled in onActivityResult under FREQ_REQUEST.
                startActivityForResult(intent, FREQ_REQUEST);
                break;
            case R.id.event_track_fl_left:
                finish();
                break;
        }
    }

    private void getAlarmLightConfig() {
        // Shows a loading indicator that the observer dismisses when the result arrives, whether
        // it succeeded or failed.
        loading(false);
        viewModel.getAlarmLightConfig(mDeviceId, mChannelId, "SMD_DETECTION");
    }

    private void initView() {
        mOivFlickerFrequency = findViewById(R.id.oiv_flicker_frequency);
        mOivFlickerFrequency.setOnClickListener(this);
        // The default label is shown first and is overwritten below if the bean carries a known
        // type.
        mOivFlickerFrequency.setTitle(mArrayValue[flickerIndex]);
        mOivLightTime = findViewById(R.id.oiv_light_time);
        if (mLightBean != null) {
            if (!TextUtils.isEmpty(mLightBean.getLightType())) {
                // RED maps to 0 and BLUE to 1; any other non-empty type keeps the current index,
                // so the title keeps the previous label.
                switch (mLightBean.getLightType()) {
                    case "RED":
                        flickerIndex = 0;
                        break;
                    case "BLUE":
                        flickerIndex = 1;
                        break;
                }
                mOivFlickerFrequency.setTitle(mArrayValue[flickerIndex]);
            }
            // The duration is shown in seconds, e.g. a twinkle time of 5 becomes "5s".
            mOivLightTime.setTitle(mLightBean.getTwinkleTime() + "s");
        } else {
            getAlarmLightConfig();
        }
    }

    private void observeData() {
        viewModel = new ViewModelProvider(this, new AlarmVoiceViewModelFactory()).get(AlarmVoiceViewModel.class);
        viewModel.getAlarmLightConfigResult().observe(this, new Observer<ResponseData<AlarmVoiceLightBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmVoiceLightBean> response) {
                // Code 1000 is treated as success; any other code falls through to the error
                // toasts.
                if (response.getCode() == 1000) {
                    if (response.getData() != null) {
                        mLightBean = response.getData();
                        // The fetched bean has its twinkle_fre forced to HIGHFRE before the colour
                        // item later passes it to the picker.
                        mLightBean.setTwinkle_fre("HIGHFRE");
                        if (!TextUtils.isEmpty(response.getData().getLightType())) {
                            switch (response.getData().getLightType()) {
                                case "RED":
                                    flickerIndex = 0;
                                    break;
                                case "BLUE":
                                    flickerIndex = 1;
                                    break;
                            }
                            mOivFlickerFrequency.setTitle(mArrayValue[flickerIndex]);
                        }
                        mOivLightTime.setTitle(response.getData().getTwinkleTime() + "s");
                    }
                } else {
                    // A device-side error code takes priority over the general response code when
                    // choosing the toast message; if neither is recognised, no toast is shown.
                    if (ErrorUtil.INSTANCE.checkIVMError(response.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(response.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.checkError(response.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(response.getCode()));
                    }
                }
                // This runs on every result, so the indicator started in getAlarmLightConfig never
                // stays up.
                dismissLoading();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FREQ_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Takes the picker's chosen index, defaulting to 0 if the extra is missing;
                // results other than RESULT_OK leave the selection unchanged.
                flickerIndex = data.getIntExtra("LIGHT_FREQ", 0);
                mOivFlickerFrequency.setTitle(mArrayValue[flickerIndex]);
            }
        }
    }
}
