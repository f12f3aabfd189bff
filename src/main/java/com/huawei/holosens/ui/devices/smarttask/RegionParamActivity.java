/*
 * Edits the alarm threshold of a region people-count task for one device channel and sends it to
 * the device, on the same path as the queue screen. onCreate loads the settings JSON, device and
 * channel ids from the intent and user type and enterprise id from LocalStore, then prefills the
 * single field. The right top-bar button runs setData, which validates the count and sends a
 * "people_count_region_set" command carrying the re-parsed object with its threshold replaced. The
 * left button goes back.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.CrowdBaseResult;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.utils.ToastUtilsB;

import java.util.LinkedHashMap;

import rx.functions.Action1;

/**
 * 区域人数统计
 */
public class RegionParamActivity extends BaseActivity {

    private HoloEditTextLayout mAlarmCount;
    /**
     * Inclusive bounds checked in setData: 1 and 50 pass, 0 or 51 show the error toast.
     */
    private final int MAX_ALARM_COUNT = 50;
    private final int MIN_ALARM_COUNT = 1;
    private String mJson;
    private String mDeviceId;
    private String mEnterPriseId;
    private int mChannelId;
    private int mUserType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the line-parameter layout, which provides the et_alarm_count field.
        setContentView(R.layout.activity_line_param);
        getTopBarView().setTopBar(R.drawable.selector_back_icon,
                -1, R.string.people_count_region, this);
        getTopBarView().setRightTextRes(R.string.finish);
        mAlarmCount = findViewById(R.id.et_alarm_count);
        mAlarmCount.setHint(R.string.queue_alarm_threshold_tip);
        // Two digits allow up to 99 to be typed, so anything from 51 to 99 is caught only by the
        // MAX_ALARM_COUNT check.
        mAlarmCount.setMaxLength(2);
        mAlarmCount.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        mJson = getIntent().getStringExtra("smart_param");
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        mUserType = LocalStore.INSTANCE.getInt("user_type", 0);
        mEnterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        // Gson yields null for a missing or empty extra, in which case the field stays empty.
        CrowdBaseResult result = new Gson().fromJson(mJson, CrowdBaseResult.class);
        if (result != null) {
            mAlarmCount.setText(String.valueOf(result.getAlarm_threshold()));
        }
    }

    private void setData() {
        // Without the received JSON nothing can be rebuilt, so the tap is ignored with no message.
        if (TextUtils.isEmpty(mJson)) {
            return;
        }
        String alarmCount = mAlarmCount.getText();
        if (TextUtils.isEmpty(alarmCount)) {
            ToastUtilsB.show(R.string.alarm_count_empty);
            return;
        }
        int count = 1;
        try {
            // Parsing happens only after the empty check, so an empty field never reaches
            // parseInt.
            count = Integer.parseInt(alarmCount);
            if (count < MIN_ALARM_COUNT || count > MAX_ALARM_COUNT) {
                ToastUtilsB.show(R.string.alarm_count_error);
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Parsed again so every other field of the received settings goes back to the device
        // unchanged apart from the threshold.
        CrowdBaseResult result = new Gson().fromJson(mJson, CrowdBaseResult.class);
        if (result == null) {
            return;
        }
        result.setAlarm_threshold(count);
        loading(false);
        // LinkedHashMap keeps "method" before "param" in iteration order.
        LinkedHashMap<String, Object> cmdMap = new LinkedHashMap<>();
        cmdMap.put("method", "people_count_region_set");
        cmdMap.put("param", result);
        SendCmdInterfaceUtils.getInstanse().sendCmd(cmdMap, mUserType, mEnterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> response) {
                        // Dismissed before handling so the indicator closes whatever the response
                        // holds.
                        dismissLoading();
                        SmartTaskUtils.handleResponse(RegionParamActivity.this, response);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.event_track_fl_right:
                setData();
                break;
        }
    }
}
