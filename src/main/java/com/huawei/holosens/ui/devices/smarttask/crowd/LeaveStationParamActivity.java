/*
 * Edits the settings of a leave-station detection task: the number of on-duty stations, the
 * allowed leave time in seconds and an on-screen alarm toggle. The caller starts it for a result
 * with a device id, a channel and the current LeaveDetectParam as JSON. parseIntent restores that
 * param, and initViews fills the three controls from it, so the param must be set before initViews
 * runs. isInputValid checks both numbers and writes all three values back into the same param.
 * getConfigMaps reads that param to build the keyed config entries, and getGuardAreaList exposes
 * its guard areas.
 */
package com.huawei.holosens.ui.devices.smarttask.crowd;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.common.CrowdConfigType;
import com.huawei.holosens.ui.devices.smarttask.CrowdConfigParamBaseActivity;
import com.huawei.holosens.ui.devices.smarttask.TemplateParamsBuilder;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.GuardAreaList;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.LeaveDetectParam;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.List;
import java.util.Map;

public class LeaveStationParamActivity extends CrowdConfigParamBaseActivity {
    public EditText stationCountEdit;

    public EditText allowLeaveTimeEdit;

    public ImageView displayTlvSwitch;

    public LeaveDetectParam leaveDetectParam;

    /**
     * Start leave detect station param activity.
     *
     * @param activity        context
     * @param deviceId        device id
     * @param channelNo       channel no
     * @param leaveDetectParam leaveDetectParam param
     * @param requestCode     request code
     */
    public static void start(Activity activity, String deviceId, int channelNo,
                             LeaveDetectParam leaveDetectParam, int requestCode) {
        // The param travels as a JSON string under "smart_param", and parseIntent rebuilds it from
        // that string, so this screen edits its own deserialized object rather than the caller's
        // instance.
        Intent intent = new Intent(activity, LeaveStationParamActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelNo);
        intent.putExtra("smart_param", JsonUtil.toJson(leaveDetectParam));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_leave_station_param;
    }

    @Override
    public final void initViews() {
        stationCountEdit = (EditText) findView(R.id.acet_station_count);
        allowLeaveTimeEdit = (EditText) findView(R.id.acet_allowing_seconds);
        displayTlvSwitch = (ImageView) findView(R.id.iv_display_tlv_switch);
        // 回显
        stationCountEdit.setText(String.valueOf(leaveDetectParam.getOnDutyNum()));
        allowLeaveTimeEdit.setText(String.valueOf(leaveDetectParam.getLeaveDurTime()));
        // The selected state stands for the 1/0 alarm OSD flag, and any stored value other than 1
        // shows as off.
        displayTlvSwitch.setSelected(leaveDetectParam.getAlarmOsdEnable() == 1);

        initTitleBar();
    }

    @Override
    public final boolean parseIntent(Intent intent) {
        // Short-circuiting means the assignment runs only after the intent is non-null and the
        // base parse succeeds; a missing or unparsable "smart_param" makes the whole result false.
        return intent != null && super.parseIntent(intent)
                && (leaveDetectParam = JsonUtil.fromJson(intent.getStringExtra("smart_param"), LeaveDetectParam.class)) != null;
    }

    public final void initTitleBar() {
        getTitleBar().setTopBar(R.drawable.selector_back_icon, -1,
                R.string.leave_station_detect, this);
        getTitleBar().setRightTextRes(R.string.finish);
    }

    @SingleClick
    public void onDisplayTLvSwitchClick(View view) {
        // Only flips the view state; the flag reaches the param when isInputValid copies it.
        displayTlvSwitch.setSelected(!displayTlvSwitch.isSelected());
    }

    @Override
    public final boolean isInputValid() {
        String stationNumStr = stationCountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(stationNumStr)) {
            ToastUtils.show(context, R.string.station_count_empty);
            return false;
        }
        // Empty text was rejected just above, so e.g. "3" parses to 3, which lies inside the
        // allowed 1 to 5.
        int stationNum = Integer.parseInt(stationNumStr);
        if (stationNum < 1 || stationNum > 5) {
            ToastUtils.show(this, R.string.station_count_error);
            return false;
        }

        String allowLeaveTimeStr = allowLeaveTimeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(allowLeaveTimeStr)) {
            ToastUtils.show(context, R.string.allow_leave_time_empty);
            return false;
        }
        int allowLeaveTime = Integer.parseInt(allowLeaveTimeStr);
        // The allowed range is 1 to 600 inclusive: 600 passes, while 0 or 601 shows the range
        // toast.
        if (allowLeaveTime < 1 || allowLeaveTime > 600) {
            ToastUtils.show(this, R.string.allow_leave_time_error);
            return false;
        }

        // The param changes only after both checks pass, so rejected input leaves the earlier
        // values in place.
        leaveDetectParam.setOnDutyNum(stationNum);
        leaveDetectParam.setLeaveDurTime(allowLeaveTime);
        leaveDetectParam.setAlarmOsdEnable(displayTlvSwitch.isSelected() ? 1 : 0);
        return true;
    }

    @Override
    public final GuardAreaList getGuardAreaList() {
        return leaveDetectParam == null ? null : leaveDetectParam.getGuardAreaList();
    }

    @NonNull
    @Override
    public final List<Map<String, Object>> getConfigMaps() {
        // Reads the values last stored by isInputValid, so on-screen edits appear here only after
        // a successful validation.
        return TemplateParamsBuilder.create()
                .addParam("on_duty_num", leaveDetectParam.getOnDutyNum())
                .addParam("leave_dur_time", leaveDetectParam.getLeaveDurTime())
                .addParam("alarm_osd_enable", leaveDetectParam.getAlarmOsdEnable())
                .getParams();
    }

    @Override
    @CrowdConfigType.Type
    public final int getAlarmType() {
        return 4;
    }

}
