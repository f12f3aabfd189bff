/*
 * Edits and saves the sensitivity settings of an electric-bicycle intrusion rule. The launcher
 * serializes the rule to JSON under "perimeter_data". The activity parses it back into invadeData,
 * the one object that the rulers, the advanced-size screen and the save request all read and
 * write. loadIntentData must run before initViews, because initViews dereferences invadeData.
 * initViews must run before observeSaveResult, because it creates the viewModel that the observer
 * subscribes to. Pressing the right title-bar action sends a key/value list to the view model, and
 * the observer reports the server's answer.
 */
package com.huawei.holosens.ui.devices.smarttask.batterycar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModelFactory;
import com.huawei.holosens.ui.devices.smarttask.data.model.EleBicycleInvade;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterAreaConfigActivity;
import com.huawei.holosens.ui.widget.RulerProgressBar;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EleBicycleConfigActivity extends BaseActivity {
    /**
     * The extra keys written here must match the ones read in loadIntentData. The "perimeter_data"
     * key is also read back from the advanced-settings result.
     */
    public static void launch(Context context, String deviceId, int channelId, EleBicycleInvade eleBicycleInvade) {
        Intent intent = new Intent(context, EleBicycleConfigActivity.class);
        intent.putExtra("perimeter_data", JSON.toJSONString(eleBicycleInvade));
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        context.startActivity(intent);
    }

    public EleBicycleInvade invadeData;

    public AlarmConfigViewModel viewModel;
    public RulerProgressBar alarmRuler;
    public RulerProgressBar filterRuler;

    public String deviceId;

    public int channelId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ele_bicycle_config);
        this.getTitleBar().setTopBar(R.drawable.selector_back_icon, -1, R.string.alarm_setting_perimeter_electro_mobile_elevator, this);
        this.getTitleBar().setRightTextRes(R.string.finish);

        loadIntentData();
        // loadIntentData has already called finish on a null rule, but finish does not stop
        // onCreate. Returning here keeps initViews from dereferencing null.
        if (invadeData == null) {
            return;
        }
        initViews();
        observeSaveResult();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.event_track_fl_left -> this.onBackPressed();
            case R.id.event_track_fl_right -> {
                // The loading indicator stays up until the observer receives a response, whichever
                // code that response carries.
                this.showLoading(false);
                List<LinkedHashMap<String, Object>> pairs = buildSettingParams();
                viewModel.saveAlarmConfig(deviceId, String.valueOf(channelId), pairs);
            }
            case R.id.rl_advanced_settings ->
                    EleBicycleDetectionSizeActivity.start(this, deviceId, channelId, invadeData, 100);
            default -> {
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with code 100 replaces the rule. The ruler listeners read the
        // invadeData field on each change, so later drags update the replacement object.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String json = data.getStringExtra("perimeter_data");
            invadeData = JSON.parseObject(json, EleBicycleInvade.class);
        }
    }

    public final void loadIntentData() {
        String json = getIntent().getStringExtra("perimeter_data");
        invadeData = JSON.parseObject(json, EleBicycleInvade.class);
        // A missing extra or unparsable JSON leaves the rule null, and the screen closes without
        // reading the other extras.
        if (invadeData == null) {
            this.finish();
            return;
        }
        deviceId = getIntent().getStringExtra("device_id");
        // A missing channel extra defaults to 0.
        channelId = getIntent().getIntExtra("channel_id", 0);
    }

    @NonNull
    public final List<LinkedHashMap<String, Object>> buildSettingParams() {
        List<LinkedHashMap<String, Object>> result = new ArrayList<>();
        LinkedHashMap<String, Object> alarmLevel = new LinkedHashMap<>();
        alarmLevel.put("key", "alarm_sensitivity");
        alarmLevel.put("value", invadeData.getAlarmSensitivity());
        LinkedHashMap<String, Object> filterLevel = new LinkedHashMap<>();
        filterLevel.put("key", "filter_sensitivity");
        filterLevel.put("value", invadeData.getFilterSensitivity());
        LinkedHashMap<String, Object> pointMap = new LinkedHashMap<>();
        pointMap.put("key", "point");
        List<Object> points = new ArrayList<>();
        points.add(invadeData.getGuardArea().getPoint());
        // The point value is sent as a Gson JSON string of the area's point data, not as the
        // object itself.
        pointMap.put("value", new Gson().toJson(invadeData.getGuardArea().getPoint()));
        LinkedHashMap<String, Object> areaNameMap = new LinkedHashMap<>();
        areaNameMap.put("key", "area_name");
        areaNameMap.put("value", invadeData.getGuardArea().getAreaName());

        result.add(alarmLevel);
        result.add(filterLevel);
        result.add(pointMap);
        result.add(areaNameMap);
        return result;
    }

    public final void observeSaveResult() {
        viewModel.getSaveAlarmConfigResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                dismissLoading();
                // Code 1000 is the only response treated as success. It closes this screen and
                // also any open PerimeterAreaConfigActivity.
                if (responseData.getCode() == 1000) {
                    ToastUtils.showToast(EleBicycleConfigActivity.this.mActivity, R.string.devset_success);
                    finish();
                    ActivityManager.getInstance().finishActivity(PerimeterAreaConfigActivity.class);
                } else {
                    // Failure messages are chosen in order of precedence: first a message for the
                    // error code, then a message for the response code, then the generic failure
                    // string.
                    if (ErrorUtil.INSTANCE.hasErrorCodeMessage(responseData.getErrorCode())) {
                        ToastUtils.showToastText(EleBicycleConfigActivity.this.mActivity, ErrorUtil.INSTANCE.getErrorCodeMessage(responseData.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.hasCodeMessage(responseData.getCode())) {
                        ToastUtils.showToastText(EleBicycleConfigActivity.this.mActivity, ErrorUtil.INSTANCE.getCodeMessage(responseData.getCode()));
                    } else {
                        ToastUtils.showToast(EleBicycleConfigActivity.this.mActivity, R.string.devset_fail);
                    }
                }
            }
        });
    }

    public final void initViews() {
        AlarmConfigViewModelFactory factory = new AlarmConfigViewModelFactory();
        // The factory supplies the AlarmConfigViewModel. ViewModelProvider keeps one instance
        // scoped to this activity.
        viewModel = new ViewModelProvider(this, factory).get(AlarmConfigViewModel.class);
        findViewById(R.id.rl_advanced_settings).setOnClickListener(this);
        alarmRuler = findViewById(R.id.pb_alarm_ruler);
        filterRuler = findViewById(R.id.pb_filter_ruler);
        // The rulers start from the rule's stored values. Their listeners then write each change
        // straight back into invadeData, so buildSettingParams always sends the latest positions.
        alarmRuler.setProgress(invadeData.getAlarmSensitivity());
        filterRuler.setProgress(invadeData.getFilterSensitivity());
        alarmRuler.setBarChangeListener(new RulerProgressBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUserTouch) {
                invadeData.setAlarmSensitivity(progress);
            }
        });
        filterRuler.setBarChangeListener(new RulerProgressBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUserTouch) {
                invadeData.setFilterSensitivity(progress);
            }
        });
    }
}
