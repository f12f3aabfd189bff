/*
 * Edits the alarm target count of a people-counting line task. When started with the
 * target-statistic flag, the same screen shows a different title. The caller passes a
 * HumanCountParam as JSON together with the device, channel and flag. parseIntent restores them
 * and rejects a param without AlgParams, because syncAlarmCountView, isInputValid and
 * getConfigMaps all dereference AlgParams directly. isInputValid writes the validated count into
 * AlgParams, and getConfigMaps sends that count along with the reference line's start and end
 * coordinates.
 */
package com.huawei.holosens.ui.devices.smarttask.crowd;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.common.CrowdConfigType;
import com.huawei.holosens.ui.devices.smarttask.CrowdConfigParamBaseActivity;
import com.huawei.holosens.ui.devices.smarttask.TemplateParamsBuilder;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.GuardAreaList;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.HumanCountParam;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class LineParamActivity extends CrowdConfigParamBaseActivity {
    public boolean targetStatistic;

    public HumanCountParam humanCountParam;

    public HoloEditTextLayout alarmCountLayout;

    /**
     * Start target statistic activity.
     *
     * @param activity           context
     * @param deviceId           device id
     * @param channelNo          channel no
     * @param humanCountParam    param
     * @param startForTargetStat start for target statistic
     * @param requestCode        request code
     */
    public static void start(Activity activity, String deviceId, int channelNo, HumanCountParam humanCountParam,
                             boolean startForTargetStat, int requestCode) {
        Intent intent = new Intent(activity, LineParamActivity.class);
        intent.putExtra("smart_param", JsonUtil.toJson(humanCountParam));
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelNo);
        // Read back in parseIntent with a default of false, and used only to choose the title
        // text.
        intent.putExtra("is_targetStatistic", startForTargetStat);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_line_param;
    }

    @Override
    public final void initViews() {
        alarmCountLayout = findViewById(R.id.et_alarm_count);
        // Five digits cap the entry at 99999, so numbers above 65536 can still be typed and are
        // caught by the range check in isInputValid.
        alarmCountLayout.setMaxLength(5);
        alarmCountLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        initTitleBar();
        syncAlarmCountView();
    }

    @Override
    public final boolean parseIntent(Intent intent) {
        if (!(intent != null && super.parseIntent(intent))) {
            return false;
        }
        humanCountParam = JsonUtil.fromJson(intent.getStringExtra("smart_param"), HumanCountParam.class);
        targetStatistic = intent.getBooleanExtra("is_targetStatistic", false);
        // Both checks are needed because later methods call getAlgParams() and use the result
        // without testing it.
        return humanCountParam != null && humanCountParam.getAlgParams() != null;
    }

    public final void syncAlarmCountView() {
        HumanCountParam.AlgParams algParams = humanCountParam.getAlgParams();
        // A zero or negative stored count shows an empty field rather than "0", so the user must
        // enter a value before isInputValid accepts it.
        if (algParams.getAlarmTargetNum() > 0) {
            alarmCountLayout.setText(String.valueOf(algParams.getAlarmTargetNum()));
        } else {
            alarmCountLayout.clearText();
        }
    }

    public final String getTitleText() {
        // True gives the target-statistic title, and false gives the line-statistics title.
        return ResUtils.getString(targetStatistic ? R.string.target_statistic : R.string.line_statistics);
    }

    public final void initTitleBar() {
        getTitleBar().setTopBar(R.drawable.selector_back_icon, -1, getTitleText(), this);
        getTitleBar().setRightTextRes(R.string.finish);
    }

    @Override
    public final boolean isInputValid() {
        if (humanCountParam == null) {
            return false;
        }
        // If parseInt throws, the catch only logs, so this initial 1 is what the setter below
        // stores.
        int alarmTargetNum = 1;
        String alarmTargetNumStr = alarmCountLayout.getText();
        if (TextUtils.isEmpty(alarmTargetNumStr)) {
            ToastUtils.show(context, R.string.alarm_count_empty);
            return false;
        }
        try {
            alarmTargetNum = Integer.parseInt(alarmTargetNumStr);
            // The range is 1 to 65536 inclusive: e.g. "65536" is accepted, while "70000" or "0"
            // shows the error toast and leaves the param unchanged.
            if (alarmTargetNum < 1 || alarmTargetNum > 65536) {
                ToastUtils.show(context, R.string.alarm_count_error);
                return false;
            }
        } catch (NumberFormatException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
        humanCountParam.getAlgParams().setAlarmTargetNum(alarmTargetNum);
        return true;
    }

    @Override
    public final GuardAreaList getGuardAreaList() {
        return humanCountParam == null ? null : humanCountParam.getGuardAreaList();
    }

    @NonNull
    @Override
    public final List<Map<String, Object>> getConfigMaps() {
        HumanCountParam.AlgParams algParams = humanCountParam.getAlgParams();
        // The reference line's points are passed through as they arrived, because this screen
        // edits only the alarm count.
        HumanCountParam.RefLine.RefPoint startPoint = algParams.getRefLine().getStartPoint();
        HumanCountParam.RefLine.RefPoint endPoint = algParams.getRefLine().getEndPoint();
        return TemplateParamsBuilder.create()
                .addParam("alarm_target_num", algParams.getAlarmTargetNum())
                .addParam("start_point_pos_x", startPoint.getPosX())
                .addParam("start_point_pos_y", startPoint.getPosY())
                .addParam("end_point_pos_x", endPoint.getPosX())
                .addParam("end_point_pos_y", endPoint.getPosY())
                .getParams();
    }

    @Override
    @CrowdConfigType.Type
    public final int getAlarmType() {
        return 0;
    }
}
