/*
 * Lets the user copy the guard plan schedule of one alarm type onto other alarm types the device
 * supports, then saves it for each chosen type in turn. initData reads the source schedule from
 * the launch intent and takes the cycle mode and source type from its first entry. It builds the
 * set of target types as the device's ability set minus the source type. Rows are shown only for
 * types in that set, and each row's checked state is kept in its view tag and in checkedItems.
 * Pressing finish sends the first checked type, and each successful ViewModel result sends the
 * next one, so only one save request is in flight at a time. The heat map type is saved as a
 * per-day bean list through saveHeatMapGuardPlan, and every other type as one AlarmParam through
 * saveAlarmParam.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParam;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardPlanAbilitySet;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.HeatMapGuardPlanBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.SourceParam;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import timber.log.Timber;

/**
 * 应用到多个布防计划配置.
 */
public class ApplyGuardPlanConfigActivity extends BaseActivity {
    /**
     * Target device and channel, read from the intent; every save request in the chain is sent for
     * this same pair.
     */
    private String deviceId;
    private String channelId;
    /**
     * Cycle mode of the source plan, read from the first AlarmParam; it chooses both the summary
     * layout in updateTimeSummary and the request builder in submitPlanByMode.
     */
    private int cycleMode;

    /**
     * Source schedule. In weekly mode it may hold one entry per day, matched by getDay() 1..7; the
     * other modes read only index 0.
     */
    private List<AlarmParam> alarmParams;
    /**
     * Alarm type whose plan is being copied; it is removed from abilityTypes so a plan is never
     * applied back onto itself, and it is "" when the first entry has no SourceParam.
     */
    private String sourceUniqueName;
    /**
     * Types this screen may apply to. It is a new HashSet copied from the shared ability record
     * set, so removing the source type here leaves the shared set unchanged.
     */
    private Set<String> abilityTypes;

    /**
     * Running count of slots already written to the weekly summary across all days;
     * updateTimeSummary resets it to 0 before the day loop, and appendTimeRanges uses it to cap
     * the summary at four slots.
     */
    private int selectedTimeCount = 0;
    private LinearLayout weeklyDayTimeLayout;
    private LinearLayout otherDayTimeLayout;
    private TextView dayTimeText;    //星期布防时，显示时段
    private TextView dayText, timeText;  //其他模式布防时，显示时段
    private TextView guardNameView;
    private TextView cycleModeView;
    private TextView lineCrossingView;  //绊线入侵
    private TextView areaInvasionView;  //区域入侵
    private TextView zoneEntryView;    //区域进入
    private TextView areaLeftView;    //区域离开
    private TextView fastMovingView;  //快速移动
    private TextView loiteringView;   //徘徊检测
    private TextView itemsLeftView;  //物品遗留
    private TextView itemsRemoveView;   //物品搬移
    private TextView eleBicycleView;   //电动车检测
    private TextView parkingView;   //停车检测
    private TextView maskAlarmView;   //人脸防疫口罩检测
    private TextView faceSnapView;   //人脸抓拍
    private TextView targetStatisticView;   //主体数量统计
    private TextView lineStatisticsView;  //绊线计数    （人数统计）
    private TextView queueLengthView;  //排队长度
    private TextView peopleCountRegionView;   //人数统计/密度统计（区域/人数统计）
    private TextView heatMapView;   //热力图
    private TextView leaveStationView;   //离岗检测
    private TextView eleMobileInvadeElevatorView;   //电梯内电动车侵入

    private TextView selectAllView;

    private Button finishButton;

    /**
     * Selected alarm type strings in the order they were ticked, which is also the order they are
     * submitted in; the contains checks before each add keep it free of duplicates.
     */
    private final List<String> checkedItems = new ArrayList<>();
    /**
     * True only from the finish tap until the last success, the first failure or a network error;
     * results that arrive while it is false are ignored by onSetGuardPlansResponse.
     */
    private boolean requesting;
    /**
     * Index into checkedItems of the type whose save request is currently in flight.
     */
    private int requestItemIndex;

    private GuardPlanViewModel guardPlanViewModel;

    /**
     * The list is put under "data" only when it is Serializable; otherwise no data extra is set,
     * and initData's empty check is what decides whether the screen stays open.
     */
    public static void launch(Context context, String deviceId, String channelId, List<AlarmParam> alarmParams) {
        Intent intent = new Intent(context, ApplyGuardPlanConfigActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        if (alarmParams instanceof Serializable) {
            intent.putExtra("data", (Serializable) alarmParams);
        }
        context.startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initData may call finish() when there is no source data or no other type to apply to;
        // the isFinishing() check then skips view binding, which reads alarmParams, and observing,
        // which needs the ViewModel.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_guard_plan_config);
        initData();
        if (isFinishing()) {
            return;
        }
        // Views must be bound first, because updateTimeSummary and showSupportedAlarmTypes write
        // to them.
        bindViews();
        updateTimeSummary();
        showSupportedAlarmTypes();
        observeViewModel();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initData() {
        // Unchecked cast of the extra written by launch.
        alarmParams = (List<AlarmParam>) getIntent().getSerializableExtra("data");
        if (ArrayUtil.isEmpty(alarmParams)) {
            finish();
            return;
        }
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getStringExtra("channel_id");
        // Only the first entry is read for cycle mode and source type, so every entry is treated
        // as sharing them.
        cycleMode = alarmParams.get(0).getCycleMode();

        SourceParam sourceParam = alarmParams.get(0).getSourceParam();

        if (sourceParam != null) {
            sourceUniqueName = sourceParam.getName();
        } else {
            sourceUniqueName = "";
        }
        // Example: if the ability set is {A, B, C} and the source is B, the targets become {A, C};
        // if the set held only B, it is now empty, so a toast is shown and the screen closes
        // before the ViewModel is created.
        abilityTypes = new HashSet<>(GuardPlanAbilitySet.INS.getAbilityRecordSet());
        abilityTypes.remove(sourceUniqueName);
        if (abilityTypes.size() == 0) {
            ToastUtils.showText(this, ResUtils.getString(R.string.no_type_can_apply));
            finish();
            return;
        }
        // The ViewModel is scoped to this activity through the custom factory; both of its save
        // results are observed in observeViewModel.
        GuardPlanViewModelFactory factory = new GuardPlanViewModelFactory();
        guardPlanViewModel = new ViewModelProvider(this, factory).get(GuardPlanViewModel.class);
    }

    private void observeViewModel() {
        // Heat map and ordinary save results go to the same handler, which does not tell them
        // apart; it relies on requestItemIndex to know which type was answered.
        guardPlanViewModel.saveAlarmParamResult().observe(this, this::onSetGuardPlansResponse);
        guardPlanViewModel.saveHeatMapResult().observe(this, this::onSetGuardPlansResponse);
    }

    /**
     * Drives the sequential save chain. A network-unavailable result resets the chain and shows
     * the error once loading is dismissed. Any other failure stops the chain and shows the
     * apply-failed toast. On success the chain either finishes the screen, if this was the last
     * checked type, or advances the index and submits the next type.
     */
    private void onSetGuardPlansResponse(ResponseData<?> responseData) {
        // This check runs first, before the failure branch, so a network error always clears
        // requesting itself, even if no request was running.
        if (responseData != null && responseData.isNetworkUnavailable()) {
            dismissLoading(() -> resetRequestAndShowError(responseData));
            return;
        }
        if (responseData == null || !responseData.isSuccess() || !responseData.hasIVMSuccess()) {
            // A failure that arrives when no chain is running, for example after the chain already
            // ended, is dropped without a toast.
            if (!requesting) {
                return;
            }
            Timber.e("requestSetGuardPlans failed. checkedSize: %s, requestItemIndex: %s, itemName: %s",
                checkedItems.size(),
                requestItemIndex,
                checkedItems.get(requestItemIndex));
            // Clearing the flag before the dialog is dismissed stops any later result from
            // continuing the chain.
            requesting = false;
            dismissLoading(this::showApplyFailedToast);
            return;
        }
        if (!requesting) {
            return;
        }
        Timber.e("requestSetGuardPlans success. checkedSize: %s, requestItemIndex: %s, itemName: %s",
            checkedItems.size(),
            requestItemIndex,
            checkedItems.get(requestItemIndex));
        // Example: with three checked types the indices are 0, 1 and 2; a success at index 2 meets
        // 2 >= 3 - 1 and ends the chain, while a success at 0 or 1 sends the next type.
        if (requestItemIndex >= (checkedItems.size() - 1)) {
            // The button is disabled before the dialog is dismissed so another tap cannot start a
            // new chain while the screen is closing.
            finishButton.setEnabled(false);
            dismissLoading(new LoadingDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    ToastUtils.show(mActivity, R.string.apply_guard_plan_config_success);
                    finish();
                }
            });
        } else {
            // The index is advanced before submitting, so the next result is matched to the new
            // type.
            requestItemIndex++;
            submitPlanByMode(checkedItems.get(requestItemIndex));
        }
    }

    /**
     * Used for the network-unavailable case; the flag is reset so a later tap on finish can start
     * over.
     */
    private void resetRequestAndShowError(ResponseData<?> responseData) {
        requesting = false;
        showErrorToastIfNeed(responseData);
    }

    private void showApplyFailedToast() {
        ToastUtils.show(this, R.string.apply_guard_plan_config_failed);
    }

    /**
     * Binds every alarm type row and the select-all row. Each is given a click listener and a
     * Boolean tag of false, meaning unchecked. toggleSelection and toggleSelectAll unbox these
     * tags, so the tags must be set before any click can reach them.
     */
    private void bindViews() {
        weeklyDayTimeLayout = findViewById(R.id.ll_weekly_day_time);
        otherDayTimeLayout = findViewById(R.id.ll_other_day_time);
        dayTimeText = findViewById(R.id.tv_day_time);
        dayText = findViewById(R.id.tv_day);
        timeText = findViewById(R.id.tv_time);
        guardNameView = findViewById(R.id.tv_guard_name);
        cycleModeView = findViewById(R.id.tv_cycle_mode);
        lineCrossingView = findViewById(R.id.tv_line_crossing);
        areaInvasionView = findViewById(R.id.tv_area_invasion);
        zoneEntryView = findViewById(R.id.tv_zone_entry);
        areaLeftView = findViewById(R.id.tv_area_left);
        fastMovingView = findViewById(R.id.tv_fast_moving);
        loiteringView = findViewById(R.id.tv_loitering);
        itemsLeftView = findViewById(R.id.tv_items_left);
        itemsRemoveView = findViewById(R.id.tv_items_remove);
        eleBicycleView = findViewById(R.id.tv_ele_bicycle);
        parkingView = findViewById(R.id.tv_parking);
        maskAlarmView = findViewById(R.id.tv_mask_alarm);
        faceSnapView = findViewById(R.id.tv_face_snap);
        targetStatisticView = findViewById(R.id.tv_target_statistic);
        lineStatisticsView = findViewById(R.id.tv_line_statistics);
        queueLengthView = findViewById(R.id.tv_queue_length);
        peopleCountRegionView = findViewById(R.id.tv_people_count_region);
        heatMapView = findViewById(R.id.tv_heat_map);
        leaveStationView = findViewById(R.id.tv_leave_station);
        eleMobileInvadeElevatorView = findViewById(R.id.tv_ele_mobile_invade_elevator);

        selectAllView = findViewById(R.id.tv_select_all);

        finishButton = findViewById(R.id.btn_finish);

        lineCrossingView.setOnClickListener(this);
        areaInvasionView.setOnClickListener(this);
        zoneEntryView.setOnClickListener(this);
        areaLeftView.setOnClickListener(this);
        fastMovingView.setOnClickListener(this);
        loiteringView.setOnClickListener(this);
        itemsLeftView.setOnClickListener(this);
        itemsRemoveView.setOnClickListener(this);
        eleBicycleView.setOnClickListener(this);
        parkingView.setOnClickListener(this);
        maskAlarmView.setOnClickListener(this);
        faceSnapView.setOnClickListener(this);
        targetStatisticView.setOnClickListener(this);
        lineStatisticsView.setOnClickListener(this);
        queueLengthView.setOnClickListener(this);
        peopleCountRegionView.setOnClickListener(this);
        heatMapView.setOnClickListener(this);
        leaveStationView.setOnClickListener(this);
        eleMobileInvadeElevatorView.setOnClickListener(this);

        selectAllView.setOnClickListener(this);

        finishButton.setOnClickListener(this);


        // Initial unchecked state for every row; it is changed only through toggleSelection and
        // toggleSelectAll.
        lineCrossingView.setTag(false);
        areaInvasionView.setTag(false);
        zoneEntryView.setTag(false);
        areaLeftView.setTag(false);
        fastMovingView.setTag(false);
        loiteringView.setTag(false);
        itemsLeftView.setTag(false);
        itemsRemoveView.setTag(false);
        eleBicycleView.setTag(false);
        parkingView.setTag(false);
        maskAlarmView.setTag(false);
        faceSnapView.setTag(false);
        targetStatisticView.setTag(false);
        lineStatisticsView.setTag(false);
        queueLengthView.setTag(false);
        peopleCountRegionView.setTag(false);
        heatMapView.setTag(false);
        leaveStationView.setTag(false);
        eleMobileInvadeElevatorView.setTag(false);

        // The select-all tag is kept in step by toggleSelection whenever a single row changes.
        selectAllView.setTag(false);

        setupTitleBar();
    }

    //顶部标题栏
    private void setupTitleBar() {
        // The right-hand title text reads as cancel; its click reaches onClick as
        // event_track_fl_right, which closes the screen.
        getTitleBar().setTitle(R.string.guard_plan);
        getTitleBar().setRightText(R.string.cancel, getResources().getColor(R.color.black));
        getTitleBar().setRightTextSize(16.0F);
        getTitleBar().findViewById(R.id.event_track_fl_right).setOnClickListener(this);
    }


    /**
     * Fills the read-only summary of the source plan. Weekly mode lists per-day slots in one text
     * view, while the daily, workday and full-time modes show a day label plus a slot string in a
     * second layout. Only one of the two layouts is visible at a time.
     */
    private void updateTimeSummary() {
        guardNameView.setText(GuardPlanActivity.getAlarmDisplayName(sourceUniqueName));
        cycleModeView.setText(GuardPlanActivity.cycleModeText(this, cycleMode));
        StringBuilder sb = new StringBuilder();
        if (GuardPlanActivity.isWeeklyCycle(cycleMode)) {      //每周模式
            weeklyDayTimeLayout.setVisibility(View.VISIBLE);
            otherDayTimeLayout.setVisibility(View.GONE);
            selectedTimeCount = 0;
            // Array index i is passed as day number i + 1, which is matched against getDay() of
            // the source entries.
            String[] days = getResources().getStringArray(R.array.days_week_tab);
            for (int i = 0; i < days.length; i++) {
                String dayName = days[i];
                // appendTimeRanges returns true once it has written the ellipsis, so no further
                // days are scanned.
                if (appendTimeRanges(sb, dayName, i + 1)) {
                    break;
                }
            }
            dayTimeText.setText(sb.toString());
        } else if (GuardPlanActivity.isDailyCycle(cycleMode)) {     //全天循环模式
            weeklyDayTimeLayout.setVisibility(View.GONE);
            otherDayTimeLayout.setVisibility(View.VISIBLE);
            dayText.setText(getString(R.string.all_day_cycle_day_name));
            // Daily mode shows at most three slots.
            List<GuardTime> guardTimes = alarmParams.get(0).getGuardTimes();
            //最多只显示到3个时段
            if (guardTimes.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    sb.append(DateUtil.formatTime(guardTimes.get(i).getStartTime()));
                    sb.append("-");
                    sb.append(DateUtil.formatTime(guardTimes.get(i).getEndTime()));
                    if (i < 2) {    //如果小于2，则后面还有显示，如果就是2了，则显示'...'
                        sb.append("、");
                    } else {
                        sb.append("...");
                    }
                }
            } else {  //如果不超过3个，则全部显示
                for (int i = 0; i < guardTimes.size(); i++) {
                    sb.append(DateUtil.formatTime(guardTimes.get(i).getStartTime()));
                    sb.append("-");
                    sb.append(DateUtil.formatTime(guardTimes.get(i).getEndTime()));
                    if (i < guardTimes.size() - 1) {
                        sb.append("、");
                    }
                }
            }
            timeText.setText(sb.toString());
        } else if (GuardPlanActivity.isWorkdayCycle(cycleMode)) {   //工作日循环模式
            weeklyDayTimeLayout.setVisibility(View.GONE);
            otherDayTimeLayout.setVisibility(View.VISIBLE);
            dayText.setText(getString(R.string.workday_mode_cycle_day_name));
            // Workday mode shows only the first slot of the first entry.
            List<GuardTime> guardTimes = alarmParams.get(0).getGuardTimes();
            sb.append(DateUtil.formatTime(guardTimes.get(0).getStartTime()));       //只显示一个时段
            sb.append("-");
            sb.append(DateUtil.formatTime(guardTimes.get(0).getEndTime()));
            timeText.setText(sb.toString());
        } else if (GuardPlanActivity.isFullTimeCycle(cycleMode)) {    //全时段布防模式
            weeklyDayTimeLayout.setVisibility(View.GONE);
            otherDayTimeLayout.setVisibility(View.VISIBLE);
            dayText.setText(getString(R.string.all_day_cycle_day_name));
            // Full-time mode likewise shows only the first slot.
            List<GuardTime> guardTimes = alarmParams.get(0).getGuardTimes();
            sb.append(DateUtil.formatTime(guardTimes.get(0).getStartTime()));       //只显示一个时段
            sb.append("-");
            sb.append(DateUtil.formatTime(guardTimes.get(0).getEndTime()));
            timeText.setText(sb.toString());
        }
    }

    /**
     * Appends one day's slots to the weekly summary and returns true once the four-slot cap is
     * hit. The shared selectedTimeCount decides the separator. Slot 1 gets no prefix,
     * even-numbered slots get "；", and slots 3 onward at odd positions get "、" plus a line break,
     * giving two slots per line. Slot 5 writes only "..." and stops. Example for two slots on each
     * of two days: "D1 a-b；D1 c-d、" then a newline, then "D2 e-f；D2 g-h". Days with no entry or no
     * slots add nothing and return false.
     */
    private boolean appendTimeRanges(StringBuilder sb, String dayName, int days) {
        AlarmParam targetAlarmParam = getAlarmParamForDay(days);
        if (targetAlarmParam != null && !ArrayUtil.isEmpty(targetAlarmParam.getGuardTimes())) {
            for (int i = 0; i < targetAlarmParam.getGuardTimes().size(); i++) {
                selectedTimeCount = selectedTimeCount + 1;  //一共只显示4个时段，第5个起用...代替
                if (selectedTimeCount == 5) {
                    sb.append("...");
                    return true;
                }
                if (selectedTimeCount % 2 == 0) {    //每行只显示两个，之后换行
                    sb.append("；");
                } else {
                    if (selectedTimeCount != 1) {
                        sb.append("、");
                        sb.append(System.lineSeparator());
                    }
                }
                sb.append(dayName);
                sb.append(DateUtil.formatTime(targetAlarmParam.getGuardTimes().get(i).getStartTime()));
                sb.append("-");
                sb.append(DateUtil.formatTime(targetAlarmParam.getGuardTimes().get(i).getEndTime()));
            }
        }
        return false;
    }

    @SuppressLint("NonConstantResourceId")
    private void toggleSelection(TextView textView) {
        // The tag holds the current state and is flipped here; rows from bindViews always hold a
        // Boolean.
        boolean isChecked = !(Boolean) textView.getTag();
        textView.setTag(isChecked);
        Drawable icon = isChecked
            ? ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_active, getTheme())
            : ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_normal, getTheme());
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        // An id not in the switch yields "", which would then be stored in checkedItems like any
        // other type.
        String type = getActionNameForView(textView);
        Drawable selectedAllIcon = null;
        if (isChecked) {
            if (!checkedItems.contains(type)) {
                checkedItems.add(type);
            }
        } else {
            checkedItems.remove(type);
        }
        // The finish button text and enabled state follow the new list size.
        updateFinishButton();
        // Select-all is shown checked only when the number of checked types equals the number of
        // applicable types, and never when nothing is checked.
        if (checkedItems.size() > 0 && checkedItems.size() == abilityTypes.size()) {
            selectedAllIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_active, getTheme());
            selectAllView.setTag(true);
        } else {
            selectedAllIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_normal, getTheme());
            selectAllView.setTag(false);
        }
        selectAllView.setCompoundDrawablesRelativeWithIntrinsicBounds(selectedAllIcon, null, null, null);
    }

    @SuppressLint("NonConstantResourceId")
    private String getActionNameForView(TextView textView) {
        switch (textView.getId()) {
            case R.id.tv_line_crossing:     //绊线入侵
                return "action_tripwireDetection";
            case R.id.tv_area_invasion:       //区域入侵
                return "action_intrusionDetection";
            case R.id.tv_zone_entry:     //区域进入
                return "action_enteringDetection";
            case R.id.tv_area_left:   //区域离开
                return "action_exitingDetection";
            case R.id.tv_fast_moving:   //快速移动
                return "action_fastMovingDetection";
            case R.id.tv_loitering:   //徘徊检测
                return "action_wanderDetection";
            case R.id.tv_items_left:   //物品遗留
                return "action_abandonDetection";
            case R.id.tv_items_remove:   //物品搬移
                return "action_removedDetection";
            case R.id.tv_ele_bicycle:   //电动车检测
                return "action_motorBikeDetection";
            case R.id.tv_parking:   //停车检测
                return "action_carDetection";
            case R.id.tv_mask_alarm:   //人脸防疫口罩检测
                return "recognition_faceMaskAlarm";
            case R.id.tv_face_snap:   //人脸抓拍
                return "recognition_faceDetection";
            case R.id.tv_target_statistic:   //主体数量统计
                return "statistics_targetCount";
            case R.id.tv_line_statistics:   //绊线计数  例如：过线计数
                return "statistics_humanCount";
            case R.id.tv_queue_length:   //排队长度
                return "statistics_queueDetect";
            case R.id.tv_people_count_region:   //人数统计/密度统计（区域/人数统计）
                return "statistics_crowdDensity";
            case R.id.tv_heat_map:   //热力图
                return "action_heatMap";
            case R.id.tv_leave_station:   //离岗检测
                return "statistics_leaveDetect";
            case R.id.tv_ele_mobile_invade_elevator:   //电梯内电动车侵入
                return "statistics_eleMobileInvadeElevator";
            default:
                Timber.d("unknown condition");
                return "";
        }
    }

    /**
     * Flips the select-all tag, then sets every applicable type to that same state. It adds types
     * to or removes them from checkedItems and updates each row's icon and tag. Types with no
     * matching row are skipped and never added to checkedItems.
     */
    private void toggleSelectAll() {
        boolean isAllChecked = !(Boolean) selectAllView.getTag();

        Drawable selectedIcon = isAllChecked
            ? ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_active, getTheme())
            : ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_normal, getTheme());
        selectAllView.setCompoundDrawablesRelativeWithIntrinsicBounds(selectedIcon, null, null, null);
        selectAllView.setTag(isAllChecked);

        // Iteration order of the HashSet decides the order types are added to checkedItems, and
        // therefore their submission order.
        for (String type : abilityTypes) {
            TextView item = getViewForAction(type);
            if (item == null) {
                continue;
            }
            Drawable icon = isAllChecked
                ? ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_active, getTheme())
                : ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_normal, getTheme());
            if (isAllChecked) {
                if (!checkedItems.contains(type)) {
                    checkedItems.add(type);
                }
            } else {
                checkedItems.remove(type);
            }

            item.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            item.setTag(isAllChecked);
        }
        updateFinishButton();
    }

    /**
     * Shows the checked count on the button and disables it when nothing is checked; for example,
     * three checked types fill the finish_num pattern with 3. Locale.ROOT keeps the number
     * formatting independent of the device locale.
     */
    private void updateFinishButton() {
        int checkedSize = checkedItems.size();
        if (checkedSize > 0) {
            finishButton.setText(String.format(Locale.ROOT, getString(R.string.finish_num), checkedSize));
            finishButton.setEnabled(true);
        } else {
            finishButton.setText(getString(R.string.finish));
            finishButton.setEnabled(false);
        }
    }

    /**
     * Chooses the request builder by cycle mode; if no mode check matches, no request is sent for
     * this type.
     */
    private void submitPlanByMode(String type) {
        if (GuardPlanActivity.isWeeklyCycle(cycleMode)) {
            submitWeeklyPlan(type);
        } else if (GuardPlanActivity.isDailyCycle(cycleMode)) {
            submitAllDaysPlan(type);
        } else if (GuardPlanActivity.isWorkdayCycle(cycleMode)) {
            submitWorkdayPlan(type);
        } else if (GuardPlanActivity.isFullTimeCycle(cycleMode)) {
            submitFullTimeMode(type);
        }
    }

    /**
     * Weekly mode. The heat map is sent as seven day beans in Monday-to-Sunday order, where Sunday
     * (source day 7) is numbered 0 and a day with no source entry gets an empty slot list. Every
     * other type is sent as one AlarmParam whose flat slot list marks each slot's day with a bit
     * in its period.
     */
    private void submitWeeklyPlan(String type) {
        if ("action_heatMap".equals(type)) {
            List<HeatMapGuardPlanBean> params = new ArrayList<>();
            HeatMapGuardPlanBean param1;
            AlarmParam sourceAlarmParam = getAlarmParamForDay(1);       //获取星期一的对应的布防计划时段
            // A day without a source entry still gets a bean, so the list always has seven
            // elements.
            if (sourceAlarmParam == null) {
                param1 = new HeatMapGuardPlanBean(1, new ArrayList<>());
            } else {
                param1 = new HeatMapGuardPlanBean(1, sourceAlarmParam.getGuardTimes());
            }

            HeatMapGuardPlanBean param2;
            sourceAlarmParam = getAlarmParamForDay(2);       //获取星期二的对应的布防计划时段
            if (sourceAlarmParam == null) {
                param2 = new HeatMapGuardPlanBean(2, new ArrayList<>());
            } else {
                param2 = new HeatMapGuardPlanBean(2, sourceAlarmParam.getGuardTimes());
            }
            HeatMapGuardPlanBean param3;
            sourceAlarmParam = getAlarmParamForDay(3);       //获取星期三的对应的布防计划时段
            if (sourceAlarmParam == null) {
                param3 = new HeatMapGuardPlanBean(3, new ArrayList<>());
            } else {
                param3 = new HeatMapGuardPlanBean(3, sourceAlarmParam.getGuardTimes());
            }
            HeatMapGuardPlanBean param4;
            sourceAlarmParam = getAlarmParamForDay(4);       //获取星期四的对应的布防计划时段
            if (sourceAlarmParam == null) {
                param4 = new HeatMapGuardPlanBean(4, new ArrayList<>());
            } else {
                param4 = new HeatMapGuardPlanBean(4, sourceAlarmParam.getGuardTimes());
            }
            HeatMapGuardPlanBean param5;
            sourceAlarmParam = getAlarmParamForDay(5);       //获取星期五的对应的布防计划时段
            if (sourceAlarmParam == null) {
                param5 = new HeatMapGuardPlanBean(5, new ArrayList<>());
            } else {
                param5 = new HeatMapGuardPlanBean(5, sourceAlarmParam.getGuardTimes());
            }
            HeatMapGuardPlanBean param6;
            sourceAlarmParam = getAlarmParamForDay(6);       //获取星期六的对应的布防计划时段
            if (sourceAlarmParam == null) {
                param6 = new HeatMapGuardPlanBean(6, new ArrayList<>());
            } else {
                param6 = new HeatMapGuardPlanBean(6, sourceAlarmParam.getGuardTimes());
            }
            HeatMapGuardPlanBean param7;
            sourceAlarmParam = getAlarmParamForDay(7);       //获取星期日的对应的布防计划时段
            if (sourceAlarmParam == null) {
                // Source day 7 is sent with bean day number 0, unlike days 1 to 6, which keep
                // their own number.
                param7 = new HeatMapGuardPlanBean(0, new ArrayList<>());
            } else {
                param7 = new HeatMapGuardPlanBean(0, sourceAlarmParam.getGuardTimes());
            }
            //星期一至星期日的顺序
            params.add(param1);
            params.add(param2);
            params.add(param3);
            params.add(param4);
            params.add(param5);
            params.add(param6);
            params.add(param7);
            this.guardPlanViewModel.saveHeatMapGuardPlan(deviceId, channelId, params);
        } else {
            List<GuardTime> guardTimeList = new ArrayList<>();
            for (AlarmParam sourceAlarmParam : alarmParams) {
                // Days with no slots add nothing to the list.
                if (sourceAlarmParam.getGuardTimes().size() == 0) {
                    continue;
                }
                String targetDay;
                // One bit per day, parsed as base 2: day 1 gives 1, day 2 gives 2, day 3 gives 4,
                // and so on up to day 6, which gives 32. Any other day value falls to the last
                // branch and gives 64.
                if (sourceAlarmParam.getDay() == 1) {
                    targetDay = "0000001";
                } else if (sourceAlarmParam.getDay() == 2) {
                    targetDay = "0000010";
                } else if (sourceAlarmParam.getDay() == 3) {
                    targetDay = "0000100";
                } else if (sourceAlarmParam.getDay() == 4) {
                    targetDay = "0001000";
                } else if (sourceAlarmParam.getDay() == 5) {
                    targetDay = "0010000";

                } else if (sourceAlarmParam.getDay() == 6) {
                    targetDay = "0100000";

                } else {           //星期天
                    targetDay = "1000000";

                }
                for (GuardTime guardTime : sourceAlarmParam.getGuardTimes()) {
                    // The source GuardTime objects themselves are changed and reused here, so the
                    // same objects in alarmParams end up inside each request; each type re-sets
                    // the same period value on them.
                    guardTime.setPeriod(Integer.parseInt(targetDay, 2));
                    guardTimeList.add(guardTime);
                }
            }
            // One request per type, carrying the slots of every day.
            AlarmParam targetAlarmParam = new AlarmParam(type, guardTimeList);
            this.guardPlanViewModel.saveAlarmParam(deviceId, channelId, targetAlarmParam);
        }
    }

    /**
     * Daily mode repeats one slot list for every day. The heat map gets seven beans (days 1 to 6,
     * with Sunday as 0) that all point to the same source list. Other types get one AlarmParam
     * whose slots all carry the period "1111111", which is 127, meaning every day bit is set.
     */
    private void submitAllDaysPlan(String type) {
        if ("action_heatMap".equals(type)) {
            List<HeatMapGuardPlanBean> params = new ArrayList<>();
            List<GuardTime> sourceGuardTimes = alarmParams.get(0).getGuardTimes();
            HeatMapGuardPlanBean param1 = new HeatMapGuardPlanBean(1, sourceGuardTimes);
            HeatMapGuardPlanBean param2 = new HeatMapGuardPlanBean(2, sourceGuardTimes);
            HeatMapGuardPlanBean param3 = new HeatMapGuardPlanBean(3, sourceGuardTimes);
            HeatMapGuardPlanBean param4 = new HeatMapGuardPlanBean(4, sourceGuardTimes);
            HeatMapGuardPlanBean param5 = new HeatMapGuardPlanBean(5, sourceGuardTimes);
            HeatMapGuardPlanBean param6 = new HeatMapGuardPlanBean(6, sourceGuardTimes);
            HeatMapGuardPlanBean param7 = new HeatMapGuardPlanBean(0, sourceGuardTimes);
            params.add(param1);
            params.add(param2);
            params.add(param3);
            params.add(param4);
            params.add(param5);
            params.add(param6);
            params.add(param7);
            this.guardPlanViewModel.saveHeatMapGuardPlan(deviceId, channelId, params);
        } else {
            String period = "1111111";
            List<GuardTime> guardTimeList = new ArrayList<>();
            List<GuardTime> sourceGuardTimes = alarmParams.get(0).getGuardTimes();
            for (GuardTime guardTime : sourceGuardTimes) {
                // As in the weekly case, the source GuardTime objects are modified in place and
                // reused in the request.
                guardTime.setPeriod(Integer.parseInt(period, 2));
                guardTimeList.add(guardTime);
            }
            AlarmParam targetAlarmParam = new AlarmParam(type, guardTimeList);
            this.guardPlanViewModel.saveAlarmParam(deviceId, channelId, targetAlarmParam);
        }
    }

    /**
     * Workday mode does not use the source slots; the request body comes entirely from the model
     * classes' fixed workday builders.
     */
    private void submitWorkdayPlan(String type) {
        if ("action_heatMap".equals(type)) {
            List<HeatMapGuardPlanBean> heatMapGuardPlanBeans = HeatMapGuardPlanBean.getHeatMapGuardPlanBeans2SetWorkdayMode();
            this.guardPlanViewModel.saveHeatMapGuardPlan(deviceId, channelId, heatMapGuardPlanBeans);
        } else {
            AlarmParam targetAlarmParam = AlarmParam.getAlarmParam2SetWorkdayMode(type);
            this.guardPlanViewModel.saveAlarmParam(deviceId, channelId, targetAlarmParam);
        }
    }

    /**
     * Full-time mode likewise sends the model classes' fixed full-time bodies and ignores the
     * source slots.
     */
    private void submitFullTimeMode(String type) {
        if ("action_heatMap".equals(type)) {
            List<HeatMapGuardPlanBean> heatMapGuardPlanBeans = HeatMapGuardPlanBean.getHeatMapGuardPlanBeans2SetFullTimeMode();
            this.guardPlanViewModel.saveHeatMapGuardPlan(deviceId, channelId, heatMapGuardPlanBeans);
        } else {
            AlarmParam targetAlarmParam = AlarmParam.getAlarmParam2SetFullTimeMode(type);
            this.guardPlanViewModel.saveAlarmParam(deviceId, channelId, targetAlarmParam);
        }
    }

    /**
     * Reverse of getActionNameForView; it returns null for an unknown type, which toggleSelectAll
     * then skips.
     */
    private TextView getViewForAction(String action) {
        switch (action) {
            case "action_tripwireDetection":     //绊线入侵
                return this.lineCrossingView;
            case "action_intrusionDetection":       //区域入侵
                return this.areaInvasionView;
            case "action_enteringDetection":     //区域进入
                return this.zoneEntryView;
            case "action_exitingDetection":   //区域离开
                return this.areaLeftView;
            case "action_fastMovingDetection":   //快速移动
                return this.fastMovingView;
            case "action_wanderDetection":   //徘徊检测
                return this.loiteringView;
            case "action_abandonDetection":   //物品遗留
                return this.itemsLeftView;
            case "action_removedDetection":   //物品搬移
                return this.itemsRemoveView;
            case "action_motorBikeDetection":   //电动车检测
                return this.eleBicycleView;
            case "action_carDetection":   //停车检测
                return this.parkingView;
            case "recognition_faceMaskAlarm":   //人脸防疫口罩检测
                return this.maskAlarmView;
            case "recognition_faceDetection":   //人脸抓拍
                return this.faceSnapView;
            case "statistics_targetCount":   //主体数量统计
                return this.targetStatisticView;
            case "statistics_humanCount":   //绊线计数  例如：过线计数
                return this.lineStatisticsView;
            case "statistics_queueDetect":   //排队长度
                return this.queueLengthView;
            case "statistics_crowdDensity":   //人数统计/密度统计（区域/人数统计）
                return this.peopleCountRegionView;
            case "action_heatMap":   //热力图
                return this.heatMapView;
            case "statistics_leaveDetect":   //离岗检测
                return this.leaveStationView;
            case "statistics_eleMobileInvadeElevator":   //电梯内电动车侵入
                return this.eleMobileInvadeElevatorView;
            default:
                Timber.d("unknown condition");
                return null;
        }
    }

    /**
     * Makes visible only the rows whose type is in abilityTypes, so the source type's row is never
     * made visible here. This method only sets VISIBLE and never hides a row, so any row not
     * listed keeps its layout visibility.
     */
    private void showSupportedAlarmTypes() {
        showViewIfSupported("action_tripwireDetection", R.id.tv_line_crossing);
        showViewIfSupported("action_intrusionDetection", R.id.tv_area_invasion);
        showViewIfSupported("action_enteringDetection", R.id.tv_zone_entry);
        showViewIfSupported("action_exitingDetection", R.id.tv_area_left);
        showViewIfSupported("action_fastMovingDetection", R.id.tv_fast_moving);
        showViewIfSupported("action_wanderDetection", R.id.tv_loitering);
        showViewIfSupported("action_abandonDetection", R.id.tv_items_left);
        showViewIfSupported("action_removedDetection", R.id.tv_items_remove);
        showViewIfSupported("action_motorBikeDetection", R.id.tv_ele_bicycle);
        showViewIfSupported("action_carDetection", R.id.tv_parking);
        showViewIfSupported("recognition_faceMaskAlarm", R.id.tv_mask_alarm);
        showViewIfSupported("recognition_faceDetection", R.id.tv_face_snap);
        showViewIfSupported("statistics_targetCount", R.id.tv_target_statistic);
        showViewIfSupported("statistics_humanCount", R.id.tv_line_statistics);
        showViewIfSupported("statistics_queueDetect", R.id.tv_queue_length);
        showViewIfSupported("statistics_crowdDensity", R.id.tv_people_count_region);
        showViewIfSupported("action_heatMap", R.id.tv_heat_map);
        showViewIfSupported("statistics_leaveDetect", R.id.tv_leave_station);
        showViewIfSupported("statistics_eleMobileInvadeElevator", R.id.tv_ele_mobile_invade_elevator);
    }

    private void showViewIfSupported(String alarmType, int viewId) {
        // abilityTypes is assigned in initData; this returns early if that has not happened yet.
        if (abilityTypes == null) {
            return;
        }
        if (abilityTypes.contains(alarmType)) {
            View view = findViewById(viewId);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @IgnoreClick
    @SuppressLint({"NonConstantResourceId"})
    @Override
    public void onClick(View view) {
        // Routes title-bar buttons, the row checkboxes, select-all and finish; each row id is
        // passed to toggleSelection with its own view.
        switch (view.getId()) {
            case R.id.event_track_fl_right:
            case R.id.event_track_fl_left:
                finish();
                break;
            case R.id.tv_line_crossing:   //绊线入侵
                toggleSelection(lineCrossingView);
                break;
            case R.id.tv_area_invasion:       //区域入侵
                toggleSelection(areaInvasionView);
                break;
            case R.id.tv_zone_entry:     //区域进入
                toggleSelection(zoneEntryView);
                break;
            case R.id.tv_area_left:   //区域离开
                toggleSelection(areaLeftView);
                break;
            case R.id.tv_fast_moving:   //快速移动
                toggleSelection(fastMovingView);
                break;
            case R.id.tv_loitering:   //徘徊检测
                toggleSelection(loiteringView);
                break;
            case R.id.tv_items_left:   //物品遗留
                toggleSelection(itemsLeftView);
                break;
            case R.id.tv_items_remove:   //物品搬移
                toggleSelection(itemsRemoveView);
                break;
            case R.id.tv_ele_bicycle:   //电动车检测
                toggleSelection(eleBicycleView);
                break;
            case R.id.tv_parking:   //停车检测
                toggleSelection(parkingView);
                break;
            case R.id.tv_mask_alarm:   //人脸防疫口罩检测
                toggleSelection(maskAlarmView);
                break;
            case R.id.tv_face_snap:   //人脸抓拍
                toggleSelection(faceSnapView);
                break;
            case R.id.tv_target_statistic:   //主体数量统计
                toggleSelection(targetStatisticView);
                break;
            case R.id.tv_line_statistics:   //绊线计数 例如：过线计数
                toggleSelection(lineStatisticsView);
                break;
            case R.id.tv_queue_length:   //排队长度
                toggleSelection(queueLengthView);
                break;
            case R.id.tv_people_count_region:   //人数统计/密度统计（区域/人数统计）
                toggleSelection(peopleCountRegionView);
                break;
            case R.id.tv_heat_map:   //热力图
                toggleSelection(heatMapView);
                break;
            case R.id.tv_leave_station:   //离岗检测
                toggleSelection(leaveStationView);
                break;
            case R.id.tv_ele_mobile_invade_elevator:   //电梯内电动车侵入
                toggleSelection(eleMobileInvadeElevatorView);
                break;
            case R.id.btn_finish:
                // A new chain always starts at the first checked type; updateFinishButton disables
                // the button whenever checkedItems is empty.
                requestItemIndex = 0; //从第一个开始处理
                requesting = true;
                // Loading is shown before the first request, and onSetGuardPlansResponse dismisses
                // it when the chain ends or fails.
                showLoading(false, false, 90000L);
                submitPlanByMode(checkedItems.get(requestItemIndex));
                break;
            case R.id.tv_select_all:
                toggleSelectAll();
                break;
            default:
                Timber.d("unknown condition");
        }
    }

    /**
     * Linear search that returns the first entry whose day equals the given number, or null when
     * no entry has that day; weekly summary and weekly heat map requests rely on null meaning an
     * empty day.
     */
    private AlarmParam getAlarmParamForDay(int week) {
        for (AlarmParam alarmParam : alarmParams) {
            if (alarmParam.getDay() == week) {
                return alarmParam;
            }
        }
        return null;
    }
}
