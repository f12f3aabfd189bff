/*
 * Edits the people-count alarm threshold for a crowd-density region. The caller passes a device
 * id, a channel number and the density parameter as JSON. parseIntent rebuilds the parameter, and
 * initViews fills the field with the stored threshold when that value lies in 1..50. isInputValid
 * writes the entered number back into the same parameter, and getConfigMaps turns it into a single
 * "people_num_threshold" entry. getGuardAreaList gives the base class the regions carried in that
 * parameter.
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
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.CrowdDensityParam;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class RegionParamActivity extends CrowdConfigParamBaseActivity {

    public HoloEditTextLayout alarmCountLayout;
    public CrowdDensityParam crowdParam;

    /**
     * Serializes the parameter under the "smart_param" key that parseIntent reads, so the two keys
     * must stay in step; the outcome reaches the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity,
                             String devId, int channelNo, CrowdDensityParam param,
                             int requestCode) {
        Intent intent = new Intent(activity, RegionParamActivity.class);
        intent.putExtra("device_id", devId);
        intent.putExtra("channel_id", channelNo);
        String json = JsonUtil.toJson(param);
        intent.putExtra("smart_param", json);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public final boolean isInputValid() {
        final String message = alarmCountLayout.getText();
        // Empty text is rejected before parsing, so the user sees the specific empty-field message
        // rather than the range error.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.show(context, R.string.alarm_count_empty);
            return false;
        }

        int alarmCount = 1;
        try {
            alarmCount = Integer.parseInt(message);
            // A parsed value outside 1..50, for example 0 or 99, shows the range error and leaves
            // crowdParam unchanged.
            if (!isValidCount(alarmCount)) {
                ToastUtils.show(context, R.string.alarm_count_error);
                return false;
            }
        } catch (NumberFormatException e) {
            Timber.d(e);
        }

        // The threshold is stored as a side effect of validation, so getConfigMaps reports
        // whatever value this line last wrote.
        crowdParam.setPeopleNumThreshold(alarmCount);
        return true;
    }

    @Override
    public final GuardAreaList getGuardAreaList() {
        // Null-safe because the base class may ask for areas even when parsing produced no
        // parameter.
        return crowdParam == null ? null : crowdParam.getGuardAreaList();
    }

    @NonNull
    @Override
    public final List<Map<String, Object>> getConfigMaps() {
        TemplateParamsBuilder build = TemplateParamsBuilder.create();
        return build
                .addParam("people_num_threshold", crowdParam.getPeopleNumThreshold())
                .getParams();
    }

    @Override
    public final @CrowdConfigType.Type int getAlarmType() {
        // Matches configType 2, the type for which RegionStatisticsConfigActivity dispatches to
        // this screen.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_line_param;
    }

    @Override
    public final void initViews() {
        alarmCountLayout = findViewById(R.id.et_alarm_count);
        alarmCountLayout.setHint(R.string.queue_alarm_threshold_tip);
        // Two digits are enough for the upper bound of 50 in isValidCount; the number input type
        // keeps letters out of the field.
        alarmCountLayout.setMaxLength(2);
        alarmCountLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // A stored threshold outside 1..50, such as 0, leaves the field empty instead of showing
        // an out-of-range number.
        if (isValidCount(crowdParam.getPeopleNumThreshold())) {
            alarmCountLayout.setText(String.valueOf(crowdParam.getPeopleNumThreshold()));
        } else {
          alarmCountLayout.clearText();
        }
        initTitleBar();
    }

    public final boolean isValidCount(int alarmCount) {
        // Inclusive bounds: 1 and 50 pass, while 0 and 51 fail.
        return alarmCount >= 1 && alarmCount <= 50;
    }

    @Override
    public final boolean parseIntent(Intent intent) {
        // The short-circuit keeps a null intent away from super.parseIntent. crowdParam is
        // non-null whenever this returns true, which matters because initViews and getConfigMaps
        // dereference it without a check.
        boolean ret = intent != null && super.parseIntent(intent);
        if (ret) {
            String json = intent.getStringExtra("smart_param");
            crowdParam = JsonUtil.fromJson(json, CrowdDensityParam.class);
            ret = crowdParam != null;
        }
        return ret;
    }

    public final void initTitleBar() {
        getTitleBar().setTopBar(
                R.drawable.selector_back_icon, -1,
                R.string.people_count_region, this);
        // The right-hand title text reads "finish", because this is the last step of the
        // crowd-density flow.
        getTitleBar().setRightTextRes(R.string.finish);
    }

}
