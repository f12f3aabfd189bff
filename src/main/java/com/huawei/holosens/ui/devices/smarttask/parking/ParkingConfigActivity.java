/*
 * Edits a device channel's sensitivity and remain-time alarm values on two ruler sliders and saves
 * them through a view model, returning a result to the caller. start serializes the alarm
 * parameters to JSON and adds them to the intent with the device id, channel and firmware;
 * onCreate restores them and finishes at once if the parameters or the device id are missing. The
 * slider listeners write straight into the shared alarmPara object. The right top-bar button
 * clamps those values, builds per-area template params and sends them. The save observer then
 * either shows an error or returns the alarm type and an is_deleted flag.
 */
package com.huawei.holosens.ui.devices.smarttask.parking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.TemplateParamsBuilder;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.Area;
import com.huawei.holosens.ui.devices.smarttask.data.model.perimeter.CommonAlarmPara;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterConfigViewModel;
import com.huawei.holosens.ui.widget.RulerProgressBar;
import com.huawei.holosens.utils.DeviceUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 周界 - 停车检测设置.
 */
public class ParkingConfigActivity extends BaseActivity {
    private String deviceId;
    private int channelId;
    private String firmware;
    private CommonAlarmPara alarmPara;
    private PerimeterConfigViewModel perimeterViewModel;
    private RulerProgressBar sensitivityRuler;
    private RulerProgressBar parkingTimeRuler;

    public static void start(Activity activity, String deviceId, int channel, String firmware,
                             CommonAlarmPara perimeterAlarmPara, int requestCode) {
        Intent intent = new Intent(activity, ParkingConfigActivity.class);
        // The parameters travel as a JSON string, so loadIntentData must parse them back with the
        // same class.
        intent.putExtra("perimeter_data", JsonUtil.toJson(perimeterAlarmPara));
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channel);
        intent.putExtra("firmware", firmware);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initViews, which dereferences alarmPara; the return after finish
        // keeps the layout from being built on invalid data.
        if (!loadIntentData()) {
            ToastUtils.show(this, R.string.data_error);
            finish();
            return;
        }
        setContentView(R.layout.activity_parking_config);
        getTopBar().setTitleBar(R.drawable.selector_back_icon, -1, R.string.alarm_setting_perimeter_parking, this);
        getTopBar().setRightTextRes(R.string.finish);
        initViews();
        // This has to follow initViews, because perimeterViewModel is only assigned there;
        // swapping the two calls would hit a null view model.
        observeSaveResult();
    }

    private boolean loadIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        alarmPara = JsonUtil.fromJson(intent.getStringExtra("perimeter_data"), CommonAlarmPara.class);
        deviceId = intent.getStringExtra("device_id");
        // A missing channel quietly becomes 0, and unlike the device id it is not checked.
        channelId = intent.getIntExtra("channel_id", 0);
        firmware = intent.getStringExtra("firmware");
        return alarmPara != null && !TextUtils.isEmpty(deviceId);
    }

    /**
     * 保存成功，返回一些参数.
     */
    private void returnResultAndFinish() {
        ToastUtils.show(mActivity, R.string.devset_success);
        Intent resultData = new Intent();
        resultData.putExtra("alarm_type", getAlarmType());
        // is_deleted is true when no guard areas remain, either because the parameters are null or
        // because their area list is empty.
        resultData.putExtra("is_deleted", getGuardAreas().isEmpty());
        setResult(RESULT_OK, resultData);
        finish();
    }

    private List<Area> getGuardAreas() {
        if (alarmPara == null || alarmPara.isAreaEmpty()) {
            return Collections.emptyList();
        }
        return alarmPara.getGuardAreaList().getAreas();
    }

    private int getAlarmType() {
        // The same constant is used for the result extra, the template params and setConfig, which
        // keeps all three consistent.
        return 9;
    }

    @NonNull
    private List<Map<String, Object>>[] buildTemplateParams() {
        List<Map<String, Object>> shareParams = TemplateParamsBuilder.create()
                .addParam("alarm_type", getAlarmType())
                .addParam("sensitivity", sensitivityRuler.clampProgress(alarmPara.getSensitivity()))
                .addParam("ul_remain_time", parkingTimeRuler.clampProgress(alarmPara.getUlRemainTime()))
                .getParams();
        // The shared params and the area list go to SmartTaskUtils; the length of the returned
        // array later sets the loading timeout.
        return SmartTaskUtils.buildAreaTemplateParams(getGuardAreas(), shareParams);
    }

    private void observeSaveResult() {
        perimeterViewModel.getSaveResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> response) {
                dismissLoading();
                // On failure the screen stays open with the edited values, so the user can retry.
                if (!response.isSuccess()) {
                    showErrorToast(response, ResUtils.getString(R.string.opration_fail));
                    return;
                }
                returnResultAndFinish();
            }
        });
    }

    private void initViews() {
        perimeterViewModel = SimpleViewModelProvider.get(this, PerimeterConfigViewModel.class);
        sensitivityRuler = findViewById(R.id.pb_alarm_ruler);
        parkingTimeRuler = findViewById(R.id.pb_parking_time_ruler);
        sensitivityRuler.setProgress(alarmPara.getSensitivity());
        parkingTimeRuler.setProgress(alarmPara.getUlRemainTime());
        //公共参数设置监听
        sensitivityRuler.setBarChangeListener(new RulerProgressBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is stored unclamped here; applySliderValues pulls it back into the
                // ruler's range before saving.
                alarmPara.setSensitivity(progress);
            }
        });
        parkingTimeRuler.setBarChangeListener(new RulerProgressBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alarmPara.setUlRemainTime(progress);
            }
        });
        // The parking-time maximum is raised to 1800 only when the firmware check passes. This
        // happens after the initial progress has already been set.
        if (DeviceUtil.isSdcVersionAtLeast(firmware, 11)) {
            parkingTimeRuler.setMaximum(1800);
        }
    }

    /**
     * 将滑动条的有效值写回参数
     */
    private void applySliderValues() {
        if (alarmPara == null) {
            return;
        }
        // Clamping here makes the saved object hold the same values that buildTemplateParams
        // sends, since that method clamps them again.
        alarmPara.setSensitivity(sensitivityRuler.clampProgress(alarmPara.getSensitivity()));
        alarmPara.setUlRemainTime(parkingTimeRuler.clampProgress(alarmPara.getUlRemainTime()));
    }

    private void saveConfig() {
        applySliderValues();
        List<Map<String, Object>>[] templateListArray = buildTemplateParams();

        // 展示滚动Dialog
        showLoading(false, false, (templateListArray.length + 2) * 20000L);
        // The channel is sent as a string. The result arrives through the observer registered in
        // observeSaveResult.
        perimeterViewModel.setConfig(deviceId, String.valueOf(channelId), getAlarmType(), templateListArray);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.event_track_fl_left:
                // The left button leaves without saving, so any slider edits are lost.
                onBackPressed();
                break;
            case R.id.event_track_fl_right:
                saveConfig();
                break;
            default:
                break;
        }
    }
}
