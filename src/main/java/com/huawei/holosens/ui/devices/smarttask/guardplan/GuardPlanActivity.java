/*
 * Shows, for one device channel, which intelligent alarm types the device supports and which
 * guard-time cycle each one uses, and opens the next screen when a row is tapped. On each resume
 * it asks for the device's algorithm capability and shows or hides rows from it. It then requests
 * the alarm parameter list and, when heat map is supported, the heat map guard times; the loading
 * dialog closes once both answers have been handled. Each answer's guard-time slots go through the
 * static helpers, which split them into seven per-day lists, merge overlaps and classify the week
 * as weekly (0), daily (1), workday (2) or full-time (3) mode, or -1 when no slot is usable. Those
 * per-day lists and a scratch list are static, shared by every caller and rebuilt by each
 * computeCycleMode call, so the build*Params helpers only make sense right after it. Clicks pass
 * an inline fast-click check before a switch maps row ids to alarm type keys.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeEnum;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModelFactory;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.v2.SdcCapability;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParam;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParamListBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardPlanAbilitySet;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.ui.devices.smarttask.old.main.OldGuardPlanActivity;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.DeviceUtil;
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
 * 设防计划.
 */
public class GuardPlanActivity extends BaseActivity {

    /**
     * Join point describing onClick's execution, built once in the static initializer and read by
     * every onClick call for the fast-click check.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        // Must run before any click is handled, since onClick uses onClickJoinPoint without a null
        // check.
        initJoinPoints();
    }

    /**
     * Alarm type key of the row last tapped; openGuardPlanDetail reads it from here instead of
     * taking a parameter.
     */
    private String mCurrentAlarmType;
    private GuardPlanViewModel mGuardPlanViewModel;
    private AlarmConfigViewModel mAlarmConfigViewModel;
    private String mDeviceId;
    /**
     * Read from the intent with a default of 0, and sent to the view models as a decimal string.
     */
    private int mChannelId;

    /**
     * Set once the alarm parameter list answer has been handled. Together with the next flag it
     * decides in checkLoadingReady when the loading dialog closes, and both are reset on each
     * resume.
     */
    private boolean mIsGuardingTemplateLoaded;
    /**
     * Set once the heat map guard times have been handled, or straight away in applyCapability
     * when heat map is unsupported, so the dialog never waits for a request that was not sent.
     */
    private boolean mIsSituationalAnalysisLoaded;

    /**
     * Cycle mode text per alarm row, filled by applyAlarmParams and blanked by clearCycleTexts.
     */
    private TextView mLineCrossingCycleMode;
    private TextView mAreaInvasionCycleMode;
    private TextView mZoneEntryCycleMode;
    private TextView mAreaLeftCycleMode;
    private TextView mFastMovingCycleMode;
    private TextView mLoiteringCycleMode;
    private TextView mItemsLeftCycleMode;
    private TextView mItemsRemoveCycleMode;
    private TextView mEleBicycleCycleMode;
    private TextView mParkingCycleMode;

    private TextView mMaskAlarmCycleMode;
    private TextView mFaceSnapCycleMode;
    private TextView mTargetStatisticCycleMode;

    private TextView mLineStatisticsCycleMode;
    private TextView mQueueLengthCycleMode;
    private TextView mCrowdDensityCycleMode;
    private TextView mHeatMapCycleMode;
    private TextView mLeaveStationCycleMode;

    private TextView mEleMobileInvadeElevatorCycleMode;

    /**
     * Guard slots per weekday, filled by splitTimesByWeekday: bit 0 of a slot's period feeds
     * DAYONETIMES, bit 1 DAYTWOTIMES, and so on up to bit 6. Being static, these lists hold
     * whatever the most recent computeCycleMode call left, whichever caller made it.
     */
    private static final List<GuardTime> DAYONETIMES = new ArrayList<>();
    private static final List<GuardTime> DAYTWOTIMES = new ArrayList<>();
    private static final List<GuardTime> DAYTHREETIMES = new ArrayList<>();
    private static final List<GuardTime> DAYFOURTIMES = new ArrayList<>();
    private static final List<GuardTime> DAYFIVETIMES = new ArrayList<>();
    private static final List<GuardTime> DAYSIXTIMES = new ArrayList<>();
    private static final List<GuardTime> DAYSEVENTIMES = new ArrayList<>();
    /**
     * Scratch list in which mergeOverlappingTimes collects merged slots before copying them back
     * into the list it was given.
     */
    private static final List<GuardTime> MERGETIMES = new ArrayList<>();
    /**
     * Sort order used before merging: a slot that starts earlier comes first.
     */
    private static final Comparator<GuardTime> COMPARATOR = new Comparator<GuardTime>() {
        @Override
        public int compare(GuardTime g1, GuardTime g2) {
            if (g1.getStartTime() < g2.getStartTime()) {
                return -1;
            } else if (g1.getStartTime() == g2.getStartTime()) {
                // For equal starts the end-time difference decides; ends 3600 and 7200 give -3600,
                // so the shorter slot sorts first.
                return g1.getEndTime() - g2.getEndTime();
            } else {
                return 0;
            }
        }
    };
    /**
     * Cycle mode code per alarm type key, filled from server answers. A missing key or a stored -1
     * makes openGuardPlanDetail ask the user to pick a mode first. Cleared on every resume.
     */
    private final HashMap<String, Integer> mCycleModeMap = new HashMap<>();

    /**
     * Last capability received. onResume does not reset it, so after a failed request
     * applyCapability works from the earlier value, or null.
     */
    private SdcCapability mCapability;

    /**
     * Firmware that DeviceUtil.isSdcVersionSupported rejects is routed to OldGuardPlanActivity,
     * and this screen is not opened.
     */
    public static void start(Context context, String deviceId, int channelId, String deviceModel, String deviceType, String firmware) {
        if (!DeviceUtil.isSdcVersionSupported(firmware)) {
            // 固件不支持时进入旧版设防计划页面
            OldGuardPlanActivity.start(context, deviceId, channelId, deviceModel, deviceType, firmware);
            return;
        }

        // Only device_id and channel_id are read back in this class; the other extras travel with
        // the intent.
        Intent intent = new Intent(context, GuardPlanActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("firmware", firmware);
        intent.putExtra("device_model", deviceModel);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews binds the text views that the observers write to, and initData
        // creates the view models that observeViewModels subscribes to.
        setContentView(R.layout.activity_guard_plan);
        initViews();
        initData();
        observeViewModels();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a device id no request is sent, and the rows and texts already on screen stay as
        // they are.
        if (shouldSkipRefresh()) {
            return;
        }
        // All per-load state is reset before requesting again, so rows, texts and the shared
        // GuardPlanAbilitySet.INS reflect only this load's answers; setItemVisible refills the
        // ability set.
        showLoadingDialog(false, false, 40000L);
        mCycleModeMap.clear();
        GuardPlanAbilitySet.INS.clear();
        mIsGuardingTemplateLoaded = false;
        mIsSituationalAnalysisLoaded = false;

        // Starts the chain: capability answer, then applyCapability, then the guard-time requests
        // whose observers close the dialog.
        requestCapability();
    }

    @Override
    public void showErrorToast(ResponseData<?> result, String msg) {
        // Precedence of messages: a null result shows nothing, and the code IVM.10022022 gets its
        // own string. Device codes that DevErrorUtil treats as not-supported get one of two
        // strings, picked by whether the device code starts with "IVS.". Everything else goes to
        // the base handling.
        if (result == null) {
            return;
        }
        if ("IVM.10022022".equals(result.getErrorCode())) {
            ToastUtils.show(this, R.string.error_IVM_10022022);
            return;
        }
        if (DevErrorUtil.INSTANCE.isNotSupportError(result.getDeviceErrorCode())) {
            ToastUtils.show(this, (result.getDeviceErrorCode() != null && result.getDeviceErrorCode().startsWith("IVS."))
                    ? R.string.device_not_support_or_error : R.string.device_or_firmware_not_support_this);
            return;
        }
        super.showErrorToast(result, msg);
    }

    private void initViews() {
        // Every row uses this activity as its click listener; onClick maps the row id to an alarm
        // type key.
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

        // 周期
        mLineCrossingCycleMode = findViewById(R.id.tv_line_crossing_cyclemode);
        mAreaInvasionCycleMode = findViewById(R.id.tv_area_invasion_cyclemode);
        mZoneEntryCycleMode = findViewById(R.id.tv_zone_entry_cyclemode);
        mAreaLeftCycleMode = findViewById(R.id.tv_area_left_cyclemode);
        mFastMovingCycleMode = findViewById(R.id.tv_fast_moving_cyclemode);
        mLoiteringCycleMode = findViewById(R.id.tv_loitering_cyclemode);
        mItemsLeftCycleMode = findViewById(R.id.tv_items_left_cyclemode);
        mItemsRemoveCycleMode = findViewById(R.id.tv_items_remove_cyclemode);
        mEleBicycleCycleMode = findViewById(R.id.tv_ele_bicycle_cyclemode);
        mParkingCycleMode = findViewById(R.id.tv_parking_cyclemode);

        mMaskAlarmCycleMode = findViewById(R.id.tv_mask_alarm_cyclemode);
        mFaceSnapCycleMode = findViewById(R.id.tv_face_snap_cyclemode);
        mTargetStatisticCycleMode = findViewById(R.id.tv_target_statistic_cyclemode);

        mLineStatisticsCycleMode = findViewById(R.id.tv_line_statistics_cyclemode);
        mQueueLengthCycleMode = findViewById(R.id.tv_queue_length_cyclemode);
        mCrowdDensityCycleMode = findViewById(R.id.tv_people_count_region_cyclemode);
        mHeatMapCycleMode = findViewById(R.id.tv_heat_map_cyclemode);
        mLeaveStationCycleMode = findViewById(R.id.tv_leave_station_cyclemode);

        mEleMobileInvadeElevatorCycleMode = findViewById(R.id.tv_ele_mobile_invade_elevator_cyclemode);
    }

    private void initData() {
        // The activity is also handed to the title bar setup; onClick's event_track_fl_left case
        // calls onBackPressed.
        getTitleBar().setup(R.drawable.selector_back_icon, -1, R.string.guard_plan, this);
        mDeviceId = getIntent().getStringExtra("device_id");
        // A missing channel extra becomes channel 0.
        mChannelId = getIntent().getIntExtra("channel_id", 0);

        // Both view models are obtained through ViewModelProvider scoped to this activity, each
        // built by its own factory.
        mGuardPlanViewModel = new ViewModelProvider(this, new GuardPlanViewModelFactory()).get(GuardPlanViewModel.class);
        mAlarmConfigViewModel = new ViewModelProvider(this, new AlarmConfigViewModelFactory()).get(AlarmConfigViewModel.class);

        mGuardPlanViewModel.init();
    }

    /**
     * Three observers drive a load. The capability answer triggers the guard-time requests, and
     * the two guard-time answers each set a loaded flag and call checkLoadingReady, so the dialog
     * closes after the later of the two.
     */
    @SuppressLint("TimberArgCount")
    private void observeViewModels() {
        // 系统已有周期模板配置
        mGuardPlanViewModel.alarmParamResult().observe(this, new Observer<ResponseData<AlarmParamListBean>>() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onChanged(ResponseData<AlarmParamListBean> result) {
                Timber.d("all alarm config except heat map is ready");

                // 先显示空，后续根据请求结果显示
                clearCycleTexts();

                // 解析配置数据，更新cyclemode以及更新界面
                if (result != null && result.getCode() == 1000 && result.getData() != null) {
                    // Only a code 1000 answer with data fills texts; a row whose alarm type has no
                    // matching parameter keeps the blank text from clearCycleTexts.
                    applyAlarmParams(result.getData());
                }
                // Set for failed or null answers too, so a failed request still lets the dialog
                // close.
                mIsGuardingTemplateLoaded = true;
                checkLoadingReady();
            }
        });

        // 系统热力图周期模板配置
        mGuardPlanViewModel.guardTimesResult().observe(this, new Observer<ResponseData<List<GuardTime>>>() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onChanged(ResponseData<List<GuardTime>> result) {
                Timber.d("heat map config is ready");
                // Heat map text is cleared here rather than in clearCycleTexts, and is refilled
                // from these slots when the answer has code 1000 and data.
                mHeatMapCycleMode.setText("");
                if (result != null && result.getCode() == 1000 && result.getData() != null) {
                    updateHeatMapText(result.getData());
                }
                // Set on failure too, for the same reason as the alarm list flag.
                mIsSituationalAnalysisLoaded = true;
                checkLoadingReady();
            }
        });

        // 设备算法能力集
        mAlarmConfigViewModel.getSdcCapabilityData().observe(this, new Observer<ResponseData<SdcCapability>>() {
            @Override
            public void onChanged(ResponseData<SdcCapability> response) {
                // On failure the error is shown and the previous mCapability is kept.
                // applyCapability runs either way, so rows are laid out again, and the guard-time
                // requests go out if a usable capability is present.
                if (response.isSuccess()) {
                    mCapability = response.getData();
                } else {
                    showErrorToast(response, ResUtils.getString(R.string.dev_not_support_guard_plan));
                }
                applyCapability();
            }
        });
    }

    private void requestCapability() {
        // Channel sent as a decimal string, e.g. 3 becomes "3".
        mAlarmConfigViewModel.requestSdcCapability(mDeviceId, String.valueOf(mChannelId));
    }

    private void applyCapability() {
        // Rows are laid out before the null check so that a missing capability still hides the
        // face, perimeter and crowd groups and the elevator row.
        initFaceItems();
        initPerimeterItems();
        initCrowdItems();
        initEleMobileItem();
        SdcCapability capability = mCapability;
        // With no capability nothing more is requested and both loaded flags stay false, so the
        // dialog is closed here directly.
        if (capability == null) {
            dismissLoadingDialog();
            return;
        }
        // The same applies when the device reports no algorithm package, plus a toast.
        if (capability.isNoAlgoPkg()) {
            dismissLoadingDialog();
            ToastUtils.show(this, R.string.no_any_algo_pkg_please_check);
            return;
        }
        // The heat map request is sent only when the heat map task is supported. Otherwise its
        // flag is set now, so checkLoadingReady waits only for the alarm list.
        if (mCapability.isPrincipalTaskSupported("situationAnalysis", "heatMap")) {
            mGuardPlanViewModel.fetchGuardTimes(mDeviceId, String.valueOf(mChannelId));
        } else {
            // 不支持热力图时无需等待热力图配置
            mIsSituationalAnalysisLoaded = true;
        }
        // Sent whenever a capability with an algorithm package is present; its observer sets the
        // other loaded flag.
        mGuardPlanViewModel.fetchAlarmParamList(mDeviceId, String.valueOf(mChannelId));
    }

    /**
     * Keeps visibility and the shared ability set in step: a shown row adds its alarm type, and a
     * hidden one removes it.
     */
    private void setItemVisible(@IdRes int itemId, String alarmType, boolean visible) {
        if (visible) {
            findViewById(itemId).setVisibility(View.VISIBLE);
            GuardPlanAbilitySet.INS.addAbility(alarmType);
        } else {
            findViewById(itemId).setVisibility(View.GONE);
            GuardPlanAbilitySet.INS.removeAbility(alarmType);
        }
    }

    /**
     * Crowd rows depend on a principal task under situationAnalysis; a null capability hides the
     * row.
     */
    private void showCrowdItem(String task, String alarmType, @IdRes int itemId) {
        SdcCapability capability = mCapability;
        updateItem(alarmType, capability != null && capability.isPrincipalTaskSupported("situationAnalysis", task),
                R.id.ll_crowd_layout, itemId);
    }

    /**
     * Face rows depend on a principal task under faceIntelligent.
     */
    private void showFaceItem(String task, String alarmType, @IdRes int itemId) {
        SdcCapability capability = mCapability;
        updateItem(alarmType, capability != null && capability.isPrincipalTaskSupported("faceIntelligent", task),
                R.id.ll_face_layout, itemId);
    }

    /**
     * Perimeter rows depend on a subordinate task under behaviorAnalysis and behaviorDetect.
     */
    private void showPerimeterItem(String task, String alarmType, @IdRes int itemId) {
        SdcCapability capability = mCapability;
        updateItem(alarmType,
                capability != null && capability.isSubordinateTaskSupported("behaviorAnalysis", "behaviorDetect", task),
                R.id.ll_perimeter_layout, itemId);
    }

    private void initCrowdItems() {
        // The group is hidden first and shown again by updateItem only if at least one row is
        // supported. When crowd intelligence is unsupported the rows are not touched and their
        // alarm types are not added to the ability set.
        findViewById(R.id.ll_crowd_layout).setVisibility(View.GONE);
        SdcCapability capability = mCapability;
        if (capability != null && capability.isCrowdItgSupported()) {
            showCrowdItem("humanCount", "statistics_humanCount", R.id.rl_line_statistics);
            showCrowdItem("crownDensity", "statistics_crowdDensity", R.id.rl_people_count_region);
            showCrowdItem("queueDetect", "statistics_queueDetect", R.id.rl_queue_length);
            showCrowdItem("leaveDetect", "statistics_leaveDetect", R.id.rl_leave_station);
            // Uses the same task check as the heat map request in applyCapability, so the row
            // shows exactly when its data is requested.
            showCrowdItem("heatMap", "action_heatMap", R.id.rl_heat_map);
        }
    }

    private void initEleMobileItem() {
        SdcCapability capability = mCapability;
        // This row has no group and is toggled directly; with no capability it is hidden.
        setItemVisible(R.id.ll_ele_mobile_invade_elevator, "statistics_eleMobileInvadeElevator",
                capability != null && capability.isEleMobileInvadeElevatorItgSupported());
    }

    private void initFaceItems() {
        findViewById(R.id.ll_face_layout).setVisibility(View.GONE);
        SdcCapability capability = mCapability;
        if (capability != null && capability.isFaceItgSupported()) {
            // Either task name enables the same mask alarm row and alarm type; maskAlarm is used
            // when the device reports it.
            if (mCapability.isPrincipalTaskSupported("faceIntelligent", "maskAlarm")) {
                showFaceItem("maskAlarm", "recognition_faceMaskAlarm", R.id.rl_mask_alarm);
            } else {
                showFaceItem("faceMaskAlarm", "recognition_faceMaskAlarm", R.id.rl_mask_alarm);
            }
            showFaceItem("faceDetection", "recognition_faceDetection", R.id.rl_face_snap);
            showFaceItem("targetStatistic", "statistics_targetCount", R.id.rl_target_statistic);
        }
    }

    /**
     * Does nothing when either view is missing from the layout. A group is only ever shown here,
     * never hidden; hiding is left to the init methods, which reset the group before checking its
     * rows.
     */
    private void updateItem(String alarmType, boolean supported, @IdRes int groupId, @IdRes int itemId) {
        View group = findViewById(groupId);
        View item = findViewById(itemId);
        if (group != null && item != null) {
            // 有任一子项支持时显示所在分组
            if (supported && group.getVisibility() != View.VISIBLE) {
                group.setVisibility(View.VISIBLE);
            }
            setItemVisible(itemId, alarmType, supported);
        }
    }

    private void initPerimeterItems() {
        // Same pattern as initCrowdItems: hide the group, then let each supported row show it
        // again.
        findViewById(R.id.ll_perimeter_layout).setVisibility(View.GONE);
        SdcCapability capability = mCapability;
        if (capability != null && capability.isPerimeterItgSupported()) {
            showPerimeterItem("tripwireDetection", "action_tripwireDetection", R.id.rl_line_crossing);
            showPerimeterItem("intrusionDetection", "action_intrusionDetection", R.id.rl_area_invasion);
            showPerimeterItem("wanderDetection", "action_wanderDetection", R.id.rl_loitering);
            showPerimeterItem("abandonDetection", "action_abandonDetection", R.id.rl_items_left);
            showPerimeterItem("removeDetection", "action_removedDetection", R.id.rl_items_remove);
            showPerimeterItem("enteringDetection", "action_enteringDetection", R.id.rl_zone_entry);
            showPerimeterItem("exitingDetection", "action_exitingDetection", R.id.rl_area_left);
            showPerimeterItem("fastMovingDetection", "action_fastMovingDetection", R.id.rl_fast_moving);
            showPerimeterItem("motorBikeDetection", "action_motorBikeDetection", R.id.rl_ele_bicycle);
            // The parking row's task name and alarm type key differ: behParkingDetection versus
            // action_carDetection.
            showPerimeterItem("behParkingDetection", "action_carDetection", R.id.rl_parking);
        }
    }

    private void checkLoadingReady() {
        // Each observer calls this after setting its own flag, so the dialog closes on the second
        // answer whichever of the two arrives first.
        if (mIsSituationalAnalysisLoaded && mIsGuardingTemplateLoaded) {
            dismissLoadingDialog();
        }
    }

    /**
     * Heat map text is left out; its own observer clears and fills it.
     */
    private void clearCycleTexts() {
        mLineCrossingCycleMode.setText("");
        mAreaInvasionCycleMode.setText("");
        mZoneEntryCycleMode.setText("");
        mAreaLeftCycleMode.setText("");
        mFastMovingCycleMode.setText("");
        mLoiteringCycleMode.setText("");
        mItemsLeftCycleMode.setText("");
        mItemsRemoveCycleMode.setText("");
        mEleBicycleCycleMode.setText("");
        mParkingCycleMode.setText("");

        mMaskAlarmCycleMode.setText("");
        mFaceSnapCycleMode.setText("");
        mTargetStatisticCycleMode.setText("");

        mLineStatisticsCycleMode.setText("");
        mQueueLengthCycleMode.setText("");
        mCrowdDensityCycleMode.setText("");
        mLeaveStationCycleMode.setText("");

        mEleMobileInvadeElevatorCycleMode.setText("");
    }

    private void clearViewModels() {
        // Releases the guard plan view model when leaving through onBackPressed.
        mGuardPlanViewModel.release();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void applyAlarmParams(AlarmParamListBean data) {
        for (AlarmParam alarmParam : data.getAlarmParams()) {
            if ("action_tripwireDetection".equals(alarmParam.getSourceParam().getName())) {
                // 越线检测
                int cycleMode = computeCycleMode(alarmParam.getGuardTimes());
                mCycleModeMap.put("action_tripwireDetection", cycleMode);
                mLineCrossingCycleMode.setText(cycleModeText(this, cycleMode));
            } else if ("action_intrusionDetection".equals(alarmParam.getSourceParam().getName())) {
                // 区域入侵
                int cycleMode = computeCycleMode(alarmParam.getGuardTimes());
                mCycleModeMap.put("action_intrusionDetection", cycleMode);
                mAreaInvasionCycleMode.setText(cycleModeText(this, cycleMode));
            } else if ("action_enteringDetection".equals(alarmParam.getSourceParam().getName())) {
                // 进入区域
                int cycleMode = computeCycleMode(alarmParam.getGuardTimes());
                mCycleModeMap.put("action_enteringDetection", cycleMode);
                mZoneEntryCycleMode.setText(cycleModeText(this, cycleMode));
            } else if ("action_exitingDetection".equals(alarmParam.getSourceParam().getName())) {
                // 离开区域
                int cycleMode = computeCycleMode(alarmParam.getGuardTimes());
                mCycleModeMap.put("action_exitingDetection", cycleMode);
                mAreaLeftCycleMode.setText(cycleModeText(this, cycleMode));
            } else if ("action_fastMovingDetection".equals(alarmParam.getSourceParam().getName())) {
                // 快速移动检测
                int cycleMode = computeCycleMode(alarmParam.getGuardTimes());
                mCycleModeMap.put("action_fastMovingDetection", cycleMode);
                mFastMovingCycleMode.setText(cycleModeText(this, cycleMode));
            } else if ("action_wanderDetection".equals(alarmParam.getSourceParam().getName())) {
                // 徘徊检测
                int cycleMode = computeCycleMode(alarmParam.getGuardTimes());
                mCycleModeMap.put("action_wanderDetection", cycleMode);
                mLoiteringCycleMode.setText(cycleModeText(this, cycleMode));
            } else if ("action_abandonDetection".equals(alarmParam.getSourceParam().getName())) {
                // 物品遗留检测
                int cycleMode = computeCycleMode(alarmParam.getGuardTimes());
                mCycleModeMap.put("action_abandonDetection", cycleMode);
                mItemsLeftCycleMode.setText(cycleModeText(this, cycleMode));
            } else if ("action_removedDetection".equals(alarmParam.getSourceParam().getName())) {
                // 物品移除检测
                int cycleMode = computeCycleMode(alarmParam.getGuardTimes());
                mCycleModeMap.put("action_removedDetection", cycleMode);
                mItemsRemoveCycleMode.setText(cycleModeText(this, cycleMode));
            } else if ("action_motorBikeDetection".equals(alarmParam.getSourceParam().getName())) {
                // 电动车检测
                int cycleMode = computeCycleMode(alarmParam.getGuardTimes());
                mCycleModeMap.put("action_motorBikeDetection", cycleMode);
                mEleBicycleCycleMode.setText(cycleModeText(this, cycleMode));
            } else if ("action_carDetection".equals(alarmParam.getSourceParam().getName())) {
                // 停车检测
                int cycleMode = computeCycleMode(alarmParam.getGuardTimes());
                mCycleModeMap.put("action_carDetection", cycleMode);
                mParkingCycleMode.setText(cycleModeText(this, cycleMode));
            } else if ("recognition_faceMaskAlarm".equals(alarmParam.getSourceParam().getName())) {
                // 口罩告警
                int cycleMode = computeCycleMode(alarmParam.getGuardTimes());
                mCycleModeMap.put("recognition_faceMaskAlarm", cycleMode);
                mMaskAlarmCycleMode.setText(cycleModeText(this, cycleMode));
            } else if ("recognition_faceDetection".equals(alarmParam.getSourceParam().getName())) {
                // 人脸抓拍
                int cycleMode = computeCycleMode(alarmParam.getGuardTimes());
                mCycleModeMap.put("recognition_faceDetection", cycleMode);
                mFaceSnapCycleMode.setText(cycleModeText(this, cycleMode));
            } else if ("statistics_humanCount".equals(alarmParam.getSourceParam().getName())) {
                // 越线统计，目标统计与其共用周期
                int cycleMode = computeCycleMode(alarmParam.getGuardTimes());
                // Target statistic has no parameter of its own and takes the humanCount mode and
                // text.
                mCycleModeMap.put("statistics_humanCount", cycleMode);
                mLineStatisticsCycleMode.setText(cycleModeText(this, cycleMode));
                mCycleModeMap.put("statistics_targetCount", cycleMode);
                mTargetStatisticCycleMode.setText(cycleModeText(this, cycleMode));
            } else if ("statistics_queueDetect".equals(alarmParam.getSourceParam().getName())) {
                // 排队检测
                int cycleMode = computeCycleMode(alarmParam.getGuardTimes());
                mCycleModeMap.put("statistics_queueDetect", cycleMode);
                mQueueLengthCycleMode.setText(cycleModeText(this, cycleMode));
            } else if ("statistics_crowdDensity".equals(alarmParam.getSourceParam().getName())) {
                // 区域计人
                int cycleMode = computeCycleMode(alarmParam.getGuardTimes());
                mCycleModeMap.put("statistics_crowdDensity", cycleMode);
                mCrowdDensityCycleMode.setText(cycleModeText(this, cycleMode));
            } else if ("action_heatMap".equals(alarmParam.getSourceParam().getName())) {
                // 热力图
                int cycleMode = computeCycleMode(alarmParam.getGuardTimes());
                mCycleModeMap.put("action_heatMap", cycleMode);
                mHeatMapCycleMode.setText(cycleModeText(this, cycleMode));
            } else if ("statistics_leaveDetect".equals(alarmParam.getSourceParam().getName())) {
                // 离岗检测
                int cycleMode = computeCycleMode(alarmParam.getGuardTimes());
                mCycleModeMap.put("statistics_leaveDetect", cycleMode);
                mLeaveStationCycleMode.setText(cycleModeText(this, cycleMode));
            } else if ("statistics_eleMobileInvadeElevator".equals(alarmParam.getSourceParam().getName())) {
                // 电动车入侵电梯
                int cycleMode = computeCycleMode(alarmParam.getGuardTimes());
                mCycleModeMap.put("statistics_eleMobileInvadeElevator", cycleMode);
                mEleMobileInvadeElevatorCycleMode.setText(cycleModeText(this, cycleMode));
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void updateHeatMapText(List<GuardTime> times) {
        // Same classification as for the alarm list, stored under action_heatMap.
        int cycleMode = computeCycleMode(times);
        mCycleModeMap.put("action_heatMap", cycleMode);
        mHeatMapCycleMode.setText(cycleModeText(this, cycleMode));
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void openGuardPlanDetail() {
        // Null when no answer has set this type during the current load.
        Integer mode = mCycleModeMap.get(mCurrentAlarmType);

        // Codes outside 0 to 3 include -1, stored when the slots were empty or none was enabled
        // with cycle 1. Without a known mode the user picks one first: SelectCycleModeActivity is
        // started with -1 and request code 101.
        if (mode == null || isCustomCycleMode(mode)) {
            // 周期未知或不属于已知周期模式时先选择周期模式
            SelectCycleModeActivity.startForResult(this, mDeviceId, String.valueOf(mChannelId), mCurrentAlarmType,
                    -1, 101);
        } else {
            // 已知周期模式，直接进入详情
            GuardPlanDetailActivity.start(this, mDeviceId, String.valueOf(mChannelId), mCurrentAlarmType, false, null);
        }
    }

    private static void initJoinPoints() {
        // onClick later resolves the signature built here to the reflective onClick method so it
        // can read its annotations.
        Factory factory = new Factory("GuardPlanActivity.java", GuardPlanActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanActivity", "android.view.View", "v", "", "void"), 204);
    }

    @Override
    @IgnoreClick
    @SuppressLint("NonConstantResourceId")
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onClick(View v) {
        // Builds a join point for this call, with this activity as this and target and the clicked
        // view as the only argument; the check below reads the arguments and signature from it.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        // 获取防重复点击切面实例
        SingleClickAspect.aspectOf();
        // The cast relies on the object from Factory.makeJP also implementing ProceedingJoinPoint.
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;

        Object[] args = proceedingJoinPoint.getArgs();
        View view = null;
        // The first View argument is the one whose click timing is checked; with none found, the
        // click is dropped.
        for (Object arg : args) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        if (view == null) {
            return;
        }
        Method method;
        SingleClick singleClick;

        // Defaults are a delay of 1000 and no limiting class, used unless the method carries
        // SingleClick.
        long delay = 1000;
        Class limitParam = null;
        method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                delay = singleClick.value();
                final boolean forwardAllowed = singleClick.isForwardAllowed();
                // With forwarding allowed, the declaring class is passed to isFastDoubleClick as
                // the limit parameter.
                if (forwardAllowed) {
                    limitParam = method.getDeclaringClass();
                }
            }
        }
        // A method carrying IgnoreClick is never treated as a fast click. Otherwise
        // SingleClickAspect.isFastDoubleClick decides from the view, the delay and the limit
        // parameter.
        boolean isTooFastActionMethod = method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(view, delay, limitParam);
        if (!isTooFastActionMethod) {
            try {
                // Each row case stores its alarm type key before calling openGuardPlanDetail,
                // which reads mCurrentAlarmType.
                switch (v.getId()) {
                    case R.id.event_track_fl_left: // 返回
                        onBackPressed();
                        break;

                    case R.id.rl_line_crossing: // 越线侦测
                        mCurrentAlarmType = "action_tripwireDetection";
                        openGuardPlanDetail();
                        break;

                    case R.id.rl_area_invasion: // 区域入侵
                        mCurrentAlarmType = "action_intrusionDetection";
                        openGuardPlanDetail();
                        break;

                    case R.id.rl_zone_entry: // 进入区域
                        mCurrentAlarmType = "action_enteringDetection";
                        openGuardPlanDetail();
                        break;

                    case R.id.rl_area_left: // 离开区域
                        mCurrentAlarmType = "action_exitingDetection";
                        openGuardPlanDetail();
                        break;

                    case R.id.rl_fast_moving: // 快速移动检测
                        mCurrentAlarmType = "action_fastMovingDetection";
                        openGuardPlanDetail();
                        break;

                    case R.id.rl_loitering: // 徘徊检测
                        mCurrentAlarmType = "action_wanderDetection";
                        openGuardPlanDetail();
                        break;

                    case R.id.rl_items_left: // 物品遗留检测
                        mCurrentAlarmType = "action_abandonDetection";
                        openGuardPlanDetail();
                        break;

                    case R.id.rl_items_remove: // 物品移除检测
                        mCurrentAlarmType = "action_removedDetection";
                        openGuardPlanDetail();
                        break;

                    case R.id.rl_ele_bicycle: // 电动车检测
                        mCurrentAlarmType = "action_motorBikeDetection";
                        openGuardPlanDetail();
                        break;

                    case R.id.rl_parking: // 停车检测
                        mCurrentAlarmType = "action_carDetection";
                        openGuardPlanDetail();
                        break;

                    case R.id.rl_mask_alarm: // 口罩告警
                        mCurrentAlarmType = "recognition_faceMaskAlarm";
                        openGuardPlanDetail();
                        break;

                    case R.id.rl_face_snap: // 人脸抓拍
                        mCurrentAlarmType = "recognition_faceDetection";
                        openGuardPlanDetail();
                        break;

                    case R.id.rl_target_statistic: // 目标统计
                        mCurrentAlarmType = "statistics_targetCount";
                        openGuardPlanDetail();
                        break;

                    case R.id.rl_line_statistics: // 越线统计
                        mCurrentAlarmType = "statistics_humanCount";
                        openGuardPlanDetail();
                        break;

                    case R.id.rl_queue_length: // 排队检测
                        mCurrentAlarmType = "statistics_queueDetect";
                        openGuardPlanDetail();
                        break;

                    case R.id.rl_people_count_region: // 区域计人
                        mCurrentAlarmType = "statistics_crowdDensity";
                        openGuardPlanDetail();
                        break;

                    case R.id.rl_heat_map: // 热力图
                        mCurrentAlarmType = "action_heatMap";
                        openGuardPlanDetail();
                        break;

                    case R.id.rl_leave_station: // 离岗检测
                        mCurrentAlarmType = "statistics_leaveDetect";
                        openGuardPlanDetail();
                        break;

                    case R.id.rl_ele_mobile_invade_elevator: // 电动车入侵电梯
                        mCurrentAlarmType = "statistics_eleMobileInvadeElevator";
                        openGuardPlanDetail();
                        break;

                    default:
                        Timber.d("unknown condition");
                        break;
                }
            } catch (Throwable e) {
                // Any failure in a case is rethrown unchecked, with the original stack trace as
                // the message text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }

    }

    /**
     * Compares slot number position across all seven days. getOrDefault is given null as its
     * fallback, and any null makes the result false; otherwise it is true only if start and end
     * match on every day.
     */
    public static boolean isSameTimeOnAllDays(int position) {
        final GuardTime gt1 = ArrayUtil.getOrDefault(DAYONETIMES, position, null);
        final GuardTime gt2 = ArrayUtil.getOrDefault(DAYTWOTIMES, position, null);
        final GuardTime gt3 = ArrayUtil.getOrDefault(DAYTHREETIMES, position, null);
        final GuardTime gt4 = ArrayUtil.getOrDefault(DAYFOURTIMES, position, null);
        final GuardTime gt5 = ArrayUtil.getOrDefault(DAYFIVETIMES, position, null);
        final GuardTime gt6 = ArrayUtil.getOrDefault(DAYSIXTIMES, position, null);
        final GuardTime gt7 = ArrayUtil.getOrDefault(DAYSEVENTIMES, position, null);
        if (hasNullTime(gt1, gt2, gt3, gt4, gt5, gt6, gt7)) {
            return false;
        }

        return gt1.getStartTime() == gt2.getStartTime() && gt1.getStartTime() == gt3.getStartTime()
                && gt1.getStartTime() == gt4.getStartTime() && gt1.getStartTime() == gt5.getStartTime()
                && gt1.getStartTime() == gt6.getStartTime() && gt1.getStartTime() == gt7.getStartTime()
                && gt1.getEndTime() == gt2.getEndTime() && gt1.getEndTime() == gt3.getEndTime()
                && gt1.getEndTime() == gt4.getEndTime() && gt1.getEndTime() == gt5.getEndTime()
                && gt1.getEndTime() == gt6.getEndTime() && gt1.getEndTime() == gt7.getEndTime();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void splitTimesByWeekday(List<GuardTime> times) {
        DAYONETIMES.clear();
        DAYTWOTIMES.clear();
        DAYTHREETIMES.clear();
        DAYFOURTIMES.clear();
        DAYFIVETIMES.clear();
        DAYSIXTIMES.clear();
        DAYSEVENTIMES.clear();
        for (GuardTime guardTime : times) {
            if (guardTime.getCycle() == 1 && guardTime.getEnable() == 1) {
                String bits = Integer.toString(guardTime.getPeriod(), 2);
                for (int i = bits.length() - 1; i >= 0; i--) {
                    char bit = bits.charAt(i);
                    if (i == bits.length() - 1 && bit == '1') {
                        DAYONETIMES.add(GuardTime.newInstance(guardTime));
                    }
                    if (i == bits.length() - 2 && bit == '1') {
                        DAYTWOTIMES.add(GuardTime.newInstance(guardTime));
                    }
                    if (i == bits.length() - 3 && bit == '1') {
                        DAYTHREETIMES.add(GuardTime.newInstance(guardTime));
                    }
                    if (i == bits.length() - 4 && bit == '1') {
                        DAYFOURTIMES.add(GuardTime.newInstance(guardTime));
                    }
                    if (i == bits.length() - 5 && bit == '1') {
                        DAYFIVETIMES.add(GuardTime.newInstance(guardTime));
                    }
                    if (i == bits.length() - 6 && bit == '1') {
                        DAYSIXTIMES.add(GuardTime.newInstance(guardTime));
                    }
                    if (i == bits.length() - 7 && bit == '1') {
                        DAYSEVENTIMES.add(GuardTime.newInstance(guardTime));
                    }
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void mergeOverlappingTimes(List<GuardTime> times) {
        if (times.size() < 2) {
            return; // 处理边缘情况
        }
        MERGETIMES.clear();
        times.sort(COMPARATOR);

        for (int i = 0; i < times.size(); ++i) {
            GuardTime current = times.get(i);
            MERGETIMES.add(current);
            for (int j = i + 1; j < times.size(); ++j) {
                GuardTime other = times.get(j);
                if (other.getStartTime() > current.getEndTime()) {
                    // The outer loop's ++i then lands on j, the first slot that was not absorbed.
                    i = j - 1;
                    break;
                }
                if (current.getEndTime() < other.getEndTime()) {
                    current.setEndTime(other.getEndTime());
                }
                // 已合并的时段不再单独加入
                i = j;
            }
        }
        // MERGETIMES is shared scratch, so its contents are copied back into the caller's list
        // before the next merge call clears it.
        times.clear();
        times.addAll(MERGETIMES);
    }

    /**
     * Daily means every day holds the same number of slots and slot k matches across all seven
     * days for each k; empty lists or differing counts rule it out. Two identical slots on each
     * day, for example, pass.
     */
    public static boolean isDailyPattern() {
        if (allDayListsEmpty() || dayListSizesDiffer()) {
            return false;
        }

        for (int i = 0; i < DAYONETIMES.size(); i++) {
            if (!isSameTimeOnAllDays(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when no enabled cycle-1 slot reached any day.
     */
    public static boolean allDayListsEmpty() {
        return DAYONETIMES.isEmpty() && DAYTWOTIMES.isEmpty() && DAYTHREETIMES.isEmpty() && DAYFOURTIMES.isEmpty()
                && DAYFIVETIMES.isEmpty() && DAYSIXTIMES.isEmpty() && DAYSEVENTIMES.isEmpty();
    }

    /**
     * Compares each day's count against day one's.
     */
    public static boolean dayListSizesDiffer() {
        return DAYONETIMES.size() != DAYTWOTIMES.size() || DAYONETIMES.size() != DAYTHREETIMES.size()
                || DAYONETIMES.size() != DAYFOURTIMES.size() || DAYONETIMES.size() != DAYFIVETIMES.size()
                || DAYONETIMES.size() != DAYSIXTIMES.size() || DAYONETIMES.size() != DAYSEVENTIMES.size();
    }

    /**
     * A null array counts as holding a null.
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
     * Checks days one to five only; callers check days six and seven separately.
     */
    public static boolean hasSingleSlotPerList() {
        return DAYONETIMES.size() == 1 && DAYTWOTIMES.size() == 1 && DAYTHREETIMES.size() == 1
                && DAYFOURTIMES.size() == 1 && DAYFIVETIMES.size() == 1;
    }

    /**
     * True when days one to five each hold exactly one slot and all five share the same start and
     * end.
     */
    public static boolean hasSameSlotsAcrossLists() {
        // 先检验前五天各只有一个时段，避免越界
        if (!hasSingleSlotPerList()) {
            return false;
        }

        final GuardTime gt1 = DAYONETIMES.get(0);
        final GuardTime gt2 = DAYTWOTIMES.get(0);
        final GuardTime gt3 = DAYTHREETIMES.get(0);
        final GuardTime gt4 = DAYFOURTIMES.get(0);
        final GuardTime gt5 = DAYFIVETIMES.get(0);

        if (hasNullTime(gt1, gt2, gt3, gt4, gt5)) {
            return false;
        }

        return gt1.getStartTime() == gt2.getStartTime() && gt1.getStartTime() == gt3.getStartTime()
                && gt1.getStartTime() == gt4.getStartTime() && gt1.getStartTime() == gt5.getStartTime()
                && gt1.getEndTime() == gt2.getEndTime() && gt1.getEndTime() == gt3.getEndTime()
                && gt1.getEndTime() == gt4.getEndTime() && gt1.getEndTime() == gt5.getEndTime();
    }

    /**
     * Workday layout means one slot on each of days one to five and none on days six and seven.
     */
    public static boolean hasWorkdayLayout() {
        return hasSingleSlotPerList() && DAYSIXTIMES.isEmpty() && DAYSEVENTIMES.isEmpty();
    }

    /**
     * Any code other than 0 to 3, including -1, counts as custom here.
     */
    public static boolean isCustomCycleMode(int mode) {
        return mode != 0 && mode != 1 && mode != 2 && mode != 3;
    }

    public static boolean isWeeklyCycle(int mode) {
        return mode == 0;
    }

    public static boolean isDailyCycle(int mode) {
        return mode == 1;
    }

    public static boolean isWorkdayCycle(int mode) {
        return mode == 2;
    }

    /**
     * Besides the layout and matching slots, the single slot must start at exactly 28800 and end
     * at exactly 64800. The same five-day layout with any other window falls through to weekly
     * mode.
     */
    public static boolean isWorkdayPattern() {
        // 先检验五天数据符合条件以避免后续 null 检查
        if (!hasWorkdayLayout() || !hasSameSlotsAcrossLists()) {
            return false;
        }

        final GuardTime gt1 = DAYONETIMES.get(0);

        return gt1.getStartTime() == 28800 && gt1.getEndTime() == 64800;
    }

    public static boolean isFullTimeCycle(int mode) {
        return mode == 3;
    }

    /**
     * Full time needs exactly one slot on every day (day one has one and no count differs),
     * running from 0 to 86400 and identical across days.
     */
    public static boolean isFullTimePattern() {
        if (DAYONETIMES.size() != 1 || dayListSizesDiffer()) {
            return false;
        }

        final GuardTime gt = DAYONETIMES.get(0);

        return gt != null && gt.getStartTime() == 0 && gt.getEndTime() == 86400 && isSameTimeOnAllDays(0);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static int computeCycleMode(List<GuardTime> times) {
        if (times == null || times.size() == 0) {
            return -1;
        }
        splitTimesByWeekday(times);

        mergeOverlappingTimes(DAYONETIMES);
        mergeOverlappingTimes(DAYTWOTIMES);
        mergeOverlappingTimes(DAYTHREETIMES);
        mergeOverlappingTimes(DAYFOURTIMES);
        mergeOverlappingTimes(DAYFIVETIMES);
        mergeOverlappingTimes(DAYSIXTIMES);
        mergeOverlappingTimes(DAYSEVENTIMES);

        // Slots that are all disabled or not cycle 1 give -1 here, after the split.
        if (allDayListsEmpty()) {
            return -1;
        }

        // Checked before daily because a full-time week also meets the daily pattern; workday
        // cannot overlap daily, since it needs days six and seven empty. Example: one enabled
        // cycle-1 slot 0-86400 with period 127 fills all seven days and gives 3. Period 127 with
        // 28800-64800 gives 1, period 31 with 28800-64800 gives 2, and period 31 with 0-3600 gives
        // 0.
        if (isFullTimePattern()) {
            return 3;
        }

        if (isDailyPattern()) {
            return 1;
        }
        if (isWorkdayPattern()) {
            return 2;
        }
        // Every other non-empty arrangement is weekly.
        return 0;
    }

    /**
     * Builds one parameter per non-empty day, with first argument 1 to 7 for days one to seven,
     * each holding a new list of that day's slots. It reads the shared per-day lists, so it is
     * only meaningful right after computeCycleMode.
     */
    public static List<AlarmParam> buildWeeklyParams(String source) {
        List<AlarmParam> result = new ArrayList<>();
        if (DAYONETIMES.size() > 0) {
            result.add(new AlarmParam(1, 0, source, new ArrayList<>(DAYONETIMES)));
        }
        if (DAYTWOTIMES.size() > 0) {
            result.add(new AlarmParam(2, 0, source, new ArrayList<>(DAYTWOTIMES)));
        }
        if (DAYTHREETIMES.size() > 0) {
            result.add(new AlarmParam(3, 0, source, new ArrayList<>(DAYTHREETIMES)));
        }
        if (DAYFOURTIMES.size() > 0) {
            result.add(new AlarmParam(4, 0, source, new ArrayList<>(DAYFOURTIMES)));
        }
        if (DAYFIVETIMES.size() > 0) {
            result.add(new AlarmParam(5, 0, source, new ArrayList<>(DAYFIVETIMES)));
        }
        if (DAYSIXTIMES.size() > 0) {
            result.add(new AlarmParam(6, 0, source, new ArrayList<>(DAYSIXTIMES)));
        }
        if (DAYSEVENTIMES.size() > 0) {
            result.add(new AlarmParam(7, 0, source, new ArrayList<>(DAYSEVENTIMES)));
        }
        return result;
    }

    /**
     * Daily, workday and full-time each send a single parameter built from day one's slots, since
     * those modes require the other used days to match it; the first argument is the mode code 1,
     * 2 or 3.
     */
    public static List<AlarmParam> buildDailyParams(String source) {
        List<AlarmParam> result = new ArrayList<>();
        result.add(new AlarmParam(1, source, new ArrayList<>(DAYONETIMES)));
        return result;
    }

    public static List<AlarmParam> buildWorkdayParams(String source) {
        List<AlarmParam> result = new ArrayList<>();
        result.add(new AlarmParam(2, source, new ArrayList<>(DAYONETIMES)));
        return result;
    }

    public static List<AlarmParam> buildFullTimeParams(String source) {
        List<AlarmParam> result = new ArrayList<>();
        result.add(new AlarmParam(3, source, new ArrayList<>(DAYONETIMES)));
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static List<AlarmParam> computeAlarmParams(List<GuardTime> times, String source) {
        if (times == null || times.size() == 0 || TextUtils.isEmpty(source)) {
            return new ArrayList<>();
        }
        // computeCycleMode fills the shared lists that the chosen builder reads, so these two
        // steps must stay together.
        int mode = computeCycleMode(times);
        if (isWeeklyCycle(mode)) {
            return buildWeeklyParams(source);
        }
        if (isDailyCycle(mode)) {
            return buildDailyParams(source);
        }
        if (isWorkdayCycle(mode)) {
            return buildWorkdayParams(source);
        }
        if (isFullTimeCycle(mode)) {
            return buildFullTimeParams(source);
        }
        return new ArrayList<>();
    }

    /**
     * statistics_targetCount is special-cased to a string resource. Other keys are looked up in
     * AlarmTypeEnum, and a null or unknown key is returned as given.
     */
    public static String getAlarmDisplayName(String alarmTypeEn) {
        if (TextUtils.equals(alarmTypeEn, "statistics_targetCount")) {
            return ResUtils.getString(R.string.target_statistic);
        }
        AlarmTypeEnum alarmType = alarmTypeEn == null ? null : AlarmTypeEnum.getAlarmTypeByEn(alarmTypeEn);
        return alarmType == null ? alarmTypeEn : alarmType.getContentCn();
    }

    /**
     * Unknown codes, including -1, give an empty string, which leaves the row's cycle text blank.
     */
    public static String cycleModeText(Context context, int cycleMode) {
        if (isWeeklyCycle(cycleMode)) {
            return context.getString(R.string.weekly_cycle);
        } else if (isDailyCycle(cycleMode)) {
            return context.getString(R.string.daily_cycle);
        } else if (isWorkdayCycle(cycleMode)) {
            return context.getString(R.string.workday_mode);
        } else if (isFullTimeCycle(cycleMode)) {
            return context.getString(R.string.full_time);
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // Releases the guard plan view model before the activity finishes through back navigation;
        // the title bar's back control also reaches here through onClick.
        clearViewModels();
        super.onBackPressed();
    }

    /** Nothing to refresh without a device: the screen was opened without one. */
    private boolean shouldSkipRefresh() {
        // TextUtils.isEmpty treats a missing extra (null) the same as an empty id.
        return TextUtils.isEmpty(mDeviceId);
    }
}
