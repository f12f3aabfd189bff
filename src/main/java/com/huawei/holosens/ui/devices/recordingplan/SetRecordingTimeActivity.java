/*
 * Edits a weekly recording schedule for one device channel, using the time-range and weekday UI
 * inherited from DoNotDisturbActivity. startForResult passes the device and channel ids, an
 * AlarmSwitch and the channel's existing time sections, and initIntentData reads them back. When
 * saveSettings receives the edited AlarmSwitch, each selected weekday is paired with each chosen
 * time range to build TimeSection entries. The existing sections are appended, and the list is
 * sent with setRecordingPlan using the non-full-time flag. A successful response returns RESULT_OK
 * to the caller and closes the screen.
 */
package com.huawei.holosens.ui.devices.recordingplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSection;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoPlayResultBean;
import com.huawei.holosens.ui.home.DoNotDisturbActivity;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SetRecordingTimeActivity extends DoNotDisturbActivity {

    public DeviceVideoSetViewModel viewModel;
    public String deviceId;
    public String channelId;
    /**
     * Sections passed in by the caller; they are appended to every newly built plan, and may be
     * null.
     */
    public List<TimeSection> recordingTimeSections;

    public static void startForResult(Activity activity, String deviceId, String channelId, AlarmSwitch alarmSwitch, ArrayList<TimeSection> recordingTimeSections) {
        Intent intent = new Intent(activity, SetRecordingTimeActivity.class);
        intent.putExtra("alarm_switch", alarmSwitch);
        intent.putExtra("start_type", activity.getString(R.string.device_video_play_set));
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("all_recording_time_section", recordingTimeSections);
        // Request code 1 identifies this result to the calling activity.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this, new DeviceVideoSetViewModelFactory())
                .get(DeviceVideoSetViewModel.class);
        // The observer is registered here, so the save result from saveSettings is handled on this
        // screen.
        observeViewModel();
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getStringExtra("channel_id");
        recordingTimeSections = getIntent().getParcelableArrayListExtra("all_recording_time_section");
    }

    /**
     * Empty override: this screen loads no settings of its own.
     */
    @Override
    public void loadSettings() {

    }

    @Override
    public void updateTimeList(List<AlarmSwitch.TimeListBean> selectedTimeList, String selectedWeeks) {
        super.updateTimeList(selectedTimeList, selectedWeeks);
    }

    @Override
    public void saveSettings(AlarmSwitch alarmSwitch) {
        // The new sections come first and the caller's existing sections follow. For example, week
        // "13" with two ranges gives four sections plus the existing ones.
        super.saveSettings(alarmSwitch);
        showLoading(false);
        List<TimeSection> planToSet = convertWeeksToTimeSections(alarmSwitch);
        if (recordingTimeSections != null) {
            planToSet.addAll(recordingTimeSections);
        }
        viewModel.setRecordingPlan(deviceId, channelId, false, planToSet);
    }

    public final void observeViewModel() {
        viewModel.getSetPlanResult().observe(this, new Observer<ResponseData<VideoPlayResultBean>>() {
            @Override
            public void onChanged(ResponseData<VideoPlayResultBean> response) {
               handleSetResult(response);
            }
        });
    }

    /**
     * Loading is dismissed before any outcome is handled. Only full success closes the screen with
     * RESULT_OK; any failure shows a message and keeps the editor open.
     */
    public final void handleSetResult(ResponseData<VideoPlayResultBean> result) {
        dismissLoading();
        if (result.getCode() == 1000) {
            VideoPlayResultBean data = result.getData();
            if (data == null) {
                ToastUtils.showResToast(mActivity, R.string.data_error);
                return;
            }
            if (data.getFailedNum() <= 0) {
                ToastUtils.showTextToast(mActivity, getString(R.string.set_success));
                setResult(RESULT_OK);
                finish();
            } else {
                List<VideoPlayResultBean.ChannelResult> channels = data.getChannels();
                VideoPlayResultBean.ChannelResult channelResult = channels.get(0);
                ToastUtils.showTextToast(mActivity, ErrorUtil.INSTANCE.getErrorMessage(channelResult.getResult().getCode()));
            }
        } else {
            showErrorToastIfNeed(result);
        }
    }

    /**
     * Every character of the week string must be a digit, because Integer.parseInt throws on
     * anything else. Sections are grouped by day in string order. For example, "15" with a single
     * range yields a day-1 section and then a day-5 section with the same start and end times.
     */
    public final List<TimeSection> convertWeeksToTimeSections(AlarmSwitch alarmSwitch) {
        List<TimeSection> planToSet = new ArrayList<>();
        List<AlarmSwitch.TimeListBean> timeList = alarmSwitch.getTimeList();
        String dayOfWeek = alarmSwitch.getWeek();
        // each character of the week string is one day-of-week digit
        for (int i = 0; i < dayOfWeek.length(); i++) {
            int day = Integer.parseInt(dayOfWeek.substring(i, i + 1));
            List<TimeSection> planPerDay = convertDayTimes(day, timeList);
            planToSet.addAll(planPerDay);
        }
        return planToSet;
    }

    /**
     * Builds one section per time range, each tagged with the given day; an empty range list gives
     * an empty result.
     */
    public final ArrayList<TimeSection> convertDayTimes(int day, List<AlarmSwitch.TimeListBean> timeList) {
        ArrayList<TimeSection> planPerDay = new ArrayList<>();
        for (AlarmSwitch.TimeListBean timeSection : timeList) {
            TimeSection recordPlan = new TimeSection();
            recordPlan.setDayOfWeek(day);
            recordPlan.setStartTime(timeSection.getBeginTime());
            recordPlan.setEndTime(timeSection.getEndTime());
            planPerDay.add(recordPlan);
        }
        return planPerDay;
    }
}
