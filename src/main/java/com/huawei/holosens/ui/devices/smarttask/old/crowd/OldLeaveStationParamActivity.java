/*
 * Lets the user edit leave-station detection settings (on-duty count, allowed leave seconds and an
 * overlay toggle) and saves them to a device channel. onCreate parses the "smart_param" extra into
 * one of two models, chosen by AppUtils.isNewApi(). initViews, submit and the submit helpers check
 * the same flag, so only the model that was parsed is touched. Tapping finish validates the
 * inputs, shows loading, then either sends a "leave_station_detection_set" command or puts the
 * config through OldCrowdConfigViewModel. Each subscriber dismisses loading before it handles the
 * reply.
 */
package com.huawei.holosens.ui.devices.smarttask.old.crowd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.DetectionConfig;
import com.huawei.holosens.ui.widget.ResponseErrorFilter;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.AbstractMap;
import java.util.LinkedHashMap;

/**
 * 离岗检测参数页面
 */
public class OldLeaveStationParamActivity extends BaseActivity {
    private EditText stationCountEdit;
    private EditText allowingSecondsEdit;
    /**
     * Its selected state stands for the overlay setting; clicks flip it and both submit paths read
     * it back.
     */
    private ImageView displayTlvSwitch;

    /**
     * Set only on the old API path; stays null when isNewApi() is true.
     */
    private DetectionConfig detectionConfig;
    private String deviceId;
    /**
     * Defaults to 0 when the intent has no "channel_id"; both submit paths send it as a string.
     */
    private int channelId;

    /**
     * Set only on the new API path, the counterpart of detectionConfig.
     */
    private LeaveStationAlarmBean leaveStationAlarm;
    private OldCrowdConfigViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_station_param);
        initToolbar();

        // The same extra holds a different JSON shape per API. This branch must agree with the
        // ones in initViews and submit, or they would dereference the model that was never parsed.
        if (AppUtils.isNewApi()) {
            String stringExtra = getIntent().getStringExtra("smart_param");
            leaveStationAlarm = JSON.parseObject(stringExtra, LeaveStationAlarmBean.class);
        } else {
            String stringExtra = getIntent().getStringExtra("smart_param");
            detectionConfig = JSON.parseObject(stringExtra, DetectionConfig.class);
        }
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);

        viewModel = SimpleViewModelProvider.get(this, OldCrowdConfigViewModel.class);
        initViews();
    }

    private void initToolbar() {
        getTopBar().initWithTitleRes(R.drawable.selector_back_icon, -1,
                R.string.leave_station_detect, this);
        getTopBar().setRightTextRes(R.string.finish);
    }

    private void initViews() {
        stationCountEdit = findView(R.id.acet_station_count);
        allowingSecondsEdit = findView(R.id.acet_allowing_seconds);
        displayTlvSwitch = findView(R.id.iv_display_tlv_switch);
        displayTlvSwitch.setOnClickListener(this);

        if (AppUtils.isNewApi()) {
            stationCountEdit.setText(String.valueOf(leaveStationAlarm.getOn_duty_count()));
            allowingSecondsEdit.setText(String.valueOf(leaveStationAlarm.getLeave_duration()));
            // The new API stores overlay as a string, and anything other than "OPEN" shows as off.
            // The old API stores it as a boolean.
            displayTlvSwitch.setSelected("OPEN".equals(leaveStationAlarm.getOverlay()));
        } else {
            stationCountEdit.setText(String.valueOf(detectionConfig.getOnDutyCount()));
            allowingSecondsEdit.setText(String.valueOf(detectionConfig.getLeaveDuration()));
            displayTlvSwitch.setSelected(detectionConfig.isOverlay());
        }
    }

    @Override
    @SingleClick
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;

            case R.id.iv_display_tlv_switch:
                displayTlvSwitch.setSelected(!displayTlvSwitch.isSelected());
                break;

            case R.id.event_track_fl_right:
                submit();
                break;

            default:
                break;
        }
    }

    /**
     * Checks both fields before anything is sent. Each failure shows its own toast and returns
     * before loading is shown. For example, a station count of "0" or "6" is rejected and "3"
     * passes; "600" seconds passes and "601" does not.
     */
    private void submit() {
        String stationCountStr = stationCountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(stationCountStr)) {
            ToastUtils.show(activity, R.string.station_count_empty);
            return;
        }
        int stationCount = Integer.parseInt(stationCountStr);
        if (stationCount < 1 || stationCount > 5) {
            ToastUtils.show(this, R.string.station_count_error);
            return;
        }
        String allowingSecondsStr = allowingSecondsEdit.getText().toString().trim();
        if (TextUtils.isEmpty(allowingSecondsStr)) {
            ToastUtils.show(activity, R.string.allow_leave_time_empty);
            return;
        }
        int allowingSeconds = Integer.parseInt(allowingSecondsStr);
        if (allowingSeconds < 1 || allowingSeconds > 600) {
            ToastUtils.show(this, R.string.allow_leave_time_error);
            return;
        }

        // Loading stays up until a subscriber's onNext calls dismissLoading.
        showLoading(false);
        if (AppUtils.isNewApi()) {
            submitLeaveStationAlarm(stationCount, allowingSeconds);
        } else {
            submitDetectionConfig(stationCount, allowingSeconds);
        }
    }

    /**
     * Writes the validated values into the parsed config in place, then sends it as the "param" of
     * a device command. The LinkedHashMap keeps "param" ahead of "method" in insertion order.
     */
    private void submitDetectionConfig(int stationCount, int allowingSeconds) {
        detectionConfig.setOnDutyCount(stationCount);
        detectionConfig.setLeaveDuration(allowingSeconds);
        detectionConfig.setOverlay(displayTlvSwitch.isSelected());

        AbstractMap<String, Object> cmdParam = new LinkedHashMap<>();
        cmdParam.put("param", JSON.toJSON(detectionConfig));
        cmdParam.put("method", "leave_station_detection_set");

        SendCmdInterfaceUtils.getInstance()
                .sendCmd(cmdParam, deviceId, String.valueOf(channelId))
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> responseData) {
                        // handleData runs only after loading is dismissed.
                        // SmartTaskUtils.handleResponse decides how the command result is
                        // reported.
                        dismissLoading(() -> handleData(responseData));
                    }

                    private void handleData(ResponseData responseData) {
                        SmartTaskUtils.handleResponse(OldLeaveStationParamActivity.this, responseData);
                    }
                });
    }

    /**
     * Turns the toggle back into "OPEN" or "CLOSE", builds request fields from the bean for this
     * device and channel, adds headers built from the stored token, and sends them through the
     * view model. ResponseErrorFilter is given the operation-failed text.
     */
    private void submitLeaveStationAlarm(int stationCount, int allowingSeconds) {
        leaveStationAlarm.setOn_duty_count(stationCount);
        leaveStationAlarm.setLeave_duration(allowingSeconds);
        leaveStationAlarm.setOverlay(displayTlvSwitch.isSelected() ? "OPEN" : "CLOSE");

        BaseRequestParam param = new BaseRequestParam();
        param.putAll(leaveStationAlarm.toParam(deviceId, String.valueOf(channelId)));
        param.putAllHeader(HeaderUtil.buildHeaders(LocalStore.INSTANCE.getString("token")));
        viewModel.putConfig(param)
                .compose(new ResponseErrorFilter<>(getString(R.string.opration_fail)))
                .subscribe(new CatchErrorSubscriber<ResponseData<PutConfigResponse>>() {
                    @Override
                    public void onNext(ResponseData<PutConfigResponse> responseData) {
                        dismissLoading(() -> handleData(responseData));
                    }

                    private void handleData(ResponseData<PutConfigResponse> responseData) {
                        // Success counts only when the returned data matches this device and
                        // channel. Any other reply returns silently and leaves the page open, with
                        // loading already dismissed.
                        if (responseData == null || responseData.getData() == null ||
                                !responseData.getData().equals(deviceId, String.valueOf(channelId))) {
                            return;
                        }
                        setResult(RESULT_OK);
                        ToastUtils.show(activity, R.string.opration_success);
                        finish();
                    }
                });
    }
}
