/*
 * Lets the user edit the leave-station detection settings of one device channel and send them to
 * the backend. The settings are the on-duty count, the allowed leave time in seconds and an
 * overlay switch. onCreate parses the "smart_param" intent extra into one of two models, chosen by
 * AppUtils.isPersonalVersion(). initView and onClick check the same flag, so they read and write
 * the same model. The personal branch posts through CrowdConfigViewModel, while the other sends a
 * "leave_station_detection_set" command and passes the reply to SmartTaskUtils.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.DetectionConfig;
import com.huawei.holosens.ui.widget.ResponseErrorFilter;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;

import java.util.LinkedHashMap;

import rx.functions.Action1;

public class LeaveStationParamActivity extends BaseActivity {
    String mDeviceId;
    int mChannelId;
    private EditText mEtDutyCount;
    private EditText mEtAllowLeaveTime;
    private ImageView mIvTlvSwitch;
    private CrowdConfigViewModel crowdConfigViewModel;
    private int mUserType;
    private String mEnterPriseId;
    /**
     * Only one of mDetectionConfig and mLeaveBean is filled in onCreate; the other stays null, so
     * every use must sit behind the same isPersonalVersion check.
     */
    private DetectionConfig mDetectionConfig;
    private LeaveStationAlarmBean mLeaveBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_station_param);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.leave_station_detect, this);
        getTopBarView().setRightTextRes(R.string.finish);
        if (AppUtils.isPersonalVersion()) {
            mLeaveBean = JSON.parseObject(getIntent().getStringExtra("smart_param"),
                    LeaveStationAlarmBean.class);
        } else {
            mDetectionConfig = JSON.parseObject(getIntent().getStringExtra("smart_param"),
                    DetectionConfig.class);
        }
        LocalStore spManager = LocalStore.INSTANCE;
        // The user type defaults to 0 when nothing is stored; it and the enterprise id are read
        // only by the command branch in onClick.
        mUserType = spManager.getInt("user_type", 0);
        mEnterPriseId = spManager.getString("current_enterprirse");
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        // The factory builds the view model, and the provider scopes it to this activity.
        crowdConfigViewModel = new ViewModelProvider(this, new CrowdConfigViewModelFactory()).get(CrowdConfigViewModel.class);
        initView();
    }

    /**
     * Reads the user id from LocalStore on each call; its only caller passes it to
     * setLeaveStationConfig.
     */
    public String getUserId_2() {
        LocalStore spManager = LocalStore.INSTANCE;
        return spManager.getString("user_id");
    }

    private void initView() {
        mEtDutyCount = (EditText) $(R.id.acet_station_count);
        mEtAllowLeaveTime = (EditText) $(R.id.acet_allowing_seconds);
        mIvTlvSwitch = (ImageView) $(R.id.iv_display_tlv_switch);
        // Clicks on the switch reach onClick, which flips its selected state; that state is read
        // back only when saving.
        mIvTlvSwitch.setOnClickListener(this);
        if (AppUtils.isPersonalVersion()) {
            mEtDutyCount.setText(String.valueOf(mLeaveBean.getOn_duty_count()));
            mEtAllowLeaveTime.setText(String.valueOf(mLeaveBean.getLeave_duration()));
            // The personal model keeps the overlay as the text "OPEN" or "CLOSE", and any other
            // value shows the switch as off.
            mIvTlvSwitch.setSelected("OPEN".equals(mLeaveBean.getOverlay()));
        } else {
            mEtDutyCount.setText(String.valueOf(mDetectionConfig.getOnDutyCount()));
            mEtAllowLeaveTime.setText(String.valueOf(mDetectionConfig.getLeaveDuration()));
            mIvTlvSwitch.setSelected(mDetectionConfig.isOverlay());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left and right ids go back and save; the right text was set to the finish label in
        // onCreate.
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.iv_display_tlv_switch) {
            mIvTlvSwitch.setSelected(!mIvTlvSwitch.isSelected());
        } else if (id == R.id.event_track_fl_right) {
            String strStationCount = mEtDutyCount.getText().toString().trim();
            if (TextUtils.isEmpty(strStationCount)) {
                ToastUtilsB.show(R.string.station_count_empty);
                return;
            }
            // The duty count must lie from 1 to 5 inclusive, so "5" is accepted and "6" shows an
            // error toast and sends nothing.
            int stationCount = Integer.parseInt(strStationCount);
            if (stationCount < 1 || stationCount > 5) {
                ToastUtils.show(LeaveStationParamActivity.this, R.string.station_count_error);
                return;
            }
            String strTime = mEtAllowLeaveTime.getText().toString().trim();
            if (TextUtils.isEmpty(strTime)) {
                ToastUtilsB.show(R.string.allow_leave_time_empty);
                return;
            }
            int allowLeaveTime = Integer.parseInt(strTime);
            // The allowed leave time must lie from 1 to 600 seconds inclusive; for example "0" and
            // "601" are rejected.
            if (allowLeaveTime < 1 || allowLeaveTime > 600) {
                ToastUtils.show(this, R.string.allow_leave_time_error);
                return;
            }

            // The loading indicator starts before either request, and each subscriber dismisses it
            // when a reply arrives.
            loading(false);
            if (AppUtils.isPersonalVersion()) {
                mLeaveBean.setOn_duty_count(stationCount);
                mLeaveBean.setLeave_duration(allowLeaveTime);
                mLeaveBean.setOverlay(mIvTlvSwitch.isSelected() ? "OPEN" : "CLOSE");
                BaseRequestParam param = new BaseRequestParam();
                // The request body comes from the updated bean plus the device id and the channel
                // id written as a string; the header carries the stored token.
                param.putAll(mLeaveBean.toParam(mDeviceId, String.valueOf(mChannelId)));
                param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
                crowdConfigViewModel.setLeaveStationConfig(param, getUserId_2())
                        .compose(new ResponseErrorFilter<>())
                        .subscribe(new Action1<ResponseData<PutConfigResponse>>() {
                            @Override
                            public void call(ResponseData<PutConfigResponse> data) {
                                dismissLoading();
                                if (data != null && data.getData() != null) {
                                    // The screen closes with RESULT_OK only when the reply names
                                    // this exact channel and device; otherwise the loading
                                    // indicator goes away and the user stays on the page.
                                    if (data.getData().channel_id.equals(String.valueOf(mChannelId)) &&
                                            data.getData().device_id.equals(mDeviceId)) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            }
                        });
            } else {
                mDetectionConfig.setOnDutyCount(stationCount);
                mDetectionConfig.setLeaveDuration(allowLeaveTime);
                mDetectionConfig.setOverlay(mIvTlvSwitch.isSelected());
                // A LinkedHashMap keeps "param" ahead of "method" in insertion order when the
                // command is serialized.
                LinkedHashMap<String, Object> jsonObject = new LinkedHashMap<>();
                jsonObject.put("param", JSON.toJSON(mDetectionConfig));
                jsonObject.put("method", "leave_station_detection_set");
                SendCmdInterfaceUtils.getInstanse().sendCmd(jsonObject, mUserType, mEnterPriseId, mDeviceId,
                        String.valueOf(mChannelId))
                        .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                            @Override
                            public void call(ResponseData<CmdResult<Object>> data) {
                                dismissLoading();
                                // The command reply is left entirely to
                                // SmartTaskUtils.handleResponse, with this activity as its
                                // context.
                                SmartTaskUtils.handleResponse(LeaveStationParamActivity.this, data);
                            }
                        });
            }
        }
    }
}
