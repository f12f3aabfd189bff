/*
 * Shows one device channel's defence plan as a single label, either full period or custom, and
 * opens the plan configuration screen when its row is tapped. onCreate attaches the plan-list
 * observer once, onResume starts a load each time, and the observer turns each response into the
 * label text or an error toast.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.List;

public class SmartOpenPlanActivity extends AlarmPlanBaseActivity {
    public TextView periodText;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the load repeats whenever this screen
        // returns to the front, such as after the configuration screen closes.
        loadAlarmPlan();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_plan);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_defence_plan, this);
        findViewById(R.id.oiv_motion_detection).setOnClickListener(this);
        periodText = findViewById(R.id.period_text);
        // Registered only here, with this activity as lifecycle owner; registering in onResume
        // would add another observer on every resume.
        observeAlarmPlanList();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (v.getId() == R.id.oiv_motion_detection) {
            Intent intent = new Intent(getBaseContext(), AlarmPlanConfigActivity.class);
            intent.putExtra("title", getString(R.string.dev_defence_plan));
            // The device and channel ids come from this activity's own intent, and a missing extra
            // is forwarded as null.
            intent.putExtra("device_id", getIntent().getStringExtra("device_id"));
            intent.putExtra("channel_id", getIntent().getStringExtra("channel_id"));
            startActivity(intent);
        }
    }

    public final void observeAlarmPlanList() {
        viewModel.getPlanListLiveData().observe(this, new Observer<ResponseData<AlarmPlanListBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmPlanListBean> responseData) {
                // Only code 1000 is read as a plan result. A null data or defence-time list leaves
                // the label as it was, but the loading indicator is still dismissed below.
                if (responseData.getCode() == 1000) {
                    if (responseData.getData() != null && responseData.getData().getDefenceTimes() != null) {
                        List<DefenceTimeBean> list = responseData.getData().getDefenceTimes();
                        // A full period needs a non-empty list whose first entry's week is
                        // EVERYDAY in any letter case and which isFullDay accepts. An empty list,
                        // or a first entry for a single weekday, gives the custom label.
                        if (!list.isEmpty() && list.get(0).getWeek().equalsIgnoreCase("EVERYDAY") && isFullDay(list)) {
                            periodText.setText(R.string.full_period);
                        } else {
                            periodText.setText(R.string.custom);
                        }
                    }
                } else if (ErrorUtil.INSTANCE.checkIVMError(responseData.getErrorCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
                } else  if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                } else {
                    ToastUtils.show(mActivity, R.string.devset_fail);
                }

                dismissLoading();
            }
        });
    }
}
