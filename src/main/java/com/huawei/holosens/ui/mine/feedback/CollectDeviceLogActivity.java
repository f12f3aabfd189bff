/*
 * Shows and edits the device log collection settings: an on/off switch, a duration and a start
 * time, all kept in LocalStore. On creation the switch state decides whether the stored start time
 * and duration are cleared. initStartTimeAndDuration then fills in defaults, derives an end time
 * with UtilForEndTime and stores it. setStartAndEndTime builds the notice text from the start-time
 * view and the stored end time. Clicks on the start-time or duration row open a picker dialog. Its
 * confirm callback updates the row and LocalStore, then refreshes the notice.
 */
package com.huawei.holosens.ui.mine.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.Locale;

/**
 * 日志采集
 *
 */
public class CollectDeviceLogActivity extends BaseActivity {

    /**
     * Prefix that replaces month/day in getNoticeFormatTime when a time falls on the same date as
     * ENTER_TIME.
     */
    public static final String TODAY = "今天";

    /**
     * Captured once when the activity is constructed, so every default start time and every
     * "today" check in this screen is relative to entry, not to the moment of a click.
     */
    private final String ENTER_TIME = DateUtil.getCurrentDateAndTime();

    private String mDeviceType;
    private String mDeviceModel;

    private OptionItemView collectSwitchView;
    private OptionItemView durationView;
    private OptionItemView startTimeView;
    private LinearLayout collectAttributeLayout;
    private TextView tvCollectNotice;

    /**
     * Must be created before initView, because initStartTimeAndDuration and the click handlers
     * call it.
     */
    private UtilForEndTime util;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_device_log);
        // 初始化顶部标题栏
        initTopBarView();
        // 初始化工具类
        util = new UtilForEndTime();
        // 初始化页面view
        initView();
    }

    /**
     * Turns a stored time into the short label shown in the rows. Characters 0–9 are compared with
     * the entry date. On a match the result is TODAY; otherwise characters 5–9 are used with
     * dashes turned to slashes, so "MM-DD" becomes "MM/DD". Characters 10–15 are then appended,
     * which for a "date space HH:mm" layout gives labels such as "今天 14:30".
     */
    private String getNoticeFormatTime(String viewTime, String enterTime) {
        StringBuilder sb = new StringBuilder();
        // Inputs too short to slice return an empty label instead of throwing on substring.
        if (viewTime.length() < 16 || enterTime.length() < 10) {
            return sb.toString();
        }
        if (viewTime.substring(0, 10).equals(enterTime.substring(0, 10))) {
            sb.append(TODAY);
        } else {
            sb.append(viewTime.substring(5, 10).replace("-", "/"));
        }
        sb.append(viewTime.substring(10, 16));
        return sb.toString();
    }

    private void initStartTimeAndDuration() {
        LocalStore localStore = LocalStore.INSTANCE;
        // Cleared on each entry; the start-time dialog callback sets it back to true.
        localStore.putBoolean("selected_start_time_before_duration", false);
        String duration = localStore.getString("collect_device_log_duration");
        String defaultDuration = "10分钟";
        // An empty stored duration falls back to "10分钟".
        if (!StringUtils.isEmpty(duration)) {
            defaultDuration = duration;
        }
        durationView.setContent(defaultDuration);

        String startTime = localStore.getString("collect_device_log_start_time");
        // The default start time is calculated and stored only when none is stored, which is
        // always the case after the switch was found off in initView.
        if (StringUtils.isEmpty(startTime)) {
            String currentDuration = durationView.getContent();
            startTime = util.calculateMaxStartTime(ENTER_TIME, currentDuration);
            localStore.putString("collect_device_log_start_time", startTime);
        }
        String startTimeStr = getNoticeFormatTime(startTime, ENTER_TIME);
        startTimeView.setContent(startTimeStr);
        // Stored under the key that setStartAndEndTime reads, so it must be written before that
        // method runs.
        String endTime = util.translateToEndTime(startTime, defaultDuration);
        localStore.putString("collect_device_log_end_time", endTime);
    }

    private void initTopBarView() {
        getTopBarView().setTopBar(R.mipmap.ic_login_back_normal, -1, R.string.collecting_device_logs, this);
    }

    private void initView() {
        mDeviceType = getIntent().getStringExtra("device_type");
        mDeviceModel = getIntent().getStringExtra("device_model");
        collectSwitchView = findViewById(R.id.oiv_collect_switch);
        collectAttributeLayout = findViewById(R.id.ll_collect_attribute);

        LocalStore localStore = LocalStore.INSTANCE;
        boolean isSelect = localStore.getBoolean("collect_device_log_switch", false);
        // The attribute section is shown only for NVR devices or models starting with "E". For
        // other devices its visibility is left as the layout defines it.
        if (isSelect) {
            collectSwitchView.setChecked(true);
            if (DeviceType.isNvr(mDeviceType)
                    || (mDeviceModel != null && mDeviceModel.startsWith("E"))) {
                collectAttributeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            collectSwitchView.setChecked(false);
            collectAttributeLayout.setVisibility(View.GONE);
            // Clearing these makes initStartTimeAndDuration recompute defaults from the current
            // entry time.
            localStore.putString("collect_device_log_start_time", "");
            localStore.putString("collect_device_log_duration", "");
        }
        collectSwitchView.setOnClickListener(this);
        durationView = findViewById(R.id.oiv_duration);
        durationView.setContentSize(16.0F);
        startTimeView = findViewById(R.id.oiv_start_time);
        durationView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        startTimeView.setContentSize(16.0F);
        tvCollectNotice = findViewById(R.id.tv_collect_notice);

        // Order matters: the first call writes the end time that the second call reads.
        initStartTimeAndDuration();
        setStartAndEndTime();
    }

    private void setStartAndEndTime() {
        LocalStore localStore = LocalStore.INSTANCE;
        String durationBefore = localStore.getString("collect_device_log_end_time");
        String endTime = getNoticeFormatTime(durationBefore, ENTER_TIME);
        // The start part is the already formatted row text; only the stored end time is formatted
        // here.
        tvCollectNotice.setText(String.format(Locale.ROOT, "将采集%s-%s 的日志", startTimeView.getContent(),
                endTime));
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        LocalStore localStore = LocalStore.INSTANCE;
        if (id == R.id.event_track_fl_left) {
            finish();
        } else if (id == R.id.oiv_collect_switch) {
            // The toggled state is persisted at once, so reopening the screen restores it.
            boolean isSelect = !collectSwitchView.isChecked();
            collectSwitchView.setChecked(isSelect);
            localStore.putBoolean("collect_device_log_switch", isSelect);
            if (DeviceType.isNvr(mDeviceType)
                    || (mDeviceModel != null && mDeviceModel.startsWith("E"))) {
                collectAttributeLayout.setVisibility(isSelect ? View.VISIBLE : View.GONE);
            }
        } else if (id == R.id.oiv_start_time) {
            Bundle bundle = new Bundle();
            // The picker's default is the latest allowed start for the current duration, formatted
            // like the row. For example, "今天 14:30" splits on the space into defHour 14 and
            // defMinute 30.
            String defTime =
                    util.calculateMaxStartTime(ENTER_TIME, durationView.getContent());
            defTime = getNoticeFormatTime(defTime, ENTER_TIME);
            String[] defTimeArr = defTime.split(" ");
            if (defTimeArr.length > 1) {
                String[] defHourMinuteArr = defTimeArr[1].split(":");
                bundle.putInt("defHour", Integer.parseInt(defHourMinuteArr[0]));
                if (defHourMinuteArr.length > 1) {
                    bundle.putInt("defMinute", Integer.parseInt(defHourMinuteArr[1]));
                }
            }
            String currTime = startTimeView.getContent();
            String[] currTimeArr = currTime.split(" ");
            // currDay receives the first token of the row label, either TODAY or "MM/DD".
            bundle.putString("currDay", currTimeArr[0]);
            if (currTimeArr.length > 1) {
                String[] currHourMinuteArr = currTimeArr[1].split(":");
                bundle.putInt("currHour", Integer.parseInt(currHourMinuteArr[0]));
                if (currHourMinuteArr.length > 1) {
                    bundle.putInt("currMinute", Integer.parseInt(currHourMinuteArr[1]));
                }
            }

            DateTimePickDialog dateTimePickDialog = DateTimePickDialog.newInstance(bundle);
            dateTimePickDialog.setCallback((dialog, confirm, chooseCache) -> {
                dialog.dismiss();
                if (confirm) {
                    startTimeView.setContent(chooseCache);
                    String durationBefore = localStore.getString("collect_device_log_start_time");
                    String duration = durationView.getContent();
                    // The end time is recomputed from the start time held in LocalStore plus the
                    // current duration, not from the dialog's chooseCache text.
                    String endTime = util.translateToEndTime(durationBefore, duration);
                    localStore.putString("collect_device_log_end_time", endTime);
                    localStore.putBoolean("selected_start_time_before_duration", true);
                    setStartAndEndTime();
                }
            });
            dateTimePickDialog.show(getSupportFragmentManager(), "");
        } else if (id == R.id.oiv_duration) {
            Bundle bundle = new Bundle();
            bundle.putString("initDuration", durationView.getContent());
            bundle.putString("enterTime", ENTER_TIME);
            DurationPickDialog durationPickDialog = DurationPickDialog.newInstance(bundle);
            durationPickDialog.setCallback((dialog, confirm, chooseCache) -> {
                dialog.dismiss();
                if (confirm) {
                    // The new duration is persisted. The start label is re-derived from the stored
                    // start time, and the notice is refreshed with the stored end time.
                    durationView.setContent(chooseCache);
                    localStore.putString("collect_device_log_duration", chooseCache);
                    String startTime = localStore.getString("collect_device_log_start_time");
                    startTimeView.setContent(getNoticeFormatTime(startTime, ENTER_TIME));
                    setStartAndEndTime();
                }
            });
            durationPickDialog.show(getSupportFragmentManager(), "");
        }
    }
}
