/*
 * Shows the alarm voice setting of one device channel: the chosen audio file name and how many
 * times it plays. The device id, channel id and an optional bean come from the launching intent.
 * Without a bean, the screen requests the "SMD_DETECTION" voice config from the view model and
 * fills both items from the observed result. Tapping the voice item opens the voice list screen
 * with the same ids without waiting for a result, so the titles here are not refreshed on return.
 * observeData runs before initView because the fetch in initView needs the view model.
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

public class AlarmVoiceEConfigActivity extends BaseActivity {
    private OptionItemView mOivAlarmVoice;
    private OptionItemView mOivAlarmVoiceCount;
    private String mDeviceId;
    private int mChannelId;
    /**
     * Config passed in by the caller and read only in initView; the fetched result does not
     * replace it.
     */
    private AlarmVoiceLightBean mVoiceBean;
    private AlarmVoiceViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        mVoiceBean = (AlarmVoiceLightBean) getIntent().getSerializableExtra("bundle_bean");
        setContentView(R.layout.activity_alarm_voice_e_config);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, getIntent().getStringExtra("title"), this);
        observeData();
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.oiv_alarm_voice:
                Intent intent = new Intent(this, AlarmVoiceEListActivity.class);
                // The ids are read again from the intent and match mDeviceId and mChannelId.
                intent.putExtra("device_id", getIntent().getStringExtra("device_id"));
                intent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
                startActivity(intent);
                break;
            case R.id.event_track_fl_left:
                finish();
                break;
        }
    }

    private void getAlarmVoice() {
        // The loading indicator is cleared by the observer on every result.
        loading(false);
        viewModel.getAlarmVoiceConfig(mDeviceId, mChannelId, "SMD_DETECTION");
    }

    private void initView() {
        mOivAlarmVoice = findViewById(R.id.oiv_alarm_voice);
        mOivAlarmVoice.setOnClickListener(this);
        mOivAlarmVoiceCount = findViewById(R.id.oiv_alarm_voice_count);
        if (mVoiceBean != null) {
            // An empty file name leaves the item's existing title in place.
            if (!TextUtils.isEmpty(mVoiceBean.getFileName())) {
                mOivAlarmVoice.setTitle(mVoiceBean.getFileName());
            }
            // The count is stored as a string and parsed to an int for the format, e.g. "3" fills
            // the placeholder with 3; a non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            mOivAlarmVoiceCount.setTitle(getString(R.string.visit_count_format, Integer.parseInt(mVoiceBean.getAudioCount())));
        } else {
            getAlarmVoice();
        }
    }

    private void observeData() {
        viewModel = new ViewModelProvider(this, new AlarmVoiceViewModelFactory()).get(AlarmVoiceViewModel.class);
        viewModel.getAlarmVoiceConfigResult().observe(this, new Observer<ResponseData<AlarmVoiceLightBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmVoiceLightBean> response) {
                // Code 1000 means success; only the two titles are updated and nothing is stored.
                if (response.getCode() == 1000) {
                    if (response.getData() != null) {
                        if (!TextUtils.isEmpty(response.getData().getFileName())) {
                            mOivAlarmVoice.setTitle(response.getData().getFileName());
                        }
                        mOivAlarmVoiceCount.setTitle(getString(R.string.visit_count_format, Integer.parseInt(response.getData().getAudioCount())));
                    }
                } else {
                    // The device-side error code is checked before the general code; unrecognised
                    // failures show no toast.
                    if (ErrorUtil.INSTANCE.checkIVMError(response.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(response.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.checkError(response.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(response.getCode()));
                    }
                }
                // Dismissed whether or not the request succeeded.
                dismissLoading();
            }
        });
    }
}
