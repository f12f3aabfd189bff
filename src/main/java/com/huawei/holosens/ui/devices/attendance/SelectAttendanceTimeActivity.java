/*
 * Reuses the inherited do-not-disturb screen to pick attendance work days and a time range, and
 * returns them to its caller. Callers start it through startForResult, which puts a start type and
 * an AlarmSwitch into the extras. Tapping the top bar's right text checks that at least one day is
 * chosen. It then packs the week string and the inherited selector's time list into a new
 * AlarmSwitch under "selected_attendance_time" and finishes with RESULT_OK. The left icon finishes
 * without setting a result.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.DoNotDisturbActivity;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;

/**
 * Select attendance time activity
 */
public class SelectAttendanceTimeActivity extends DoNotDisturbActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited bottom bar is hidden because this screen confirms only through the top
        // bar's right text.
        hideBottomBar();
    }

    @Override
    public void initTopBar() {
        TopBarLayout topBar = getTopBar();
        topBar.setTopBar(R.drawable.selector_back_icon, -1, R.string.attendance_time, this);
        // Both top-bar clicks come back to onClick, because the activity was passed as the
        // listener above.
        topBar.setRightText(R.string.finish, ResUtils.getColor(R.color.blue_2));
    }

    /**
     * Overridden with an empty body, so this screen runs no data loading of its own.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.event_track_fl_left) {
            finish();
        } else if (view.getId() == R.id.event_track_fl_right) {
            String week = getSelectedWeek();
            // With no day chosen, a toast is shown and the screen stays open without setting a
            // result.
            if (TextUtils.isEmpty(week)) {
                ToastUtils.show(this.mActivity, R.string.select_work_day_tip);
                return;
            }
            AlarmSwitch alarmSwitch = new AlarmSwitch();
            alarmSwitch.setWeek(week);
            alarmSwitch.setTimeList(timeSelector.getTimeList());
            Intent intent = new Intent();
            intent.putExtra("selected_attendance_time", alarmSwitch);
            // Only this path sets RESULT_OK. Leaving through the left icon or the back key leaves
            // Android's default RESULT_CANCELED, so the caller keeps its previous value.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    public final void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Launch selection activity for result
     *
     *
     * @param activity calling activity
     * @param startType start type
     * @param alarmSwitch current alarm switch
     * @param requestCode request code
     */
    public static void startForResult(Activity activity, String startType, AlarmSwitch alarmSwitch, int requestCode) {
        Intent intent = new Intent(activity, SelectAttendanceTimeActivity.class);
        intent.putExtra("start_type", startType);
        intent.putExtra("alarm_switch", alarmSwitch);
        activity.startActivityForResult(intent, requestCode);
    }
}
