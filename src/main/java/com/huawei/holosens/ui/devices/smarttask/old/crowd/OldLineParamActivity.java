/*
 * Lets the user set the alarm count of a line-statistics task and sends it to a device channel as
 * a "people_count_set" command. onCreate reads the extras, builds the toolbar from the passed
 * title, limits the input and pre-fills it from the JSON in "smart_param". Tapping finish parses
 * that JSON again, replaces its alarm count and sends it. SmartTaskUtils.handleResponse handles
 * the reply once loading is dismissed.
 */
package com.huawei.holosens.ui.devices.smarttask.old.crowd;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.LineStatisticsResult;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.AbstractMap;
import java.util.LinkedHashMap;

import timber.log.Timber;

public class OldLineParamActivity extends BaseActivity {
    private HoloEditTextLayout alarmCountLayout;

    private String smartParam;
    private String deviceId;
    private int channelId;
    private String title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_param);
        readIntentExtras(getIntent());
        initToolbar();
        initAlarmCountInput();
        loadAlarmCount();
    }

    private void readIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        smartParam = getIntent().getStringExtra("smart_param");
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        title = getIntent().getStringExtra("title");
    }

    private void initToolbar() {
        // An empty or missing "title" extra falls back to the line statistics string.
        String toolbarTitle = TextUtils.isEmpty(title) ? getString(R.string.line_statistics) : title;
        getTopBar().initWithTitle(R.drawable.selector_back_icon, -1,
                toolbarTitle, this);
        getTopBar().setRightTextRes(R.string.finish);
    }

    private void initAlarmCountInput() {
        alarmCountLayout = findViewById(R.id.et_alarm_count);
        // Five digits and numeric input keep typed values short, but values such as 99999 still
        // reach the range check in submitAlarmCount.
        alarmCountLayout.setMaxLength(5);
        alarmCountLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void loadAlarmCount() {
        LineStatisticsResult data = JsonUtil.fromJson(smartParam, LineStatisticsResult.class);
        // A missing payload or a count of 0 or less leaves the field empty rather than showing
        // "0".
        if (data == null || data.getAlarm_count() <= 0) {
            alarmCountLayout.clearText();
            return;
        }
        alarmCountLayout.setText(String.valueOf(data.getAlarm_count()));
    }

    @SingleClick
    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.event_track_fl_right:
                submitAlarmCount();
                break;
            default:
                break;
        }
    }

    private void submitAlarmCount() {
        // Without the original payload there is nothing to update, so the tap is ignored with no
        // message.
        if (TextUtils.isEmpty(smartParam)) {
            return;
        }
        String alarmCountStr = alarmCountLayout.getText();
        if (TextUtils.isEmpty(alarmCountStr)) {
            ToastUtils.show(activity, R.string.alarm_count_empty);
            return;
        }
        // Stays 1 if parsing throws; the exception is only logged and the submission goes ahead
        // with 1. For example, "70000" parses but fails the 1 to 65536 check, so an error toast is
        // shown.
        int alarmCount = 1;
        try {
            alarmCount = Integer.parseInt(alarmCountStr);
            if (alarmCount < 1 || alarmCount > 65536) {
                ToastUtils.show(activity, R.string.alarm_count_error);
                return;
            }
        } catch (NumberFormatException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
        // Parsed again from the intent payload, so every submission starts from the values the
        // page was opened with.
        LineStatisticsResult result = JsonUtil.fromJson(smartParam, LineStatisticsResult.class);
        if (result == null) {
            return;
        }
        result.setAlarm_count(alarmCount);
        showLoading(false);
        // Unlike the leave-station page, the model object is put in directly rather than converted
        // with JSON.toJSON, and "method" is inserted before "param".
        AbstractMap<String, Object> cmdParam = new LinkedHashMap<>();
        cmdParam.put("method", "people_count_set");
        cmdParam.put("param", result);

        SendCmdInterfaceUtils.getInstance()
                .sendCmd(cmdParam, deviceId, String.valueOf(channelId))
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> responseData) {
                        dismissLoading(() -> handleData(responseData));
                    }

                    private void handleData(ResponseData responseData) {
                        SmartTaskUtils.handleResponse(OldLineParamActivity.this, responseData);
                    }
                });
    }
}
