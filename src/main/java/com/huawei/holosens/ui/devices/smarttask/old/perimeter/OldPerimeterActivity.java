package com.huawei.holosens.ui.devices.smarttask.old.perimeter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.DeviceAbility;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModelFactory;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.ability.CloudAbility;
import com.huawei.holosens.ui.devices.smarttask.data.model.PerimeterResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.DetectionConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.perimeter.CommonAlarmPara;
import com.huawei.holosens.ui.devices.smarttask.old.PerimeterNewType;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterConfigViewModel;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 周界设置页面
 */
public class OldPerimeterActivity extends BaseActivity {
    /**
     * Mirrors the perimeter switch. Only applySwitchState writes it, and the switch click sends
     * its negation to the device.
     */
    private boolean enabled;
    private String deviceId;
    private int channelId;
    private String channelAbility;
    private String deviceType;
    private String deviceModel;
    private String firmware;
    private String parentDeviceType;
    private ImageView perimeterSwitch;
    private TextView lineConfigView;
    private TextView intrusionConfigView;
    private TextView enterConfigView;
    private TextView leaveConfigView;
    private TextView fastMoveConfigView;
    private TextView lingerConfigView;
    private TextView itemLeftConfigView;
    private TextView itemRemoveConfigView;
    private TextView eleBicycleConfigView;
    private TextView parkingConfigView;
    private OldPerimeterConfigViewModel oldConfigViewModel;
    private PerimeterConfigViewModel configViewModel;
    private AlarmConfigViewModel alarmConfigViewModel;
    /**
     * Last config read by perimeter_get. setPerimeterEnabled changes its result in place and sends
     * it back as the perimeter_set param, so every other field goes out unchanged.
     */
    private PerimeterBean perimeterBean;
    /**
     * Number of perimeter_detect_get replies still outstanding. refreshDetection sets it, and each
     * reply lowers it until the loading dialog can close.
     */
    private int pendingRequestCount;

    /**
     * Every extra except channel_ability is always put, even when null. channel_ability is left
     * out when empty, so getStringExtra returns null for it and queryAllConfigs skips the electric
     * bicycle query.
     */
    public static void launch(Context context, String deviceId, int channelId, String parentDeviceType, String deviceType,
                              String deviceModel, String firmware, String channelAbility) {
        Intent intent = new Intent(context, OldPerimeterActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("device_model", deviceModel);
        intent.putExtra("parent_device_type", parentDeviceType);
        intent.putExtra("firmware", firmware);
        if (!TextUtils.isEmpty(channelAbility)) {
            intent.putExtra("channel_ability", channelAbility);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perimeter_config_old);

        deviceId = getIntent().getStringExtra("device_id");
        // Defaults to channel 0 when the extra is absent.
        channelId = getIntent().getIntExtra("channel_id", 0);
        channelAbility = getIntent().getStringExtra("channel_ability");
        deviceModel = getIntent().getStringExtra("device_model");
        deviceType = getIntent().getStringExtra("device_type");
        firmware = getIntent().getStringExtra("firmware");
        parentDeviceType = getIntent().getStringExtra("parent_device_type");

        getTitleBar().setTopBar(R.drawable.selector_back_icon, -1, R.string.alarm_setting_perimeter, this);

        oldConfigViewModel = SimpleViewModelProvider.get(this, OldPerimeterConfigViewModel.class);
        configViewModel = SimpleViewModelProvider.get(this, PerimeterConfigViewModel.class);
        alarmConfigViewModel = new ViewModelProvider(this, new AlarmConfigViewModelFactory()).get(AlarmConfigViewModel.class);

        initViews();
        initObservers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The config is read again on every resume, not only on create. Returning from one of the
        // config screens opened here therefore refreshes the switch and the "configured" labels.
        if (!isResumeIntercepted()) {
            loadPerimeterConfig();
        }
    }

    @Override
    public void onClick(View v) {
        PerimeterNewType type;
        switch (v.getId()) {
            case R.id.permeter_switch:
                // Nothing changes on screen here. applySwitchState runs only after the device
                // accepts the change and refreshDetection reads the result back.
                setPerimeterEnabled(!enabled);
                break;
            case R.id.event_track_fl_left:
                finish();
                break;
            case R.id.yxjc_layout:
                openDetectActivity(DETECT_TYPE_LINE);
                break;
            case R.id.qyrq_layout:
                openDetectActivity(DETECT_TYPE_INTRUSION);
                break;
            case R.id.qyjr_layout:
                openDetectActivity(DETECT_TYPE_IN);
                break;
            case R.id.qylk_layout:
                openDetectActivity(DETECT_TYPE_OUT);
                break;
            case R.id.ksyd_layout:
                openDetectActivity(DETECT_TYPE_FAST_MOVE);
                break;
            case R.id.phjc_layout:
                openDetectActivity(DETECT_TYPE_LINGER);
                break;
            case R.id.wpyl_layout:
                type = PerimeterNewType.ITEM_LEFT;
                // The 30 second dialog stays up until an observer reacts to the detail reply. On
                // success openConfigActivity closes it; on failure openPerimeterConfig or
                // openDetectionConfig does.
                showLoadingDialog(false, false, 30000L);
                oldConfigViewModel.queryItemLeftDetail(type, deviceId, String.valueOf(channelId));
                break;
            case R.id.wpyz_layout:
                type = PerimeterNewType.ITEM_REMOVE;
                showLoadingDialog(false, false, 30000L);
                oldConfigViewModel.queryItemRemoveDetail(type, deviceId, String.valueOf(channelId));
                break;
            case R.id.dpcjc_layout:
                type = PerimeterNewType.ELE_BICYCLE;
                showLoadingDialog(false, false, 30000L);
                oldConfigViewModel.queryEleBicycleDetail(type, deviceId, String.valueOf(channelId));
                break;
            case R.id.parking_layout:
                // 违停检查
                openDetectActivity(DETECT_TYPE_PARKING);
                break;
            default:
        }
    }

    private void initViews() {
        perimeterSwitch = findViewById(R.id.permeter_switch);
        perimeterSwitch.setOnClickListener(this);
        lineConfigView = findView(R.id.tv_yxjc_config);
        intrusionConfigView = findView(R.id.tv_qyrq_config);
        enterConfigView = findView(R.id.tv_qyjr_config);
        leaveConfigView = findView(R.id.tv_qylk_config);
        fastMoveConfigView = findView(R.id.tv_ksyd_config);
        lingerConfigView = findView(R.id.tv_phjc_config);
        itemLeftConfigView = findView(R.id.tv_wpyl_config);
        itemRemoveConfigView = findView(R.id.tv_wpyz_config);
        eleBicycleConfigView = findView(R.id.tv_dpcjc_config);
        parkingConfigView = findView(R.id.tv_parking_detection_config);
        View lineLayout = findViewById(R.id.yxjc_layout);
        lineLayout.setOnClickListener(this);
        View intrusionLayout = findViewById(R.id.qyrq_layout);
        intrusionLayout.setOnClickListener(this);
        View enterLayout = findViewById(R.id.qyjr_layout);
        enterLayout.setOnClickListener(this);
        View leaveLayout = findViewById(R.id.qylk_layout);
        leaveLayout.setOnClickListener(this);
        View fastMoveLayout = findViewById(R.id.ksyd_layout);
        fastMoveLayout.setOnClickListener(this);
        View lingerLayout = findViewById(R.id.phjc_layout);
        lingerLayout.setOnClickListener(this);
        View itemLeftLayout = findViewById(R.id.wpyl_layout);
        itemLeftLayout.setOnClickListener(this);
        View itemRemoveLayout = findViewById(R.id.wpyz_layout);
        itemRemoveLayout.setOnClickListener(this);
        View eleBicycleLayout = findViewById(R.id.dpcjc_layout);
        eleBicycleLayout.setOnClickListener(this);
        View parkingLayout = findViewById(R.id.parking_layout);
        parkingLayout.setOnClickListener(this);
        if (DeviceType.isNvrOnly(parentDeviceType)) {
            findViewById(R.id.ll_nvr_tip).setVisibility(View.VISIBLE);
        }
    }

    private void initObservers() {
        // Only one set of observers is registered, chosen by AppUtils.isNewConfigInterface(). The
        // new set takes PerimeterConfigBean replies and the other takes raw CmdResult replies. In
        // each set, Detail replies open a config screen and Region replies only update the status
        // labels.
        if (AppUtils.isNewConfigInterface()) {
            observeNewModel();
        } else {
            observeConfigModel();
        }
        observeAlarmResult();
        observeAlarmParams();
    }

    private void observeNewModel() {
        oldConfigViewModel.getItemLeftConfigDetail().observe(this, responseData -> handleItemLeftModel(responseData));
        oldConfigViewModel.getItemRemoveConfigDetail().observe(this, responseData -> handleItemRemoveModel(responseData));
        oldConfigViewModel.getEleBicycleConfigDetail().observe(this, responseData -> handleEleBicycleModel(responseData));
        oldConfigViewModel.getItemLeftConfigRegion().observe(this, responseData -> handleItemLeftConfig(responseData));
        oldConfigViewModel.getItemRemoveConfigRegion().observe(this, responseData -> handleItemRemoveConfig(responseData));
        oldConfigViewModel.getEleBicycleConfigRegion().observe(this, responseData -> handleEleBicycleConfig(responseData));
    }

    private void handleItemLeftModel(ResponseData<PerimeterConfigBean> response) {
        openPerimeterConfig(response, PerimeterNewType.ITEM_LEFT);
    }

    private void handleItemRemoveModel(ResponseData<PerimeterConfigBean> response) {
        openPerimeterConfig(response, PerimeterNewType.ITEM_REMOVE);
    }

    private void handleEleBicycleModel(ResponseData<PerimeterConfigBean> response) {
        openPerimeterConfig(response, PerimeterNewType.ELE_BICYCLE);
    }

    private void handleItemLeftConfig(ResponseData<PerimeterConfigBean> response) {
        handleConfigResult(response, R.id.wpyl_layout, PerimeterNewType.ITEM_LEFT);
    }

    private void handleItemRemoveConfig(ResponseData<PerimeterConfigBean> response) {
        handleConfigResult(response, R.id.wpyz_layout, PerimeterNewType.ITEM_REMOVE);
    }

    private void handleEleBicycleConfig(ResponseData<PerimeterConfigBean> response) {
        handleConfigResult(response, R.id.dpcjc_layout, PerimeterNewType.ELE_BICYCLE);
    }

    private void observeConfigModel() {
        oldConfigViewModel.getItemLeftDetectDetail().observe(this, responseData -> handleItemLeftDetect(responseData));
        oldConfigViewModel.getItemRemoveDetectDetail().observe(this, responseData -> handleItemRemoveDetect(responseData));
        oldConfigViewModel.getEleBicycleDetectDetail().observe(this, responseData -> handleEleBicycleDetect(responseData));
        oldConfigViewModel.getItemLeftDetectRegion().observe(this, responseData -> handleItemLeftRegion(responseData));
        oldConfigViewModel.getItemRemoveDetectRegion().observe(this, responseData -> handleItemRemoveRegion(responseData));
        oldConfigViewModel.getEleBicycleDetectRegion().observe(this, responseData -> handleEleBicycleRegion(responseData));
    }

    private void handleItemLeftDetect(ResponseData<CmdResult<Object>> response) {
      openDetectionConfig(response, PerimeterNewType.ITEM_LEFT);
    }

    private void handleItemRemoveDetect(ResponseData<CmdResult<Object>> response) {
        openDetectionConfig(response, PerimeterNewType.ITEM_REMOVE);
    }

    private void handleEleBicycleDetect(ResponseData<CmdResult<Object>> response) {
        openDetectionConfig(response, PerimeterNewType.ELE_BICYCLE);
    }

    private void handleItemLeftRegion(ResponseData<CmdResult<Object>> response) {
      handleDetectResult(response, R.id.wpyl_layout, PerimeterNewType.ITEM_LEFT);
    }

    private void handleItemRemoveRegion(ResponseData<CmdResult<Object>> response) {
      handleDetectResult(response, R.id.wpyz_layout, PerimeterNewType.ITEM_REMOVE);
    }

    private void handleEleBicycleRegion(ResponseData<CmdResult<Object>> response) {
      handleDetectResult(response, R.id.dpcjc_layout, PerimeterNewType.ELE_BICYCLE);
    }

    private void observeAlarmResult() {
        alarmConfigViewModel.getAbilityData().observe(this, responseData -> handleParkingAbility(responseData));
    }

    private void observeAlarmParams() {
        configViewModel.getCommonAlarmParaData().observe(this, data -> {
            // A 1000 reply with no data leaves the parking label unchanged. It shows "configured"
            // only when an area is present.
            if (data.getCode() == 1000) {
                if (data.getData() != null) {
                    CommonAlarmPara result = data.getData();
                    if (result != null && !result.isAreaEmpty()) {
                        parkingConfigView.setText(R.string.alarm_setting_perimeter_config);
                    } else {
                        parkingConfigView.setText(R.string.alarm_setting_perimeter_not_config);
                    }
                }
            } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                ToastUtils.showShort(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
            }
        });
    }

    private void handleParkingAbility(ResponseData<DeviceAbility> response) {
        // This assumes getData() is non-null on success. Only the first entry of the ability list
        // is consulted. A success with an empty list falls to the error branch and leaves the
        // parking row's visibility as it was.
        if (response.isSuccess() && !ArrayUtil.isEmpty(response.getData().getAbilityList())) {
            List<CloudAbility> channelAbilities = CloudAbility.fromBeanList(response.getData().getAbilityList());
            CloudAbility ability = channelAbilities.get(0);
            // 违停检测
            boolean slideMonitorSupport = ability.isBehParkingDetection();
            if (slideMonitorSupport) {
                findViewById(R.id.parking_layout).setVisibility(View.VISIBLE);
                // 9 is the same value as DETECT_TYPE_PARKING. The parking label is refreshed only
                // when the device reports parking detection support.
                configViewModel.queryCommonAlarmPara(deviceId, String.valueOf(channelId), 9);
            } else {
                findViewById(R.id.parking_layout).setVisibility(View.GONE);
            }
        } else {
            showErrorToastIfNeed(response);
        }
    }

    private void queryAllConfigs() {
        oldConfigViewModel.queryItemLeftRegion(PerimeterNewType.ITEM_LEFT, deviceId, String.valueOf(channelId));
        oldConfigViewModel.queryItemRemoveRegion(PerimeterNewType.ITEM_REMOVE, deviceId, String.valueOf(channelId));
        // The electric bicycle row is queried only when the channel ability text names it.
        // Otherwise its layout is never made visible by handleConfigResult or handleDetectResult.
        if (channelAbility != null && channelAbility.contains("perimeter_electric_bicycle")) {
            oldConfigViewModel.queryEleBicycleRegion(PerimeterNewType.ELE_BICYCLE, deviceId, String.valueOf(channelId));
        }
        // The parking ability query needs type, model and firmware. If any of them was missing
        // from the launch intent, the parking row is never shown from here.
        if (deviceType != null && deviceModel != null && firmware != null) {
            List<String> params = new ArrayList<>();
            params.add("beh_parking_detection");
            alarmConfigViewModel.queryAbility(deviceType, deviceModel, firmware, params);
        }
    }

    /**
     * Closes the loading dialog started by the item-left, item-remove or electric bicycle click
     * before the next screen opens.
     */
    private void openConfigActivity(PerimeterNewType type, String titleString, String perimeterDetail) {
        dismissLoading();
        Intent intent = new Intent(this, OldPerimeterAreaConfigActivity.class);
        intent.putExtra("title", titleString);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("perimeter_type", type);
        intent.putExtra("perimeter_data", perimeterDetail);
        startActivity(intent);
    }

    private void openPerimeterConfig(ResponseData<PerimeterConfigBean> response, PerimeterNewType type) {
        // A null response, a code other than 1000 or missing data all end the wait with an
        // optional error toast. No screen is opened.
        if (!(response != null && response.getCode() == 1000 && response.getData() != null)) {
            dismissLoading();
            showErrorToastIfNeed(response);
            return;
        }
        PerimeterConfigBean perimeterConfigBean = response.getData();
        // A null region is replaced with an empty list. fastjson leaves null fields out by
        // default, so the next screen then always receives a region array, possibly empty.
        if (perimeterConfigBean.getRegion() == null) {
            perimeterConfigBean.setRegion(new ArrayList<>());
        }
        if (PerimeterNewType.ITEM_LEFT == type) {
            openConfigActivity(type, getString(R.string.alarm_setting_perimeter_left), JSON.toJSONString(perimeterConfigBean));
        } else if (PerimeterNewType.ITEM_REMOVE == type) {
            openConfigActivity(type, getString(R.string.alarm_setting_perimeter_remove), JSON.toJSONString(perimeterConfigBean));
        } else {
            openConfigActivity(PerimeterNewType.ELE_BICYCLE, getString(R.string.alarm_setting_perimeter_ele_bicycle), JSON.toJSONString(perimeterConfigBean));
        }
    }

    private void openDetectionConfig(ResponseData<CmdResult<Object>> response, PerimeterNewType type) {
        if (response != null && response.getCode() == 1000 && response.getData() != null) {
            // The untyped result is serialized and parsed again to turn it into a DetectionConfig.
            // A null result becomes the JSON null, which parses back to null and is replaced just
            // below.
            DetectionConfig detectConfig = new Gson().fromJson(new Gson().toJson(response.getData().getResult()), DetectionConfig.class);
            if (detectConfig == null) {
                detectConfig = new DetectionConfig();
            }
            if (detectConfig.getRegion() == null) {
                detectConfig.setRegion(new ArrayList<>());
            }
            // The channel id is taken from this screen, not from the device reply.
            detectConfig.setChannelId(channelId);
            if (PerimeterNewType.ITEM_LEFT == type) {
                openConfigActivity(type, getString(R.string.alarm_setting_perimeter_left), JSON.toJSONString(detectConfig));
            } else if (PerimeterNewType.ITEM_REMOVE == type) {
                openConfigActivity(type, getString(R.string.alarm_setting_perimeter_remove), JSON.toJSONString(detectConfig));
            } else {
                openConfigActivity(PerimeterNewType.ELE_BICYCLE, getString(R.string.alarm_setting_perimeter_ele_bicycle), JSON.toJSONString(detectConfig));
            }
        } else {
            dismissLoading();
            showErrorToastIfNeed(response);
        }
    }

    private void updateConfigText(PerimeterNewType type, boolean isConfigured) {
        TextView configView;
        switch (type) {
            case ITEM_LEFT:
                configView = itemLeftConfigView;
                break;
            case ITEM_REMOVE:
                configView = itemRemoveConfigView;
                break;
            case ELE_BICYCLE:
                configView = eleBicycleConfigView;
                break;
            default:
                // Only the three item types have a status label. Any other type is a programming
                // error.
                throw new IllegalArgumentException("invalid perimeter type");
        }
        if (isConfigured) {
            configView.setText(R.string.alarm_setting_perimeter_config);
        } else {
            configView.setText(R.string.alarm_setting_perimeter_not_config);
        }
    }

    private void handleDetectResult(ResponseData<CmdResult<Object>> response, int layoutId, PerimeterNewType type) {
        // Unlike handleConfigResult, this also requires a non-null result. The row becomes visible
        // only after a successful reply, and a failed reply leaves both the row and its label
        // untouched.
        if (response != null && response.getCode() == 1000 && response.getData() != null && response.getData().getResult() != null) {
            findViewById(layoutId).setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            String json = gson.toJson(response.getData().getResult());
            DetectionConfig result = gson.fromJson(json, DetectionConfig.class);
            // "Configured" means at least one region. A null result or null region counts as not
            // configured.
            updateConfigText(type, result != null && result.getRegion() != null && result.getRegion().size() > 0);
        }
    }

    private void handleConfigResult(ResponseData<PerimeterConfigBean> response, int layoutId, PerimeterNewType type) {
        if (response != null && response.getCode() == 1000 && response.getData() != null) {
            // The row is shown only on success. A null region list counts as not configured.
            findViewById(layoutId).setVisibility(View.VISIBLE);
            PerimeterConfigBean config = response.getData();
            updateConfigText(type, config.getRegion() != null && config.getRegion().size() > 0);
        }
    }

    private void refreshDetection() {
        // The wait is ended here because no request will follow to close the dialog.
        if (TextUtils.isEmpty(this.deviceId) || this.perimeterBean == null || this.perimeterBean.getResult() == null) {
            dismissLoading();
            ToastUtils.showShortById(this, R.string.data_error);
            return;
        }
        // The counter is set before applySwitchState. When the perimeter is enabled, the six
        // queries below each lower it once. The queryAllConfigs requests started inside
        // applySwitchState do not count toward it.
        this.pendingRequestCount = 6;
        applySwitchState(this.perimeterBean.getResult().isEnable());
        // With the perimeter off, the per-mode labels are hidden, so no detect queries are sent
        // and the dialog closes at once.
        if (!enabled) {
            dismissLoading();
        } else {
            // The dialog timeout is extended to 60 seconds to cover the six detect queries. If
            // fewer than six replies arrive, the timeout is what closes the dialog.
            showLoading(60000, null);
            queryLineDetect();
            queryIntrusionDetect();
            queryInDetect();
            queryOutDetect();
            queryFastMoveDetect();
            queryLingerDetect();
        }
    }

    private void applySwitchState(boolean isEnabled) {
        enabled = isEnabled;
        perimeterSwitch.setSelected(isEnabled);
        if (isEnabled) {
            findViewById(R.id.config_layout).setVisibility(View.VISIBLE);
            // Item, electric bicycle and parking states are queried only while the perimeter is
            // on, which is also the only time their layout is shown.
            queryAllConfigs();
        } else {
            findViewById(R.id.config_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Uses <= 0 so that extra replies past six still leave the dialog closed.
     */
    private void onRequestFinished() {
        pendingRequestCount--;
        if (pendingRequestCount <= 0) {
            dismissLoading();
        }
    }

    // ---------------------------
    // Request methods
    // ---------------------------
    private void loadPerimeterConfig() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // The 40 second dialog is closed on every path of the reply below, or by refreshDetection.
        showLoadingDialog(false, false, 40000);

        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", channelId);
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
        // LinkedHashMap keeps "method" ahead of "param" when the map is serialized.
        Map<String, Object> cmdParams = new LinkedHashMap<>();
        cmdParams.put("method", "perimeter_get");
        cmdParams.put("param", param);
        SendCmdInterfaceUtils.getInstance().sendCmd(
                cmdParams, deviceId, String.valueOf(channelId))
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> data) {
                        // Success needs three things: a good transport reply, a command result
                        // that did not fail, and data present. Only then is perimeterBean replaced
                        // and the detect state refreshed.
                        if (data.isSuccess()) {
                            if (!SmartTaskUtils.hasCmdError(data) && !data.isDataNull()) {
                                Gson gson = new Gson();
                                String dataStr = gson.toJson(data.getData());
                                perimeterBean = gson.fromJson(dataStr, PerimeterBean.class);
                                refreshDetection();
                            } else {
                                OldPerimeterActivity.this.dismissLoading();
                                ToastUtils.showShort(mActivity, getString(R.string.get_parameter_config_fail));
                            }
                        } else {
                            OldPerimeterActivity.this.dismissLoading();
                            if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                                ToastUtils.showShort(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                            }
                        }
                    }
                });
    }

    private void setPerimeterEnabled(boolean enabled) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // Toggling needs a config already read from the device, because the whole result object is
        // sent back with only channel_id and enable changed.
        if (perimeterBean == null || perimeterBean.getResult() == null) {
            ToastUtils.showShort(mActivity, StringUtils.format("%s,%s", getString(R.string.not_get_params), getString(R.string.opration_fail)));
            return;
        }
        showLoading(false);
        PerimeterResult result = perimeterBean.getResult();
        result.setChannel_id(channelId);
        result.setEnable(enabled);
        Map<String, Object> cmdParams = new LinkedHashMap<>();
        cmdParams.put("method", "perimeter_set");
        cmdParams.put("param", result);
        SendCmdInterfaceUtils.getInstance().sendCmd(cmdParams, deviceId, String.valueOf(channelId))
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> data) {
                        // The dialog is closed before refreshDetection. refreshDetection may then
                        // extend the timeout for the detect queries.
                        OldPerimeterActivity.this.dismissLoading();
                        if (data.getCode() == 1000) {
                            // refreshDetection reads enable from the same result object that was
                            // changed above, so the switch now shows the new state.
                            refreshDetection();
                        } else {
                            // Undo the in-place change so perimeterBean matches the device again.
                            // The switch itself was never changed.
                            result.setEnable(!enabled);
                            if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                                ToastUtils.showShort(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                            }
                        }
                    }
                });
    }

    private void queryLineDetect() {
        // query line config
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", channelId);
            param.put("detect_mode", DETECT_MODE_LINE);
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
        Map<String, Object> cmdParams = new LinkedHashMap<>();
        cmdParams.put("method", "perimeter_detect_get");
        cmdParams.put("param", param);
        SendCmdInterfaceUtils.getInstance().sendCmd(cmdParams, deviceId, String.valueOf(channelId))
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> data) {
                        // The count is lowered before checking the code, so failed replies also
                        // count toward closing the dialog.
                        onRequestFinished();
                        if (data.getCode() == 1000) {
                            if (data.getData() != null && data.getData().getResult() != null) {
                                // The whole CmdResult is round-tripped into
                                // PerimeterStatisticsBean. Its result is non-null here because
                                // getResult() was checked just above. A reply with no result
                                // leaves the label as it was.
                                PerimeterStatisticsBean bean = new Gson().fromJson(new Gson().toJson(
                                        data.getData()), PerimeterStatisticsBean.class);
                                if (bean.getResult().getRegion() != null
                                        && bean.getResult().getRegion().size() > 0) {
                                    lineConfigView.setText(R.string.alarm_setting_perimeter_config);
                                } else {
                                    lineConfigView.setText(R.string.alarm_setting_perimeter_not_config);
                                }
                            }
                        } else {
                            if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                                ToastUtils.showShort(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                            }
                        }
                    }
                });
    }

    private void queryIntrusionDetect() {
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", channelId);
            param.put("detect_mode", DETECT_MODE_INTRUSION);
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
        Map<String, Object> cmdParams = new LinkedHashMap<>();
        cmdParams.put("method", "perimeter_detect_get");
        cmdParams.put("param", param);
        SendCmdInterfaceUtils.getInstance().sendCmd(cmdParams, deviceId, String.valueOf(channelId))
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> data) {
                        onRequestFinished();
                        if (data.getCode() == 1000) {
                            if (data.getData() != null && data.getData().getResult() != null) {
                                PerimeterStatisticsBean bean = new Gson().fromJson(new Gson().toJson(
                                        data.getData()), PerimeterStatisticsBean.class);
                                if (bean.getResult().getRegion() != null
                                        && bean.getResult().getRegion().size() > 0) {
                                    intrusionConfigView.setText(R.string.alarm_setting_perimeter_config);
                                } else {
                                    intrusionConfigView.setText(R.string.alarm_setting_perimeter_not_config);
                                }
                            }
                        } else {
                            if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                                ToastUtils.showShort(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                            }
                        }
                    }
                });

    }

    private void queryInDetect() {
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", channelId);
            param.put("detect_mode", DETECT_MODE_IN);
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
        Map<String, Object> cmdParams = new LinkedHashMap<>();
        cmdParams.put("method", "perimeter_detect_get");
        cmdParams.put("param", param);
        SendCmdInterfaceUtils.getInstance().sendCmd(cmdParams, deviceId, String.valueOf(channelId))
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> data) {
                        onRequestFinished();
                        if (data.getCode() == 1000) {
                            if (data.getData() != null && data.getData().getResult() != null) {
                                PerimeterStatisticsBean bean = new Gson().fromJson(new Gson().toJson(
                                        data.getData()), PerimeterStatisticsBean.class);
                                if (bean.getResult().getRegion() != null
                                        && bean.getResult().getRegion().size() > 0) {
                                    enterConfigView.setText(R.string.alarm_setting_perimeter_config);
                                } else {
                                    enterConfigView.setText(R.string.alarm_setting_perimeter_not_config);
                                }
                            }
                        } else {
                            if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                                ToastUtils.showShort(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                            }
                        }
                    }
                });
    }

    private void queryOutDetect() {
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", channelId);
            param.put("detect_mode", DETECT_MODE_OUT);
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
        Map<String, Object> cmdParams = new LinkedHashMap<>();
        cmdParams.put("method", "perimeter_detect_get");
        cmdParams.put("param", param);
        SendCmdInterfaceUtils.getInstance().sendCmd(cmdParams, deviceId, String.valueOf(channelId))
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> data) {
                        onRequestFinished();
                        if (data.getCode() == 1000) {
                            if (data.getData() != null && data.getData().getResult() != null) {
                                PerimeterStatisticsBean bean = new Gson().fromJson(new Gson().toJson(
                                        data.getData()), PerimeterStatisticsBean.class);
                                if (bean.getResult().getRegion() != null
                                        && bean.getResult().getRegion().size() > 0) {
                                    leaveConfigView.setText(R.string.alarm_setting_perimeter_config);
                                } else {
                                    leaveConfigView.setText(R.string.alarm_setting_perimeter_not_config);
                                }
                            }
                        } else {
                            if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                                ToastUtils.showShort(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                            }
                        }
                    }
                });
    }

    private void queryFastMoveDetect() {
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", channelId);
            param.put("detect_mode", DETECT_MODE_FAST_MOVE);
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
        Map<String, Object> cmdParams = new LinkedHashMap<>();
        cmdParams.put("method", "perimeter_detect_get");
        cmdParams.put("param", param);
        SendCmdInterfaceUtils.getInstance().sendCmd(cmdParams, deviceId, String.valueOf(channelId))
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> data) {
                        onRequestFinished();
                        if (data.getCode() == 1000) {
                            if (data.getData() != null && data.getData().getResult() != null) {
                                PerimeterStatisticsBean bean = new Gson().fromJson(new Gson().toJson(
                                        data.getData()), PerimeterStatisticsBean.class);
                                if (bean.getResult().getRegion() != null
                                        && bean.getResult().getRegion().size() > 0) {
                                    fastMoveConfigView.setText(R.string.alarm_setting_perimeter_config);
                                } else {
                                    fastMoveConfigView.setText(R.string.alarm_setting_perimeter_not_config);
                                }
                            }
                        } else {
                            if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                                ToastUtils.showShort(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                            }
                        }
                    }
                });
    }

    private void queryLingerDetect() {
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", channelId);
            param.put("detect_mode", DETECT_MODE_LINGER);
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
        Map<String, Object> cmdParams = new LinkedHashMap<>();
        cmdParams.put("method", "perimeter_detect_get");
        cmdParams.put("param", param);
        SendCmdInterfaceUtils.getInstance().sendCmd(cmdParams, deviceId, String.valueOf(channelId))
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> data) {
                        onRequestFinished();
                        if (data.getCode() == 1000) {
                            if (data.getData() != null && data.getData().getResult() != null) {
                                PerimeterStatisticsBean bean = new Gson().fromJson(new Gson().toJson(
                                        data.getData()), PerimeterStatisticsBean.class);
                                if (bean.getResult().getRegion() != null
                                        && bean.getResult().getRegion().size() > 0) {
                                    lingerConfigView.setText(R.string.alarm_setting_perimeter_config);
                                } else {
                                    lingerConfigView.setText(R.string.alarm_setting_perimeter_not_config);
                                }
                            }
                        } else {
                            if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                                ToastUtils.showShort(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                            }
                        }
                    }
                });
    }

    // ---------------------------
    // Constants
    // ---------------------------

    private static final String DETECT_MODE_LINE = "line";
    private static final String DETECT_MODE_INTRUSION = "intrusion";
    private static final String DETECT_MODE_IN = "in";
    private static final String DETECT_MODE_OUT = "out";

    private static final String DETECT_MODE_FAST_MOVE = "fastmove";
    private static final String DETECT_MODE_LINGER = "linger";

    /**
     * These numbers only select the branch in openDetectActivity and are never sent to the device.
     * The DETECT_MODE strings are what go out as detect_mode, both in the queries and to the
     * config screens.
     */
    private static final int DETECT_TYPE_LINE = 0;
    private static final int DETECT_TYPE_INTRUSION = 1;
    private static final int DETECT_TYPE_IN = 5;
    private static final int DETECT_TYPE_OUT = 6;

    private static final int DETECT_TYPE_FAST_MOVE = 7;
    private static final int DETECT_TYPE_LINGER = 2;
    private static final int DETECT_TYPE_PARKING = 9;

    /**
     * Every mode opens the area screen except line crossing, which has its own screen. An unknown
     * type still opens the area screen, but with no title or detect mode.
     */
    private void openDetectActivity(int detectType) {
        Intent intent;
        intent = new Intent(this, OldPerimeterAreaConfigActivity.class);
        if (detectType == DETECT_TYPE_LINE) {
            intent = new Intent(this, OldPerimeterLineConfigActivity.class);
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_yuexianjiance));
            intent.putExtra("detect_mode", DETECT_MODE_LINE);
        } else if (detectType == DETECT_TYPE_INTRUSION) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_quyuruqin));
            intent.putExtra("detect_mode", DETECT_MODE_INTRUSION);
        } else if (detectType == DETECT_TYPE_IN) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_quyujinru));
            intent.putExtra("detect_mode", DETECT_MODE_IN);
        } else if (detectType == DETECT_TYPE_OUT) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_quyulikai));
            intent.putExtra("detect_mode", DETECT_MODE_OUT);
        } else if (detectType == DETECT_TYPE_FAST_MOVE) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_kuaisuyidong));
            intent.putExtra("detect_mode", DETECT_MODE_FAST_MOVE);
        } else if (detectType == DETECT_TYPE_LINGER) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_paihuaijiance));
            intent.putExtra("detect_mode", DETECT_MODE_LINGER);
        } else if (detectType == DETECT_TYPE_PARKING) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_parking));
            // Parking has no DETECT_MODE constant, so its mode string is written out here.
            intent.putExtra("detect_mode", "parking");
        }
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        startActivity(intent);
    }

    /** Nothing to load without a device: the screen was opened without one. */
    private boolean isResumeIntercepted() {
        return TextUtils.isEmpty(deviceId);
    }
}
