/*
 * Shows and toggles electric-bicycle-in-elevator detection for one device channel. onCreate reads
 * the device and channel ids from the launching intent, builds the view model and registers the
 * observers. When the network is up, onResume fires the task-list request and the guard-area
 * request, and the observers then update the switch and the config label. Tapping the switch sends
 * the inverted state to the device and keeps it in a field until the response arrives. Tapping the
 * label opens the area-drawing screen.
 */
package com.huawei.holosens.ui.devices.smarttask.batterycar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModelFactory;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.EleBicycleInvade;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.SdcWorkModeBusinessConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.TaskInfo;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.TaskListBean;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterAreaConfigActivity;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

public class EleBicycleTaskActivity extends BaseActivity {
    public AlarmConfigViewModel viewModel;
    public String deviceId;
    public int channelId;
    public TextView configTextView;
    public ImageView switchView;
    /**
     * Requested state, held between the click and the set-business response, because the switch
     * shows it only after success.
     */
    public boolean switchEnabled;
    public TaskListBean taskListBean;

    /**
     * These extra keys must match the ones read back in onCreate.
     */
    public static void start(Context context, String deviceId, int channelId) {
        Intent starter = new Intent(context, EleBicycleTaskActivity.class);
        starter.putExtra("device_id", deviceId);
        starter.putExtra("channel_id", channelId);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ele_bicycle_task);
        getTopBar().init(R.drawable.selector_back_icon, -1, R.string.alarm_setting_perimeter_ele_bicycle, this);

        deviceId = getIntent().getStringExtra("device_id");
        // Falls back to channel 0 when the extra is absent.
        channelId = getIntent().getIntExtra("channel_id", 0);

        viewModel = new ViewModelProvider(this, new AlarmConfigViewModelFactory()).get(AlarmConfigViewModel.class);

        initViews();
        observeViewModel();
    }

    public final void initViews() {
        configTextView = findViewById(R.id.ele_bicycle_config);
        switchView = findViewById(R.id.ele_bicycle_switch);

        configTextView.setOnClickListener(this);
        switchView.setOnClickListener(this);

        // 默认
        configTextView.setText(R.string.alarm_setting_perimeter_not_config);
    }

    public final void observeViewModel() {
        viewModel.getTaskListResult().observe(this, new Observer<ResponseData<TaskListBean>>() {
            @Override
            public void onChanged(ResponseData<TaskListBean> responseData) {
                // Code 1000 counts as success. A null or business-empty list only hides loading
                // and leaves the switch as it was.
                if (responseData.getCode() == 1000) {
                    taskListBean = responseData.getData();

                    if (taskListBean == null || taskListBean.isBusinessEmpty()) {
                        dismissLoading();
                        return;
                    }

                    // Only the first task's state for the elevator business drives the switch.
                    TaskInfo info = taskListBean.getTaskList().get(0);
                    boolean isSelected = info.isBusinessOpen("electroMobileInvadeElevator");
                    switchView.setSelected(isSelected);
                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    // The error-code message takes precedence over the general-code message. If
                    // neither is known, no toast is shown.
                    if (errorUtil.containsErrorCode(responseData.getErrorCode())) {
                        ToastUtils.show(mActivity, errorUtil.getErrorCodeMsg(responseData.getErrorCode()));
                    } else if (errorUtil.containsCode(responseData.getCode())) {
                        ToastUtils.show(mActivity, errorUtil.getCodeMsg(responseData.getCode()));
                    }
                }
                // Reached on both the success path and the failure path, so loading always ends
                // here unless the early return above ran.
                dismissLoading();
            }
        });

        viewModel.getSetBusinessResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                dismissLoading();
                if (responseData.isSuccess()) {
                    if (SmartTaskUtils.isNeedReboot(responseData)) {
                        ToastUtils.show(mActivity, getString(R.string.wait_for_device_reboot));
                    } else {
                        ToastUtils.show(mActivity, getString(R.string.opration_success));
                    }
                    // The switch flips only after the device confirms, so a failed request leaves
                    // the previous state shown.
                    switchView.setSelected(switchEnabled);
                } else {
                    showErrorToastIfNeed(responseData);
                }
            }
        });

        observeBicycleInvade();
    }

    public final void observeBicycleInvade() {
        viewModel.getEleBicycleInvadeResult().observe(this, new Observer<ResponseData<EleBicycleInvade>>() {
            @Override
            public void onChanged(ResponseData<EleBicycleInvade> responseData) {
                // On an error or missing data the label keeps its previous text, which is "not
                // configured" on first load.
                if (responseData.hasError() || responseData.isDataNull()) {
                    showErrorToastIfNeed(responseData);
                    return;
                }

                EleBicycleInvade data = responseData.getData();
                // The area counts as configured only when the guard area has at least one point.
                // For example, an area with an empty point list shows "not configured".
                boolean isGuardAreaConfig = data != null && data.getGuardArea() != null && !ArrayUtil.isEmpty(data.getGuardArea().getPoint());
                configTextView.setText(isGuardAreaConfig ? R.string.config : R.string.alarm_setting_perimeter_not_config);
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.ele_bicycle_config) { // 画框配置
            PerimeterAreaConfigActivity.start(this, getString(R.string.alarm_setting_elevator_corridor),
                    "ele_mobile_invade_elevator", deviceId, channelId);
        } else if (id == R.id.ele_bicycle_switch) {
            showLoading(false);
            // The new state is the inverse of what is displayed. For example, a selected switch
            // sends false.
            switchEnabled = !switchView.isSelected();
            viewModel.setWorkModeBusiness(deviceId, String.valueOf(channelId),
                    new SdcWorkModeBusinessConfig(switchEnabled, "electroMobileInvadeElevator"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a network connection, no request is made and no loading is shown, so the views
        // keep their last values.
        if (!isNetworkConnected(this)) {
            return;
        }

        showLoading(false);
        // Both requests run on every resume, so coming back from the area config screen refreshes
        // the label.
        viewModel.requestTaskList(deviceId, String.valueOf(channelId));
        viewModel.requestEleBicycleInvade(deviceId, String.valueOf(channelId));
    }
}
