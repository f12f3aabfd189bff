/*
 * Edits one group of alarm-plan time periods for a device channel, then saves every group through
 * the view model. The group is picked from the intent's list of groups by index; when none is
 * picked, a new group holding one all-day EVERYDAY period is appended. Taps on a period's start or
 * end arrive in onItemStateChanged, which narrows the hour and minute wheels against the other
 * end, and confirmTimeSelection writes the picked time back. The view model's loading state drives
 * edit mode, its combined state enables finish, and its save result closes the screen or shows an
 * error. On finish, the checked weekdays become one week string for the group, and no day may hold
 * more than three periods across all groups.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.data.AlarmPlanConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.data.AlarmPlanConfigViewModelFactory;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import java.util.Locale;

// 添加单条时段
public class AlarmPlanAddActivity extends BaseActivity implements AlarmPlanAddDisturb {
    /**
     * Day names from week_en, indexed 0..6 by toggle position; countPeriodsForDay matches them
     * against each period's comma-separated week string.
     */
    private String[] weekArray;
    private RecyclerView periodRecycler;
    /**
     * Shows the periods of the edited group; its item count decides whether another period may be
     * added.
     */
    AlarmPlanAddAdapter adapter;
    /**
     * Position of the edited group inside defenceBeanGroups, read from the intent; -1 means no
     * group was picked and a new one is built.
     */
    private int defenceIndex = -1;
    private Button finishButton;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView separatorWheel;
    private TextView finishTimeButton;
    private TextView cancelTimeButton;
    private RelativeLayout timePanel;
    private View blankSpaceView;
    private LinearLayout addPeriodButton;
    private ImageView addPeriodIcon;
    private TextView addPeriodText;
    private RelativeLayout deleteLayout;
    private TextView deleteButton;
    // 只有按钮框的选择按钮
    ToggleButton selectAllToggle;
    /**
     * Seven toggles in Monday-to-Sunday order; toggle i pairs with weekArray[i] and with
     * week_array_en[i + 1].
     */
    private List<ToggleButton> dayToggles;
    /**
     * Backing list of the hour wheel, "00" to "24"; filterHours shrinks it in place and
     * resetHourWheel refills it, so wheel positions always index into this list.
     */
    private List<String> hourList;
    /**
     * Holds only "00" and "30", so times move in half-hour steps; "30" is dropped when hour 24 is
     * picked.
     */
    private List<String> minuteList;
    /**
     * Date prefix for every stored time, written as "date HH:mm:ss".
     */
    private String todayDate;
    /**
     * The group being edited; it is the same list object held in defenceBeanGroups, so its edits
     * are included when all groups are flattened for saving.
     */
    private List<DefenceTimeBean> currentDefenceList;
    /**
     * Every group from the intent; the save sends all their periods, and the per-day limit counts
     * across all of them.
     */
    private List<List<DefenceTimeBean>> defenceBeanGroups;
    /**
     * The period whose time the open panel edits, and which end of it (start when editingIsStart
     * is true); both are set in onItemStateChanged and read in confirmTimeSelection.
     */
    private DefenceTimeBean editingBean;
    private boolean editingIsStart;
    private AlarmPlanConfigViewModel viewModel;
    private String deviceId;
    private String channelId;
    /**
     * Cancel-editing dialog, built on first use and reused.
     */
    private TipDialog tipDialog;
    /**
     * Last dialog built by checkDayPeriodCount, kept so handleDestroy can dismiss it.
     */
    private TipDialog limitDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_plan_add);
        // Must be set before loadIntentData, which may build a default period from it.
        todayDate = DateUtil.getTodayDate();
        // Read before loadIntentData because countPeriodsForDay needs it to enable the day
        // toggles.
        weekArray = getResources().getStringArray(R.array.week_en);
        initBaseView();

        // bindViews runs first since loadIntentData reads dayToggles and finishButton, and
        // setupRecycler needs the list loadIntentData chooses.
        bindViews();
        loadIntentData();
        setupRecycler();
        setupTitleBar();
        bindListeners();
        setupWheels();
        // The view model must exist before setupDayListeners, whose listeners call it;
        // restoreWeekChecks runs before those listeners are attached, so restoring the saved days
        // does not fire a refresh.
        setupViewModel();
        restoreWeekChecks();
        setupDayListeners();
        updateAddPeriodVisibility();
        initBaseView();
    }

    private void bindViews() {
        dayToggles = new ArrayList<>();
        dayToggles.add(findViewById(R.id.btn_mon));
        dayToggles.add(findViewById(R.id.btn_tue));
        dayToggles.add(findViewById(R.id.btn_wed));
        dayToggles.add(findViewById(R.id.btn_thu));
        dayToggles.add(findViewById(R.id.btn_fri));
        dayToggles.add(findViewById(R.id.btn_sat));
        dayToggles.add(findViewById(R.id.btn_sun));
        finishButton = findViewById(R.id.disturb_finish_btn);
        addPeriodButton = findViewById(R.id.disturb_add_period_btn);
        deleteLayout = findViewById(R.id.disturb_delete_layout);
        deleteButton = findViewById(R.id.disturb_delete_btn);
        periodRecycler = findViewById(R.id.disturb_period_recycler);
        hourWheel = findViewById(R.id.time_wheel_hour);
        minuteWheel = findViewById(R.id.time_wheel_min);
        separatorWheel = findViewById(R.id.empty_wheel);
        finishTimeButton = findViewById(R.id.btn_time_finish);
        cancelTimeButton = findViewById(R.id.btn_time_cancel);
        timePanel = findViewById(R.id.choose_time_panel);
        blankSpaceView = findViewById(R.id.disturb_blank_space);
        selectAllToggle = findViewById(R.id.tv_select_all);
        addPeriodIcon = findViewById(R.id.iv_add_time_period);
        addPeriodText = findViewById(R.id.tv_add_time_period);
    }

    private void setupDayListeners() {
        // Each later check change asks the view model to refresh.
        for (int i = 0; i < dayToggles.size(); i++) {
            dayToggles.get(i).setOnCheckedChangeListener((buttonView, isChecked) -> viewModel.triggerRefresh(true));
        }
    }

    void updateAddPeriodVisibility() {
        // A group may hold three periods; at three or more the add button is hidden.
        if (adapter.getItemCount() >= 3) {
            addPeriodButton.setVisibility(View.GONE);
        } else {
            addPeriodButton.setVisibility(View.VISIBLE);
        }
    }


    private void bindListeners() {
        finishButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // 只有那个选择按钮框的功能
        selectAllToggle.setOnClickListener(new View.OnClickListener() {
            @IgnoreClick
            @Override
            public void onClick(View v) {
                if (adapter.isAllSelected()) {
                    adapter.selectAll(false);
                    selectAllToggle.setChecked(false);
                } else {
                    adapter.selectAll(true);
                    selectAllToggle.setChecked(true);
                }
            }
        });
    }

    private void setupViewModel() {
        viewModel = new ViewModelProvider(this, new AlarmPlanConfigViewModelFactory()).get(
                AlarmPlanConfigViewModel.class);
        // The loading state is used as the edit-mode flag: true puts the list into selection mode
        // with the delete bar and a Finish action; false restores Delete, the finish button and
        // the add button.
        viewModel.getLoadingState().observe(this, isEditMode -> {
            if (isEditMode) {
                getTopBarView().getRightText().setText(getResources().getString(R.string.finish));
                getTopBarView().getRightText().setTextColor(getColor(R.color.black));
                adapter.setSelectMode(true);
                finishButton.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                addPeriodButton.setVisibility(View.GONE);
            } else {
                getTopBarView().getRightText().setText(getResources().getString(R.string.delete));
                updateRightTextColor();
                adapter.setSelectMode(false);
                finishButton.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
                // Recomputed rather than forced visible, so a group of three periods keeps the add
                // button hidden after leaving edit mode.
                updateAddPeriodVisibility();
            }

        });
        // The finish button's enabled state follows the combined state the view model emits.
        viewModel.getCombinedState().observe(this, finishButton::setEnabled);
        viewModel.getSaveResultLiveData().observe(this, data -> {
            // The loading indicator ends for every result before branching.
            hideLoading();
            // Code 1000 is success: toast and close. Otherwise a known error code message comes
            // first, then a known code message, then the generic failure string.
            if (data.getCode() == 1000) {
                ToastUtils.show(activity, R.string.opration_success);
                finish();
            } else {
                if (ErrorUtil.INSTANCE.isKnownErrorCode(data.getErrorCode())) {
                    ToastUtils.showText(activity,
                            ErrorUtil.INSTANCE.getErrorCodeMessage(data.getErrorCode()));
                } else if (ErrorUtil.INSTANCE.isKnownCode(data.getCode())) {
                    ToastUtils.showText(activity,
                            ErrorUtil.INSTANCE.getCodeMessage(data.getCode()));
                } else {
                    ToastUtils.show(activity, R.string.devset_fail);
                }
            }
        });
    }

    private void loadIntentData() {
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getStringExtra("channel_id");
        // The extra is cast to a list of lists of DefenceTimeBean; a missing extra becomes an
        // empty list, so later loops see zero groups.
        defenceBeanGroups = (List<List<DefenceTimeBean>>) getIntent().getSerializableExtra(
                "dev_defence_bean");
        if (defenceBeanGroups == null) {
            defenceBeanGroups = new ArrayList<>();
        }
        defenceIndex = getIntent().getIntExtra("dev_defence_index", -1);
        // The index is used only when groups exist and it is not negative; it must also be below
        // the group count for get to succeed.
        if (defenceBeanGroups.size() > 0 && defenceIndex >= 0) {
            currentDefenceList = defenceBeanGroups.get(defenceIndex);
            updateAddPeriodState();
        }
        // With no group picked, each day toggle is enabled only while that day holds fewer than
        // three periods in the existing groups, then the new one-period group is appended so it
        // counts in later checks and in the save.
        if (currentDefenceList == null) {
            for (int i = 0; i < 7; i++) {
                updateDayToggle(i, dayToggles.get(i));
            }
            currentDefenceList = new ArrayList<>();
            currentDefenceList.add(
                    new DefenceTimeBean(todayDate + " " + "00:00:00", todayDate + " " + "24:00:00",
                            "week", "EVERYDAY"));
            defenceBeanGroups.add(currentDefenceList);
            // A brand-new group can be saved at once, so finish starts enabled.
            finishButton.setEnabled(true);
        }
    }

    private void updateDayToggle(int index, ToggleButton toggle) {
        // Counts of 0 to 2 keep the toggle enabled; 3 or more disables it.
        toggle.setEnabled(countPeriodsForDay(index) < 3);
    }

    /**
     * Counts the periods covering one day across every group; if index is outside weekArray, only
     * EVERYDAY periods count.
     */
    private int countPeriodsForDay(int index) {
        int count = 0;
        boolean hasWeekArray = ArrayUtil.isValidIndex(weekArray, index);
        for (int patternIndex = 0; patternIndex < defenceBeanGroups.size(); patternIndex++) {
            for (int periodIndex = 0;
                 periodIndex < defenceBeanGroups.get(patternIndex).size(); periodIndex++) {
                DefenceTimeBean bean = defenceBeanGroups.get(patternIndex).get(periodIndex);
                // Precedence makes this (day name listed && index valid) || EVERYDAY. A period
                // counts for a day only when its comma-separated week string lists that day's name
                // or equals EVERYDAY. For example, one EVERYDAY period plus one period listing the
                // Monday name counts 2 for Monday and 1 for every other day.
                if (hasWeekArray && bean.getWeek() != null
                    && Arrays.asList(bean.getWeek().split(",")).contains(weekArray[index])
                    || TextUtils.equals(bean.getWeek(), "EVERYDAY")) {
                    count++;
                }
            }
        }

        return count;
    }

    private void setupTitleBar() {
        getTopBarView().setTitle(R.string.alarm_motion_detection);
        // The right action starts as Delete; updateRightTextColor then greys it when the group is
        // empty.
        getTopBarView().setRightText(R.string.delete, getResources().getColor(R.color.red_1));
        updateRightTextColor();
        getTopBarView().setRightTextSize(16f);
        // The right action reaches onClick, which flips edit mode through toggleSelectAll.
        getTopBarView().findViewById(R.id.event_track_fl_right).setOnClickListener(this);
        // In edit mode the left action leaves edit mode rather than closing; outside it, the
        // finish button's enabled state decides between asking to discard and closing at once.
        getTopBarView().findViewById(R.id.event_track_fl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  左上角全选取消
                if (isAllDaySelected()) {
                    toggleSelectAll();
                    updateAddPeriodVisibility();
                } else {
                    // 左上角点击取消直接退出
                    if (isSaveEnabled()) {
                        showCancelEditDialog();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    // 点击取消是弹出并弹框
    void showCancelEditDialog() {
        // Built once; message, buttons and listener are set again on each call.
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setMessage(
                getResources().getString(R.string.cancel_editing)).setPositiveText(
                getString(R.string.give_up)).setPositiveTextColor(
                R.color.red_1).setNegativeText(
                getString(R.string.think_again)).setOnClickBottomListener(
                new TipDialog.OnClickBottomListener() {
                @Override
                public void onNegativeClick() {
                    tipDialog.dismiss();
                }

                @Override
                public void onPositiveClick() {
                    tipDialog.dismiss();
                    finish();
                }
            });
        // Not cancelable, so only its two buttons close it; the isShowing check keeps repeated
        // back presses from showing it twice.
        tipDialog.setCancelable(false);
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    private void restoreWeekChecks() {
        // Only the first period's week sets the toggles, since commitDefenceTimes gives every
        // period in a group the same week; a null group or empty week leaves all toggles
        // unchecked.
        if (currentDefenceList == null || TextUtils.isEmpty(currentDefenceList.get(0).getWeek())) {
            return;
        }
        String[] weekEn = getResources().getStringArray(R.array.week_array_en);
        // Upper-cased so matching against week_array_en ignores case; matching is by substring.
        String week = currentDefenceList.get(0).getWeek().toUpperCase(Locale.ROOT);
        // EVERYDAY checks only enabled toggles, so days already full from other groups stay
        // unchecked.
        if (week.contains("EVERYDAY")) {
            for (int i = 0; i < 7; i++) {
                if (dayToggles.get(i).isEnabled()) {
                    dayToggles.get(i).setChecked(true);
                }
            }
        } else {
            for (int i = 0; i < 7; i++) {
                // Uses offset i + 1 into week_array_en, the same offset buildWeekString uses when
                // writing the week.
                dayToggles.get(i).setChecked(week.contains(weekEn[i + 1]));
            }
        }
    }

    private void setupWheels() {
        cancelTimeButton.setOnClickListener(this);
        blankSpaceView.setOnClickListener(this);
        finishTimeButton.setOnClickListener(this);
        hourList = new ArrayList<>();
        // Twenty-five entries, "00" to "24", so an end of 24:00 can be picked.
        for (int i = 0; i < 25; i++) {
            hourList.add(formatTwoDigits(i));
        }
        hourWheel.i(true);
        hourWheel.setAdapter(new ArrayWheelAdapter<>(hourList));
        hourWheel.setCyclic(false);
        hourWheel.setLabel("");
        hourWheel.i(false);
        hourWheel.setGravity(Gravity.CENTER);
        // One-item wheel that shows only the colon between hour and minute.
        List<String> separatorList = new ArrayList<>();
        separatorList.add(":");
        separatorWheel.setAdapter(new ArrayWheelAdapter<>(separatorList));
        separatorWheel.setCyclic(false);
        separatorWheel.setGravity(Gravity.CENTER);
        separatorWheel.i(false);
        minuteList = new ArrayList<>();
        minuteList.add("00");
        minuteList.add("30");
        minuteWheel.setAdapter(new ArrayWheelAdapter<>(minuteList));
        minuteWheel.setCyclic(false);
        minuteWheel.setGravity(Gravity.CENTER);
        minuteWheel.i(false);
        minuteWheel.setLabel("");
    }

    private void setupRecycler() {
        adapter = new AlarmPlanAddAdapter(this);
        periodRecycler.setAdapter(adapter);
        periodRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Hands the live group list to the adapter; addPeriod later adds to this same list and
        // passes it again.
        adapter.setDefenceTimes(currentDefenceList);
        updateAddPeriodVisibility();
    }

    @Override
    public void onClick(View view) {
        handleClickSwitch(view);
    }

    private void handleClickSwitch(View view) {
        // Dispatches every click that was registered with this activity; other ids go to the base
        // class.
        switch (view.getId()) {
            // 添加周期按钮
            case R.id.disturb_add_period_btn:
                addPeriod();
                break;
            case R.id.disturb_finish_btn:
                commitDefenceTimes();
                break;
            case R.id.disturb_delete_btn:
                deletePeriod();
                break;
            case R.id.btn_time_cancel:
            // Cancelling or tapping outside closes the panel and restores the full hour and minute
            // lists that onItemStateChanged narrowed.
            case R.id.disturb_blank_space:
                timePanel.setVisibility(View.GONE);
                resetHourWheel();
                resetMinuteWheel();
                break;
            case R.id.event_track_fl_right:
                toggleSelectAll();
                break;
            case R.id.btn_time_finish:
                confirmTimeSelection();
                break;
            default:
                super.onClick(view);
        }
    }

    void toggleSelectAll() {
        // Sets the loading state to the opposite of its current value; the observer in
        // setupViewModel applies the matching UI.
        viewModel.setLoading(!isAllDaySelected());
    }

    boolean isAllDaySelected() {
        // A null value, before anything has been set, counts as false.
        return viewModel.getLoadingState().getValue() != null ? viewModel.getLoadingState().getValue() : false;
    }

    boolean isSaveEnabled() {
        // Same null-as-false rule for the combined state.
        return viewModel.getCombinedState().getValue() != null ? viewModel.getCombinedState().getValue() : false;
    }


    private void addPeriod() {
        // Each new period starts as all day on EVERYDAY; commitDefenceTimes later replaces its
        // week with the checked days.
        currentDefenceList.add(
                new DefenceTimeBean(todayDate + " " + "00:00:00", todayDate + " " + "24:00:00",
                        "week", "EVERYDAY"));
        adapter.setDefenceTimes(currentDefenceList);
        viewModel.triggerDataChanged(true);
        updateAddPeriodVisibility();
        // The group now has a period, so the Delete action turns red.
        updateRightTextColor();
    }

    private void deletePeriod() {
        adapter.removeSelected();
        viewModel.triggerDataChanged(true);
        // Recomputed from currentDefenceList, since the first period may now differ.
        updateAddPeriodState();
        ToastUtils.showText(this, getString(R.string.delete_success));
    }

    private boolean hasValidDefenceList() {
        return AppUtils.isNotEmpty(currentDefenceList);
    }

    @Override
    public void onItemStateChanged(DefenceTimeBean bean, boolean isStart) {
        editingBean = bean;
        editingIsStart = isStart;
        // Index 0 is the hour and index 1 the minute, as used below.
        int[] defaultTime = bean.getHourMinute(isStart);
        // 开始是结束
        int[] reference = bean.getHourMinute(!isStart);
        // A start may not be after the other end's hour and an end may not be before it. Example:
        // editing the start of 08:00-17:30 leaves hours 00 to 17.
        filterHours(isStart, reference[0]);
        // When the picked hour equals the other end's hour, minutes are narrowed the same way;
        // otherwise both half hours return. Example: editing an end whose start is 09:30 and
        // picking 09 leaves only "30". Picking 24 drops "30" so 24:30 cannot be chosen.
        hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // 如果时间不是24点 就顶上30分
                if (Integer.parseInt(hourList.get(index)) != 24 && !minuteList.contains("30")) {
                    minuteList.add("30");
                }

                // 如果结束时间的小时 等于开始小时 就得重新筛选开始分钟
                if (Integer.parseInt(hourList.get(index)) == reference[0]) {
                    filterMinutes(isStart, reference[1]);
                } else {
                    resetMinuteWheel();
                }
                //如果选24点,那就要判断一下,有没有30,有就删除
                if (Integer.parseInt(hourList.get(index)) == 24 && minuteList.contains("30")) {
                    minuteList.remove("30");
                }
            }
        });
        // Positions are found by value because filterHours may have removed earlier hours; with no
        // match the wheel stays at position 0. Example: with hours from "08", hour 17 sits at
        // position 9.
        int hourIndex = 0;
        for (int i = 0; i < hourList.size(); i++) {
            if (Integer.parseInt(hourList.get(i)) == defaultTime[0]) {
                hourIndex = i;
                break;
            }
        }
        // Same lookup for minutes; 30 is at position 1 unless "00" was removed.
        int minuteIndex = 0;
        for (int i = 0; i < minuteList.size(); i++) {
            if (Integer.parseInt(minuteList.get(i)) == defaultTime[1]) {
                minuteIndex = i;
                break;
            }
        }
        hourWheel.setCurrentItem(hourIndex);
        minuteWheel.setCurrentItem(minuteIndex);
        hourWheel.o();
        timePanel.setVisibility(View.VISIBLE);
    }

    private void filterMinutes(boolean isStart, int reference) {
        // Changes minuteList in place; i steps back after each removal so the entry that moved
        // into slot i is still checked. Example: a start with reference 0 removes "30", leaving
        // "00".
        for (int i = 0; i < minuteList.size(); i++) {
            String item = minuteList.get(i);
            if (isStart && Integer.parseInt(item) > reference) {
                minuteList.remove(item);
                i--;
            } else if (!isStart && Integer.parseInt(item) < reference) {
                minuteList.remove(item);
                i--;
            }
        }
        // A new adapter makes the wheel read the shortened list.
        minuteWheel.setAdapter(new ArrayWheelAdapter<>(minuteList));
        minuteWheel.requestLayout();
    }

    private void filterHours(boolean isStart, int reference) {
        // Removes through the iterator to change hourList while walking it. Example: an end with
        // reference 20 keeps "20" to "24".
        Iterator<String> iterator = hourList.iterator();
        while (iterator.hasNext()) {
            String item = iterator.next();
            if (isStart && Integer.parseInt(item) > reference) {
                iterator.remove();
            } else if (!isStart && Integer.parseInt(item) < reference) {
                iterator.remove();
            }
        }
        hourWheel.setAdapter(new ArrayWheelAdapter<>(hourList));
        hourWheel.requestLayout();
    }

    private void confirmTimeSelection() {
        // Reads both positions from the narrowed lists the wheels show now, before the resets
        // below refill those lists.
        String selectedTime =
                hourList.get(hourWheel.getCurrentItem()) + ":" + minuteList.get(minuteWheel.getCurrentItem());
        if (editingIsStart) {
            // Stored as date plus "HH:mm:00"; example: 17 and 30 give todayDate + " 17:30:00".
            editingBean.setStartTime(todayDate + " " + selectedTime + ":00");
        } else {
            editingBean.setEndTime(todayDate + " " + selectedTime + ":00");
        }
        adapter.notifyDataSetChanged();
        timePanel.setVisibility(View.GONE);
        resetHourWheel();
        resetMinuteWheel();
        viewModel.triggerDataChanged(true);
        // Re-checked because the new time may make the first period all-day EVERYDAY or stop it
        // being so.
        updateAddPeriodState();
    }

    private void updateAddPeriodState() {
        if (isAllDayEveryday(currentDefenceList)) {
            updateAddPeriodEnabled(false);
        } else {
            updateAddPeriodEnabled(true);
        }
    }

    // 第一条时段为每天全天时返回 true
    public boolean isAllDayEveryday(List<DefenceTimeBean> list) {
        boolean result = false;
        if (list != null && !list.isEmpty()) {
            DefenceTimeBean bean = list.get(0);
            // A first period without EVERYDAY ends the check early with false.
            if (!bean.getWeek().contains("EVERYDAY")) {
                return false;
            }
            String startTime = bean.getStartTime();
            String endTime = bean.getEndTime();
            // Substring matching on the stored "date HH:mm:ss" text, so the date part does not
            // matter.
            if (startTime.contains("00:00:00") && endTime.contains("24:00:00")) {
                result = true;
            }
        }
        return result;
    }

    private void updateAddPeriodEnabled(boolean isEnabled) {
        // The add button gets this activity as its click listener only here, through
        // updateAddPeriodState; disabling also clears the listener so taps do nothing.
        if (isEnabled) {
            addPeriodIcon.setImageResource(R.drawable.ic_16px_add);
            addPeriodText.setTextColor(getColor(R.color.black));
            addPeriodButton.setClickable(true);
            addPeriodButton.setOnClickListener(this);
        } else {
            addPeriodIcon.setImageResource(R.drawable.ic_16px_add_unclickable);
            addPeriodText.setTextColor(getColor(R.color.gray_66_99));
            addPeriodButton.setClickable(false);
            addPeriodButton.setOnClickListener(null);
        }
    }

    private void updateRightTextColor() {
        // Delete is red while the group has periods and grey when it is empty.
        if (hasValidDefenceList()) {
            getTopBarView().setRightTextColor(R.color.red_1);
        } else {
            getTopBarView().setRightTextColor(R.color.gray_text);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void commitDefenceTimes() {
        // An empty week means no day is checked and buildWeekString has already shown a toast; the
        // save stops unless the group itself is empty.
        String week = buildWeekString();
        if (week.isEmpty() && !currentDefenceList.isEmpty()) {
            return;
        }
        for (int i = 0; i < currentDefenceList.size(); i++) {
            // One week string for every period of the group.
            currentDefenceList.get(i).setWeek(week);
            if (TextUtils.isEmpty(currentDefenceList.get(i).getWeek())) {
                currentDefenceList.get(i).setDeclaredWeeks("week");
            }
        }
        // AlarmPlanUtils.arrangePeriods handles the group before the per-day counts are checked.
        AlarmPlanUtils.arrangePeriods(currentDefenceList);
        // All seven days are checked across every group; the first day over the limit shows a
        // dialog and ends the save.
        for (int i = 0; i < 7; i++) {
            if (!checkDayPeriodCount(i)) {
                return;
            }
        }
        // One flat list of every period from every group; the edited group is in it because it is
        // the same list object held in defenceBeanGroups.
        List<DefenceTimeBean> allPeriods = new ArrayList<>();
        for (List<DefenceTimeBean> periods : defenceBeanGroups) {
            allPeriods.addAll(periods);
        }
        viewModel.saveAlarmPlans(allPeriods, deviceId, channelId);
    }

    /**
     * Joins the names of checked days from week_array_en with commas, drops the last comma, and
     * turns all seven days into EVERYDAY. Example: Monday and Friday checked give their two names
     * joined by one comma.
     */
    private String buildWeekString() {
        String[] weekArrayLocal = getResources().getStringArray(R.array.week_array_en);
        StringBuilder weekBuilder = new StringBuilder();
        for (int i = 0; i < dayToggles.size(); i++) {
            if (dayToggles.get(i).isChecked()) {
                weekBuilder.append(weekArrayLocal[i + 1]).append(",");
            }
        }
        if (weekBuilder.toString().isEmpty()) {
            ToastUtils.show(activity, R.string.please_select_date);
            return "";
        }
        // Removes the final character, the trailing comma; the empty string is the fallback.
        String weekResult = StringUtils.safeSubstring(weekBuilder.toString(),
                0, weekBuilder.toString().length() - 1, "");
        if ("MONDAY,TUESDAY,WEDNESDAY,THURSDAY,FRIDAY,SATURDAY,SUNDAY".equals(weekResult)) {
            weekResult = "EVERYDAY";
        }
        return weekResult;
    }

    private boolean checkDayPeriodCount(int index) {
        int count = countPeriodsForDay(index);
        // More than three periods on one day fails, while exactly three passes; each failure
        // builds a new dialog and keeps the latest in limitDialog.
        if (count > 3) {
            TipDialog tipDialog = new TipDialog(this);
            limitDialog = tipDialog;
            tipDialog.setCancelable(false);
            tipDialog.setMessage(getString(R.string.alarm_plan_commit_fail_tip)).setPositiveText(
                    getString(R.string.I_know)).setPositiveTextColor(
                    R.color.black).setSingleButton(true).setOnClickBottomListener(
                    new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                    }

                    @Override
                    public void onPositiveClick() {
                        tipDialog.dismiss();
                    }
                }).show();
            return false;
        }
        return true;
    }

    private void resetHourWheel() {
        // Restores all 25 hours after filterHours removed some.
        hourList.clear();
        for (int i = 0; i < 25; i++) {
            hourList.add(formatTwoDigits(i));
        }
        hourWheel.setAdapter(new ArrayWheelAdapter<>(hourList));
    }

    private void resetMinuteWheel() {
        // Restores both half hours after filtering or the hour-24 removal.
        minuteList.clear();
        minuteList.add("00");
        minuteList.add("30");
        minuteWheel.setAdapter(new ArrayWheelAdapter<>(minuteList));
    }

    private String formatTwoDigits(int value) {
        // Pads 0 to 9 with a leading zero, so 7 becomes "07" and 24 stays "24"; the wheel code
        // parses these back with Integer.parseInt.
        if (value < 10)
            return "0" + value;
        else
            return String.valueOf(value);
    }

    @Override
    public void onSelectionChanged(Boolean isAllDay, int count) {
        // The first argument is true only when nothing is selected, so the delete button is
        // disabled and grey with zero selected.
        updateDeleteButton(count == 0, count);
        if (isAllDay) {
            selectAllToggle.setChecked(true);
        } else {
            selectAllToggle.setChecked(false);
        }
    }

    private void updateDeleteButton(boolean isEnabled, int current) {
        // True means nothing selected: unclickable background, grey text and plain Delete; false
        // means clickable, white text and the count put into delete_with_amt, so 2 selected puts 2
        // into that string.
        int background = isEnabled ? R.drawable.bg_alarm_plan_delete_btn_unclickable :
                R.drawable.bg_alarm_plan_delete_btn_clickable;
        int textColor = isEnabled ? R.color.gray_text : R.color.white;
        deleteButton.setEnabled(!isEnabled);
        deleteButton.setBackgroundResource(background);
        deleteButton.setTextColor(getResources().getColor(textColor));
        if (!isEnabled) {
            deleteButton.setText(
                    String.format(Locale.ROOT, getResources().getString(R.string.delete_with_amt),
                            current));
        } else {
            deleteButton.setText(getResources().getString(R.string.delete));
        }
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the left title action: leave edit mode, ask to discard
        // changes, or close.
        getTopBarView().findViewById(R.id.event_track_fl_left).performClick();
    }

    @Override
    public void onDestroy() {
        // Open dialogs are dismissed before the base class tears the activity down.
        handleDestroy(this, null);
        super.onDestroy();
    }

    /**
     * Closes the reused dialog and the last limit dialog from checkDayPeriodCount before the
     * activity goes away.
     */
    public static void handleDestroy(AlarmPlanAddActivity activity, JoinPoint joinPoint) {
        // Either field is still null when its dialog was never built.
        if (activity.tipDialog != null) {
            activity.tipDialog.dismiss();
        }
        if (activity.limitDialog != null) {
            activity.limitDialog.dismiss();
        }
    }

    /** The time panel starts hidden and the delete bar out of sight until edit mode. */
    private void initBaseView() {
        findViewById(R.id.choose_time_panel).setVisibility(View.GONE);
        findViewById(R.id.disturb_delete_layout).setVisibility(View.GONE);
    }

    /**
     * Around-closure whose run takes the activity and join point from its state array, calls
     * handleDestroy with them and returns null.
     */
    public static class AjcClosure7 extends AroundClosure {

        public AjcClosure7(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            AlarmPlanAddActivity.handleDestroy((AlarmPlanAddActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
