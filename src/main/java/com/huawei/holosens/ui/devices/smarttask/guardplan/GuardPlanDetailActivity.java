/*
 * Edits one alarm's guard plan for a channel and saves it. onCreate reads the intent extras and
 * creates seven day lists, then either uses the alarm parameters passed in or fetches the saved
 * plan through GuardPlanViewModel. Every load ends in applyLoadedTimes, which splits ranges onto
 * days by their period bits and settles the cycle mode. The adapter edits the selected day's list
 * in place, with edit and delete clicks arriving over LiveEventBus, and save runs checkPeriods
 * before building either heat map beans or one AlarmParam whose ranges carry weekday bits. A
 * successful save returns RESULT_OK and closes.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParam;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParamListBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.HeatMapGuardPlanBean;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The guard plan of one alarm of a channel, in one of the cycle modes of GuardPlanActivity: 0
 * weekly (own periods per weekday), 1 daily, 2 workday (the same periods every day or on Monday to
 * Friday) or 3 full time. Periods are edited in place, checked for order and overlap, and saved to
 * the device; the heat map ("action_heatMap") keeps its plan per weekday.
 */
public class GuardPlanDetailActivity extends BaseActivity {
    /**
     * Alarm name that routes loading and saving to the heat map endpoints instead of the alarm
     * parameter ones.
     */
    private static final String HEAT_MAP = "action_heatMap";
    /**
     * Seconds in a day, used as the end of a whole-day range and as the stored value of a 00:00
     * end.
     */
    private static final int DAY_SECONDS = 86400;
    private static final int REQUEST_CYCLE_MODE = 102;
    /**
     * Index i here is Monday-first, matching dayTimes index i and weekday bit 1 << i.
     */
    private static final int[] DAY_VIEW_IDS = {R.id.tv_day_mon, R.id.tv_day_tue, R.id.tv_day_wed,
        R.id.tv_day_thu, R.id.tv_day_fri, R.id.tv_day_sat, R.id.tv_day_sun};

    private String deviceId;
    private String channelId;
    private String alarmName;
    /**
     * Holds -1 when the intent carries no mode, as in start.
     */
    private int cycleMode;
    /** Whether the cycle mode was just chosen, so it wins over the one the saved plan implies. */
    private boolean isModeChosen;
    /** Periods per weekday, Monday first; daily and workday modes edit day 0 only. */
    private final List<List<GuardTime>> dayTimes = new ArrayList<>();
    /**
     * Index into dayTimes and DAY_VIEW_IDS; kept at 0 outside weekly mode.
     */
    private int selectedDay;
    private GuardPlanViewModel viewModel;
    private GuardPlanTimeConfigAdapter adapter;
    private TextView cycleModeView;
    private TextView editView;
    private TextView deleteView;

    public static void start(Context context, String deviceId, String channelId, String alarmName, boolean isModeChosen,
                             List<AlarmParam> alarmParams) {
        Intent intent = buildIntent(context, deviceId, channelId, alarmName, isModeChosen, -1);
        if (alarmParams != null) {
            // Copied into an ArrayList because the extra must be Serializable and the given List
            // type may not be.
            intent.putExtra("alarm_params", (Serializable) new ArrayList<>(alarmParams));
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, String deviceId, String channelId, String alarmName,
                                      boolean isModeChosen, int cycleMode, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, deviceId, channelId, alarmName, isModeChosen, cycleMode),
            requestCode);
    }

    private static Intent buildIntent(Context context, String deviceId, String channelId, String alarmName,
                                      boolean isModeChosen, int cycleMode) {
        Intent intent = new Intent(context, GuardPlanDetailActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("alarm_name", alarmName);
        intent.putExtra("is_mode_chosen", isModeChosen);
        intent.putExtra("cycle_mode", cycleMode);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_plan_detail);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getStringExtra("channel_id");
        alarmName = getIntent().getStringExtra("alarm_name");
        isModeChosen = getIntent().getBooleanExtra("is_mode_chosen", false);
        cycleMode = getIntent().getIntExtra("cycle_mode", -1);
        // The seven lists must exist before initViews hands list 0 to the adapter; later loads
        // clear them rather than replace them, so references held elsewhere stay valid.
        for (int i = 0; i < 7; i++) {
            dayTimes.add(new ArrayList<>());
        }
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, GuardPlanActivity.getAlarmDisplayName(alarmName), this);
        getTopBarView().setRightTextRes(R.string.save);
        initViews();
        initViewModel();
        // Given parameters skip the network fetch and the loading dialog, and their ranges are
        // merged into one list.
        List<AlarmParam> given = (List<AlarmParam>) getIntent().getSerializableExtra("alarm_params");
        if (given != null) {
            List<GuardTime> times = new ArrayList<>();
            for (AlarmParam param : given) {
                times.addAll(param.getGuardTimes());
            }
            applyLoadedTimes(times);
            return;
        }
        showLoading(false);
        // The heat map endpoint returns the guard times directly, while other alarms return
        // parameter lists that onAlarmParamLoaded filters by name.
        if (HEAT_MAP.equals(alarmName)) {
            viewModel.fetchGuardTimes(deviceId, channelId);
        } else {
            viewModel.fetchAlarmParam(deviceId, channelId, alarmName);
        }
    }

    private void initViews() {
        cycleModeView = findViewById(R.id.tv_cycle_mode);
        editView = findViewById(R.id.tv_edit_period);
        deleteView = findViewById(R.id.tv_delete_period);
        findViewById(R.id.ll_cycle_mode).setOnClickListener(this);
        findViewById(R.id.tv_add_period).setOnClickListener(this);
        findViewById(R.id.tv_apply_other).setOnClickListener(this);
        editView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        for (int id : DAY_VIEW_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        RecyclerView recyclerView = findViewById(R.id.rv_guard_time);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GuardPlanTimeConfigAdapter();
        // The adapter shares this list object, so its edits and deletes change dayTimes directly.
        adapter.guardTimes = dayTimes.get(0);
        recyclerView.setAdapter(adapter);
        LiveEventBus.get("time_edit_click_callback", Map.class).observe(this, params -> {
            Object position = params.get("click_position");
            if (position instanceof Integer) {
                // A missing or non-Boolean is_start_time edits the end time, and a non-Integer
                // position is ignored.
                editTime((Integer) position, Boolean.TRUE.equals(params.get("is_start_time")));
            }
        });
        LiveEventBus.get("period_delete_selected_callback", Map.class).observe(this, params -> {
            Object count = params.get("delete_selected_count");
            // Delete stays disabled unless the adapter reports a positive Integer count.
            deleteView.setEnabled(count instanceof Integer && (Integer) count > 0);
        });
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this, new GuardPlanViewModelFactory()).get(GuardPlanViewModel.class);
        viewModel.alarmParamListResult().observe(this, this::onAlarmParamLoaded);
        viewModel.guardTimesResult().observe(this, response -> {
            dismissLoading();
            if (response.hasError()) {
                showErrorToast(response, ResUtils.getString(R.string.request_fail));
                return;
            }
            applyLoadedTimes(response.getData());
        });
        viewModel.saveAlarmParamResult().observe(this, this::onSaved);
        viewModel.saveHeatMapResult().observe(this, this::onSaved);
    }

    private void onAlarmParamLoaded(ResponseData<AlarmParamListBean> response) {
        dismissLoading();
        if (response.hasError()) {
            showErrorToast(response, ResUtils.getString(R.string.request_fail));
            return;
        }
        List<GuardTime> times = new ArrayList<>();
        if (!response.isDataNull()) {
            for (AlarmParam param : response.getData().getAlarmParams()) {
                // The first parameter whose source name equals alarmName wins; if none matches or
                // the data is null, times stays empty and every day is cleared.
                if (param.getSourceParam() != null && alarmName.equals(param.getSourceParam().getName())) {
                    times = param.getGuardTimes();
                    break;
                }
            }
        }
        applyLoadedTimes(times);
    }

    /** Splits the saved ranges onto the weekdays of their period bits and shows the mode. */
    private void applyLoadedTimes(List<GuardTime> times) {
        for (List<GuardTime> day : dayTimes) {
            day.clear();
        }
        if (times != null) {
            for (GuardTime time : times) {
                // Only ranges with cycle 1 and enable 1 are loaded; the rest are dropped.
                if (time.getCycle() != 1 || time.getEnable() != 1) {
                    continue;
                }
                for (int day = 0; day < 7; day++) {
                    // Bit d of the period selects day d, Monday first; for example, a period of
                    // 0x1F sets bits 0 to 4, so Monday to Friday each get a GuardTime.newInstance
                    // of the range.
                    if ((time.getPeriod() & (1 << day)) != 0) {
                        dayTimes.get(day).add(GuardTime.newInstance(time));
                    }
                }
            }
        }
        // A mode the user just chose survives unless it is custom; otherwise the mode is
        // recomputed from the loaded ranges, and a custom result falls back to weekly, mode 0.
        if (!isModeChosen || GuardPlanActivity.isCustomCycleMode(cycleMode)) {
            int computed = GuardPlanActivity.computeCycleMode(times);
            cycleMode = GuardPlanActivity.isCustomCycleMode(computed) ? 0 : computed;
        }
        showMode();
    }

    private void showMode() {
        cycleModeView.setText(GuardPlanActivity.cycleModeText(this, cycleMode));
        boolean weekly = GuardPlanActivity.isWeeklyCycle(cycleMode);
        boolean fullTime = GuardPlanActivity.isFullTimeCycle(cycleMode);
        findViewById(R.id.ll_week_days).setVisibility(weekly ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_periods).setVisibility(fullTime ? View.GONE : View.VISIBLE);
        // Non-weekly modes edit only day 0, so the selection is reset there.
        if (!weekly) {
            selectedDay = 0;
        }
        for (int i = 0; i < DAY_VIEW_IDS.length; i++) {
            findViewById(DAY_VIEW_IDS[i]).setSelected(i == selectedDay);
        }
        // Every day or mode switch leaves edit mode, so a delete selection never spans two lists.
        adapter.setEditMode(false);
        editView.setText(R.string.edit);
        deleteView.setVisibility(View.GONE);
        // Each day has its own list, so the adapter must be pointed at the selected one before the
        // refresh.
        adapter.guardTimes = dayTimes.get(selectedDay);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The top bar's left and right areas are back and Save, as set in onCreate.
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.event_track_fl_right) {
            save();
        } else if (id == R.id.ll_cycle_mode) {
            SelectCycleModeActivity.startForResult(this, deviceId, channelId, alarmName, cycleMode, REQUEST_CYCLE_MODE);
        } else if (id == R.id.tv_add_period) {
            // A new range covers the whole day, 0 to 86400; its period of 0 is not what gets
            // saved, because buildGuardTimes sets the weekday bits.
            dayTimes.get(selectedDay).add(new GuardTime(0, DAY_SECONDS, 0));
            adapter.notifyDataSetChanged();
        } else if (id == R.id.tv_edit_period) {
            // The selection is cleared on each toggle, and delete stays disabled until the adapter
            // reports a selected count.
            boolean editMode = !adapter.editMode;
            adapter.selectAll(false);
            adapter.setEditMode(editMode);
            editView.setText(editMode ? R.string.finish : R.string.edit);
            deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            deleteView.setEnabled(false);
        } else if (id == R.id.tv_delete_period) {
            adapter.deleteSelected();
            deleteView.setEnabled(false);
        } else if (id == R.id.tv_apply_other) {
            if (checkPeriods()) {
                // Applying elsewhere requires the same checks as saving.
                ApplyGuardPlanConfigActivity.launch(this, deviceId, channelId, buildDayParams());
            }
        } else {
            for (int i = 0; i < DAY_VIEW_IDS.length; i++) {
                if (id == DAY_VIEW_IDS[i]) {
                    selectedDay = i;
                    showMode();
                    return;
                }
            }
            // Ids that match no weekday fall through to the base handler.
            super.onClick(view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CYCLE_MODE && resultCode == RESULT_OK && data != null) {
            // Keeps the old mode if the result lacks select_mode; setting isModeChosen means a
            // load that completes later keeps this mode unless it is custom.
            cycleMode = data.getIntExtra("select_mode", cycleMode);
            isModeChosen = true;
            showMode();
        }
    }

    /** Picks a new start or end of one range; an end of 00:00 means the end of the day. */
    private void editTime(int position, boolean isStart) {
        List<GuardTime> times = dayTimes.get(selectedDay);
        if (position < 0 || position >= times.size()) {
            return;
        }
        GuardTime time = times.get(position);
        int seconds = isStart ? time.getStartTime() : time.getEndTime();
        new TimePickerDialog(this, (picker, hour, minute) -> {
            // The picker gives 24-hour values, so 13:45 becomes 13 * 3600 + 45 * 60 = 49500
            // seconds.
            int value = hour * 3600 + minute * 60;
            if (isStart) {
                time.setStartTime(value);
            } else {
                // Storing 00:00 as 86400 lets a range such as 22:00 to 00:00 pass the
                // start-before-end check.
                time.setEndTime(value == 0 ? DAY_SECONDS : value);
            }
            adapter.notifyItemChanged(position);
        }, seconds / 3600 % 24, seconds % 3600 / 60, true).show();
    }

    /** Every range must end after it starts, and the ranges of a day must not overlap. */
    private boolean checkPeriods() {
        if (GuardPlanActivity.isFullTimeCycle(cycleMode)) {
            return true;
        }
        boolean anyPeriod = false;
        // Non-weekly modes hold their ranges in day 0 only.
        int days = GuardPlanActivity.isWeeklyCycle(cycleMode) ? 7 : 1;
        for (int day = 0; day < days; day++) {
            // A sorted copy is checked, so the order shown in the list is left unchanged.
            List<GuardTime> times = new ArrayList<>(dayTimes.get(day));
            Collections.sort(times, (first, second) -> Integer.compare(first.getStartTime(), second.getStartTime()));
            for (int i = 0; i < times.size(); i++) {
                // Empty or reversed ranges fail, for example 3600 to 3600.
                if (times.get(i).getStartTime() >= times.get(i).getEndTime()) {
                    ToastUtils.show(this, R.string.dev_time_tips);
                    return false;
                }
                // After sorting, a range that starts before the previous one ends overlaps it;
                // 08:00–12:00 and 11:00–14:00 fail because 39600 < 43200, while ranges that only
                // touch pass.
                if (i > 0 && times.get(i).getStartTime() < times.get(i - 1).getEndTime()) {
                    ToastUtils.show(this, R.string.dev_time_tips2);
                    return false;
                }
            }
            anyPeriod |= !times.isEmpty();
        }
        // Outside full-time mode, at least one range on some checked day is required.
        if (!anyPeriod) {
            ToastUtils.show(this, R.string.no_time);
        }
        return anyPeriod;
    }

    private void save() {
        if (!checkPeriods()) {
            return;
        }
        showLoading(false);
        if (HEAT_MAP.equals(alarmName)) {
            viewModel.saveHeatMapGuardPlan(deviceId, channelId, buildHeatMapPlan());
        } else {
            viewModel.saveAlarmParam(deviceId, channelId, new AlarmParam(alarmName, buildGuardTimes()));
        }
    }

    /** The ranges with their weekday bits: own days when weekly, Monday to Friday or all days else. */
    private List<GuardTime> buildGuardTimes() {
        List<GuardTime> result = new ArrayList<>();
        if (GuardPlanActivity.isFullTimeCycle(cycleMode)) {
            // Full time is one range from 0 to 86400 with all seven weekday bits set, 0x7F.
            result.add(new GuardTime(0, DAY_SECONDS, 0x7F));
        } else if (GuardPlanActivity.isWeeklyCycle(cycleMode)) {
            for (int day = 0; day < 7; day++) {
                for (GuardTime time : dayTimes.get(day)) {
                    // Each weekly range gets its own day's single bit; for example, Wednesday, day
                    // 2, gets 4.
                    result.add(new GuardTime(time.getStartTime(), time.getEndTime(), 1 << day));
                }
            }
        } else {
            // 0x1F sets bits 0 to 4, Monday to Friday, while daily mode uses all seven bits.
            int period = GuardPlanActivity.isWorkdayCycle(cycleMode) ? 0x1F : 0x7F;
            for (GuardTime time : dayTimes.get(0)) {
                result.add(new GuardTime(time.getStartTime(), time.getEndTime(), period));
            }
        }
        return result;
    }

    /** One entry per weekday, Monday (1) first and Sunday (0) last. */
    private List<HeatMapGuardPlanBean> buildHeatMapPlan() {
        if (GuardPlanActivity.isFullTimeCycle(cycleMode)) {
            return HeatMapGuardPlanBean.getHeatMapGuardPlanBeans2SetFullTimeMode();
        }
        List<HeatMapGuardPlanBean> beans = new ArrayList<>();
        for (int day = 0; day < 7; day++) {
            List<GuardTime> times;
            if (GuardPlanActivity.isWeeklyCycle(cycleMode)) {
                times = dayTimes.get(day);
            } else if (GuardPlanActivity.isWorkdayCycle(cycleMode) && day >= 5) {
                times = new ArrayList<>();
            } else {
                times = dayTimes.get(0);
            }
            // (day + 1) % 7 turns index 0, Monday, into 1 and index 6, Sunday, into 0. The new
            // list keeps later changes to the dayTimes lists out of the bean, though the GuardTime
            // objects are shared.
            beans.add(new HeatMapGuardPlanBean((day + 1) % 7, new ArrayList<>(times)));
        }
        return beans;
    }

    /** The plan as per-day alarm parameters (day 1 Monday to 7 Sunday), for applying elsewhere. */
    private List<AlarmParam> buildDayParams() {
        List<AlarmParam> params = new ArrayList<>();
        for (int day = 0; day < 7; day++) {
            List<GuardTime> times = new ArrayList<>();
            // buildGuardTimes is rebuilt for each day and filtered by that day's bit, so in
            // workday mode days 1 to 5 get the ranges and days 6 and 7 get empty lists.
            for (GuardTime time : buildGuardTimes()) {
                if ((time.getPeriod() & (1 << day)) != 0) {
                    times.add(GuardTime.newInstance(time));
                }
            }
            // The heat map beans number Sunday 0 instead, while day + 1 here never yields 0.
            params.add(new AlarmParam(day + 1, cycleMode, alarmName, times));
        }
        return params;
    }

    private void onSaved(ResponseData<Object> response) {
        dismissLoading();
        if (response.hasError()) {
            showErrorToast(response, ResUtils.getString(R.string.devset_fail));
            return;
        }
        ToastUtils.show(this, R.string.devset_success);
        // RESULT_OK tells a caller that used startForResult that the save succeeded.
        setResult(RESULT_OK);
        finish();
    }
}
