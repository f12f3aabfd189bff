/*
 * Edits the queue-length settings: the average time per person and the alarm threshold. The
 * parameter object arrives as JSON in the intent, and parseIntent fails when it cannot be read.
 * initViews fills the two fields from it, and isInputValid checks their ranges and writes them
 * back into that object. getConfigMaps then builds the template params from the stored values, and
 * getGuardAreaList passes on the object's area list.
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
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.QueueDetectParam;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 队列长度算法参数界面
 */
public class QueueParamActivity extends CrowdConfigParamBaseActivity {
    public HoloEditTextLayout singleTimeLayout;

    public HoloEditTextLayout alarmThresholdLayout;

    /**
     * Not null after a successful parseIntent; initViews reads it directly, so parseIntent has to
     * succeed first.
     */
    public QueueDetectParam queueDetectParam;

    @Override
    public int getLayoutId() {
        return R.layout.activity_queue_param;
    }

    public static void startActivityForResult(
            Activity activity, String deviceId, int channelId, QueueDetectParam queueParam, int requestCode) {
        Intent intent = new Intent(activity, QueueParamActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        // The parameters travel as JSON under smart_param, the key parseIntent reads back.
        intent.putExtra("smart_param", JsonUtil.toJson(queueParam));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void initViews() {
        singleTimeLayout = findViewById(R.id.et_single_time);
        // Four digits allow values up to 9999, so the ranges are checked again in isInputValid.
        singleTimeLayout.setMaxLength(4);
        singleTimeLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        alarmThresholdLayout = findViewById(R.id.et_alarm_threshold);
        alarmThresholdLayout.setMaxLength(4);
        alarmThresholdLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        singleTimeLayout.setText(String.valueOf(queueDetectParam.getAverTimePerCapita()));
        alarmThresholdLayout.setText(String.valueOf(queueDetectParam.getTimeThreshold()));
        initActionBar();
    }

    @Override
    public final boolean parseIntent(Intent intent) {
        if (intent == null || !super.parseIntent(intent)) {
            return false;
        }
        queueDetectParam = JsonUtil.fromJson(intent.getStringExtra("smart_param"), QueueDetectParam.class);
        return queueDetectParam != null;
    }

    @Override
    public final boolean isInputValid() {
        String averageTime = singleTimeLayout.getText();
        if (TextUtils.isEmpty(averageTime)) {
            ToastUtils.show(activity, R.string.single_time_empty);
            return false;
        }
        String alarmTime = alarmThresholdLayout.getText();
        if (TextUtils.isEmpty(alarmTime)) {
            ToastUtils.show(activity, R.string.alarm_threshold_empty);
            return false;
        }
        int averageTimeValue;
        int alarmTimeValue;
        try {
            averageTimeValue = Integer.parseInt(averageTime);
            if (averageTimeValue < 1 || averageTimeValue > 3600) {
                ToastUtils.show(activity, R.string.single_time_error);
                return false;
            }
            alarmTimeValue = Integer.parseInt(alarmTime);
            if (alarmTimeValue < 1 || alarmTimeValue > 1000) {
                ToastUtils.show(activity, R.string.alarm_threshold_error);
                return false;
            }
        } catch (NumberFormatException e) {
            Timber.d(e);
            averageTimeValue = 1;
            alarmTimeValue = 1;
        }
        queueDetectParam.setAverTimePerCapita(averageTimeValue);
        queueDetectParam.setTimeThreshold(alarmTimeValue);
        return true;
    }

    @Override
    public final GuardAreaList getGuardAreaList() {
        // Returns null when no parameter object was parsed.
        if (queueDetectParam == null) {
            return null;
        }
        return queueDetectParam.getGuardAreaList();
    }

    @CrowdConfigType.Type
    @Override
    public final int getAlarmType() {
        return 1;
    }

    @NonNull
    @Override
    public final List<Map<String, Object>> getConfigMaps() {
        // Reads the stored values, so the map reflects the last successful isInputValid, or the
        // values from the intent if it has not run.
        return TemplateParamsBuilder.create()
                .addParam("aver_time_per_capita", queueDetectParam.getAverTimePerCapita())
                .addParam("time_threshold", queueDetectParam.getTimeThreshold())
                .getParams();
    }

    public final void initActionBar() {
        getTitleBar().setTopBar(R.drawable.selector_back_icon, -1, R.string.queue_length, this);
        getTitleBar().setRightTextRes(R.string.finish);
    }
}
