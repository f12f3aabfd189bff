/*
 * Screen that switches crowd analysis on or off for one device channel and shows which
 * sub-features are on and configured: people-flow counting, queue length, crowd density, heat map
 * and leave-station detection. On resume, reloadConfig fetches the task list through the view
 * model and the heat-map parameters through a direct subscription, and both handlers bump the
 * shared loadedCount. The main toggle sends the open request when it is unchecked and the
 * close-all request when it is checked. Which feature rows are shown comes from the SdcCapability
 * in the start intent, while each feature's on state comes from the fetched TaskListBean or
 * HeatMapParam.
 */
package com.huawei.holosens.ui.devices.smarttask.crowd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.common.CrowdConfigType;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.AreaEmptyChecker;
import com.huawei.holosens.ui.devices.smarttask.CrowdConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.ItgConfigBaseActivity;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.TemplateParamsBuilder;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.HeatMapParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.BusinessType;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.SdcWorkModeBusinessConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.TaskListBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.v2.SdcCapability;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class CrowdConfigActivity extends ItgConfigBaseActivity {
    /**
     * 人群总开关
     */
    public OptionItemView itgEnableView;
    /**
     * 二级页面
     */
    public View subTaskView;
    /**
     * 客流统计
     */
    public RelativeLayout lineStatisticsLayout;

    /**
     * The selected state of each switch image stands for whether that feature is on: the load
     * paths write it and the click handlers act on it.
     */
    public ImageView lineStatisticsSwitch;
    /**
     * 热力图
     */
    public RelativeLayout heatMapLayout;

    /**
     * Read by submitConfig to decide whether closing also turns the heat map off, by isHeatMapOff
     * when the sub-switches are reset, and by toggleHeatMap to pick the value to send.
     */
    public ImageView heatMapSwitch;
    /**
     * 离站检测
     */
    public RelativeLayout leaveStationLayout;

    public ImageView leaveStationSwitch;
    /**
     * 队列长度检测
     */
    public RelativeLayout queueLengthLayout;

    public ImageView queueLengthSwitch;
    /**
     * 人群密度检测分析
     */
    public RelativeLayout peopleCountRegionLayout;

    public ImageView peopleCountRegionSwitch;
    /**
     * 能力集
     */
    public SdcCapability capability;
    /**
     * 设备类型
     */
    public String parentDeviceType;

    /**
     * Set in initViewModel during onCreate, so it exists before observeAll registers on its live
     * data; every request and observer here goes through it.
     */
    public CrowdConfigViewModel viewModel;
    /**
     * 业务状态 开关
     */
    public TaskListBean taskListBean;
    /**
     * 热力图 参数
     */
    public HeatMapParam heatMapParam;

    /**
     * Holds the heat-map fetch while it is in flight; onNext sets it back to null, and
     * updateHeatMapUi skips a new fetch while it is still subscribed, so repeated reloads do not
     * start parallel requests.
     */
    public Subscription heatMapSubscription;
    /**
     * 已加载完成的请求数
     */
    public int loadedCount;

    /**
     * The capability extra is only put when it is non-null; without it capability stays null, and
     * updateFeatureViews then returns without touching the four algorithm feature rows.
     */
    public static void start(Context context, String deviceId, int channelId, SdcCapability sdcCapability, String parentDeviceType) {
        Intent intent = new Intent(context, CrowdConfigActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);

        intent.putExtra("parent_device_type", parentDeviceType);
        if (null != sdcCapability) {
            intent.putExtra("capability", sdcCapability);
        }
        context.startActivity(intent);
    }

    @Override
    public void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        if (null == intent) {
            return;
        }
        capability = (SdcCapability) intent.getSerializableExtra("capability");
        parentDeviceType = intent.getStringExtra("parent_device_type");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before initViews, because bindViews checks parentDeviceType for the
        // NVR tip; the view model must exist before observeAll subscribes to it.
        readIntentExtras(getIntent());
        initViews();
        initViewModel();
        observeAll();
    }

    @Override
    public final int getTitleRes() {
        return R.string.crowd_alarm_intelligence;
    }

    public final void initViews() {
        itgEnableView = (OptionItemView) findView(R.id.oiv_itg_enable);
        itgEnableView.setTitle(getTitleRes());
        // Only clicks on the option's right image get past onCrowdItgBtnClick to reach
        // onEnableToggled.
        itgEnableView.setRightListener(this::onCrowdItgBtnClick);

        // The sub-task layout is inflated from its stub exactly once here, and bindViews keeps the
        // returned view as subTaskView for every later lookup.
        ViewStub subTaskViewStub = (ViewStub) findView(R.id.vs_sub_task_crowd);
        bindViews(subTaskViewStub.inflate());
    }

    public final void initViewModel() {
        viewModel = SimpleViewModelProvider.get(this, CrowdConfigViewModel.class);
    }

    public final void bindViews(View subTaskView) {
        this.subTaskView = subTaskView;
        // Stays hidden until applyOverallState or updateSwitchState decides that analysis is on.
        this.subTaskView.setVisibility(View.GONE);
        // 客流统计
        lineStatisticsLayout = subTaskView.findViewById(R.id.line_statistics_layout);
        lineStatisticsSwitch = subTaskView.findViewById(R.id.line_statistics_switch);
        // 队列长度检测
        queueLengthLayout = subTaskView.findViewById(R.id.queue_length_layout);
        queueLengthSwitch = subTaskView.findViewById(R.id.queue_length_switch);
        // 人群密度检测
        peopleCountRegionLayout = subTaskView.findViewById(R.id.people_count_region_layout);
        peopleCountRegionSwitch = subTaskView.findViewById(R.id.people_count_region_switch);
        // 热力图
        heatMapLayout = subTaskView.findViewById(R.id.heat_map_layout);
        heatMapSwitch = subTaskView.findViewById(R.id.heat_map_switch);
        // 离站检测
        leaveStationLayout = subTaskView.findViewById(R.id.leave_station_layout);
        leaveStationSwitch = subTaskView.findViewById(R.id.leave_station_switch);

        // Switch and config-button clicks all go to onClick, which dispatches on the view id.
        lineStatisticsSwitch.setOnClickListener(this);
        queueLengthSwitch.setOnClickListener(this);
        peopleCountRegionSwitch.setOnClickListener(this);
        heatMapSwitch.setOnClickListener(this);
        leaveStationSwitch.setOnClickListener(this);

        subTaskView.findViewById(R.id.tv_line_statistics_config).setOnClickListener(this);
        subTaskView.findViewById(R.id.tv_queue_length_config).setOnClickListener(this);
        subTaskView.findViewById(R.id.tv_people_count_region_config).setOnClickListener(this);
        subTaskView.findViewById(R.id.tv_heat_map_config).setOnClickListener(this);
        subTaskView.findViewById(R.id.tv_leave_station_config).setOnClickListener(this);

        // The tip is only shown for parent device types that isNvrOnly accepts, and nothing here
        // hides it again.
        if (DeviceType.isNvrOnly(parentDeviceType)) {
            subTaskView.findViewById(R.id.ll_nvr_tip).setVisibility(View.VISIBLE);
        }
    }

    public final void observeAll() {
        observeTaskList();
        observeConfigResult();
        observeCloseAll();
    }

    public final void observeConfigResult() {
        // On success the switches are set on before any reload confirms them; if the response asks
        // for a device reboot, loading ends with a wait toast and no reload is made.
        viewModel.getOpenItgResult().observe(this, (ResponseData<Object> responseData) -> {
            if (responseData.hasError()) {
                hideLoading();
                showErrorToastIfNeed(responseData);
                return;
            }
            // 更新按钮状态
            updateSwitchState(true);
            if (SmartTaskUtils.isNeedReboot(responseData)) {
                hideLoading();
                ToastUtils.showText(hostActivity, getString(R.string.wait_for_device_reboot));
            } else {
                reloadConfig();
            }
        });
    }

    public final void observeCloseAll() {
        viewModel.getCloseAllResult().observe(this, this::handleCloseAllResult);
    }

    /**
     * 处理“关闭所有”接口的响应数据
     */
    public final void handleCloseAllResult(Map<String, ResponseData<?>> responseDataMap) {
        // When ArrayUtil.isEmpty reports the map empty, the method returns before hideLoading is
        // called.
        if (ArrayUtil.isEmpty(responseDataMap)) {
            return;
        }
        hideLoading();
        ResponseData<?> allBusinessesCloseResult = responseDataMap.get("CLOSE_ALL_BUSINESS");
        // The heat-map entry is handled first and on its own as an attempt to switch it off; a
        // missing entry is ignored by handleHeatMapResult.
        handleHeatMapResult(responseDataMap.get("CLOSE_HEAT_MAP"), false);// 关闭热力图
        // When the map holds no business-close entry, the sub-switches are reset as if closing had
        // succeeded.
        if (null == allBusinessesCloseResult) {
            updateSwitchState(false);
            return;
        }
        if (allBusinessesCloseResult.isSuccess()) {
            updateSwitchState(false);
            if (SmartTaskUtils.isNeedReboot(allBusinessesCloseResult)) {
                ToastUtils.showText(hostActivity, getString(R.string.wait_for_device_reboot));
            }
        } else {
            // On failure every switch keeps its state and only the error is shown.
            showErrorToastIfNeed(allBusinessesCloseResult);
        }
    }

    public final void observeTaskList() {
        // loadedCount is bumped before the error checks, so a failed response still counts, but
        // the failing paths return without calling onDataLoaded.
        viewModel.getTaskListResult().observe(this, (ResponseData<TaskListBean> responseData) -> {
            loadedCount++;
            if (responseData.hasError()) {
                hideLoading();
                showErrorToast(responseData, ResUtils.getString(R.string.itg_status_request_failed));
                return;
            }
            if (responseData.isDataNull()) {
                hideLoading();
                // 获取到的结果为空数据的场景，需要提示空数据
                ToastUtils.show(this, R.string.data_error);
                return;
            }
            taskListBean = responseData.getData();
            onDataLoaded();
        });
    }

    @SingleClick
    public final void onCrowdItgBtnClick(View view) {
        if (view != itgEnableView.getRightImage()) {
            return;
        }
        onEnableToggled();
    }

    /**
     * The checked state before the click picks the action: unchecked sends the open request
     * through loadConfig, and checked sends the close request through submitConfig.
     */
    public final void onEnableToggled() {
        if (!itgEnableView.isChecked()) {
            // 打开智能分析
            loadConfig();
        } else {
            // 关闭智能分析
            submitConfig();
        }
    }

    public final void submitConfig() {
        showLoading(40000, null);
        // The heat map is only closed along with the rest when it is supported and its switch is
        // currently selected.
        boolean switchOpen = isBusinessSupported("heatMap") && heatMapSwitch.isSelected();
        @BusinessType String[] onlyThoseBusinesses = collectEnabledBusinesses();
        // With no algorithm business on, the DTO is null; otherwise it lists just the enabled
        // ones, with the first constructor flag false. For example, if humanCount and leaveDetect
        // are on, the array is {"humanCount", "leaveDetect"}.
        SdcWorkModeBusinessConfig dto = onlyThoseBusinesses.length == 0 ? null : new SdcWorkModeBusinessConfig(false, onlyThoseBusinesses);
        viewModel.closeAllBusiness(getDeviceIdString(), getChannelIdString(), dto, switchOpen);
    }

    @BusinessType
    public final String[] collectEnabledBusinesses() {
        // The order is fixed as humanCount, queueDetect, crownDensity, leaveDetect; heatMap is
        // left out because it reaches closeAllBusiness as a separate flag.
        List<String> businesses = new ArrayList<>();
        addIfEnabled(businesses, "humanCount");
        addIfEnabled(businesses, "queueDetect");
        addIfEnabled(businesses, "crownDensity");
        addIfEnabled(businesses, "leaveDetect");
        // toArray with a zero-length array returns a new array sized to the list, so an empty list
        // gives the zero-length array that submitConfig checks for.
        String[] arr = new String[0];
        return businesses.toArray(arr);
    }

    public final void addIfEnabled(@NonNull List<String> businesses, @NonNull String business) {
        if (isBusinessEnabled(business)) {
            businesses.add(business);
        }
    }

    public final void loadConfig() {
        showLoading(40000, null);
        // The result arrives through getOpenItgResult and is handled in observeConfigResult.
        viewModel.openItg(getDeviceIdString(), getChannelIdString());
    }

    public final void reloadConfig() {
        showLoading(40000, null);
        // Example: when the heat map is unsupported, the count starts at 1 and the task-list
        // response alone brings it to 2; when it is supported, it starts at 0 and both responses
        // are needed.
        loadedCount = isBusinessSupported("heatMap") ? 0 : 1;
        viewModel.loadTaskList(getDeviceIdString(), getChannelIdString());
        // updateHeatMapUi makes no fetch when the heat map is unsupported or a fetch is still in
        // flight.
        updateHeatMapUi(true);
    }

    public final void onDataLoaded() {
        // Runs only once both the task list and the heat map responses have counted in;
        // reloadConfig resets the counter to 0 (1 when the heat map is unsupported), and each of
        // those handlers adds one.
        if (loadedCount < 2) {
            return;
        }
        hideLoading();
        // The main switch counts as on when either an algorithm business is active or the heat map
        // is enabled.
        applyOverallState(isAnyFeatureEnabled());
    }

    public final void applyOverallState(boolean algTaskEnabled) {
        // 更新主按钮状态
        itgEnableView.setChecked(algTaskEnabled);
        subTaskView.setVisibility(algTaskEnabled ? View.VISIBLE : View.GONE);
        // When analysis is off the sub-switches are left as they are; when it is on,
        // updateFeatureViews(true) re-syncs each of them from the task list and starts one config
        // fetch per supported feature.
        if (!algTaskEnabled) {
            return;
        }
        // 智能分析开启，更新二级页面状态
        updateFeatureViews(true);
    }

    public final boolean isAnyFeatureEnabled() {
        return hasActiveAlgTask() || isHeatMapEnabled();
    }

    public final boolean hasActiveAlgTask() {
        // Algorithm businesses count only when algMode equals 7 and at least one of the four is
        // enabled; a null task list counts as none.
        return null != taskListBean && taskListBean.getAlgMode() == 7
               && (isBusinessEnabled("humanCount") || isBusinessEnabled("queueDetect") || isBusinessEnabled("crownDensity") || isBusinessEnabled("leaveDetect"));
    }

    /** 是否打开了热力图 */
    public final boolean isHeatMapEnabled() {
        // A null heatMapParam, as before loading or after a failed load, counts as off.
        return null != heatMapParam && heatMapParam.isEnable();
    }

    /**
     * With true, the main switch and sub page are shown, the rows are made visible without
     * fetching, and only the line statistics switch is selected. With false, the four algorithm
     * switches are cleared and the main switch stays on only while the heat map switch is
     * selected.
     */
    public final void updateSwitchState(boolean all) {
        if (all) {
            itgEnableView.setChecked(true);
            subTaskView.setVisibility(View.VISIBLE);
            updateFeatureViews(false);
            lineStatisticsSwitch.setSelected(true);
            return;
        }
        lineStatisticsSwitch.setSelected(false);
        queueLengthSwitch.setSelected(false);
        peopleCountRegionSwitch.setSelected(false);
        leaveStationSwitch.setSelected(false);
        boolean closeAll = isHeatMapOff();
        itgEnableView.setChecked(!closeAll);
        subTaskView.setVisibility(closeAll ? View.GONE : View.VISIBLE);
    }

    public final boolean isHeatMapOff() {
        return !heatMapSwitch.isSelected();
    }

    public final void updateFeatureViews(boolean automatic) {
        // Without a capability, nothing is shown or fetched for the four algorithm features; the
        // heat map is handled apart from them in updateHeatMapUi.
        if (null == capability) {
            return;
        }
        updateLineStatisticsUi(automatic);
        updateQueueLengthUi(automatic);
        updatePeopleCountUi(automatic);
        updateLeaveStationUi(automatic);
    }

    /**
     * Each updateXxxUi follows this pattern: an unsupported row is left untouched and a supported
     * row becomes visible. Only automatic updates also sync the switch from the task list and
     * fetch the area config that labels the button.
     */
    public final void updateLineStatisticsUi(boolean automatic) {
        if (!isBusinessSupported("humanCount")) {
            return;
        }
        lineStatisticsLayout.setVisibility(View.VISIBLE);
        if (automatic) {
            lineStatisticsSwitch.setSelected(isBusinessEnabled("humanCount"));
            loadStatisticsForType(0);
        }
    }

    public final void updateQueueLengthUi(boolean automatic) {
        if (!isBusinessSupported("queueDetect")) {
            return;
        }
        queueLengthLayout.setVisibility(View.VISIBLE);
        if (automatic) {
            queueLengthSwitch.setSelected(isBusinessEnabled("queueDetect"));
            // The type codes passed to loadStatisticsForType match the cases in getConfigTextView:
            // 0 line, 1 queue, 2 density, 4 leave station.
            loadStatisticsForType(1);
        }
    }

    public final void updatePeopleCountUi(boolean automatic) {
        if (!isBusinessSupported("crownDensity")) {
            return;
        }
        peopleCountRegionLayout.setVisibility(View.VISIBLE);
        if (automatic) {
            peopleCountRegionSwitch.setSelected(isBusinessEnabled("crownDensity"));
            loadStatisticsForType(2);
        }
    }

    public final void updateHeatMapUi(boolean automatic) {
        if (!isBusinessSupported("heatMap")) {
            return;
        }
        heatMapLayout.setVisibility(View.VISIBLE);
        if (automatic) {
            // A fetch that is still subscribed is left to finish instead of being started again.
            if (null != heatMapSubscription && !heatMapSubscription.isUnsubscribed()) {
                return;
            }
            loadHeatMapParam();
        }
    }

    public final void updateLeaveStationUi(boolean automatic) {
        if (!isBusinessSupported("leaveDetect")) {
            return;
        }
        leaveStationLayout.setVisibility(View.VISIBLE);
        if (automatic) {
            leaveStationSwitch.setSelected(isBusinessEnabled("leaveDetect"));
            loadStatisticsForType(4);
        }
    }

    public final boolean isBusinessSupported(String businessType) {
        return SmartTaskUtils.isBusinessSupported(capability, businessType);
    }

    public final boolean isBusinessEnabled(String businessType) {
        return SmartTaskUtils.isBusinessEnabled(taskListBean, businessType);
    }

    public final void loadHeatMapParam() {
        heatMapSubscription = viewModel.getHeatMapParam(getDeviceIdString(), getChannelIdString()).subscribe(new CatchErrorSubscriber<ResponseData<HeatMapParam>>() {
            @Override
            public void onNext(ResponseData<HeatMapParam> responseData) {
                // As with the task list, the count is bumped before the response is checked.
                loadedCount++;
                heatMapSubscription = null;
                if (responseData.hasError()) {
                    hideLoading();
                    // This error code gets a fixed heat-map failure toast instead of the generic
                    // message.
                    if ("IVM.90000010".equals(responseData.getErrorCode())) {
                        ToastUtils.show(hostActivity, R.string.request_heat_map_itg_failed);
                        return;
                    }
                    showErrorToast(responseData, ResUtils.getString(R.string.request_heat_map_itg_failed));
                    return;
                }
                if (responseData.isDataNull()) {
                    hideLoading();
                    ToastUtils.show(CrowdConfigActivity.this, R.string.data_error);
                    return;
                }
                heatMapParam = responseData.getData();
                // The views are updated before onDataLoaded, so the heat map switch already
                // matches heatMapParam when the overall state is applied.
                updateHeatMapViews();
                onDataLoaded();
            }
        });
    }

    public final void updateHeatMapViews() {
        if (null == heatMapParam) {
            return;
        }
        heatMapSwitch.setSelected(heatMapParam.isEnable());
        // 更新热力图区域配置按钮的文案
        TextView heatMapConfig = getConfigTextView(3);
        // When isAreaEmpty is true the button shows the not-configured label.
        setConfigButtonText(heatMapConfig, heatMapParam.isAreaEmpty());
    }

    public final void toggleHeatMap() {
        setInteractionEnabled(false);
        // The value sent is the inverse of the switch: selected sends 0 and unselected sends 1.
        // The switch itself only changes once handleHeatMapResult sees success.
        int enable = heatMapSwitch.isSelected() ? 0 : 1;
        List<Map<String, Object>> body = TemplateParamsBuilder.create().addParam("enable", enable).getParams();
        viewModel.requestConfig(getDeviceIdString(), getChannelIdString(), "PUT_SDC_HEAT_MAP_PARA", body).subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
            @Override
            public void onNext(ResponseData<Object> responseData) {
                hideLoading();
                handleHeatMapResult(responseData, enable == 1);
            }
        });
    }

    /**
     * Here on is the requested state. On success it is written into heatMapParam as 1 or 0 and
     * into the switch; on failure neither changes, and a null response is ignored.
     */
    public final void handleHeatMapResult(ResponseData<?> responseData, boolean on) {
        if (null == responseData) {
            return;
        }
        if (responseData.hasError()) {
            if ("IVM.90000010".equals(responseData.getErrorCode())) {
                // The message joins the heat map name, the open or close failure text picked by
                // on, and a prompt to check the device status.
                int btnTxt = on ? R.string.open_failed : R.string.close_failed;
                String msg = StringUtils.format("%s%s，%s", ResUtils.getString(R.string.heat_map), ResUtils.getString(btnTxt), ResUtils.getString(R.string.please_check_device_status));
                ToastUtils.showText(hostActivity, msg);
                return;
            }
            showErrorToastIfNeed(responseData);
            return;
        }
        if (null != heatMapParam) {
            heatMapParam.setEnable(on ? 1 : 0);
        }
        heatMapSwitch.setSelected(on);
    }

    /**
     * The method looks up the button, the GET key and the response class for the type, and makes
     * no request if any of them is missing. The data is turned back into JSON and parsed into that
     * class, and only results that implement AreaEmptyChecker relabel the button.
     */
    public final void loadStatisticsForType(int type) {
        TextView button = getConfigTextView(type);
        String key = CrowdConfigType.getGetMap(type);
        Class<?> respClz = CrowdConfigType.getRespClassMap(type);
        if (null == button || TextUtils.isEmpty(key) || null == respClz) {
            return;
        }
        viewModel.requestConfig(getDeviceIdString(), getChannelIdString(), key, null).subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
            @Override
            public void onNext(ResponseData<Object> responseData) {
                if (responseData.hasError()) {
                    showErrorToastIfNeed(responseData);
                    return;
                }
                if (responseData.isDataNull()) {
                    // Empty data leaves the label as it is, with no toast.
                    return;
                }
                String data = JsonUtil.toJson(responseData.getData());
                Object info = JsonUtil.fromJson(data, respClz);
                // 根据加载结果更新按钮文案
                if (info instanceof AreaEmptyChecker) {
                    AreaEmptyChecker checker = (AreaEmptyChecker) info;
                    setConfigButtonText(button, checker.isAreaEmpty());
                }
            }
        });
    }

    /**
     * The four algorithm switches go to the inherited submitSwitchState, the heat map uses its own
     * request, and the config buttons open editors by type code.
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (v.getId() == R.id.line_statistics_switch) {
            submitSwitchState("humanCount", lineStatisticsSwitch, true);
        } else if (v.getId() == R.id.queue_length_switch) {
            submitSwitchState("queueDetect", queueLengthSwitch, true);
        } else if (v.getId() == R.id.people_count_region_switch) {
            submitSwitchState("crownDensity", peopleCountRegionSwitch, true);
        } else if (v.getId() == R.id.heat_map_switch) {
            toggleHeatMap();
        } else if (v.getId() == R.id.leave_station_switch) {
            submitSwitchState("leaveDetect", leaveStationSwitch, true);
        } else if (v.getId() == R.id.tv_line_statistics_config) {
            openConfig(0);
        } else if (v.getId() == R.id.tv_queue_length_config) {
            openConfig(1);
        } else if (v.getId() == R.id.tv_people_count_region_config) {
            openConfig(2);
        } else if (v.getId() == R.id.tv_heat_map_config) {
            openConfig(3);
        } else if (v.getId() == R.id.tv_leave_station_config) {
            openConfig(4);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When isInitialized returns true, resuming makes no reload.
        if (isInitialized()) {
            return;
        }
        reloadConfig();
    }

    /**
     * Type 0 opens the line editor; every other code opens the region editor with the type passed
     * along. Both receive 0 as their last argument.
     */
    public final void openConfig(@CrowdConfigType.Type int type) {
        if (type == 0) {
            LineStatisticsConfigActivity.startActivity(this, getDeviceIdString(), getChannelId(), false, 0);
        } else {
            RegionStatisticsConfigActivity.start(this, getDeviceIdString(), getChannelId(), type, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK and an is_deleted extra updates a label; alarm_type
        // picks the button, and -1 or an unknown code finds no button, so nothing changes.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && null != data && null != data.getExtras()) {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("is_deleted")) {
                boolean isDeleted = bundle.getBoolean("is_deleted");
                int type = bundle.getInt("alarm_type", -1);
                TextView configButton = getConfigTextView(type);
                if (null != configButton) {
                    setConfigButtonText(configButton, isDeleted);
                }
            }
        }
    }

    /**
     * A true flag selects the not-configured label and false selects the plain config label.
     */
    public final void setConfigButtonText(TextView configButton, boolean enable) {
        if (null == configButton) {
            return;
        }
        configButton.setText(enable ? R.string.alarm_setting_perimeter_not_config : R.string.config);
    }

    /**
     * Maps type codes 0 to 4 to the config buttons for line statistics, queue length, crowd
     * density, heat map and leave station; any other code, or a view that is not a TextView,
     * yields null.
     */
    public final TextView getConfigTextView(int type) {
        View view = null;
        switch (type) {
            case 0:
                view = subTaskView.findViewById(R.id.tv_line_statistics_config);
                break;
            case 1:
                view = subTaskView.findViewById(R.id.tv_queue_length_config);
                break;
            case 2:
                view = subTaskView.findViewById(R.id.tv_people_count_region_config);
                break;
            case 3:
                view = subTaskView.findViewById(R.id.tv_heat_map_config);
                break;
            case 4:
                view = subTaskView.findViewById(R.id.tv_leave_station_config);
                break;
            default:
                break;
        }
        return view instanceof TextView ? (TextView) view : null;
    }
}
