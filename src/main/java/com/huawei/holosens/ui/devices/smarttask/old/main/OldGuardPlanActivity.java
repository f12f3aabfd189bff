/*
 * Shows, for one device channel, which smart-detection alarm types the device supports and the
 * guard-schedule cycle mode each one uses, and opens the schedule editor for a tapped row.
 * onResume resets four readiness flags and sends three requests. The channel ability reply then
 * triggers the per-type perimeter queries and the alarm-parameter and heat-map schedule fetches,
 * whose observers fill the cycle texts. Row visibility is rebuilt from the ability JSON once both
 * the channel ability and the SDC capability have answered, and the supported types are mirrored
 * into the shared GuardPlanAbilitySet. Cycle modes come from static helpers that split guard times
 * into seven static day lists, merge overlaps and match fixed patterns, so those lists are shared
 * state rewritten by each computeCycleMode call that gets a non-empty list.
 */
package com.huawei.holosens.ui.devices.smarttask.old.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModel;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModelFactory;
import com.huawei.holosens.ui.devices.list.DeviceAbility;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModelFactory;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.ability.CloudAbility;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.v2.SdcCapability;
import com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanDetailActivity;
import com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanViewModel;
import com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanViewModelFactory;
import com.huawei.holosens.ui.devices.smarttask.guardplan.SelectCycleModeActivity;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParam;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParamListBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardPlanAbilitySet;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.ui.devices.smarttask.old.PerimeterNewType;
import com.huawei.holosens.ui.devices.smarttask.old.perimeter.OldPerimeterConfigViewModel;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 旧版本智能任务Activity.
 */
public class OldGuardPlanActivity extends BaseActivity {
    /**
     * Static join-point descriptor for onClick, built by initJoinPoints in the static initializer
     * and reused by every click to create that click's JoinPoint.
     */
    public static JoinPoint.StaticPart onClickJoinPoint;

    static {
        // Must run before any onClick, since onClick hands onClickJoinPoint to Factory.makeJP.
        initJoinPoints();
    }

    /**
     * Seven static per-day slot lists filled by splitTimesByDay: bit 0 of a GuardTime period goes
     * to dayOneTimes, bit 1 to dayTwoTimes, and so on up to bit 6 for daySevenTimes. They are
     * static, so every instance shares them, and the pattern helpers read whatever the last split
     * and merge left in them.
     */
    public static final List<GuardTime> dayOneTimes = new ArrayList<>();
    public static final List<GuardTime> dayTwoTimes = new ArrayList<>();
    public static final List<GuardTime> dayThreeTimes = new ArrayList<>();
    public static final List<GuardTime> dayFourTimes = new ArrayList<>();
    public static final List<GuardTime> dayFiveTimes = new ArrayList<>();
    public static final List<GuardTime> daySixTimes = new ArrayList<>();
    public static final List<GuardTime> daySevenTimes = new ArrayList<>();
    /**
     * Scratch buffer for mergeOverlappingTimes. It is cleared at the start of each merge and
     * copied back into the list being merged, so its contents only mean something during that
     * call.
     */
    public static final List<GuardTime> mergedTimes = new ArrayList<>();
    // 设备能力查询打开关闭状态标志位
    public boolean abilityReady;
    /**
     * capabilityReady is set when the SDC capability response arrives, whether it succeeded or
     * not. Together with abilityReady it gates refreshAbilityStateIfReady, and onResume resets
     * both.
     */
    public boolean capabilityReady;
    /**
     * alarmConfigReady and heatMapReady are set by the alarm-parameter observer and the heat-map
     * schedule observer. dismissLoadingIfReady closes the loading dialog only once both are true.
     */
    public boolean alarmConfigReady;
    public boolean heatMapReady;
    /**
     * Read from the launch intent in initData. channelId defaults to 0 when the extra is absent
     * and is sent as a string to most queries.
     */
    public String deviceId;
    public int channelId;
    /**
     * Created in initData, which onCreate calls before observeViewModels, so they exist before
     * anything observes them or sends requests. gpViewModel and viewModel are released in
     * onBackPressed.
     */
    public GuardPlanViewModel gpViewModel;
    public OldPerimeterConfigViewModel viewModel;
    public ChannelBaseInfoViewModel channelBaseInfoViewModel;
    public AlarmConfigViewModel alarmConfigViewModel;
    // 设备能力JSON串
    public String abilityJson;
    /**
     * Last computed cycle mode for each alarm-type key. updateAlarmParamTexts and
     * updateHeatMapText fill it and openGuardPlanDetail reads it. It is cleared in onResume, so
     * each resume starts from an empty map.
     */
    public final HashMap<String, Integer> cycleModeByAlarmType = new HashMap<>();
    /**
     * Alarm-type key of the row tapped last; dispatchClick sets it just before openGuardPlanDetail
     * reads it.
     */
    public String currentAlarmType;
    /**
     * Holds the data of the latest successful SDC capability response. A failed response leaves
     * the previous value in place, and isTargetStatisticSupported treats null as unsupported.
     */
    public SdcCapability capability;

    /**
     * One cycle-mode label per row, bound in initWidget. resetCycleTexts clears all of them except
     * heatMapCycleText, which the heat-map observer clears itself.
     */
    public TextView lineCrossingCycleText;
    public TextView areaInvasionCycleText;
    public TextView zoneEntryCycleText;
    public TextView areaLeftCycleText;
    public TextView fastMovingCycleText;
    public TextView loiteringCycleText;
    public TextView itemsLeftCycleText;
    public TextView itemsRemoveCycleText;
    public TextView eleBicycleCycleText;//电动车
    public TextView parkingCycleText;//乱停车
    public TextView maskAlarmCycleText;
    public TextView faceSnapCycleText;
    public TextView targetStatisticCycleText;
    public TextView lineStatisticsCycleText;
    public TextView queueLengthCycleText;
    public TextView crowdDensityCycleText;
    public TextView heatMapCycleText;
    public TextView leaveStationCycleText;
    public TextView eleMobileInvadeCycleText;
    /**
     * Device descriptors from the intent. requestAlarmConfig passes them on as they are, and
     * requestAlarmParams sends nothing if any of them is null.
     */
    public String deviceType;
    public String firmware;
    public String deviceModel;

    /**
     * Cycle-mode codes used across the class are 0 weekly, 1 daily, 2 workday and 3 full time;
     * computeCycleMode returns one of these or -1.
     */
    public static boolean isWeeklyCycle(int cycleMode) {
        return cycleMode == 0;
    }

    public static boolean isDailyCycle(int cycleMode) {
        return cycleMode == 1;
    }

    public static boolean isWorkdayCycle(int cycleMode) {
        return cycleMode == 2;
    }

    public static boolean isFullTimeCycle(int cycleMode) {
        return cycleMode == 3;
    }

    /**
     * Any code other than 0 to 3 counts as custom, including the -1 that computeCycleMode returns
     * when nothing is configured; openGuardPlanDetail then sends the user to mode selection.
     */
    public static boolean isCustomCycleMode(int cycleMode) {
        return cycleMode != 0 && cycleMode != 1
                && cycleMode != 2 && cycleMode != 3;
    }

    /**
     * Launches the screen. The extra keys here must match the ones initData reads, otherwise those
     * fields arrive as null or 0.
     */
    public static void start(Context context, String deviceId, int channelId, String deviceModel, String deviceType,
                             String firmware) {
        Intent intent = new Intent(context, OldGuardPlanActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("firmware", firmware);
        intent.putExtra("device_model", deviceModel);
        context.startActivity(intent);
    }

    /**
     * These result handlers only bind an alarm-type key to handleAlarmResult. The new-protocol and
     * old-protocol sources use the same keys, so both paths toggle the same rows.
     */
    private void onMotorBikeResult(ResponseData<?> responseData) {
        handleAlarmResult(responseData, "action_motorBikeDetection");
    }

    private void onAbandonResult(ResponseData<?> responseData) {
        handleAlarmResult(responseData, "action_abandonDetection");
    }

    private void onRemovedResult(ResponseData<?> responseData) {
        handleAlarmResult(responseData, "action_removedDetection");
    }

    private void onMotorBikeDeviceResult(ResponseData<?> responseData) {
        handleAlarmResult(responseData, "action_motorBikeDetection");
    }

    /**
     * Handles the channel ability command result. abilityReady is set first, even on failure, so
     * refreshAbilityStateIfReady is not blocked once the capability also arrives. A failed request
     * and an unsupported device each clear abilityJson and hide every group through
     * resetAbilityState, but they show different toasts.
     */
    private void onAbilityResult(ResponseData<?> responseData) {
        abilityReady = true;
        if (!responseData.isSuccess() || SmartTaskUtils.hasCmdError((ResponseData<CmdResult<Object>>) responseData)) {
            resetAbilityState();
            showErrorToast(responseData, ResUtils.getString(R.string.request_fail));
            return;
        }

        // Reached only after a successful response without a command error. A null payload or a
        // null result means the device does not support guard plans.
        if (SmartTaskUtils.hasCmdError((ResponseData<CmdResult<Object>>) responseData) || responseData.isDataNull()
                || ((CmdResult) responseData.getData()).isResultNull()) {
            resetAbilityState();
            showErrorToast(responseData, ResUtils.getString(R.string.dev_not_support_guard_plan));
            return;
        }

        // The ability result is serialized back to JSON text, and later code tests it with plain
        // substring checks such as contains("perimeter"). A key name counts wherever it appears in
        // the text.
        abilityJson = JsonUtil.toJson(((CmdResult) responseData.getData()).getResult());
        Timber.e("abilityJson: %s", abilityJson);
        if (TextUtils.isEmpty(abilityJson)) {
            resetAbilityState();
            ToastUtils.show(mActivity, R.string.dev_not_support_guard_plan);
            return;
        }

        // Applies the layout only if the capability has also arrived; otherwise the capability
        // observer applies it later.
        refreshAbilityStateIfReady();
        // After a usable ability reply, the item-left and item-removed configs are always queried.
        // The electric-bicycle config is queried only when the JSON mentions
        // perimeter_electric_bicycle. The alarm-parameter list and the separate heat-map guard
        // times are fetched next, and their observers end the loading state.
        viewModel.queryItemLeftConfig(PerimeterNewType.ITEM_LEFT, deviceId, String.valueOf(channelId));
        viewModel.queryItemRemoveConfig(PerimeterNewType.ITEM_REMOVE, deviceId, String.valueOf(channelId));
        if (abilityJson.contains("perimeter_electric_bicycle")) {
            viewModel.queryEleBicycleConfig(PerimeterNewType.ELE_BICYCLE, deviceId, String.valueOf(channelId));
        }
        gpViewModel.fetchAlarmParamList(deviceId, String.valueOf(channelId));
        gpViewModel.fetchGuardTimes(deviceId, String.valueOf(channelId));
    }

    /**
     * Applies cloud-side abilities. Only the first CloudAbility in the list decides the
     * elevator-intrusion and parking rows; a failed or empty response leaves those rows as they
     * are.
     */
    private void observeCloudAbility(ResponseData<?> responseData) {
        if (responseData.isSuccess()) {
            if (!ArrayUtil.isEmpty(((DeviceAbility) responseData.getData()).getAbilities())) {
                List<CloudAbility> abilityList =
                        CloudAbility.fromBeanList(((DeviceAbility) responseData.getData()).getAbilities());
                CloudAbility ability = abilityList.get(0);
                setAbilityRowVisible(
                        R.id.ll_ele_mobile_invade_elevator,
                        "statistics_eleMobileInvadeElevator",
                        ability.isElectroMobileInvadeElevator());
                setAbilityRowVisible(
                        R.id.rl_parking,
                        "action_carDetection", ability.isBehParkingDetection());
            }
        }

        // Runs even when the cloud response failed, so the ability layout is still refreshed once
        // both other flags are ready.
        refreshAbilityStateIfReady();
    }

    /**
     * 对当前天的时间段进行排序.
     */
    public static final Comparator<GuardTime> startThenEndComparator = new Comparator<GuardTime>() {
        // Orders by start time, then by end time when the starts are equal. For example, (100,300)
        // sorts before (100,500), and both sort before (200,250). mergeOverlappingTimes relies on
        // this order for its single pass.
        @Override
        public int compare(GuardTime o1, GuardTime o2) {
            if (o1.getStartTime() < o2.getStartTime()) {
                return -1;
            } else if (o1.getStartTime() == o2.getStartTime()) {
                return o1.getEndTime() - o2.getEndTime();
            } else {
                return 1;
            }
        }
    };

    /**
     * 判断是否都是空列表.
     *
     * @return true 所有列表都是空列表
     */
    public static boolean allDayListsEmpty() {
        // True only when no day has any slot. computeCycleMode maps this to -1 even for a
        // non-empty input, for example when every slot has cycle != 1 or enable != 1.
        return dayOneTimes.isEmpty() && dayTwoTimes.isEmpty() && dayThreeTimes.isEmpty()
                && dayFourTimes.isEmpty() && dayFiveTimes.isEmpty() && daySixTimes.isEmpty()
                && daySevenTimes.isEmpty();
    }

    /**
     * 判断七天列表中索引 i 处的时间段是否都相同.
     *
     * @param i 索引
     * @return true 都是同一个时间
     */
    public static boolean isSameTimeOnAllDays(int i) {
        // Takes index i on each day. A day that lacks index i yields null, and hasNullTime then
        // makes the result false.
        GuardTime one = ArrayUtil.getOrDefault(dayOneTimes, i, null);
        GuardTime two = ArrayUtil.getOrDefault(dayTwoTimes, i, null);
        GuardTime three = ArrayUtil.getOrDefault(dayThreeTimes, i, null);
        GuardTime four = ArrayUtil.getOrDefault(dayFourTimes, i, null);
        GuardTime five = ArrayUtil.getOrDefault(dayFiveTimes, i, null);
        GuardTime six = ArrayUtil.getOrDefault(daySixTimes, i, null);
        GuardTime seven = ArrayUtil.getOrDefault(daySevenTimes, i, null);
        if (hasNullTime(one, two, three, four, five, six, seven)) {
            return false;
        }
        // Start and end must match exactly. The lists must already be sorted and merged for an
        // index-by-index match to mean the same schedule.
        return one.getStartTime() == two.getStartTime() && one.getStartTime() == three.getStartTime()
                && one.getStartTime() == four.getStartTime() && one.getStartTime() == five.getStartTime()
                && one.getStartTime() == six.getStartTime() && one.getStartTime() == seven.getStartTime()
                && one.getEndTime() == two.getEndTime() && one.getEndTime() == three.getEndTime()
                && one.getEndTime() == four.getEndTime() && one.getEndTime() == five.getEndTime()
                && one.getEndTime() == six.getEndTime() && one.getEndTime() == seven.getEndTime();
    }

    /**
     * 判断每天的列表长度是否一样.
     *
     * @return true 长度不一致
     */
    public static boolean dayListSizesDiffer() {
        // True when any of days two to seven has a different slot count from day one.
        return dayOneTimes.size() != dayTwoTimes.size() || dayOneTimes.size() != dayThreeTimes.size()
                || dayOneTimes.size() != dayFourTimes.size()
                || dayOneTimes.size() != dayFiveTimes.size()
                || dayOneTimes.size() != daySixTimes.size() || dayOneTimes.size() != daySevenTimes.size();
    }

    /**
     * 判断总数是否只有一个，而且时间是从 00:00:00 到 24:00:00.
     *
     * @return true 匹配全天
     */
    public static boolean isFullTimePattern() {
        // Requires exactly one slot on each of the seven days. 60 * 60 * 24 = 86400 marks the end
        // of the day in seconds, so a 0–86400 slot on every day means full time.
        if (dayOneTimes.size() == 1 && !dayListSizesDiffer()) {
            GuardTime gt = dayOneTimes.get(0);
            if (gt != null && gt.getStartTime() == 0 && gt.getEndTime() == 60 * 60 * 24) {
                return isSameTimeOnAllDays(0);
            }
        }
        return false;
    }

    /**
     * 判断是否是每天模式.
     *
     * @return true 每天模式
     */
    public static boolean isDailyPattern() {
        // Compares all seven days slot by slot. For example, every day holding [28800–43200,
        // 50400–64800] is daily. If one day has an extra slot, the size check fails and the list
        // falls through to the later tests.
        if (allDayListsEmpty() || dayListSizesDiffer()) {
            return false;
        }

        for (int i = 0; i < dayOneTimes.size(); i++) {
            if (!isSameTimeOnAllDays(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断前五天的列表是否都只有 1 个元素，且后两天的列表为空.
     *
     * @return true 匹配工作日布局
     */
    public static boolean isWorkdayLayout() {
        // Needs exactly one slot on each of days one to five and none on days six and seven.
        return hasSingleSlotPerList() && daySixTimes.isEmpty() && daySevenTimes.isEmpty();
    }

    /**
     * 判断工作日的时间是否都一样:
     * dayOneTimes.get(0).getStartTime() == dayTwoTimes.get(0).getStartTime() ...
     * && dayOneTimes.get(0).getEndTime() == dayTwoTimes.get(0).getEndTime() ...
     *
     * @return true 工作时间完全一样
     */
    public static boolean hasSameSlotsAcrossLists() {
        // Guards the get(0) calls below, which would throw on an empty list.
        if (!hasSingleSlotPerList()) {
            return false;
        }

        GuardTime mondayTime = dayOneTimes.get(0);
        GuardTime tuesdayTime = dayTwoTimes.get(0);
        GuardTime wednesdayTime = dayThreeTimes.get(0);
        GuardTime thursdayTime = dayFourTimes.get(0);
        GuardTime fridayTime = dayFiveTimes.get(0);
        if (hasNullTime(mondayTime, tuesdayTime, wednesdayTime, thursdayTime, fridayTime)) {
            return false;
        }

        return mondayTime.getStartTime() == tuesdayTime.getStartTime()
                && mondayTime.getStartTime() == wednesdayTime.getStartTime()
                && mondayTime.getStartTime() == thursdayTime.getStartTime()
                && mondayTime.getStartTime() == fridayTime.getStartTime()
                && mondayTime.getEndTime() == tuesdayTime.getEndTime()
                && mondayTime.getEndTime() == wednesdayTime.getEndTime()
                && mondayTime.getEndTime() == thursdayTime.getEndTime()
                && mondayTime.getEndTime() == fridayTime.getEndTime();
    }

    /**
     * 判断 dayOneTimes ~ dayFiveTimes 列表的元素是否都是一个元素.
     *
     * @return true 一个元素
     */
    public static boolean hasSingleSlotPerList() {
        return dayOneTimes.size() == 1 && dayTwoTimes.size() == 1
                && dayThreeTimes.size() == 1 && dayFourTimes.size() == 1 && dayFiveTimes.size() == 1;
    }

    /**
     * 判断是否是工作日模式.
     *
     * @return true 工作日模式
     */
    public static boolean isWorkdayPattern() {
        if (!isWorkdayLayout() || !hasSameSlotsAcrossLists()) {
            return false;
        }

        // Only the fixed 08:00–18:00 slot counts as workday, that is 60 * 60 * 8 = 28800 to 60 *
        // 60 * 18 = 64800 seconds. Any other slot shared by all five weekdays falls back to weekly
        // (0).
        GuardTime te = dayOneTimes.get(0);
        return te != null && te.getStartTime() == 60 * 60 * 8
                && te.getEndTime() == 60 * 60 * 18;
    }

    /**
     * 获取循环模式.
     *
     * @return -1 无配置，0 每周，1 每天，2 工作日，3 全天
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static int computeCycleMode(List<GuardTime> times) {
        // A null or empty list means no configuration. It returns -1 before the shared day lists
        // are touched, so they keep their previous contents.
        if (times == null || times.size() == 0) {
            return -1;
        }

        // Splitting overwrites the static day lists. Each day is then sorted and merged so the
        // pattern checks compare normalized slots.
        splitTimesByDay(times);
        mergeOverlappingTimes(dayOneTimes);
        mergeOverlappingTimes(dayTwoTimes);
        mergeOverlappingTimes(dayThreeTimes);
        mergeOverlappingTimes(dayFourTimes);
        mergeOverlappingTimes(dayFiveTimes);
        mergeOverlappingTimes(daySixTimes);
        mergeOverlappingTimes(daySevenTimes);
        // Full time is tested before daily because a full-day slot on all seven days would also
        // pass the daily test. For example, seven 0–86400 slots give 3 and seven 28800–64800 slots
        // give 1. That same slot on days one to five only gives 2, and anything else gives 0.
        if (allDayListsEmpty()) {
            return -1;
        } else if (isFullTimePattern()) {
            return 3;
        } else if (isDailyPattern()) {
            return 1;
        } else if (isWorkdayPattern()) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * 获取 cycleMode 匹配的文本.
     *
     * @param context   {@link Context}
     * @param cycleMode 循环模式
     * @return 匹配到的文本
     */
    public static String cycleModeText(Context context, int cycleMode) {
        // Custom codes, including -1, map to an empty string, so rows without a known mode show
        // blank text.
        if (isWeeklyCycle(cycleMode)) {
            return context.getString(R.string.weekly_cycle);
        } else if (isDailyCycle(cycleMode)) {
            return context.getString(R.string.daily_cycle);
        } else if (isWorkdayCycle(cycleMode)) {
            return context.getString(R.string.workday_mode);
        } else if (isFullTimeCycle(cycleMode)) {
            return context.getString(R.string.full_time);
        } else {
            return "";
        }
    }

    @Override
    @IgnoreClick
    @SuppressLint("NonConstantResourceId")
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onClick(View v) {
        // Builds a join point that carries this activity and the clicked view, then routes the
        // click through aroundSingleClick rather than handling it here.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        aroundSingleClick(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initWidget must run before the observers attach because they write to the TextViews it
        // binds. initData must run before observeViewModels because it creates the view models
        // being observed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_plan);
        initWidget();
        initData();
        observeViewModels();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no device id, nothing is requested and the loading dialog is not shown.
        if (shouldSkipResume()) {
            return;
        }
        // The loading dialog stays up until dismissLoadingIfReady or resetAbilityState dismisses
        // it.
        showLoading(false, false, 30000L);
        // All readiness flags, cached modes and shared abilities are reset before the requests, so
        // results from an earlier resume cannot satisfy the new gates.
        cycleModeByAlarmType.clear();
        GuardPlanAbilitySet.INS.clear();
        alarmConfigReady = false;
        heatMapReady = false;
        abilityReady = false;
        capabilityReady = false;
        // Sends three independent requests: the cloud device ability, the channel ability command
        // and the SDC capability. The channel ability reply later triggers the schedule fetches.
        requestAlarmConfig();
        requestChannelInfo();
        requestAlarmParams();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public final void openGuardPlanDetail() {
        // A null mode means no schedule result for this type has been handled since the last
        // resume.
        Integer cycleMode = cycleModeByAlarmType.get(currentAlarmType);
        if (cycleMode == null || isCustomCycleMode(cycleMode)) {
            // A null or custom mode, including -1, opens cycle-mode selection with request code
            // 101. A standard mode 0 to 3 goes straight to the detail editor.
            SelectCycleModeActivity.start(this, deviceId,
                    String.valueOf(channelId),
                    currentAlarmType,
                    101
            );
            return;
        }
        GuardPlanDetailActivity.start(this, deviceId,
                String.valueOf(channelId),
                currentAlarmType,
                false,
                null
        );
    }

    @SuppressLint("TimberArgCount")
    public final void observeViewModels() {
        // Protocol-specific observers attach first; the remaining observers are the same for both
        // protocols.
        observeAbilityChanges();
        // 观察设备能力
        channelBaseInfoViewModel.getCmdResultData().observe(this, this::onAbilityResult);
        // 观察所有任务配置，除了热力图的任务配置
        gpViewModel.alarmParamListResult().observe(this, new Observer<ResponseData<AlarmParamListBean>>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onChanged(ResponseData<AlarmParamListBean> listResponseData) {
                Timber.d("all alarm config except heat map is ready");
                // Clears every row label except heat map before filling, so types missing from the
                // new list show blank text.
                resetCycleTexts();
                // Only code 1000 with data counts as success. On anything else the labels stay
                // blank, but alarmConfigReady is still set so the loading dialog can close.
                if (listResponseData != null
                        && listResponseData.getCode() == 1000
                        && listResponseData.getData() != null) {
                    updateAlarmParamTexts(listResponseData.getData());
                }
                alarmConfigReady = true;
                dismissLoadingIfReady();
            }
        });
        // 观察热力图的任务配置
        gpViewModel.guardTimesResult().observe(this, new Observer<ResponseData<List<GuardTime>>>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onChanged(ResponseData<List<GuardTime>> heatMapResponseData) {
                Timber.d("heat map config is ready");
                // The heat-map label is cleared and filled here on its own. If the alarm-parameter
                // list also carries action_heatMap, whichever result is handled later decides the
                // label.
                heatMapCycleText.setText("");
                if (heatMapResponseData != null
                        && heatMapResponseData.getCode() == 1000
                        && heatMapResponseData.getData() != null) {
                    updateHeatMapText(heatMapResponseData.getData());
                }
                // Set whatever the outcome, for the same reason as alarmConfigReady.
                heatMapReady = true;
                dismissLoadingIfReady();
            }
        });
        // 观察云端能力数据
        alarmConfigViewModel.getDeviceAbilityResult().observe(this, this::observeCloudAbility);
        // 观察SdcCapability数据
        alarmConfigViewModel.getSdcCapabilityData().observe(this, new Observer<ResponseData<SdcCapability>>() {
            @Override
            public void onChanged(ResponseData<SdcCapability> responseData) {
                // On failure, capability keeps its earlier value, but capabilityReady is still set
                // so the layout refresh is not held back.
                if (responseData.isSuccess()) {
                    capability = responseData.getData();
                }
                capabilityReady = true;
                refreshAbilityStateIfReady();
            }
        });
    }

    public final void observeAbilityChanges() {
        // New-protocol devices report item-left, item-removed and motor-bike support through event
        // results, and other devices report it through config results. Both feed handleAlarmResult
        // with the same keys.
        if (AppUtils.isNewProtocol()) {
            viewModel.getAbandonResult().observe(this, this::onAbandonEventResult);
            viewModel.getRemovedResult().observe(this, this::onRemovedEventResult);
            viewModel.getMotorBikeResult().observe(this, this::onMotorBikeResult);
            return;
        }
        viewModel.getAbandonConfig().observe(this, this::onAbandonResult);
        viewModel.getRemovedConfig().observe(this, this::onRemovedResult);
        viewModel.getMotorBikeConfig().observe(this, this::onMotorBikeDeviceResult);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public final void updateAlarmParamTexts(AlarmParamListBean data) {
        // For each known source name, the mode is computed, cached and shown; names not listed
        // here are skipped. computeCycleMode reuses the static day lists, so these calls must stay
        // sequential on one thread.
        for (AlarmParam param : data.getAlarmParams()) {
            if ("action_tripwireDetection".equals(param.getSourceParam().getName())) {
                int cycleMode = computeCycleMode(param.getGuardTimes());
                cycleModeByAlarmType.put("action_tripwireDetection", cycleMode);
                lineCrossingCycleText.setText(cycleModeText(this, cycleMode));
            } else if ("action_intrusionDetection".equals(param.getSourceParam().getName())) {
                int cycleMode = computeCycleMode(param.getGuardTimes());
                cycleModeByAlarmType.put("action_intrusionDetection", cycleMode);
                areaInvasionCycleText.setText(cycleModeText(this, cycleMode));
            } else if ("action_enteringDetection".equals(param.getSourceParam().getName())) {
                int cycleMode = computeCycleMode(param.getGuardTimes());
                cycleModeByAlarmType.put("action_enteringDetection", cycleMode);
                zoneEntryCycleText.setText(cycleModeText(this, cycleMode));
            } else if ("action_exitingDetection".equals(param.getSourceParam().getName())) {
                int cycleMode = computeCycleMode(param.getGuardTimes());
                cycleModeByAlarmType.put("action_exitingDetection", cycleMode);
                areaLeftCycleText.setText(cycleModeText(this, cycleMode));
            } else if ("action_fastMovingDetection".equals(param.getSourceParam().getName())) {
                int cycleMode = computeCycleMode(param.getGuardTimes());
                cycleModeByAlarmType.put("action_fastMovingDetection", cycleMode);
                fastMovingCycleText.setText(cycleModeText(this, cycleMode));
            } else if ("action_wanderDetection".equals(param.getSourceParam().getName())) {
                int cycleMode = computeCycleMode(param.getGuardTimes());
                cycleModeByAlarmType.put("action_wanderDetection", cycleMode);
                loiteringCycleText.setText(cycleModeText(this, cycleMode));
            } else if ("action_abandonDetection".equals(param.getSourceParam().getName())) {
                int cycleMode = computeCycleMode(param.getGuardTimes());
                cycleModeByAlarmType.put("action_abandonDetection", cycleMode);
                itemsLeftCycleText.setText(cycleModeText(this, cycleMode));
            } else if ("action_removedDetection".equals(param.getSourceParam().getName())) {
                int cycleMode = computeCycleMode(param.getGuardTimes());
                cycleModeByAlarmType.put("action_removedDetection", cycleMode);
                itemsRemoveCycleText.setText(cycleModeText(this, cycleMode));
            } else if ("action_motorBikeDetection".equals(param.getSourceParam().getName())) {
                int cycleMode = computeCycleMode(param.getGuardTimes());
                cycleModeByAlarmType.put("action_motorBikeDetection", cycleMode);
                eleBicycleCycleText.setText(cycleModeText(this, cycleMode));
            } else if ("action_carDetection".equals(param.getSourceParam().getName())) {
                int cycleMode = computeCycleMode(param.getGuardTimes());
                cycleModeByAlarmType.put("action_carDetection", cycleMode);
                parkingCycleText.setText(cycleModeText(this, cycleMode));
            } else if ("recognition_faceMaskAlarm".equals(param.getSourceParam().getName())) {
                int cycleMode = computeCycleMode(param.getGuardTimes());
                cycleModeByAlarmType.put("recognition_faceMaskAlarm", cycleMode);
                maskAlarmCycleText.setText(cycleModeText(this, cycleMode));
            } else if ("recognition_faceDetection".equals(param.getSourceParam().getName())) {
                int cycleMode = computeCycleMode(param.getGuardTimes());
                cycleModeByAlarmType.put("recognition_faceDetection", cycleMode);
                faceSnapCycleText.setText(cycleModeText(this, cycleMode));
            } else if ("statistics_humanCount".equals(param.getSourceParam().getName())) {
                // The humanCount mode is also stored and shown under statistics_targetCount, so
                // the target-statistic row mirrors the line-statistics schedule.
                int cycleMode = computeCycleMode(param.getGuardTimes());
                cycleModeByAlarmType.put("statistics_humanCount", cycleMode);
                lineStatisticsCycleText.setText(cycleModeText(this, cycleMode));
                cycleModeByAlarmType.put("statistics_targetCount", cycleMode);
                targetStatisticCycleText.setText(cycleModeText(this, cycleMode));
            } else if ("statistics_queueDetect".equals(param.getSourceParam().getName())) {
                int cycleMode = computeCycleMode(param.getGuardTimes());
                cycleModeByAlarmType.put("statistics_queueDetect", cycleMode);
                queueLengthCycleText.setText(cycleModeText(this, cycleMode));
            } else if ("statistics_crowdDensity".equals(param.getSourceParam().getName())) {
                int cycleMode = computeCycleMode(param.getGuardTimes());
                cycleModeByAlarmType.put("statistics_crowdDensity", cycleMode);
                crowdDensityCycleText.setText(cycleModeText(this, cycleMode));
            } else if ("action_heatMap".equals(param.getSourceParam().getName())) {
                int cycleMode = computeCycleMode(param.getGuardTimes());
                cycleModeByAlarmType.put("action_heatMap", cycleMode);
                heatMapCycleText.setText(cycleModeText(this, cycleMode));
            } else if ("statistics_leaveDetect".equals(param.getSourceParam().getName())) {
                int cycleMode = computeCycleMode(param.getGuardTimes());
                cycleModeByAlarmType.put("statistics_leaveDetect", cycleMode);
                leaveStationCycleText.setText(cycleModeText(this, cycleMode));
            } else if ("statistics_eleMobileInvadeElevator".equals(param.getSourceParam().getName())) {
                int cycleMode = computeCycleMode(param.getGuardTimes());
                cycleModeByAlarmType.put("statistics_eleMobileInvadeElevator", cycleMode);
                eleMobileInvadeCycleText.setText(cycleModeText(this, cycleMode));
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public final void updateHeatMapText(List<GuardTime> guardTimes) {
        // Runs the same computation on the separately fetched heat-map guard times.
        int cycleMode = computeCycleMode(guardTimes);
        cycleModeByAlarmType.put("action_heatMap", cycleMode);
        heatMapCycleText.setText(cycleModeText(this, cycleMode));
    }

    /**
     * Keeps row visibility and the shared GuardPlanAbilitySet in step: showing a row adds its
     * alarm type to the set, and hiding it removes the type.
     */
    public final void setAbilityRowVisible(int viewId, String alarmType, boolean visible) {
        if (visible) {
            findViewById(viewId).setVisibility(View.VISIBLE);
            GuardPlanAbilitySet.INS.addAbility(alarmType);
        } else {
            findViewById(viewId).setVisibility(View.GONE);
            GuardPlanAbilitySet.INS.removeAbility(alarmType);
        }
    }

    public final void requestChannelInfo() {
        channelBaseInfoViewModel.queryChannelAbility(deviceId, channelId);
    }

    public final void requestAlarmConfig() {
        alarmConfigViewModel.requestDeviceAbility(deviceType, deviceModel, firmware, null);
    }

    /**
     * Resolves the row from the alarm type. Only the removed, abandon and motor-bike types map to
     * a row here.
     */
    public final void setAlarmRowVisible(@NonNull String alarmType, boolean visible) {
        setAbilityRowVisible(alarmTypeToViewId(alarmType), alarmType, visible);
    }

    /**
     * Runs plain substring tests on the ability JSON; any one crowd key is enough to show the
     * crowd group.
     */
    public final boolean containsCrowdAbility(@NonNull String ability) {
        return ability.contains("crowd_line")
                || ability.contains("crowd_queue")
                || ability.contains("crowd_region")
                || ability.contains("crowd_heatmap")
                || ability.contains("crowd_leave");
    }

    public final int alarmTypeToViewId(@NonNull String alarmType) {
        switch (alarmType) {
            case "action_removedDetection":
                return R.id.rl_items_remove;
            case "action_abandonDetection":
                return R.id.rl_items_left;
            case "action_motorBikeDetection":
                return R.id.rl_ele_bicycle;
            default:
                Timber.e("unknown alarm type");
                return -1;
        }
    }

    /**
     * Decides one detection row's visibility from its config response. A null response hides the
     * row, and a successful PerimeterConfigBean shows it. A CmdResult shows it only when the
     * request succeeded, has no error and has a non-null result. Any other payload type hides the
     * row.
     */
    public final void handleAlarmResult(ResponseData<?> responseData, @NonNull String alarmType) {
        if (responseData == null) {
            // 设备返回数据为空
            setAlarmRowVisible(alarmType, false);
            return;
        }

        if (responseData.getData() instanceof PerimeterConfigBean && responseData.isSuccess()) {
            // 设备返回数据为PerimeterConfigBean对象
            setAlarmRowVisible(alarmType, true);
        } else if (responseData.getData() instanceof CmdResult) {
            CmdResult cmdResult = (CmdResult) responseData.getData();
            if (!responseData.isSuccess() || cmdResult.hasError() || cmdResult.isResultNull()) {
                // 设备返回数据错误
                setAlarmRowVisible(alarmType, false);
            } else {
                setAlarmRowVisible(alarmType, true);
            }
        } else {
            setAlarmRowVisible(alarmType, false);
        }
    }

    /**
     * Both schedule results are needed. The ability paths also call this, but they cannot dismiss
     * the dialog on their own.
     */
    public final void dismissLoadingIfReady() {
        if (heatMapReady && alarmConfigReady) {
            dismissLoading();
        }
    }

    /**
     * The layout needs both the channel ability JSON and the SDC capability, because the face
     * group also depends on isTargetStatisticSupported.
     */
    public final void refreshAbilityStateIfReady() {
        if (!abilityReady || !capabilityReady) {
            return;
        }

        updateAbilityLayout(abilityJson);
        dismissLoadingIfReady();
    }

    /**
     * Used on failure paths. It dismisses loading at once and hides all three groups through the
     * empty-text branch of updateAbilityLayout.
     */
    public final void resetAbilityState() {
        dismissLoading();
        abilityJson = "";
        updateAbilityLayout(abilityJson);
    }

    /**
     * Called from onBackPressed before the activity finishes.
     */
    public final void clearViewModels() {
        gpViewModel.release();
        viewModel.release();
    }

    /**
     * Returns true for a null varargs array or any null element; callers use it before
     * dereferencing slots.
     */
    public static boolean hasNullTime(GuardTime... guardTimes) {
        if (guardTimes == null) {
            return true;
        }

        for (GuardTime guardTime : guardTimes) {
            if (guardTime == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty text hides the three groups and removes their alarm types from GuardPlanAbilitySet.
     * The item-left, item-removed, motor-bike, elevator and parking rows are handled by
     * handleAlarmResult and observeCloudAbility instead.
     */
    public final void updateAbilityLayout(String ability) {
        if (TextUtils.isEmpty(ability)) {
            findViewById(R.id.ll_perimeter_layout).setVisibility(View.GONE);
            findViewById(R.id.ll_face_layout).setVisibility(View.GONE);
            findViewById(R.id.ll_crowd_layout).setVisibility(View.GONE);

            GuardPlanAbilitySet.INS.removeAbility("action_tripwireDetection");
            GuardPlanAbilitySet.INS.removeAbility("action_intrusionDetection");
            GuardPlanAbilitySet.INS.removeAbility("action_enteringDetection");
            GuardPlanAbilitySet.INS.removeAbility("action_exitingDetection");
            GuardPlanAbilitySet.INS.removeAbility("action_fastMovingDetection");
            GuardPlanAbilitySet.INS.removeAbility("action_wanderDetection");
            GuardPlanAbilitySet.INS.removeAbility("recognition_faceMaskAlarm");
            GuardPlanAbilitySet.INS.removeAbility("recognition_faceDetection");
            GuardPlanAbilitySet.INS.removeAbility("statistics_humanCount");
            GuardPlanAbilitySet.INS.removeAbility("statistics_queueDetect");
            GuardPlanAbilitySet.INS.removeAbility("statistics_crowdDensity");
            GuardPlanAbilitySet.INS.removeAbility("action_heatMap");
            GuardPlanAbilitySet.INS.removeAbility("statistics_leaveDetect");
            return;
        }


        // Any occurrence of "perimeter" enables all six perimeter types at once; there is no check
        // per type.
        if (ability.contains("perimeter")) {
            findViewById(R.id.ll_perimeter_layout).setVisibility(View.VISIBLE);
            GuardPlanAbilitySet.INS.addAbility("action_tripwireDetection");
            GuardPlanAbilitySet.INS.addAbility("action_intrusionDetection");
            GuardPlanAbilitySet.INS.addAbility("action_enteringDetection");
            GuardPlanAbilitySet.INS.addAbility("action_exitingDetection");
            GuardPlanAbilitySet.INS.addAbility("action_fastMovingDetection");
            GuardPlanAbilitySet.INS.addAbility("action_wanderDetection");
        } else {
            findViewById(R.id.ll_perimeter_layout).setVisibility(View.GONE);

            GuardPlanAbilitySet.INS.removeAbility("action_tripwireDetection");
            GuardPlanAbilitySet.INS.removeAbility("action_intrusionDetection");
            GuardPlanAbilitySet.INS.removeAbility("action_enteringDetection");
            GuardPlanAbilitySet.INS.removeAbility("action_exitingDetection");
            GuardPlanAbilitySet.INS.removeAbility("action_fastMovingDetection");
            GuardPlanAbilitySet.INS.removeAbility("action_wanderDetection");
        }

        // showFaceLayout becomes 1 when the JSON has face_attr or face_det, or when the SDC
        // capability supports targetStatistic.
        int showFaceLayout = 0;
        if (ability.contains("face_attr") || ability.contains("face_det") || isTargetStatisticSupported()) {
            showFaceLayout = 1;
        }

        // The group also needs "face" somewhere in the text, so a device with target statistics
        // but no face key keeps the group hidden. For example, JSON with only face_det shows face
        // snap and hides mask alarm. Target statistic then shows only if the capability allows it.
        if (ability.contains("face") && showFaceLayout == 1) {
            findViewById(R.id.ll_face_layout).setVisibility(View.VISIBLE);
            setAbilityRowVisible(
                    R.id.rl_face_snap,
                    "recognition_faceDetection",
                    ability.contains("face_det")
            );
            setAbilityRowVisible(
                    R.id.rl_mask_alarm,
                    "recognition_faceMaskAlarm",
                    ability.contains("face_attr")
            );
            setAbilityRowVisible(
                    R.id.rl_target_statistic,
                    "statistics_targetCount",
                    isTargetStatisticSupported()
            );
        } else {
            findViewById(R.id.ll_face_layout).setVisibility(View.GONE);
            GuardPlanAbilitySet.INS.removeAbility("recognition_faceMaskAlarm");
            GuardPlanAbilitySet.INS.removeAbility("recognition_faceDetection");
            GuardPlanAbilitySet.INS.removeAbility("statistics_targetCount");
        }

        // Each crowd row follows its own key. For example, crowd_queue alone shows the group with
        // just the queue-length row.
        if (containsCrowdAbility(ability)) {
            findViewById(R.id.ll_crowd_layout).setVisibility(View.VISIBLE);
            setAbilityRowVisible(
                    R.id.rl_line_statistics,
                    "statistics_humanCount",
                    ability.contains("crowd_line")
            );
            setAbilityRowVisible(
                    R.id.rl_queue_length,
                    "statistics_queueDetect",
                    ability.contains("crowd_queue")
            );
            setAbilityRowVisible(
                    R.id.rl_people_count_region,
                    "statistics_crowdDensity",
                    ability.contains("crowd_region")
            );
            setAbilityRowVisible(
                    R.id.rl_heat_map,
                    "action_heatMap",
                    ability.contains("crowd_heatmap")
            );
            setAbilityRowVisible(
                    R.id.rl_leave_station,
                    "statistics_leaveDetect",
                    ability.contains("crowd_leave")
            );
        } else {
            findViewById(R.id.ll_crowd_layout).setVisibility(View.GONE);
            GuardPlanAbilitySet.INS.removeAbility("statistics_humanCount");
            GuardPlanAbilitySet.INS.removeAbility("statistics_queueDetect");
            GuardPlanAbilitySet.INS.removeAbility("statistics_crowdDensity");
            GuardPlanAbilitySet.INS.removeAbility("action_heatMap");
            GuardPlanAbilitySet.INS.removeAbility("statistics_leaveDetect");
        }
    }

    /**
     * A null capability, as before the first successful response, counts as unsupported.
     */
    public final boolean isTargetStatisticSupported() {
        return capability != null
                && capability.isBusinessStatusSupported("targetStatistic");
    }

    public final void requestAlarmParams() {
        // Without all three descriptors, the SDC capability request is skipped. capabilityReady
        // then stays false for this resume, so refreshAbilityStateIfReady returns early.
        if (deviceType == null
                || deviceModel == null
                || firmware == null) {
            return;
        }
        alarmConfigViewModel.requestSdcCapability(deviceId, String.valueOf(channelId));
    }

    public final void initWidget() {
        // Every row uses this activity as its click listener, and onClick dispatches by view id.
        findViewById(R.id.rl_line_crossing).setOnClickListener(this);
        findViewById(R.id.rl_area_invasion).setOnClickListener(this);
        findViewById(R.id.rl_zone_entry).setOnClickListener(this);
        findViewById(R.id.rl_area_left).setOnClickListener(this);
        findViewById(R.id.rl_fast_moving).setOnClickListener(this);
        findViewById(R.id.rl_loitering).setOnClickListener(this);
        findViewById(R.id.rl_items_left).setOnClickListener(this);
        findViewById(R.id.rl_items_remove).setOnClickListener(this);
        findViewById(R.id.rl_ele_bicycle).setOnClickListener(this);
        findViewById(R.id.rl_parking).setOnClickListener(this);
        findViewById(R.id.rl_mask_alarm).setOnClickListener(this);
        findViewById(R.id.rl_face_snap).setOnClickListener(this);
        findViewById(R.id.rl_target_statistic).setOnClickListener(this);
        findViewById(R.id.rl_line_statistics).setOnClickListener(this);
        findViewById(R.id.rl_queue_length).setOnClickListener(this);
        findViewById(R.id.rl_people_count_region).setOnClickListener(this);
        findViewById(R.id.rl_heat_map).setOnClickListener(this);
        findViewById(R.id.rl_leave_station).setOnClickListener(this);
        findViewById(R.id.rl_ele_mobile_invade_elevator).setOnClickListener(this);

        lineCrossingCycleText = findViewById(R.id.tv_line_crossing_cyclemode);
        areaInvasionCycleText = findViewById(R.id.tv_area_invasion_cyclemode);
        zoneEntryCycleText = findViewById(R.id.tv_zone_entry_cyclemode);
        areaLeftCycleText = findViewById(R.id.tv_area_left_cyclemode);
        fastMovingCycleText = findViewById(R.id.tv_fast_moving_cyclemode);
        loiteringCycleText = findViewById(R.id.tv_loitering_cyclemode);
        itemsLeftCycleText = findViewById(R.id.tv_items_left_cyclemode);
        itemsRemoveCycleText = findViewById(R.id.tv_items_remove_cyclemode);
        eleBicycleCycleText = findViewById(R.id.tv_ele_bicycle_cyclemode);
        parkingCycleText = findViewById(R.id.tv_parking_cyclemode);
        maskAlarmCycleText = findViewById(R.id.tv_mask_alarm_cyclemode);
        faceSnapCycleText = findViewById(R.id.tv_face_snap_cyclemode);
        targetStatisticCycleText = findViewById(R.id.tv_target_statistic_cyclemode);
        lineStatisticsCycleText = findViewById(R.id.tv_line_statistics_cyclemode);
        queueLengthCycleText = findViewById(R.id.tv_queue_length_cyclemode);
        crowdDensityCycleText = findViewById(R.id.tv_people_count_region_cyclemode);
        heatMapCycleText = findViewById(R.id.tv_heat_map_cyclemode);
        leaveStationCycleText = findViewById(R.id.tv_leave_station_cyclemode);
        eleMobileInvadeCycleText = findViewById(R.id.tv_ele_mobile_invade_elevator_cyclemode);
    }

    public final void initData() {
        // The top bar also uses this activity as its click listener.
        getTopBar().setTopBar(R.drawable.selector_back_icon, -1, R.string.guard_plan, this);
        deviceId = getIntent().getStringExtra("device_id");
        // These key names must match the ones start() writes.
        channelId = getIntent().getIntExtra("channel_id", 0);
        deviceModel = getIntent().getStringExtra("device_model");
        deviceType = getIntent().getStringExtra("device_type");
        firmware = getIntent().getStringExtra("firmware");

        channelBaseInfoViewModel =
                new ViewModelProvider(this, new ChannelBaseInfoViewModelFactory()).get(ChannelBaseInfoViewModel.class);
        viewModel = SimpleViewModelProvider.get(this, OldPerimeterConfigViewModel.class);
        gpViewModel = new ViewModelProvider(this, new GuardPlanViewModelFactory()).get(GuardPlanViewModel.class);
        alarmConfigViewModel =
                new ViewModelProvider(this, new AlarmConfigViewModelFactory()).get(AlarmConfigViewModel.class);
        // Both view models are initialised once per creation, and onBackPressed releases them.
        gpViewModel.init();
        viewModel.init();
    }

    /**
     * 按 period 的二进制位把时间段分到七天的列表中.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void splitTimesByDay(List<GuardTime> times) {
        // All seven lists are cleared first, so a day with no matching bit ends up empty.
        dayOneTimes.clear();
        dayTwoTimes.clear();
        dayThreeTimes.clear();
        dayFourTimes.clear();
        dayFiveTimes.clear();
        daySixTimes.clear();
        daySevenTimes.clear();
        for (GuardTime time : times) {
            // Only slots with cycle 1 and enable 1 are placed; all others are dropped.
            if (time.getCycle() == 1 && time.getEnable() == 1) {
                // The period is turned into a binary string and read from its last character (the
                // lowest bit) backwards. For example, period 5 is "101", giving day one (bit 0)
                // and day three (bit 2). Bits above the seventh match no branch and are ignored.
                String bitString = Integer.toString(time.getPeriod(), 2);
                int i = bitString.length() - 1;
                char c;
                while (i >= 0) {
                    c = bitString.charAt(i);
                    if (i == (bitString.length() - 1) && c == '1') {
                        // Each day list receives the object returned by
                        // GuardTime.newInstance(time), not time itself.
                        dayOneTimes.add(GuardTime.newInstance(time));
                    } else if (i == (bitString.length() - 2) && c == '1') {
                        dayTwoTimes.add(GuardTime.newInstance(time));
                    } else if (i == (bitString.length() - 3) && c == '1') {
                        dayThreeTimes.add(GuardTime.newInstance(time));
                    } else if (i == (bitString.length() - 4) && c == '1') {
                        dayFourTimes.add(GuardTime.newInstance(time));
                    } else if (i == (bitString.length() - 5) && c == '1') {
                        dayFiveTimes.add(GuardTime.newInstance(time));
                    } else if (i == (bitString.length() - 6) && c == '1') {
                        daySixTimes.add(GuardTime.newInstance(time));
                    } else if (i == (bitString.length() - 7) && c == '1') {
                        daySevenTimes.add(GuardTime.newInstance(time));
                    }
                    i--;
                }
            }
        }
    }

    /**
     * 排序后合并重叠的时间段.
     */
    @RequiresApi(api = 24)
    public static void mergeOverlappingTimes(List<GuardTime> times) {
        // A list with zero or one slot needs no sort or merge.
        if (times.size() < 2) {
            return;
        }
        mergedTimes.clear();
        // Sorting by start and then end lets a single forward pass merge the overlaps.
        times.sort(startThenEndComparator);
        for (int i = 0; i < times.size(); i++) {
            GuardTime temp = times.get(i);
            // temp is the first slot of a run, and its end is widened in place as later slots
            // overlap it.
            mergedTimes.add(temp);
            int j = i + 1;
            while (j < times.size()) {
                GuardTime current = times.get(j);
                // A slot that starts after temp's end begins a new run, and i is set to j - 1 so
                // the for loop's i++ lands on j. Slots that only touch, with start equal to the
                // previous end, still merge.
                if (current.getStartTime() > temp.getEndTime()) {
                    i = j - 1;
                    break;
                }
                if (temp.getEndTime() < current.getEndTime()) {
                    temp.setEndTime(current.getEndTime());
                }
                j++;
                // Moves i past the absorbed slots; if the inner loop consumes the rest of the
                // list, the outer loop ends. For example, [(0,100),(50,200),(300,400)] merges to
                // [(0,200),(300,400)].
                i = j;
            }
        }
        // The list is refilled in place, so callers see the merged contents in the same list
        // object.
        times.clear();
        times.addAll(mergedTimes);
    }

    /**
     * Maps a clicked row to its alarm-type key and opens that row's schedule. The
     * event_track_fl_left view goes back through onBackPressed, which releases the view models.
     * Unknown ids are only logged.
     */
    public static final void dispatchClick(OldGuardPlanActivity guardPlanActivity, View view,
                                           JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.event_track_fl_left:
                guardPlanActivity.onBackPressed();
                break;
            case R.id.rl_area_invasion:
                guardPlanActivity.currentAlarmType = "action_intrusionDetection";
                guardPlanActivity.openGuardPlanDetail();
                break;
            case R.id.rl_area_left:
                guardPlanActivity.currentAlarmType = "action_exitingDetection";
                guardPlanActivity.openGuardPlanDetail();
                break;
            case R.id.rl_ele_bicycle:
                guardPlanActivity.currentAlarmType = "action_motorBikeDetection";
                guardPlanActivity.openGuardPlanDetail();
                break;
            case R.id.rl_ele_mobile_invade_elevator:
                guardPlanActivity.currentAlarmType = "statistics_eleMobileInvadeElevator";
                guardPlanActivity.openGuardPlanDetail();
                break;
            case R.id.rl_face_snap:
                guardPlanActivity.currentAlarmType = "recognition_faceDetection";
                guardPlanActivity.openGuardPlanDetail();
                break;
            case R.id.rl_fast_moving:
                guardPlanActivity.currentAlarmType = "action_fastMovingDetection";
                guardPlanActivity.openGuardPlanDetail();
                break;
            case R.id.rl_heat_map:
                guardPlanActivity.currentAlarmType = "action_heatMap";
                guardPlanActivity.openGuardPlanDetail();
                break;
            case R.id.rl_items_left:
                guardPlanActivity.currentAlarmType = "action_abandonDetection";
                guardPlanActivity.openGuardPlanDetail();
                break;
            case R.id.rl_items_remove:
                guardPlanActivity.currentAlarmType = "action_removedDetection";
                guardPlanActivity.openGuardPlanDetail();
                break;
            case R.id.rl_leave_station:
                guardPlanActivity.currentAlarmType = "statistics_leaveDetect";
                guardPlanActivity.openGuardPlanDetail();
                break;
            case R.id.rl_line_crossing:
                guardPlanActivity.currentAlarmType = "action_tripwireDetection";
                guardPlanActivity.openGuardPlanDetail();
                break;
            case R.id.rl_line_statistics:
                guardPlanActivity.currentAlarmType = "statistics_humanCount";
                guardPlanActivity.openGuardPlanDetail();
                break;
            case R.id.rl_loitering:
                guardPlanActivity.currentAlarmType = "action_wanderDetection";
                guardPlanActivity.openGuardPlanDetail();
                break;
            case R.id.rl_mask_alarm:
                guardPlanActivity.currentAlarmType = "recognition_faceMaskAlarm";
                guardPlanActivity.openGuardPlanDetail();
                break;
            case R.id.rl_parking:
                guardPlanActivity.currentAlarmType = "action_carDetection";
                guardPlanActivity.openGuardPlanDetail();
                break;
            case R.id.rl_people_count_region:
                guardPlanActivity.currentAlarmType = "statistics_crowdDensity";
                guardPlanActivity.openGuardPlanDetail();
                break;
            case R.id.rl_queue_length:
                guardPlanActivity.currentAlarmType = "statistics_queueDetect";
                guardPlanActivity.openGuardPlanDetail();
                break;
            case R.id.rl_target_statistic:
                // Opens the schedule under statistics_targetCount, whose cached mode was copied
                // from statistics_humanCount.
                guardPlanActivity.currentAlarmType = "statistics_targetCount";
                guardPlanActivity.openGuardPlanDetail();
                break;
            case R.id.rl_zone_entry:
                guardPlanActivity.currentAlarmType = "action_enteringDetection";
                guardPlanActivity.openGuardPlanDetail();
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * 防重复点击：仅当不是快速连续点击时才分发点击事件.
     */
    public static final void aroundSingleClick(OldGuardPlanActivity guardPlanActivity, View view,
                                               JoinPoint joinPoint, SingleClickAspect aspect,
                                               ProceedingJoinPoint proceedingJoinPoint) {
        // Finds the first View among the join-point arguments; if there is none, the click is
        // dropped.
        Object viewArg;
        int i = 0;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        while (true) {
            if (i >= length) {
                viewArg = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                viewArg = arg;
                break;
            }
            i++;
        }
        View clickedView = (View) viewArg;
        if (clickedView == null) {
            return;
        }
        // The interval comes from @SingleClick on the intercepted method, or 1000L otherwise. A
        // declaring class is passed on only when the annotation allows forwarding.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long interval;
        Class declaringClass = null;
        SingleClick singleClick;
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (singleClick = method.getAnnotation(SingleClick.class)) != null) {
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        } else {
            interval = 1000L;
        }
        // The click is dispatched when the method cannot be resolved, when it carries
        // @IgnoreClick, or when isFastDoubleClick reports no rapid repeat. Otherwise the click is
        // only logged.
        if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect
                .isFastDoubleClick(clickedView, interval, declaringClass)) {
            try {
                dispatchClick(guardPlanActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any failure during dispatch is rethrown as an unchecked exception, with the full
                // stack trace as its message.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    @Override
    public void onBackPressed() {
        // Releases the view models before the activity finishes.
        clearViewModels();
        super.onBackPressed();
    }

    public static void initJoinPoints() {
        // Describes onClick(View) as a method-execution join point of this class, and caches the
        // result in onClickJoinPoint.
        Factory factory = new Factory("OldGuardPlanActivity.java", OldGuardPlanActivity.class);
        onClickJoinPoint =
                factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                        factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.smarttask.old.main.OldGuardPlanActivity", "android.view.View", "v", "", "void"),
                        232);
    }

    /**
     * Leaves the heat-map label alone because its own observer resets it.
     */
    public final void resetCycleTexts() {
        lineCrossingCycleText.setText("");
        areaInvasionCycleText.setText("");
        zoneEntryCycleText.setText("");
        areaLeftCycleText.setText("");
        fastMovingCycleText.setText("");
        loiteringCycleText.setText("");
        itemsLeftCycleText.setText("");
        itemsRemoveCycleText.setText("");
        eleBicycleCycleText.setText("");
        parkingCycleText.setText("");
        maskAlarmCycleText.setText("");
        faceSnapCycleText.setText("");
        targetStatisticCycleText.setText("");
        lineStatisticsCycleText.setText("");
        queueLengthCycleText.setText("");
        crowdDensityCycleText.setText("");
        leaveStationCycleText.setText("");
        eleMobileInvadeCycleText.setText("");
    }

    /**
     * Used on the new-protocol path; it feeds the same key as onAbandonResult, so both protocols
     * toggle the same item-left row.
     */
    private void onAbandonEventResult(ResponseData<?> responseData) {
        handleAlarmResult(responseData, "action_abandonDetection");
    }

    private void onRemovedEventResult(ResponseData<?> responseData) {
        handleAlarmResult(responseData, "action_removedDetection");
    }

    /** Nothing to load without a device: the screen was opened without one. */
    private boolean shouldSkipResume() {
        return TextUtils.isEmpty(deviceId);
    }
}
