/*
 * Shows and switches off five crowd-analysis features of one device channel: line statistics,
 * queue length, people count by region, heat map and leave-station detection. Intent extras supply
 * an ability string, which decides which rows are visible, and a JSON status string, which sets
 * each switch and its configure link. onResume refreshes that status from the device with an
 * intelligent_status_get command. Tapping an off switch or a configure link opens a config screen.
 * Tapping an on switch reads the feature's current config, writes it back disabled, and clears the
 * switch only when the write succeeds.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.ChannelIntelligent;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.LineStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartStatusResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.DetectionConfig;
import com.huawei.holosens.ui.widget.ResponseErrorFilter;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.LinkedHashMap;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class CrowdConfigActivity extends BaseActivity {
    /**
     * The five switches hold their on/off state in the ImageView selected flag, which parseData
     * sets and the close paths clear.
     */
    private ImageView mStCrowdLine;
    private ImageView mStCrowdQueue;
    private ImageView mStCrowdRegion;
    private ImageView mStCrowdMap;
    private ImageView mStCrowdLeave;
    /**
     * Raw ability text from the intent, matched only by substring in parseAbility.
     */
    private String mChannelAbility;
    /**
     * Status JSON in the SmartStatusResult shape; it starts as the intent extra and is replaced by
     * each successful getSwitch refresh.
     */
    private String mChannelIntelligent;
    private CrowdConfigViewModel crowdConfigViewModel;
    /**
     * Defaults to 0 when the intent carries no channel_id extra.
     */
    private int mChannelId;
    private String mDeviceId;
    /**
     * enterPriseId and userType are read once in onCreate and passed to every sendCmd in getSwitch
     * and closeConfig.
     */
    private String enterPriseId;
    private int userType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crowd_config);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.crowd_alarm, this);
        // The factory builds the view model, which the non-enterprise leave-station paths use for
        // their requests.
        crowdConfigViewModel = new ViewModelProvider(this, new CrowdConfigViewModelFactory()).get(CrowdConfigViewModel.class);
        userType = LocalStore.INSTANCE.getInt("user_type", 0);
        enterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        mChannelAbility = getIntent().getStringExtra("channel_ability");
        mChannelIntelligent = getIntent().getStringExtra("channel_intelligent");
        mDeviceId = getIntent().getStringExtra("device_id");
        // channel_id is read as an int, so a missing extra silently becomes channel 0.
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        mStCrowdLine = findViewById(R.id.line_statistics_switch);
        mStCrowdQueue = findViewById(R.id.queue_length_switch);
        mStCrowdRegion = findViewById(R.id.people_count_region_switch);
        mStCrowdMap = findViewById(R.id.heat_map_switch);
        mStCrowdLeave = findViewById(R.id.leave_station_switch);
        // Every configure link and switch shares this activity's onClick, which routes by view id.
        findViewById(R.id.tv_line_statistics_config).setOnClickListener(this);
        mStCrowdLine.setOnClickListener(this);
        findViewById(R.id.tv_queue_length_config).setOnClickListener(this);
        mStCrowdQueue.setOnClickListener(this);
        findViewById(R.id.tv_people_count_region_config).setOnClickListener(this);
        mStCrowdRegion.setOnClickListener(this);
        findViewById(R.id.tv_heat_map_config).setOnClickListener(this);
        mStCrowdMap.setOnClickListener(this);
        findViewById(R.id.tv_leave_station_config).setOnClickListener(this);
        mStCrowdLeave.setOnClickListener(this);
        // parseAbility runs before parseData so hidden rows are settled first; both need the views
        // found above, and the switch state shown here is later refreshed in onResume.
        parseAbility();
        parseData();
    }

    /**
     * Rows are shown by substring match, so an ability string such as "crowd_line,crowd_heatmap"
     * shows the line-statistics and heat-map rows and hides the other three. A null or empty
     * string hides all five.
     */
    private void parseAbility() {
        if (!TextUtils.isEmpty(mChannelAbility)) {
            if (mChannelAbility.contains("crowd_line")) {
                findViewById(R.id.line_statistics_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.line_statistics_layout).setVisibility(View.GONE);
            }
            if (mChannelAbility.contains("crowd_queue")) {
                findViewById(R.id.queue_length_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.queue_length_layout).setVisibility(View.GONE);
            }
            if (mChannelAbility.contains("crowd_region")) {
                findViewById(R.id.people_count_region_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.people_count_region_layout).setVisibility(View.GONE);
            }
            if (mChannelAbility.contains("crowd_heatmap")) {
                findViewById(R.id.heat_map_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.heat_map_layout).setVisibility(View.GONE);
            }
            if (mChannelAbility.contains("crowd_leave")) {
                findViewById(R.id.leave_station_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.leave_station_layout).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.line_statistics_layout).setVisibility(View.GONE);
            findViewById(R.id.queue_length_layout).setVisibility(View.GONE);
            findViewById(R.id.people_count_region_layout).setVisibility(View.GONE);
            findViewById(R.id.heat_map_layout).setVisibility(View.GONE);
            findViewById(R.id.leave_station_layout).setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null status string leaves every switch and link as it is.
     */
    private void parseData() {
        if (TextUtils.isEmpty(mChannelIntelligent)) {
            return;
        }
        // Gson maps the JSON onto SmartStatusResult; a null result or null status list also leaves
        // the UI untouched.
        SmartStatusResult smartStatusResult = new Gson().fromJson(mChannelIntelligent, SmartStatusResult.class);
        if ((smartStatusResult != null) && (smartStatusResult.getStatus() != null)) {
            // Names are matched with contains in an else-if chain, so a name that contains two
            // keys only updates the first one checked. Entries matching no key are ignored, and
            // features with no entry keep their previous state.
            for (ChannelIntelligent intelligentEntry : smartStatusResult.getStatus()) {
                if (intelligentEntry.getName().contains("crowd_line")) {
                    // The switch mirrors isEnable, and the configure link is visible only while
                    // the feature is enabled.
                    mStCrowdLine.setSelected(intelligentEntry.isEnable());
                    if (intelligentEntry.isEnable()) {
                        findViewById(R.id.tv_line_statistics_config).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.tv_line_statistics_config).setVisibility(View.GONE);
                    }
                } else if (intelligentEntry.getName().contains("crowd_queue")) {
                    mStCrowdQueue.setSelected(intelligentEntry.isEnable());
                    if (intelligentEntry.isEnable()) {
                        findViewById(R.id.tv_queue_length_config).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.tv_queue_length_config).setVisibility(View.GONE);
                    }
                } else if (intelligentEntry.getName().contains("crowd_region")) {
                    mStCrowdRegion.setSelected(intelligentEntry.isEnable());
                    if (intelligentEntry.isEnable()) {
                        findViewById(R.id.tv_people_count_region_config).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.tv_people_count_region_config).setVisibility(View.GONE);
                    }
                } else if (intelligentEntry.getName().contains("crowd_heatmap")) {
                    mStCrowdMap.setSelected(intelligentEntry.isEnable());
                    if (intelligentEntry.isEnable()) {
                        findViewById(R.id.tv_heat_map_config).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.tv_heat_map_config).setVisibility(View.GONE);
                    }
                } else if (intelligentEntry.getName().contains("crowd_leave")) {
                    mStCrowdLeave.setSelected(intelligentEntry.isEnable());
                    if (intelligentEntry.isEnable()) {
                        findViewById(R.id.tv_leave_station_config).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.tv_leave_station_config).setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    @SingleClick
    @IgnoreClick
    @Override
    public void onClick(View v) {
        // Topic numbers 0 to 4 stand for line statistics, queue length, region count, heat map and
        // leave station; jump and closeConfig use the same numbering.
        switch (v.getId()) {
            // This id comes from the top bar set in onCreate and leads back.
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.tv_line_statistics_config:
                jump(0);
                break;
            // An on switch is turned off directly, but an off switch is never turned on here: it
            // opens the config screen, and the switch only shows on after onResume refreshes the
            // status.
            case R.id.line_statistics_switch:
                if (mStCrowdLine.isSelected()) {
                    closeConfig(0);
                } else {
                    jump(0);
                }
                break;
            case R.id.tv_queue_length_config:
                jump(1);
                break;
            case R.id.queue_length_switch:
                if (mStCrowdQueue.isSelected()) {
                    closeConfig(1);
                } else {
                    jump(1);
                }
                break;
            case R.id.tv_people_count_region_config:
                jump(2);
                break;
            case R.id.people_count_region_switch:
                if (mStCrowdRegion.isSelected()) {
                    closeConfig(2);
                } else {
                    jump(2);
                }
                break;
            case R.id.tv_heat_map_config:
                jump(3);
                break;
            case R.id.heat_map_switch:
                if (mStCrowdMap.isSelected()) {
                    closeConfig(3);
                } else {
                    jump(3);
                }
                break;
            case R.id.tv_leave_station_config:
                jump(4);
                break;
            // Leave station goes through closeLeaveConfig because closeConfig has no case for
            // topic 4.
            case R.id.leave_station_switch:
                if (mStCrowdLeave.isSelected()) {
                    closeLeaveConfig();
                } else {
                    jump(4);
                }
                break;
        }

    }

    /**
     * Disables leave-station detection. Enterprise builds use device commands in
     * setCmdLeaveStationConfig; other builds read the config through the view model and write it
     * back disabled.
     */
    private void closeLeaveConfig() {
        // Without a device id nothing is requested and no loading indicator is shown.
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        loading(false);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        // The token header authorises the view-model request in the non-enterprise path.
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // The enterprise branch builds its own command requests.
        if (AppUtils.isEnterpriseVersion()) {
            setCmdLeaveStationConfig();
        } else {
            // Read the current leave-station config, then write it back in disabled state
            crowdConfigViewModel.requestLeaveStationConfig(baseRequestParam, getUserId_2(), mDeviceId, String.valueOf(mChannelId))
                    .flatMap((Func1<ResponseData<LeaveStationAlarmBean>, Observable<ResponseData<PutConfigResponse>>>) data -> {
                        // 1000 is the success code; only then is the fetched config converted and
                        // sent back.
                        if (data.getCode() == 1000) {
                            LeaveStationAlarmBean leaveStationAlarmBean = data.getData();
                            BaseRequestParam baseRequestParam1 = new BaseRequestParam();
                            // The bean's own methods turn the fetched config into a disabled
                            // request body for this device and channel, leaving the write to
                            // setLeaveStationConfig.
                            baseRequestParam1.putAll(leaveStationAlarmBean
                                    .resetRegionIndex()
                                    .toDisableState()
                                    .toParam(mDeviceId, String.valueOf(mChannelId)));
                            baseRequestParam1.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
                            // Same key that getUserId_2 reads.
                            String userId = LocalStore.INSTANCE.getString("user_id");
                            return crowdConfigViewModel.setLeaveStationConfig(baseRequestParam1, userId);
                        } else {
                            // Error text is chosen in order: a known IVM error code, then a known
                            // response code, then the server message, then a generic
                            // request-failed string.
                            if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                            } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                            } else {
                                if (!TextUtils.isEmpty(data.getMsg())) {
                                    Toast.makeText(mActivity, data.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mActivity, getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Emitting null instead of an error keeps the chain alive, so the
                        // subscriber still runs, hides the loading indicator and leaves the switch
                        // on.
                        return Observable.just(null);
                    })
                    .compose(new ResponseErrorFilter<>())
                    .subscribe(data -> {
                        // Dismissed on every emission, success or failure, because loading was
                        // shown before the request.
                        dismissLoading();
                        if (data != null) {
                            // Only a non-null response clears the switch and hides the configure
                            // link.
                            mStCrowdLeave.setSelected(false);
                            findViewById(R.id.tv_leave_station_config).setVisibility(View.GONE);
                        }
                    });

        }
    }

    /**
     * Opens the config screen for a topic. The intent starts out aimed at the region-statistics
     * screen with device and channel extras. Topic 0 only swaps the target class, topics 1 to 3
     * add a title and a get-method name, and topic 4 fetches the current config before navigating.
     */
    private void jump(int topicType) {
        Intent intent = new Intent(this, RegionStatisticsConfigActivity.class);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("channel_id", mChannelId);
        switch (topicType) {
            case 0:
                // setClass keeps the extras already added and changes only the target.
                intent.setClass(this, LineStatisticsConfigActivity.class);
                break;
            case 1:
                intent.putExtra("title", getString(R.string.queue_length));
                // The target screen receives the device command name it should use to read this
                // feature's config.
                intent.putExtra("method", "people_queue_get");
                break;
            case 2:
                intent.putExtra("title", getString(R.string.people_count_region));
                intent.putExtra("method", "people_count_region_get");
                break;
            case 3:
                intent.putExtra("title", getString(R.string.heat_map));
                intent.putExtra("method", "heatmap_get");
                break;
            // Leave station needs the current config passed along, so navigation happens in the
            // async callback, and the return skips the shared startActivity below.
            case 4:
                if (TextUtils.isEmpty(mDeviceId)) {
                    return;
                }
                loading(false);
                // Enterprise builds fetch the config with a device command in
                // requestCmdLeaveStationConfig.
                if (AppUtils.isEnterpriseVersion()) {
                    requestCmdLeaveStationConfig();
                } else {
                    BaseRequestParam baseRequestParam = new BaseRequestParam();
                    baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
                    crowdConfigViewModel.requestLeaveStationConfig(baseRequestParam, getUserId_2(), mDeviceId, String.valueOf(mChannelId))
                            .compose(new ResponseErrorFilter<>())
                            .subscribe(data -> {
                                dismissLoading();
                                // A null result means the request failed, and no screen is opened.
                                if (data != null) {
                                    LeaveStationAlarmBean leaveStationAlarmBean = data.getData();
                                    Intent intent1 = new Intent(CrowdConfigActivity.this, RegionStatisticsConfigActivity.class);
                                    intent1.putExtra("device_id", mDeviceId);
                                    intent1.putExtra("channel_id", mChannelId);
                                    intent1.putExtra("title", getString(R.string.leave_station_detect));
                                    // The fetched bean is serialised with fastjson and passed as
                                    // the crowd_leave_data extra.
                                    intent1.putExtra("crowd_leave_data", JSON.toJSONString(leaveStationAlarmBean));
                                    startActivity(intent1);
                                }
                            });
                }
                return;
        }
        // Any topic outside 0 to 4 still lands here and opens the region-statistics screen without
        // a title or method.
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, including coming back from a config screen, so
        // switches reflect changes made there.
        super.onResume();
        getSwitch();
    }

    /**
     * Asks the device for the channel's intelligent-feature status and redraws the switches from
     * the reply.
     */
    private void getSwitch() {
        JSONObject param = new JSONObject();
        try {
            // The command parameter is a JSON object of the form {"channel_id": N}.
            param.put("channel_id", mChannelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loading(false);
        // LinkedHashMap keeps method before param in the serialised command.
        LinkedHashMap<String, Object> cmdParams = new LinkedHashMap<>();
        cmdParams.put("method", "intelligent_status_get");
        cmdParams.put("param", param);
        SendCmdInterfaceUtils.getInstanse().sendCmd(cmdParams, userType,
                        enterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> cmdResultResponseData) {
                        dismissLoading();
                        if (cmdResultResponseData.getCode() == 1000) {
                            if (cmdResultResponseData.getData() != null) {
                                if (cmdResultResponseData.getData().getResult() != null) {
                                    // The result is re-serialised to JSON and stored, so parseData
                                    // reads it through the same path as the original intent extra.
                                    mChannelIntelligent = new Gson().toJson(cmdResultResponseData.getData().getResult());
                                    parseData();
                                }
                            }
                        } else {
                            // Failures show no message here; the loading indicator is dismissed at
                            // the top of the callback.
                            if (ErrorUtil.INSTANCE.checkError(cmdResultResponseData.getCode())) {
                                dismissLoading();
                            }
                        }
                    }
                });
    }

    // Read the current config of the given type, then write it back with enable = false
    private void closeConfig(int topicType) {
        // Without a device id nothing is sent and no loading indicator is shown.
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        loading(false);
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", mChannelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Topic 4 never reaches this method, so only the four get commands are mapped here.
        switch (topicType) {
            case 0:
                map.put("method", "people_count_get");
                break;
            case 1:
                map.put("method", "people_queue_get");
                break;
            case 2:
                map.put("method", "people_count_region_get");
                break;
            case 3:
                map.put("method", "heatmap_get");
                break;
        }
        map.put("param", param);
        SendCmdInterfaceUtils.getInstanse().sendCmd(map, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> data) {
                        if (data.getCode() == 1000) {
                            if (data.getData() != null) {
                                if (data.getData().getResult() != null) {
                                    // A Gson round trip turns the untyped command data into
                                    // LineStatisticsBean. The same bean type is used for all four
                                    // features, so fields it does not declare are dropped before
                                    // the write.
                                    LineStatisticsBean lineStatisticsBean = new Gson().fromJson(new Gson()
                                            .toJson(data.getData()), LineStatisticsBean.class);
                                    if (lineStatisticsBean != null) {
                                        if (lineStatisticsBean.getResult() != null) {
                                            // Only the channel id and enable flag are changed; the
                                            // rest of the fetched config is sent back as read.
                                            lineStatisticsBean.getResult().setChannel_id(mChannelId);
                                            lineStatisticsBean.getResult().setEnable(false);
                                            // The set command for the chosen topic mirrors the get
                                            // command sent above, for example people_queue_get is
                                            // followed by people_queue_set.
                                            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                            if (topicType == 0) {
                                                map.put("method", "people_count_set");
                                            } else if (topicType == 1) {
                                                map.put("method", "people_queue_set");
                                            } else if (topicType == 2) {
                                                map.put("method", "people_count_region_set");
                                            } else if (topicType == 3) {
                                                map.put("method", "heatmap_set");
                                            }
                                            map.put("param", lineStatisticsBean.getResult());
                                            SendCmdInterfaceUtils.getInstanse().sendCmd(map, userType,
                                                            enterPriseId, mDeviceId, String.valueOf(mChannelId))
                                                    .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                                                        @Override
                                                        public void call(ResponseData<CmdResult<Object>> data) {
                                                            dismissLoading();
                                                            // A write counts as successful only when the
                                                            // response code is 1000 and the nested error code is
                                                            // 0; otherwise a generic operation-failed toast is
                                                            // shown.
                                                            if (data.getCode() == 1000) {
                                                                if (data.getData() != null
                                                                        && data.getData().getError() != null
                                                                        && data.getData().getError().getErrorCode() == 0) {
                                                                    // Only the switch for this topic is cleared and its
                                                                    // configure link hidden.
                                                                    if (topicType == 0) {
                                                                        mStCrowdLine.setSelected(false);
                                                                        findViewById(R.id.tv_line_statistics_config).setVisibility(View.GONE);
                                                                    } else if (topicType == 1) {
                                                                        mStCrowdQueue.setSelected(false);
                                                                        findViewById(R.id.tv_queue_length_config).setVisibility(View.GONE);
                                                                    } else if (topicType == 2) {
                                                                        mStCrowdRegion.setSelected(false);
                                                                        findViewById(R.id.tv_people_count_region_config).setVisibility(View.GONE);
                                                                    } else if (topicType == 3) {
                                                                        mStCrowdMap.setSelected(false);
                                                                        findViewById(R.id.tv_heat_map_config).setVisibility(View.GONE);
                                                                    }
                                                                } else {
                                                                    ToastUtilsB.show(R.string.opration_fail);
                                                                }
                                                            } else {
                                                                // Only response codes that ErrorUtil recognises
                                                                // produce a message here.
                                                                if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                                                                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                                                                }
                                                            }
                                                        }
                                                    });

                                        } else {
                                            // Every failed step dismisses the loading indicator,
                                            // because the second request, which would dismiss it,
                                            // is never sent.
                                            dismissLoading();
                                        }
                                    } else {
                                        dismissLoading();
                                    }
                                } else {
                                    dismissLoading();
                                }
                            } else {
                                dismissLoading();
                            }

                        } else {
                            // A known code shows its message; any other failure shows the generic
                            // request-failed text.
                            if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                            } else {
                                ToastUtilsB.show(R.string.request_fail);
                            }
                            dismissLoading();
                        }
                    }
                });
    }

    /**
     * Enterprise counterpart of jump(4): reads the leave-station config with a device command and
     * opens the config screen with it.
     */
    private void requestCmdLeaveStationConfig() {
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", mChannelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // User type and enterprise id are read again from LocalStore instead of using the fields.
        int userType = LocalStore.INSTANCE.getInt("user_type", 0);
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", "leave_station_detection_get");
        map.put("param", param);
        SendCmdInterfaceUtils.getInstanse().sendCmd(map, userType,
                        enterpriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> data) {
                        // The loading indicator is dismissed before any checks, so it also goes
                        // away when the request fails.
                        dismissLoading();
                        if (data != null) {
                            if (data.getCode() == 1000) {
                                if (data.getData() != null) {
                                    // Gson round-trips the untyped result into DetectionConfig,
                                    // and fastjson then serialises it into the crowd_leave_data
                                    // extra.
                                    DetectionConfig detectionConfig = new Gson()
                                            .fromJson(new Gson().toJson(data.getData()
                                                    .getResult()), DetectionConfig.class);
                                    Intent intent = new Intent(CrowdConfigActivity.this, RegionStatisticsConfigActivity.class);
                                    intent.putExtra("device_id", mDeviceId);
                                    intent.putExtra("channel_id", mChannelId);
                                    intent.putExtra("title", getString(R.string.leave_station_detect));
                                    intent.putExtra("crowd_leave_data", JSON.toJSONString(detectionConfig));
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Enterprise counterpart of closeLeaveConfig: gets the leave-station detection config, sets
     * enable to false, and sends it back with the set command, chained through flatMap.
     */
    private void setCmdLeaveStationConfig() {
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", mChannelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int userType = LocalStore.INSTANCE.getInt("user_type", 0);
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The first command only reads the config; the set command is built after it succeeds.
        map.put("method", "leave_station_detection_get");
        map.put("param", param);
        SendCmdInterfaceUtils.getInstanse().sendCmd(map, userType,
                        enterpriseId, mDeviceId, String.valueOf(mChannelId))
                .flatMap(new Func1<ResponseData<CmdResult<Object>>, Observable<ResponseData<CmdResult<Object>>>>() {
                    @Override
                    public Observable<ResponseData<CmdResult<Object>>> call(ResponseData<CmdResult<Object>> data) {
                        if (data != null) {
                            if (data.getCode() == 1000) {
                                if (data.getData() != null && data.getData().getResult() != null) {
                                    DetectionConfig detectionConfig = new Gson()
                                            .fromJson(new Gson().toJson(data.getData()
                                                    .getResult()), DetectionConfig.class);
                                    // Only the enable flag is changed; every other field read from
                                    // the device is written back as read.
                                    detectionConfig.setEnable(false);
                                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                    map.put("method", "leave_station_detection_set");
                                    // fastjson turns the bean into a JSON object used as the
                                    // command param.
                                    map.put("param", JSON.toJSON(detectionConfig));
                                    return SendCmdInterfaceUtils.getInstanse().sendCmd(map, userType,
                                            enterpriseId, mDeviceId, String.valueOf(mChannelId));
                                }
                            }
                        }
                        // Reached whenever the get step did not produce a config; the message is
                        // chosen in the same order as in closeLeaveConfig.
                        if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                        } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                        } else {
                            if (!TextUtils.isEmpty(data.getMsg())) {
                                Toast.makeText(mActivity, data.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Emitting null lets the subscriber dismiss the loading indicator while
                        // leaving the switch on.
                        return Observable.just(null);
                    }
                }).compose(new ResponseErrorFilter<>())
                .subscribe(data -> {
                    dismissLoading();
                    // A non-null result from the set command turns the switch off and hides its
                    // configure link.
                    if (data != null) {
                        mStCrowdLeave.setSelected(false);
                        findViewById(R.id.tv_leave_station_config).setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Returns the user_id stored in LocalStore, which the view-model requests need.
     */
    public String getUserId_2() {
        return LocalStore.INSTANCE.getString("user_id");
    }
}
