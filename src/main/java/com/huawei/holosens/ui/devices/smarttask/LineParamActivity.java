/*
 * Edits the alarm count of a line-crossing statistics parameter set and sends the result to a
 * device channel. onCreate reads the user type and enterprise id from LocalStore, reads the
 * parameter JSON, device id and channel id from the intent, and pre-fills the field. Tapping the
 * right top-bar button calls setData. setData checks the input, parses the JSON again, replaces
 * alarm_count and sends a "people_count_set" command whose reply goes to SmartTaskUtils.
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
import com.huawei.holosens.ui.devices.smarttask.data.model.LineStatisticsResult;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.LinkedHashMap;

import rx.functions.Action1;

/**
 * 过线统计参数设置页
 */
public class LineParamActivity extends BaseActivity {
    private HoloEditTextLayout mAlarmCount;
    /**
     * Raw parameter JSON from the "smart_param" extra; setData parses it again, so every field
     * except alarm_count is sent back unchanged.
     */
    private String mJson;
    private String mDeviceId;
    private int mChannelId;
    private int mUserType;
    private String mEnterPriseId;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_param);
        // 设置title
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.line_statistics, this);
        getTopBarView().setRightTextRes(R.string.finish);

        mAlarmCount = findViewById(R.id.et_alarm_count);
        // Five digits allow up to 99999; setData narrows the accepted range further.
        mAlarmCount.setMaxLength(5);
        mAlarmCount.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        LocalStore localStore = LocalStore.INSTANCE;
        mUserType = localStore.getInt("user_type", 0);
        mEnterPriseId = localStore.getString("current_enterprirse");

        mJson = getIntent().getStringExtra("smart_param");
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);

        // Gson returns null for a null or empty string, so the field then stays blank.
        LineStatisticsResult data = new Gson().fromJson(mJson, LineStatisticsResult.class);
        if (data != null) {
            mAlarmCount.setText(String.valueOf(data.getAlarm_count()));
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.event_track_fl_right:
                setData();
                break;
            default:
                break;
        }
    }

    /**
     * 下发过线统计参数
     */
    private void setData() {
        // With no source JSON there is nothing to build the command from, so the tap is ignored.
        if (TextUtils.isEmpty(mJson)) {
            return;
        }

        String countStr = mAlarmCount.getText();
        if (TextUtils.isEmpty(countStr)) {
            ToastUtilsB.show(R.string.alarm_count_empty);
            return;
        }

        // If parsing throws, the range check is skipped and count keeps this default of 1, which
        // is then sent.
        int count = 1;
        try {
            count = Integer.parseInt(countStr);
            // Accepted range is 1 to 65536 inclusive; for example "70000" shows an error and
            // nothing is sent.
            if (count < 1 || count > 65536) {
                ToastUtilsB.show(R.string.alarm_count_error);
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        LineStatisticsResult data = new Gson().fromJson(mJson, LineStatisticsResult.class);
        if (null == data) {
            return;
        }

        data.setAlarm_count(count);
        // The loading indicator shown here is dismissed only in the response callback.
        loading(false);
        // LinkedHashMap keeps "method" ahead of "param" in insertion order.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("method", "people_count_set");
        params.put("param", data);
        SendCmdInterfaceUtils.getInstanse().sendCmd(params, mUserType, mEnterPriseId, mDeviceId, String.valueOf
                (mChannelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> resp) {
                dismissLoading();
                SmartTaskUtils.handleResponse(LineParamActivity.this, resp);
            }
        });
    }
}
