/*
 * Edits two queue-detection settings for one device channel, a per-person time and an alarm
 * threshold, and sends them to the device. onCreate reads the current settings as JSON from the
 * launching intent, with the device and channel ids, and takes user type and enterprise id from
 * LocalStore, then fills both fields. Tapping the right top-bar button runs setData: it checks the
 * fields, parses the same JSON again, replaces the two values and sends a "people_queue_set"
 * command. The reply is passed to SmartTaskUtils.handleResponse once the loading indicator is
 * dismissed.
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
 * 排队管理
 */
public class QueueParamActivity extends BaseActivity {

    /**
     * Raw parameter JSON from the intent, kept so setData can rebuild the full CrowdBaseResult and
     * send it back with only the two edited fields replaced.
     */
    private String mJson;
    private HoloEditTextLayout mAlarmThreshold;
    private HoloEditTextLayout mSingleTime;
    private String mDeviceId;
    private int mChannelId;
    /**
     * userType and enterPriseId are read once in onCreate and only used as arguments to sendCmd.
     */
    private int userType;
    private String enterPriseId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_param);
        getTopBarView().setTopBar(R.drawable.selector_back_icon,
                -1, R.string.queue_length, this);
        getTopBarView().setRightTextRes(R.string.finish);

        mSingleTime = findViewById(R.id.et_single_time);
        // Four digits allow values up to 9999 to be typed, so the real upper bounds (3600 and
        // 1000) are enforced only in setData.
        mSingleTime.setMaxLength(4);
        mSingleTime.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        mAlarmThreshold = findViewById(R.id.et_alarm_threshold);
        mAlarmThreshold.setMaxLength(4);
        mAlarmThreshold.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        mJson = getIntent().getStringExtra("smart_param");
        mDeviceId = getIntent().getStringExtra("device_id");
        // Falls back to channel 0 when the extra is absent; the id is later sent as a string.
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        userType = LocalStore.INSTANCE.getInt("user_type", 0);
        enterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        // Gson returns null for a null or empty string, so a missing "smart_param" leaves both
        // fields blank instead of crashing.
        CrowdBaseResult result = new Gson().fromJson(mJson, CrowdBaseResult.class);
        if (result != null) {
            mSingleTime.setText(String.valueOf(result.getSingle_time()));
            mAlarmThreshold.setText(String.valueOf(result.getAlarm_threshold()));
        }
    }

    private void setData() {
        // With no original JSON there is nothing to base the command on, so the tap silently does
        // nothing.
        if (TextUtils.isEmpty(mJson)) {
            return;
        }
        String singleTime = mSingleTime.getText();
        // Empty checks run time first, then threshold, so only the first failing field's message
        // is shown.
        if (TextUtils.isEmpty(singleTime)) {
            ToastUtilsB.show(R.string.single_time_empty);
            return;
        }
        int time = 1;
        int threshold = 1;
        String alarmThreshold = mAlarmThreshold.getText();
        if (TextUtils.isEmpty(alarmThreshold)) {
            ToastUtilsB.show(R.string.alarm_threshold_empty);
            return;
        }
        try {
            int parsedTime = Integer.parseInt(singleTime);
            // Inclusive range: "3600" passes, while "0" or "3601" shows the error and sends
            // nothing.
            if (parsedTime < 1 || parsedTime > 3600) {
                ToastUtilsB.show(R.string.single_time_error);
                return;
            }
            // Same pattern for the threshold, inclusive 1 to 1000: "1000" passes, "1001" is
            // rejected.
            threshold = Integer.parseInt(alarmThreshold);
            if (threshold < 1 || threshold > 1000) {
                ToastUtilsB.show(R.string.alarm_threshold_error);
                return;
            }
            // the time is only taken once both values are valid numbers
            time = parsedTime;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // A fresh parse, so earlier edits never mutate a shared object and fields the screen
        // doesn't edit keep their received values.
        CrowdBaseResult result = new Gson().fromJson(mJson, CrowdBaseResult.class);
        if (result == null) {
            return;
        }
        result.setSingle_time(time);
        result.setAlarm_threshold(threshold);
        loading(false);
        // LinkedHashMap keeps "method" ahead of "param" in iteration order.
        LinkedHashMap<String, Object> cmdMap = new LinkedHashMap<>();
        cmdMap.put("method", "people_queue_set");
        cmdMap.put("param", result);
        SendCmdInterfaceUtils.getInstanse().sendCmd(cmdMap, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> response) {
                        // The indicator is closed before the response is handled, so it goes away
                        // whatever the outcome.
                        dismissLoading();
                        SmartTaskUtils.handleResponse(QueueParamActivity.this, response);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // setTopBar registered this activity as the listener, so the top bar's left and right
        // containers arrive here.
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
